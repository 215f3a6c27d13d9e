/*
 * Maps document ids onto the XML:DB collection tree and serves loads, stores, removals, counts and
 * XQuery fetches from it. Collections are walked from the database root by path, and missing ones
 * are created on writes. Resource ids are turned back into document ids by joining parent
 * collection names. Writes are serialized through the write lock, are counted for the modification
 * anchor, and release the lock in finally blocks. Fetch requests become XMLDB_fetch_request_result
 * objects or iterators, both backed by queryResourceSet.
 */
package managed_data;

import fad.cache.api.CacheCoordinator;
import fad.xml.db.IDADatabase;

import ixrerix.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.xmldb.api.base.Collection;
import org.xmldb.api.base.Resource;
import org.xmldb.api.base.ResourceSet;
import org.xmldb.api.base.XMLDBException;
import org.xmldb.api.modules.CollectionManagementService;
import org.xmldb.api.modules.XMLResource;

/**
 * Keeps documents in the program's XML database: a document with the id /db/ima/Entity/name.xml is
 * the resource name.xml of the collection /db/ima/Entity. Fetch requests and queries run as
 * XQueries over the collections.
 */
public class XMLDB_persistent_store extends Persistent_store_base implements Query_persistent_store {
	private final IDADatabase database;
	private final Collection root;
	private final XMLDB_xquery_service xquery_service;
	/**
	 * Only the write side is used here. It is reentrant, so a thread that called acquire_write may
	 * still call store or remove_document, but each acquire needs its own release.
	 */
	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	public XMLDB_persistent_store(IDADatabase database, CacheCoordinator coordinator, ExecutorService background_service)
			throws Managed_exception {
		super(coordinator, background_service);
		this.database = database;
		try {
			this.root = database.root_collection();
		} catch (XMLDBException e) {
			throw new Managed_exception(e);
		}
		// The XQuery service is built after root is set, because it is given that collection.
		this.xquery_service = new XMLDB_xquery_service(this, root);
	}

	public IDADatabase database() {
		return database;
	}

	/**
	 * Holds back every other thread's writes to the store until release_write.
	 */
	public void acquire_write() {
		lock.writeLock().lock();
	}

	public void release_write() {
		lock.writeLock().unlock();
	}

	/**
	 * @return the collection of the entity, /db/ima/&lt;entity&gt;, created where it does not exist
	 */
	public Collection emplace_collection(String entity_name) throws Managed_exception {
		return emplace_collection_by_path(Managed_document_id.DB_ROOT + entity_name);
	}

	/**
	 * @return the collection at the path (such as /db/ima/cache), created where it does not exist
	 */
	public Collection emplace_collection_by_path(String path) throws Managed_exception {
		try {
			return collection(path, true);
		} catch (XMLDBException e) {
			throw new Managed_exception(e);
		}
	}

	public XMLDB_xquery_service getXQueryService() {
		return xquery_service;
	}

	@Override
	public ResourceSet queryResourceSet(String xquery) throws XMLDBException {
		return xquery_service.queryResourceSet(xquery);
	}

	/**
	 * @return the id of the document that a resource is or belongs to, empty where it has none
	 */
	public static Optional<Managed_document_id> xmldb_resource_to_id(Resource resource) throws XMLDBException {
		// XML resources are named by their document id and other resources by their resource id. A
		// resource with neither has no document id.
		String name = resource instanceof XMLResource ? ((XMLResource) resource).getDocumentId() : resource.getId();
		if (name == null)
			return Optional.empty();
		StringBuilder path = new StringBuilder();
		// Each ancestor's name is put in front in turn. For example, a.xml in Customer under ima
		// under db yields /db/ima/Customer/a.xml.
		for (Collection c = resource.getParentCollection(); c != null; c = c.getParentCollection())
			path.insert(0, "/" + c.getName());
		return Optional.of(new Managed_document_id(path + "/" + name));
	}

