package com.renvanix.storage.checkpoint;

/**
 * A checkpoint could not be made, found or read.
 */
public class CheckpointException extends Exception {

    public CheckpointException(final String message) {
        super(message);
    }

    public CheckpointException(final Throwable cause) {
        super(cause);
    }

    public CheckpointException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
