package managed_data;

import java.util.EventListener;

/**
 * Callback methods called before and after a document is stored or deleted.
 */
public interface IDADocumentListener extends EventListener {
	/**
	 * Every callback defaults to a no-op, so a listener overrides only what it needs.
	 */
	default void onPreStore(Managed_document document) {
	}

	default void onPostStore(Managed_document document) {
	}

	default void onPreDelete(Managed_document document) {
	}

	default void onPostDelete(Managed_document document) {
	}
}
