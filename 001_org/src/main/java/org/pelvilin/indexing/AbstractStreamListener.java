/*
 * Forwards each indexing event unchanged to the next listener. A subclass overrides only the
 * events it handles and, by calling super, keeps the rest of the chain informed. IndexController
 * links the workers' listeners through setNextInChain and clears the last one's link, which ends
 * the forwarding.
 */
package org.pelvilin.indexing;

import org.pelvilin.dom.persistent.AttrImpl;
import org.pelvilin.dom.persistent.ElementImpl;
import org.pelvilin.storage.NodePath;
import org.pelvilin.storage.txn.Txn;

/**
 * A stream listener that passes every event on to the next listener in the chain.
 */
public abstract class AbstractStreamListener implements StreamListener {

    /**
     * Null at the end of the chain; every method checks it, so the last listener drops the event.
     */
    private StreamListener next;

    @Override
    public void setNextInChain(final StreamListener next) {
        this.next = next;
    }

    @Override
    public void startElement(final Txn transaction, final ElementImpl element, final NodePath path) {
        if (next != null) {
            next.startElement(transaction, element, path);
        }
    }

    @Override
    public void endElement(final Txn transaction, final ElementImpl element, final NodePath path) {
        if (next != null) {
            next.endElement(transaction, element, path);
        }
    }

    @Override
    public void attribute(final Txn transaction, final AttrImpl attrib, final NodePath path) {
        if (next != null) {
            next.attribute(transaction, attrib, path);
        }
    }

    @Override
    public void startReplaceDocument(final Txn transaction) {
        if (next != null) {
            next.startReplaceDocument(transaction);
        }
    }

    @Override
    public void endReplaceDocument(final Txn transaction) {
        if (next != null) {
            next.endReplaceDocument(transaction);
        }
    }
}
