package managed_data;

/**
 * A store on an SQL database. This program keeps its documents in the XML database and in files;
 * no SQL store is built, so Persistent_store.isSQLDB() is false for all of its stores.
 */
public interface SQLDB_persistent_store extends Persistent_store {
}
