package org.pelvilin.collections.triggers;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import org.pelvilin.EXistException;
import org.pelvilin.Indexer;
import org.pelvilin.collections.Collection;
import org.pelvilin.collections.CollectionConfiguration;
import org.pelvilin.dom.persistent.DocumentImpl;
import org.pelvilin.storage.DBBroker;
import org.pelvilin.storage.txn.Txn;
import org.pelvilin.xmldb.XmldbURI;

/**
 * Stand-in for the engine's trigger chain of a document (its trigger framework is not part of this
 * storage layer): it fires the document triggers of a collection's configuration, in their
 * configured order; without a configuration (triggers disabled) none fire. A failing create or
 * update trigger fails the store with an EXistException. Validating mode is passed on to the
 * triggers and to the indexer the document is parsed into, if there is one.
 */
public class DocumentTriggers {

    private final Indexer indexer;
    private final List<DocumentTrigger> triggers;

    public DocumentTriggers(final DBBroker broker, final Txn transaction, @Nullable final Indexer indexer, final Collection collection,
            @Nullable final CollectionConfiguration config) {
        this.indexer = indexer;
        this.triggers = config == null ? Collections.emptyList() : config.getDocumentTriggers();
    }

    public void setValidating(final boolean validating) {
        for (final DocumentTrigger trigger : triggers) {
            trigger.setValidating(validating);
        }
        if (indexer != null) {
            indexer.setValidating(validating);
        }
    }

    public void beforeCreateDocument(final DBBroker broker, final Txn transaction, final XmldbURI uri, final UUID uuid) throws EXistException {
        try {
            for (final DocumentTrigger trigger : triggers) {
                trigger.beforeCreateDocument(broker, transaction, uri, uuid);
            }
        } catch (final TriggerException e) {
            throw new EXistException(e.getMessage(), e);
        }
    }

    public void afterCreateDocument(final DBBroker broker, final Txn transaction, final DocumentImpl document) throws EXistException {
        try {
            for (final DocumentTrigger trigger : triggers) {
                trigger.afterCreateDocument(broker, transaction, document);
            }
        } catch (final TriggerException e) {
            throw new EXistException(e.getMessage(), e);
        }
    }

    public void beforeUpdateDocument(final DBBroker broker, final Txn transaction, final DocumentImpl document) throws EXistException {
        try {
            for (final DocumentTrigger trigger : triggers) {
                trigger.beforeUpdateDocument(broker, transaction, document);
            }
        } catch (final TriggerException e) {
            throw new EXistException(e.getMessage(), e);
        }
    }

    public void afterUpdateDocument(final DBBroker broker, final Txn transaction, final DocumentImpl document) throws EXistException {
        try {
            for (final DocumentTrigger trigger : triggers) {
                trigger.afterUpdateDocument(broker, transaction, document);
            }
        } catch (final TriggerException e) {
            throw new EXistException(e.getMessage(), e);
        }
    }

    public void beforeDeleteDocument(final DBBroker broker, final Txn transaction, final DocumentImpl document) throws TriggerException {
        for (final DocumentTrigger trigger : triggers) {
            trigger.beforeDeleteDocument(broker, transaction, document);
        }
    }

    /**
     * The document is gone by now, so the triggers get its URI and UUID.
     */
    public void afterDeleteDocument(final DBBroker broker, final Txn transaction, final XmldbURI uri, final UUID uuid) throws TriggerException {
        for (final DocumentTrigger trigger : triggers) {
            trigger.afterDeleteDocument(broker, transaction, uri, uuid);
        }
    }
}
