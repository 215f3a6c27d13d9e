package org.pelvilin.storage.lock;

import java.util.ArrayList;
import java.util.List;

import org.pelvilin.dom.persistent.LockedDocument;

/**
 * The documents a caller locked in one go; unlock releases them all.
 */
public class LockedDocumentMap {

    private final List<LockedDocument> lockedDocuments = new ArrayList<>();

    public void add(final LockedDocument lockedDocument) {
        lockedDocuments.add(lockedDocument);
    }

    public void unlock() {
        for (final LockedDocument lockedDocument : lockedDocuments) {
            lockedDocument.close();
        }
        lockedDocuments.clear();
    }
}
