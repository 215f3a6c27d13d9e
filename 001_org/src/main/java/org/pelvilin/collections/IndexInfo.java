package org.pelvilin.collections;

import org.pelvilin.Indexer;
import org.pelvilin.collections.triggers.DocumentTriggers;
import org.pelvilin.security.Permission;
import org.pelvilin.storage.lock.ManagedDocumentLock;
import org.pelvilin.util.serializer.DOMStreamer;
import org.xml.sax.EntityResolver;
import org.xml.sax.XMLReader;

/**
 * What validating a document hands on to storing it: the indexer that the document is parsed
 * into, the collection configuration, the write lock on the document, its triggers and whether it
 * is new.
 */
public class IndexInfo {

    private final Indexer indexer;
    private final CollectionConfiguration collectionConfig;
    private final ManagedDocumentLock documentLock;
    private DOMStreamer domStreamer;
    private DocumentTriggers triggers;
    private boolean creating = false;
    private Permission oldDocPermissions;

    public IndexInfo(final Indexer indexer, final CollectionConfiguration collectionConfig, final ManagedDocumentLock documentLock) {
        this.indexer = indexer;
        this.collectionConfig = collectionConfig;
        this.documentLock = documentLock;
    }

    public Indexer getIndexer() {
        return indexer;
    }

    public CollectionConfiguration getCollectionConfig() {
        return collectionConfig;
    }

    public ManagedDocumentLock getDocumentLock() {
        return documentLock;
    }

    /**
     * Makes reader parse into the indexer, which also fails the parse on any parser error.
     */
    public void setReader(final XMLReader reader, final EntityResolver entityResolver) {
        if (entityResolver != null) {
            reader.setEntityResolver(entityResolver);
        }
        reader.setContentHandler(indexer);
        reader.setErrorHandler(indexer);
    }

    public DOMStreamer getDOMStreamer() {
        return domStreamer;
    }

    /**
     * Makes the streamer stream into the indexer.
     */
    public void setDOMStreamer(final DOMStreamer domStreamer) {
        this.domStreamer = domStreamer;
        domStreamer.setContentHandler(indexer);
    }

    public DocumentTriggers getTriggers() {
        return triggers;
    }

    public void setTriggers(final DocumentTriggers triggers) {
        this.triggers = triggers;
    }

    public boolean isCreating() {
        return creating;
    }

    public void setCreating(final boolean creating) {
        this.creating = creating;
    }

    public void setOldDocPermissions(final Permission oldDocPermissions) {
        this.oldDocPermissions = oldDocPermissions;
    }
}
