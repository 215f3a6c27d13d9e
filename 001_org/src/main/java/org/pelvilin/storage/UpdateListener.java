package org.pelvilin.storage;

import org.pelvilin.dom.persistent.DocumentImpl;

/**
 * Told of each document that was added, updated or removed.
 */
public interface UpdateListener {

    int ADD = 0;
    int UPDATE = 1;
    int REMOVE = 2;

    void documentUpdated(DocumentImpl document, int event);
}
