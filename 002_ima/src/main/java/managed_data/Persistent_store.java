/*
 * Contract for a store of managed documents. It covers fetching, loading, iterating, counting,
 * storing, removing, creating and refreshing documents, access counters, and an event bus for
 * store listeners. Default methods supply convenience overloads: removal by id counts as a
 * replication removal, and creation from a configuration builds a new id from the entity base
 * name. Two type tests report whether the implementation is an XMLDB or an SQLDB store.
 */
package managed_data;

import core.Event_bus;

import fad.cache.api.CacheCoordinator;

import java.util.Set;

public interface Persistent_store extends Event_bus<Persistent_store_event_listener> {

    public Set<String> getEntityNames();

    public CacheCoordinator getCacheCoordinator();

    public <E> Fetch_request_result<E> execute(Managed_fetch_request<E> request)
            throws Managed_exception;

    public <E extends Managed_document> E load(Managed_document_id id, E target, Managed_document.StateType loading_state)
            throws Managed_exception;

    public Fetch_request_iterator_base iterator(Managed_fetch_request<Managed_document_id> request)
            throws Managed_exception;

    public boolean insertion_required(Managed_document_id id)
            throws Managed_exception;

    public int documentCount(String entityName)
            throws Managed_exception;

    public boolean remove_document(Managed_document doc, File_line file_line)
            throws Managed_exception;

    /**
     * The two-argument form always passes true for replication_removal.
     */
    public default boolean remove_document(Managed_document_id id, File_line file_line)
            throws Managed_exception {
        return remove_document(id, file_line, true);
    }
    public boolean remove_document(Managed_document_id id, File_line file_line, boolean replication_removal)
            throws Managed_exception;

    public void store(Managed_document doc, File_line file_line)
            throws Managed_exception;

    /**
     * Keeps a document that is not stored open under its id, so that loading the id gives it.
     */
    public default void register(Managed_document doc) {
        // Goes to the default context, not to a context tied to this store.
        Managed_context.getDefaultContext().register(doc);
    }

    public default <E extends Managed_document> E create(Managed_configuration configuration)
            throws Managed_exception {
        return create(configuration, null);
    }

    /**
     * The id gets its configuration before the three-argument create is called; the one-argument
     * form passes a null copy source.
     */
    public default <E extends Managed_document> E create(Managed_configuration configuration, Managed_document copy_source)
            throws Managed_exception {
        Managed_document_id id = this.createId(configuration.entity_base_name());
        id.configuration(configuration);
        return this.create(id, configuration, copy_source);
    }

    public <E extends Managed_document> E create(Managed_document_id id, final Managed_configuration configuration, final Managed_document copy_source)
            throws Managed_exception;

    public boolean refresh(Managed_document managed_document, Managed_document.StateType stateType)
            throws Managed_exception;

    @Deprecated
    public Managed_document_id createId(String base_name)
            throws Managed_exception;

    @Deprecated
    public void setIdPrefix(String prefix);

    public boolean is_fixture(Managed_document_id id)
            throws Managed_exception;

    @Deprecated
    public String getIdPrefix();


    @Deprecated
    public long getReadAccessCount();

    @Deprecated
    public long getWriteAccessCount();

    public long modification_anchor();

    @Deprecated
    public <E extends Managed_document> E load(final Managed_document.StateType stateType, Managed_document_id document_uri)
            throws Managed_exception;

    public String xml_string(String documentId)
            throws Managed_exception;

    /**
     * Decided by the implementing class alone.
     */
    public default boolean isXMLDB() {
        return this instanceof XMLDB_persistent_store;
    }

    public default boolean isSQLDB() {
        return this instanceof SQLDB_persistent_store;
    }
}
