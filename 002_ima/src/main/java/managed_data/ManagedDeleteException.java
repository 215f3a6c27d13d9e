/*
 * Exception with error code DELETE_RESTRICTED that wraps a Managed_delete_handler. Each getter
 * delegates to that handler, exposing the ids already removed and its reference, primary and
 * foreign data maps. The constructor is protected, so only this package or subclasses create it.
 */
package managed_data;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class ManagedDeleteException extends Managed_exception {
	/**
	 * Set once in the constructor. Every getter reads through it, so a null handler makes them
	 * throw NullPointerException.
	 */
	private Managed_delete_handler deleteHandler;

	public Collection<Managed_document_id> getRemoveIds() {
		return deleteHandler.getAlready_removed_ids();
	}

	protected ManagedDeleteException(Managed_delete_handler handler) {
		super(ErrorCode.DELETE_RESTRICTED);
		this.deleteHandler = handler;
	}

	public Map<String, Map<String, Set<String>>> getReferences() {
		return this.deleteHandler.getReferences();
	}

	public Map<String, Map<String, String>> getPrimaryData() {
		return this.deleteHandler.getPrimaryData();
	}

	public Map<String, Map<String, String>> getForeignData() {
		return this.deleteHandler.getForeignData();
	}
	
	public Managed_delete_handler getDeleteHandler() {
		return this.deleteHandler;
	}
}
