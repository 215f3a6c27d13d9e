package managed_data;

import ixrerix.XML_element;

/**
 * A document that stylesheets are applied to: a managed document or a view (UI document) of one.
 */
public interface Abstract_document {

	/**
	 * @return the managed document that holds the data
	 */
	Managed_document model_document();

	XML_element xml_root_element();

	/**
	 * Passes the document through its stylesheets again.
	 */
	void transform() throws Managed_exception;
}
