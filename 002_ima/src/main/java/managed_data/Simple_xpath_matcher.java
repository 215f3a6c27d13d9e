package managed_data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Matches a simple absolute path ("/*&#47;Name", "/a/b/@attr", steps "*", "name" or "prefix:name"
 * with the prefix in the namespace map) against SAX events that a Matching_sax_handler forwards to
 * sax_event_receiver, and hands the text of each matched element or attribute to matchText.
 */
public class Simple_xpath_matcher {
	private final List<String> steps;
	private final List<ElementMatcher> element_matchers = new ArrayList<>();
	private final String attribute_step;

	/**
	 * Receives the events of the elements whose depth and name fit a step of the path.
	 */
	public final DefaultHandler sax_event_receiver = new DefaultHandler() {
		private int matched_depth;
		private final List<Boolean> open = new ArrayList<>();
		private StringBuilder text;
		private Attribute_set attributes;

		@Override
		public void startElement(String uri, String local_name, String qname, Attributes atts) {
			int depth = matched_depth;
			boolean matches = depth == open.size() && depth < element_matchers.size()
					&& element_matchers.get(depth).matchesElement(uri, local_name, atts);
			open.add(matches);
			if (!matches)
				return;
			matched_depth++;
			ElementMatcher matcher = element_matchers.get(depth);
			matcher.startElement(uri, local_name, qname, atts);
			if (matched_depth == element_matchers.size()) {
				if (attribute_step != null) {
					String value = atts.getValue(attribute_step);
					if (value != null)
						matcher.matchAttribute(atts, uri, attribute_step, value);
				} else {
					text = new StringBuilder();
					attributes = new Attribute_set(atts);
				}
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			if (text != null && matched_depth == open.size())
				text.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String local_name, String qname) {
			if (open.isEmpty())
				return;
			boolean matched = open.remove(open.size() - 1);
			if (!matched)
				return;
			if (matched_depth == element_matchers.size() && text != null) {
				matchText(uri, local_name, attributes, text);
				text = null;
			}
			matched_depth--;
		}
	};

	public Simple_xpath_matcher(String filter) {
		this(filter, null, null);
	}

	public Simple_xpath_matcher(String filter, Map<String, String> namespaces, Simple_xpath_matcher parent_matcher) {
		List<String> all = new ArrayList<>(Arrays.asList(filter.replaceFirst("^/", "").split("/")));
		String last = all.get(all.size() - 1);
		this.attribute_step = last.startsWith("@") ? last.substring(1) : null;
		this.steps = Collections.unmodifiableList(all);
		for (String step : attribute_step != null ? all.subList(0, all.size() - 1) : all) {
			int colon = step.indexOf(':');
			String ns = colon > 0 && namespaces != null ? namespaces.get(step.substring(0, colon)) : "";
			element_matchers.add(create_element_matcher(ns != null ? ns : "", step.substring(colon + 1), parent_matcher, this));
		}
	}

	/**
	 * @return the steps of the path, an attribute step with its "@"
	 */
	public List<String> xpath_steps() {
		return steps;
	}

	protected ElementMatcher create_element_matcher(String ns, String name, Simple_xpath_matcher parent_matcher,
			Simple_xpath_matcher child_matcher) {
		return new ElementMatcher(ns, name, parent_matcher, child_matcher);
	}

	/**
	 * Receives the text of a matched element (name its local name) or the value of a matched
	 * attribute (name the attribute's name, set the element's attributes).
	 */
	protected void matchText(String uri, String name, Attribute_set set, CharSequence text) {
	}

	/**
	 * Matches one element step of the path.
	 */
	protected class ElementMatcher {
		protected final String ns;
		protected final String name;
		private final Simple_xpath_matcher child_matcher;

		public ElementMatcher(String ns, String name, Simple_xpath_matcher parent_matcher,
				Simple_xpath_matcher child_matcher) {
			this.ns = ns;
			this.name = name;
			this.child_matcher = child_matcher;
		}

		/**
		 * @return the matcher that goes on below a matching element, null where it does not match
		 */
		public Simple_xpath_matcher getDescendantMatcher(String namespace, String local_name, Attributes attributes) {
			return matchesElement(namespace, local_name, attributes) ? child_matcher : null;
		}

		protected void matchAttribute(Attributes attributes, String namespace, String local_name, String value) {
			matchText(namespace, local_name, new Attribute_set(attributes), value);
		}

		/**
		 * Called for each element that this step matches.
		 */
		protected void matchElement(String namespace, String local_name, Attributes attributes) {
		}

		public boolean matchesElement(String namespace, String local_name, Attributes attributes) {
			return ("*".equals(name) || name.equals(local_name)) && ("*".equals(name) || ns.equals(namespace));
		}

		protected void startElement(String namespace, String local_name, String qname, Attributes attributes) {
			matchElement(namespace, local_name, attributes);
		}
	}
}
