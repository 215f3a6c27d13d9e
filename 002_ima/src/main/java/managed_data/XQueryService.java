package managed_data;

import ixrerix.XML_element;

import java.util.List;

import org.xmldb.api.base.ResourceSet;
import org.xmldb.api.base.XMLDBException;

/**
 * Runs XQueries over the stored documents.
 */
public interface XQueryService {

	ResourceSet queryResourceSet(String xquery) throws XMLDBException;

	/**
	 * @return the elements that the query returns, each read as an XML element
	 */
	List<XML_element> queryDocuments(String xquery) throws XMLDBException;
}
