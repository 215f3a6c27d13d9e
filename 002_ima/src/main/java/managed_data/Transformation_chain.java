package managed_data;

import fad.xml.dom.XSLException;

import ixrerix.XmlDocument;

import java.util.ArrayList;
import java.util.List;

/**
 * The stylesheets that a document's XML passes through in turn, each taking the result of the one
 * before. A failing step ends the run; its exception is kept as last_exception.
 */
public class Transformation_chain {
	private final List<Xsl_transformation_chain_element> elements = new ArrayList<>();
	private Exception last_exception;

	public void add(Xsl_transformation_chain_element element) {
		elements.add(element);
	}

	public Exception last_exception() {
		return last_exception;
	}

	/**
	 * @return the transformed XML, or the source where no step is enabled
	 */
	public XmlDocument run(XmlDocument source, Transformation_scope scope) throws XSLException {
		last_exception = null;
		XmlDocument document = source;
		try {
			for (Xsl_transformation_chain_element element : elements)
				if (element.isEnabled(scope))
					document = element.transform(document, scope);
		} catch (XSLException e) {
			last_exception = e;
			throw e;
		}
		return document;
	}
}
