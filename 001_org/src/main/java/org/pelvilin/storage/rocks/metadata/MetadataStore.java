/*
 * Defines the metadata store contract: string key/value pairs attached to documents and
 * collections. Every operation comes in a document form and a collection form. Callers pass the
 * broker and the transaction on every call, so reads and writes run inside that transaction.
 * Lookups by key, or by key and value, return closeable iterators over the matching resources, and
 * callers should close these when done.
 */
package org.pelvilin.storage.rocks.metadata;

import com.evolvedbinary.j8fu.tuple.Tuple2;

import java.io.IOException;

import org.pelvilin.collections.Collection;
import org.pelvilin.dom.persistent.DocumentImpl;
import org.pelvilin.storage.DBBroker;
import org.pelvilin.storage.rocks.metadata.iterator.CloseableIterator;
import org.pelvilin.storage.txn.Txn;

public interface MetadataStore {
    void put(final DBBroker broker, final Txn transaction, final DocumentImpl document, final String key, final String value) throws IOException;
    void put(final DBBroker broker, final Txn transaction, final Collection collection, final String key, final String value) throws IOException;

    /**
     * Finds resources that carry the given key, whatever its value; the forms that also take a
     * value require that value to match.
     */
    CloseableIterator<DocumentImpl> getDocuments(final DBBroker broker, final Txn transaction, final String key);
    CloseableIterator<org.pelvilin.collections.Collection> getCollections(final DBBroker broker, final Txn transaction, final String key);
    CloseableIterator<DocumentImpl> getDocuments(final DBBroker broker, final Txn transaction, final String key, final String value);
    CloseableIterator<Collection> getCollections(final DBBroker broker, final Txn transaction, final String key, final String value);

    String get(final DBBroker broker, final Txn transaction, final DocumentImpl document, final String key) throws IOException;
    String get(final DBBroker broker, final Txn transaction, final Collection collection, final String key) throws IOException;

    /**
     * Lists the key/value pairs stored on one resource as string pairs.
     */
    CloseableIterator<Tuple2<String, String>> get(final DBBroker broker, final Txn transaction, final DocumentImpl document) throws IOException;
    CloseableIterator<Tuple2<String, String>> get(final DBBroker broker, final Txn transaction, final Collection collection) throws IOException;

    /**
     * Copies the source resource's metadata to the destination resource.
     */
    void copy(final DBBroker broker, final Txn transaction, final DocumentImpl srcDocument, final DocumentImpl destDocument) throws IOException;
    void copy(final DBBroker broker, final Txn transaction, final Collection srcCollection, final Collection destCollection) throws IOException;

    /**
     * These forms drop all metadata of a resource, while the forms that take a key drop only that
     * one entry.
     */
    void remove(final DBBroker broker, final Txn transaction, final DocumentImpl document) throws IOException;
    void remove(final DBBroker broker, final Txn transaction, final Collection collection) throws IOException;

    void remove(final DBBroker broker, final Txn transaction, final DocumentImpl document, final String key) throws IOException;
    void remove(final DBBroker broker, final Txn transaction, final Collection collection, final String key) throws IOException;
}
