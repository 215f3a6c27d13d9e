package managed_data;

import java.util.Collection;

import org.xmldb.api.base.ResourceSet;
import org.xmldb.api.base.XMLDBException;
import org.xmldb.api.modules.XMLResource;

/**
 * A store whose documents are queried with XQuery.
 */
public interface Query_persistent_store extends Persistent_store {

	ResourceSet queryResourceSet(String xquery) throws XMLDBException, Managed_exception;

	/**
	 * @return the stored resource of the document, null where there is none
	 */
	XMLResource xml_resource(Managed_document_id id) throws Managed_exception;

	/**
	 * Tells the store's listeners that the documents are about to be removed.
	 */
	void fireDocumentsShouldRemoved(Collection<Managed_document_id> ids);

	/**
	 * @param replication_removal whether the removal is replicated to other copies of the store
	 * @param validate whether an id that is no document id of this store is an error
	 * (Invalid_document_id_error)
	 * @return whether a document was removed
	 */
	boolean remove_document(Managed_document_id id, File_line file_line, boolean replication_removal, boolean validate)
			throws Managed_exception;
}
