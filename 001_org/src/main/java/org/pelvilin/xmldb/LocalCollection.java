package org.pelvilin.xmldb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.XdmItem;
import net.sf.saxon.s9api.XdmNode;

import org.pelvilin.collections.Collection;
import org.pelvilin.collections.IndexInfo;
import org.pelvilin.dom.persistent.DocumentImpl;
import org.pelvilin.security.PermissionDeniedException;
import org.pelvilin.security.Subject;
import org.pelvilin.storage.BrokerPool;
import org.pelvilin.storage.DBBroker;
import org.pelvilin.storage.txn.Txn;
import org.xmldb.api.base.ErrorCodes;
import org.xmldb.api.base.Resource;
import org.xmldb.api.base.Service;
import org.xmldb.api.base.XMLDBException;
import org.xmldb.api.modules.CollectionManagementService;
import org.xmldb.api.modules.XMLResource;
import org.xmldb.api.modules.XQueryService;

/**
 * A collection of the embedded database as the XML:DB API sees it, acting for the subject that
 * logged in. Each call reads or changes the stored collection in a transaction of its own, on the
 * calling thread; its XML resources are the collection's XML documents.
 */
public class LocalCollection implements org.xmldb.api.base.Collection {

    /**
     * What a call does with the stored collection, in the call's transaction.
     */
    interface Action<T> {
        T run(DBBroker broker, Txn transaction, Collection collection) throws Exception;
    }

    private final BrokerPool pool;
    private final Subject subject;
    private final XmldbURI path;
    private final Map<String, String> properties = new HashMap<>();
    private boolean open = true;

    LocalCollection(final BrokerPool pool, final Subject subject, final XmldbURI path) {
        this.pool = pool;
        this.subject = subject;
        this.path = path;
    }

    XmldbURI getPath() {
        return path;
    }

    /**
     * The collection at path, with the same subject and pool.
     */
    LocalCollection at(final XmldbURI path) {
        return new LocalCollection(pool, subject, path);
    }

    boolean exists() throws XMLDBException {
        try (final DBBroker broker = pool.getBroker(subject); final Txn transaction = pool.beginTransaction()) {
            return broker.getCollection(transaction, path) != null;
        } catch (final Exception e) {
            throw error(e);
        }
    }

    /**
     * Runs action on the stored collection and commits what it changed.
     */
    <T> T with(final Action<T> action) throws XMLDBException {
        try (final DBBroker broker = pool.getBroker(subject); final Txn transaction = pool.beginTransaction()) {
            final Collection collection = broker.getCollection(transaction, path);
            if (collection == null) {
                throw new XMLDBException(ErrorCodes.NO_SUCH_COLLECTION, "No collection " + path);
            }
            final T result = action.run(broker, transaction, collection);
            transaction.commit();
            return result;
        } catch (final Exception e) {
            throw error(e);
        }
    }

    private static XMLDBException error(final Exception e) {
        if (e instanceof XMLDBException) {
            return (XMLDBException) e;
        }
        return new XMLDBException(e instanceof PermissionDeniedException ? ErrorCodes.PERMISSION_DENIED : ErrorCodes.VENDOR_ERROR, e.getMessage(), e);
    }

    /**
     * The last segment of the collection's path, such as "docs" for /db/docs.
     */
    @Override
    public String getName() {
        return path.lastSegmentString();
    }

    @Override
    public Service[] getServices() {
        return new Service[] {new LocalXQueryService(this), new LocalCollectionManagementService(this)};
    }

    /**
     * The XQueryService or the CollectionManagementService, in any version; null for other names.
     */
    @Override
    public Service getService(final String name, final String version) {
        if (XQueryService.SERVICE_NAME.equals(name)) {
            return new LocalXQueryService(this);
        }
        if (CollectionManagementService.SERVICE_NAME.equals(name)) {
            return new LocalCollectionManagementService(this);
        }
        return null;
    }

    @Override
    public org.xmldb.api.base.Collection getParentCollection() {
        return XmldbURI.ROOT_COLLECTION_URI.equals(path) ? null : at(path.removeLastSegment());
    }

    @Override
    public int getChildCollectionCount() throws XMLDBException {
        return with((broker, transaction, collection) -> collection.getChildCollectionCount(broker));
    }

