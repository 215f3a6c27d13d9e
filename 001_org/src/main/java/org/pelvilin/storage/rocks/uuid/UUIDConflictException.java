/*
 * Builds the IOException message for a UUID clash, and the argument order picks the case: a UUID
 * claimed by another document, or a document already holding another UUID.
 */
package org.pelvilin.storage.rocks.uuid;

import java.io.IOException;
import java.util.UUID;

import org.pelvilin.xmldb.XmldbURI;

/**
 * Thrown when assigning a UUID conflicts with an existing assignment
 */
public class UUIDConflictException extends IOException {
    /**
     * Each argument is dereferenced by toString(), so a null one throws NullPointerException
     * before the message is built.
     */
    public UUIDConflictException(final UUID attemptedUuid, final XmldbURI existingDoc, final XmldbURI attemptedDoc) {
        super(String.format("Cannot assign UUID '%s' to '%s', already claimed by '%s'", attemptedUuid.toString(), attemptedDoc.toString(), existingDoc.toString()));
    }

    public UUIDConflictException(final XmldbURI attemptedDoc, final UUID currentUuid, final UUID attemptedUuid) {
        super(String.format("Cannot assign UUID '%s' to '%s', it already has UUID '%s'", attemptedUuid.toString(), attemptedDoc.toString(), currentUuid.toString()));
    }

    public UUIDConflictException(Throwable cause) {
        super(cause);
    }
}