	/**
	 * @return the collection at the path (such as /db/ima/Customer), created where create is set,
	 * else null where it does not exist
	 */
	private Collection collection(String path, boolean create) throws XMLDBException {
		Collection collection = root;
		// The path must begin with /db/, which stands for root itself. For example,
		// /db/ima/Customer is walked as ima, then Customer.
		for (String name : path.substring("/db/".length()).split("/")) {
			Collection child = collection.getChildCollection(name);
			if (child == null) {
				if (!create)
					return null;
				// Missing collections are created one level at a time, so one call can build a
				// whole chain such as ima and then Entity.
				child = ((CollectionManagementService) collection.getService("CollectionManagementService", "1.0"))
						.createCollection(name);
			}
			collection = child;
		}
		return collection;
	}

	@Override
	public XMLResource xml_resource(Managed_document_id id) throws Managed_exception {
		try {
			return resource(id);
		} catch (XMLDBException e) {
			throw new Managed_exception(e);
		}
	}

	private XMLResource resource(Managed_document_id id) throws XMLDBException {
		Collection collection = collection(id.collection_path(), false);
		return collection == null ? null : (XMLResource) collection.getResource(id.name());
	}

	@Override
	public Set<String> getEntityNames() {
		try {
			Collection ima = collection("/db/ima", false);
			// A LinkedHashSet keeps the order in which the database lists the child collections.
			// It is empty when /db/ima does not exist yet.
			return ima == null ? Collections.emptySet() : new LinkedHashSet<>(List.of(ima.listChildCollections()));
		} catch (XMLDBException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public Managed_document_id createId(String base_name) {
		// A fresh random UUID per call gives each new id its own resource name. For example, base
		// Customer and prefix p- give a name of the form p-<uuid>.xml in the Customer collection.
		return new Managed_document_id(Managed_document_id.DB_ROOT + base_name + "/" + getIdPrefix() + UUID.randomUUID() + ".xml");
	}

	@Override
	public void store(Managed_document document, File_line file_line) throws Managed_exception {
		Managed_document_id id = document.id();
		acquire_write();
		try {
			// The collection chain is created under the write lock, so concurrent writers do not
			// create the same collection twice.
			Collection collection = collection(id.collection_path(), true);
			Resource resource = collection.createResource(id.name(), XMLResource.RESOURCE_TYPE);
			resource.setContent(document.toXml());
			collection.storeResource(resource);
			// Counted only after storeResource returns, so a failed store leaves the modification
			// anchor unchanged.
			count_write();
		} catch (XMLDBException e) {
			throw new Managed_exception(e);
		} finally {
			release_write();
		}
	}

	/**
	 * @return the stored document, of the configuration that it names; null where there is none
	 */
	@Override
	public <E extends Managed_document> E load(Managed_document.StateType state, Managed_document_id id)
			throws Managed_exception {
		try {
			XMLResource resource = resource(id);
			if (resource == null)
				return null;
			Managed_document_allocator<E> allocator = new Managed_document_allocator<>(state, id);
			// The content is streamed once through the allocator, which supplies the target
			// instance; read then parses the content text again into that instance.
			resource.getContentAsSAX(allocator);
			return read(id, allocator.target_document(), resource);
		} catch (XMLDBException e) {
			throw new Managed_exception(e);
		}
	}

	/**
	 * Reads the stored document into target; null where there is none.
	 */
	@Override
	public <E extends Managed_document> E load(Managed_document_id id, E target, Managed_document.StateType state)
			throws Managed_exception {
		try {
			XMLResource resource = resource(id);
			return resource == null ? null : read(id, target, resource);
		} catch (XMLDBException e) {
			throw new Managed_exception(e);
		}
	}

	private <E extends Managed_document> E read(Managed_document_id id, E target, XMLResource resource)
			throws XMLDBException, Managed_exception {
		count_read();
		// The read is counted before parsing, so a resource that fails to parse still counts as an
		// access.
		PersistentStoreStat.get(this).countResourceAccess(id.absolute_id());
		try {
			load_document(id, target, Xml.load(Xml.xml_input_source(new StringReader((String) resource.getContent())),
					Xml.DocumentType.JAXP_TREE));
		} catch (IOException e) {
			throw new Managed_exception(e);
		}
		// A freshly read document counts as unchanged, so a view's transform(false) skips it until
		// a value is modified.
		target.setChanged(false);
		return target;
	}

	@Override
	public boolean refresh(Managed_document document, Managed_document.StateType state) throws Managed_exception {
		// Reloads into the same instance. The result is false only when the resource is no longer
		// stored, and the document is then left as it was.
		return load(document.id(), document, state) != null;
	}

	@Override
	public boolean insertion_required(Managed_document_id id) throws Managed_exception {
		try {
			return resource(id) == null;
		} catch (XMLDBException e) {
			throw new Managed_exception(e);
		}
	}

	@Override
	public int documentCount(String entity_name) throws Managed_exception {
		try {
			Collection collection = collection(Managed_document_id.DB_ROOT + entity_name, false);
			// A missing entity collection counts as zero documents rather than as an error.
			return collection == null ? 0 : collection.getResourceCount();
		} catch (XMLDBException e) {
			throw new Managed_exception(e);
		}
	}

	@Override
	public boolean remove_document(Managed_document document, File_line file_line) throws Managed_exception {
		return remove_document(document.id(), file_line);
	}

	@Override
	public boolean remove_document(Managed_document_id id, File_line file_line, boolean replication_removal)
			throws Managed_exception {
		return remove_document(id, file_line, replication_removal, false);
	}

	@Override
	public boolean remove_document(Managed_document_id id, File_line file_line, boolean replication_removal,
			boolean validate) throws Managed_exception {
		// The check runs before the lock is taken, so an invalid id fails without blocking
		// writers.
		if (validate && id.is_file_id())
			throw new Invalid_document_id_error(id);
		acquire_write();
		try {
			XMLResource resource = resource(id);
			// Returning inside the try still runs the finally block, so the lock is released on
			// this path too.
			if (resource == null)
				return false;
			resource.getParentCollection().removeResource(resource);
			count_write();
			return true;
		} catch (XMLDBException e) {
			throw new Managed_exception(e);
		} finally {
			release_write();
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public <E> Fetch_request_result<E> execute(Managed_fetch_request<E> request) throws Managed_exception {
		XMLDB_fetch_request_result<E> result = request instanceof Managed_fetch_request.ManagedFieldFetchRequest
				? (XMLDB_fetch_request_result<E>) new FetchRequestFieldResult()
				: new XMLDB_fetch_request_result<E>();
		// init must come first, because arranging the result runs its XQuery through the store and
		// request that init sets.
		result.init(this, request);
		result.arrangeResult();
		return result;
	}

	@Override
	public XMLDB_fetch_request_iterator iterator(Managed_fetch_request<Managed_document_id> request)
			throws Managed_exception {
		try {
			return new XMLDB_fetch_request_iterator(queryResourceSet(request.xquery()));
		} catch (XMLDBException e) {
			throw new Managed_exception(e);
		}
	}

	@Override
	public String xml_string(String documentId) throws Managed_exception {
		try {
			XMLResource resource = resource(new Managed_document_id(documentId));
			return resource == null ? null : (String) resource.getContent();
		} catch (XMLDBException e) {
			throw new Managed_exception(e);
		}
	}

	/**
	 * The ids of a query's resources in turn.
	 */
	public class XMLDB_fetch_request_iterator extends Fetch_request_iterator_base {
		private final ResourceSet resource_set;
		private long index;

		XMLDB_fetch_request_iterator(ResourceSet resource_set) {
			this.resource_set = resource_set;
		}

		public ResourceSet resource_set() {
			return resource_set;
		}

		@Override
		public boolean hasNext() {
			try {
				// The set's size is read again on each call, and index only grows through next.
				return index < resource_set.getSize();
			} catch (XMLDBException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public Managed_document_id next() {
			try {
				// Optional.get throws NoSuchElementException for a resource without a name.
				// XMLDBException is wrapped because Iterator methods cannot throw checked
				// exceptions.
				return xmldb_resource_to_id(resource_set.getResource(index++)).get();
			} catch (XMLDBException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public int count() {
			try {
				// The long size is narrowed to int, as the count method requires.
				return (int) resource_set.getSize();
			} catch (XMLDBException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public Query_persistent_store persistentStore() {
			return XMLDB_persistent_store.this;
		}
	}
}
