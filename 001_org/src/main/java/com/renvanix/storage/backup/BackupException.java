/*
 * Checked exception for a backup that could not be made, carrying a message, an underlying cause,
 * or both.
 */
package com.renvanix.storage.backup;

/**
 * A backup could not be made.
 */
public class BackupException extends Exception {

    public BackupException(final String message) {
        super(message);
    }

    public BackupException(final Throwable cause) {
        super(cause);
    }

    public BackupException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
