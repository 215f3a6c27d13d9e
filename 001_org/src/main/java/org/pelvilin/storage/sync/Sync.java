package org.pelvilin.storage.sync;

/**
 * Kinds of sync a broker can be asked for.
 */
public final class Sync {

    public static final int MAJOR = 1;

    private Sync() {
    }
}
