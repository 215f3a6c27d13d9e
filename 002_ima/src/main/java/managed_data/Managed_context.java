package managed_data;

import fad.cache.api.CacheCoordinator;
import fad.cache.impl.LocalCacheCoordinator;
import fad.timemachine.INTimeMachine;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Where managed documents live: the default store (the program's XML database, set when the
 * program starts), the documents open in the program, the caches of the stylesheets and the time
 * machine of earlier revisions.
 */
public class Managed_context {
	private static final Managed_context default_context = new Managed_context();

	private volatile Persistent_store default_persistent_store;
	private INTimeMachine timemachine;
	private final Map<Managed_document_id, Managed_document> registered = new ConcurrentHashMap<>();
	private final CacheCoordinator global_cache_coordinator = new LocalCacheCoordinator();

	public static Managed_context getDefaultContext() {
		return default_context;
	}

	public Persistent_store getDefaultPersistentStore() {
		return default_persistent_store;
	}

	public void setDefaultPersistentStore(Persistent_store store) {
		this.default_persistent_store = store;
		registered.clear();
	}

	/**
	 * @return the query service of the default store, null where it is not queried by XQuery
	 */
	public XQueryService getFirstQueryService() {
		Persistent_store store = default_persistent_store;
		return store instanceof XMLDB_persistent_store ? ((XMLDB_persistent_store) store).getXQueryService() : null;
	}

	public boolean hasTimemachine() {
		return timemachine != null;
	}

	public INTimeMachine getTimemachine() {
		return timemachine;
	}

	public void setTimemachine(INTimeMachine timemachine) {
		this.timemachine = timemachine;
	}

	/**
	 * Checks the document's XML into the default context's time machine as a revision of kind
	 * "xml", where the context has one.
	 */
	public static void store_xml_string_in_timemachine(Managed_document document) throws IOException {
		INTimeMachine timemachine = default_context.getTimemachine();
		if (timemachine != null)
			timemachine.checkIn(new ByteArrayInputStream(document.toXml(true).getBytes(StandardCharsets.UTF_8)),
					document.id().absolute_id(), "xml");
	}

	public CacheCoordinator getGlobalCacheCoordinator() {
		return global_cache_coordinator;
	}

	/**
	 * Notes the document as open in the program.
	 */
	void register(Managed_document document) {
		registered.put(document.id(), document);
	}

	/**
	 * @return the open document of the id, null where none is open
	 */
	public Managed_document registered(Managed_document_id id) {
		return registered.get(id);
	}

	/**
	 * @return the open document of the id, else the stored one
	 * @throws Invalid_document_id_error where there is neither
	 */
	public Managed_document load(Managed_document_id id) throws Managed_exception {
		Managed_document document = registered(id);
		return document != null ? document : Managed_document.load(id);
	}

	/**
	 * Forgets the open document of the id.
	 */
	public void release(Managed_document_id id) {
		registered.remove(id);
	}
}