    @Override
    public String[] listChildCollections() throws XMLDBException {
        return with((broker, transaction, collection) -> {
            final List<String> names = new ArrayList<>();
            for (final Iterator<XmldbURI> it = collection.collectionIterator(broker); it.hasNext(); ) {
                names.add(it.next().toString());
            }
            return names.toArray(new String[0]);
        });
    }

    /**
     * The child collection of this name, or null if there is none.
     */
    @Override
    public org.xmldb.api.base.Collection getChildCollection(final String name) throws XMLDBException {
        return with((broker, transaction, collection) -> collection.hasChildCollection(broker, XmldbURI.create(name)) ? at(path.append(name)) : null);
    }

    @Override
    public int getResourceCount() throws XMLDBException {
        return with((broker, transaction, collection) -> collection.getDocumentCount(broker));
    }

    @Override
    public String[] listResources() throws XMLDBException {
        return with((broker, transaction, collection) -> {
            final List<String> names = new ArrayList<>();
            for (final Iterator<DocumentImpl> it = collection.iterator(broker); it.hasNext(); ) {
                names.add(it.next().getFileURI().toString());
            }
            return names.toArray(new String[0]);
        });
    }

    /**
     * A new XML resource, stored by storeResource once it has content; without an id it gets a
     * new one.
     */
    @Override
    public Resource createResource(final String id, final String type) throws XMLDBException {
        if (!XMLResource.RESOURCE_TYPE.equals(type)) {
            throw new XMLDBException(ErrorCodes.UNKNOWN_RESOURCE_TYPE, "Only XML resources are kept: " + type);
        }
        return new LocalXMLResource(this, id != null ? id : createId(), null);
    }

    @Override
    public void removeResource(final Resource resource) throws XMLDBException {
        with((broker, transaction, collection) -> {
            final DocumentImpl doc = collection.getDocument(transaction, broker, XmldbURI.create(resource.getId()));
            if (doc == null) {
                throw new XMLDBException(ErrorCodes.NO_SUCH_RESOURCE, "No resource " + resource.getId() + " in " + path);
            }
            collection.removeResource(transaction, broker, doc);
            return null;
        });
    }

    /**
     * Stores the resource's content as the collection's XML document of the resource's id,
     * replacing any document of that name.
     */
    @Override
    public void storeResource(final Resource resource) throws XMLDBException {
        final Object content = resource.getContent();
        if (!(content instanceof String)) {
            throw new XMLDBException(ErrorCodes.INVALID_RESOURCE, "Resource " + resource.getId() + " has no XML content as a string");
        }
        with((broker, transaction, collection) -> {
            final IndexInfo info = collection.validateXMLResource(transaction, broker, XmldbURI.create(resource.getId()), (String) content);
            collection.store(transaction, broker, info, (String) content);
            return null;
        });
    }

    /**
     * The XML document of this name, read from the store, or null if there is none.
     */
    @Override
    public Resource getResource(final String id) throws XMLDBException {
        return with((broker, transaction, collection) -> {
            final DocumentImpl doc = collection.getDocument(transaction, broker, XmldbURI.create(id));
            if (doc == null) {
                return null;
            }
            if (doc.getResourceType() != DocumentImpl.XML_FILE) {
                throw new XMLDBException(ErrorCodes.WRONG_CONTENT_TYPE, "Not an XML resource: " + doc.getURI());
            }
            final Processor processor = new Processor(false);
            return new LocalXMLResource(this, id, new StoredDocuments(processor, broker, transaction).read(doc));
        });
    }

    /**
     * A resource of a query's result: a node of a stored document belongs to the document's
     * collection and has the document's name; other items belong to this collection.
     */
    Resource resultResource(final XdmItem item, final StoredDocuments documents) {
        final XmldbURI doc = item instanceof XdmNode ? documents.uriOf((XdmNode) item) : null;
        return doc == null ? new LocalXMLResource(this, null, item) : new LocalXMLResource(at(doc.removeLastSegment()), doc.lastSegmentString(), item);
    }

    /**
     * A new document name, from a new time-based UUID.
     */
    @Override
    public String createId() throws XMLDBException {
        try {
            return pool.getUUIDGenerator().generate() + ".xml";
        } catch (final Exception e) {
            throw error(e);
        }
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public void close() {
        open = false;
    }

    @Override
    public String getProperty(final String name) {
        return properties.get(name);
    }

    @Override
    public void setProperty(final String name, final String value) {
        properties.put(name, value);
    }
}
