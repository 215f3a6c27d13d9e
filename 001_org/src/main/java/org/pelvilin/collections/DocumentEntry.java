package org.pelvilin.collections;

import org.pelvilin.dom.persistent.DocumentImpl;
import org.pelvilin.storage.DBBroker;
import org.pelvilin.storage.txn.Txn;

/**
 * The listing entry of a document, by its URI; its metadata is the document's own.
 */
public class DocumentEntry extends CollectionEntry {

    private final DocumentImpl document;

    public DocumentEntry(final Txn transaction, final DocumentImpl document) {
        super(document.getURI());
        this.document = document;
    }

    @Override
    public void readMetadata(final DBBroker broker, final Txn transaction) {
        permissions = document.getPermissions();
        created = document.getCreated();
    }
}
