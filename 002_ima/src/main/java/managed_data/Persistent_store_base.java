/*
 * Gives concrete stores the shared parts that do not depend on how documents are stored.
 * Subclasses read XML and pass it to load_document. They call count_read and count_write after
 * each access, and the modification anchor is the write count. Listeners are registered with
 * add_listener and told through fireDocumentsShouldRemoved before documents are removed.
 */
package managed_data;

import fad.cache.api.CacheCoordinator;

import ixrerix.XML_element;
import ixrerix.XmlDocument;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;

/**
 * What the stores share: the cache coordinator, the background executor, the access counts, the
 * modification anchor (counting the writes) and the listeners.
 */
public abstract class Persistent_store_base implements Persistent_store {
	protected final CacheCoordinator cache_coordinator;
	protected final ExecutorService background_service;
	private final AtomicLong read_count = new AtomicLong();
	private final AtomicLong write_count = new AtomicLong();
	/**
	 * Starts empty, so ids built with getIdPrefix carry no prefix until setIdPrefix is called.
	 */
	private String id_prefix = "";
	/**
	 * A copy-on-write list: firing walks a snapshot, so a listener added during a fire is not
	 * called in that round, and adding from another thread does not disturb the loop.
	 */
	private final List<Persistent_store_event_listener> listeners = new CopyOnWriteArrayList<>();

	protected Persistent_store_base(CacheCoordinator cache_coordinator, ExecutorService background_service) {
		this.cache_coordinator = cache_coordinator;
		this.background_service = background_service;
	}

	@Override
	public Set<String> getEntityNames() {
		return Collections.emptySet();
	}

	@Override
	public CacheCoordinator getCacheCoordinator() {
		return cache_coordinator;
	}

	/**
	 * Copies the elements below the root of copy_source into the new document.
	 */
	@Override
	public <E extends Managed_document> E create(Managed_document_id id, Managed_configuration configuration,
			Managed_document copy_source) throws Managed_exception {
		E document = configuration.create(id);
		if (copy_source != null) {
			XML_element root = document.xml_root_element();
			// Only the source root's child elements are appended; the attributes of the root
			// itself are not carried over.
			for (XML_element child : copy_source.xml_root_element().child_elements())
				root.append_child(child);
		}
		return document;
	}

	/**
	 * Puts the XML read from the store into the document, with the id and, where the document has
	 * none, the configuration that its root names.
	 */
	protected <E extends Managed_document> E load_document(Managed_document_id id, E instance, XmlDocument document) {
		instance.id(id);
		instance.xml_document(document);
		// An already assigned configuration wins over the one named by the root's config
		// attribute. The id and XML are set first because the lookup reads the new root.
		if (instance.configuration() == null)
			instance.configuration(Managed_configuration.readable_config_by_path(document.getRootElement().attr_val("config")));
		return instance;
	}

	@Override
	public boolean is_fixture(Managed_document_id id) {
		return id.is_fixture();
	}

	@Override
	public void setIdPrefix(String prefix) {
		this.id_prefix = prefix;
	}

	@Override
	public String getIdPrefix() {
		return id_prefix;
	}

	protected void count_read() {
		read_count.incrementAndGet();
	}

	protected void count_write() {
		write_count.incrementAndGet();
	}

	@Override
	public long getReadAccessCount() {
		return read_count.get();
	}

	@Override
	public long getWriteAccessCount() {
		return write_count.get();
	}

	@Override
	public long modification_anchor() {
		// Equal anchors taken at two moments mean that no counted write happened between them.
		// Each successful store or removal raises the anchor by one.
		return write_count.get();
	}

	public void add_listener(Persistent_store_event_listener listener) {
		listeners.add(listener);
	}

	public void fireDocumentsShouldRemoved(Collection<Managed_document_id> ids) {
		// Each listener is called in registration order on the caller's thread. A listener that
		// throws stops the ones after it from being told.
		for (Persistent_store_event_listener listener : listeners)
			listener.on_documents_should_removed(ids);
	}
}
