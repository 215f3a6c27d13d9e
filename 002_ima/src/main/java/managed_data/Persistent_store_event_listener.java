package managed_data;

import java.util.Collection;
import java.util.EventListener;

/**
 * Told by a store before documents are removed from it.
 */
public interface Persistent_store_event_listener extends EventListener {

	void on_documents_should_removed(Collection<Managed_document_id> ids);
}
