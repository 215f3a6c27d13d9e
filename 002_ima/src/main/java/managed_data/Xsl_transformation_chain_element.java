package managed_data;

import fad.xml.dom.XSL_transformer;
import fad.xml.dom.XSLException;

import ixrerix.XmlDocument;

/**
 * A step of a transformation chain: applies one stylesheet, with the document as the target of
 * its document() lookups.
 */
public class Xsl_transformation_chain_element {
	private final Managed_stylesheet stylesheet;

	public Xsl_transformation_chain_element(Managed_stylesheet stylesheet) {
		this.stylesheet = stylesheet;
	}

	public Managed_stylesheet stylesheet() {
		return stylesheet;
	}

	protected boolean isEnabled(final Transformation_scope scope) {
		return true;
	}

	protected XmlDocument transform(XmlDocument source, Transformation_scope scope) throws XSLException {
		XSL_transformer transformer = XSL_transformer.create(stylesheet);
		transformer.setURIResolver(Managed_xsl_uri_resolver.createDefaultResolver(scope.document()));
		return transformer.transform(source, XmlDocument.class);
	}
}
