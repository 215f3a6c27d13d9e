/*
 * Extends the simple XPath matcher so that each element step must also pass a test on one
 * attribute. The constructors chain down to the five-argument form, which stores the attribute
 * name and value. The base class builds its element steps through create_element_matcher, and this
 * class overrides it to return ComplexElementMatcher. That inner matcher hands every call to the
 * base, except matchesElement, which adds the attribute test to the namespace and name comparison.
 */
package managed_data;

import fad.util.StringUtil;

import java.util.Map;

import org.xml.sax.Attributes;

public class Complex_xpath_matcher extends Simple_xpath_matcher {
	/**
	 * Looked up with Attributes.getValue(String), which finds the attribute by its qualified name.
	 */
	private final String attribute_name;
	private final String attribute_value;

	public Complex_xpath_matcher(String filter, String attribute_name, String attribute_value) {
		this(filter, null, attribute_name, attribute_value);
	}

	public Complex_xpath_matcher(String filter, Simple_xpath_matcher parent_matcher, String attribute_name,
			String attribute_value) {
		this(filter, null, parent_matcher, attribute_name, attribute_value);
	}

	/**
	 * The namespaces map may be null; both shorter constructors pass null for it.
	 */
	public Complex_xpath_matcher(String filter, Map<String, String> namespaces, Simple_xpath_matcher parent_matcher,
			String attribute_name, String attribute_value) {
		super(filter, namespaces, parent_matcher);
		this.attribute_name = attribute_name;
		this.attribute_value = attribute_value;
	}

	/**
	 * Every element matcher the base builds through this hook gets the attribute test below.
	 */
	@Override
	protected ElementMatcher create_element_matcher(String ns, String name, Simple_xpath_matcher parent_matcher,
			Simple_xpath_matcher child_matcher) {
		return new ComplexElementMatcher(ns, name, parent_matcher, child_matcher);
	}

	protected class ComplexElementMatcher extends ElementMatcher {

		public ComplexElementMatcher(String ns, String name, Simple_xpath_matcher parent_matcher,
				Simple_xpath_matcher child_matcher) {
			super(ns, name, parent_matcher, child_matcher);
		}

		@Override
		public Simple_xpath_matcher getDescendantMatcher(String namespace, String local_name, Attributes attributes) {
			return super.getDescendantMatcher(namespace, local_name, attributes);
		}

		@Override
		protected void matchAttribute(Attributes attributes, String namespace, String local_name, String value) {
			super.matchAttribute(attributes, namespace, local_name, value);
		}

		@Override
		protected void matchElement(String namespace, String local_name, Attributes attributes) {
			super.matchElement(namespace, local_name, attributes);
		}

		@Override
		public boolean matchesElement(String namespace, String local_name, Attributes attributes) {
			boolean ns_match = StringUtil.equals(ns, namespace);
			boolean name_match = StringUtil.equals(name, local_name);
			// an element without the attribute matches as well
			boolean attr_match = attributes.getValue(attribute_name) != null ? attributes.getValue(attribute_name)
					.equals(attribute_value) : true;

			// Example with attribute_name "type" and attribute_value "a": <x type="a"> and <x>
			// both match, <x type="b"> does not, and the namespace and local name must still equal
			// the step's own.
			return ns_match && name_match && attr_match;
		}

		@Override
		protected void startElement(String namespace, String local_name, String qname, Attributes attributes) {
			super.startElement(namespace, local_name, qname, attributes);
		}
	}
}
