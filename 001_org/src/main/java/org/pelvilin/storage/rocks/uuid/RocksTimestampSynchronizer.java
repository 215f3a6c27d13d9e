package org.pelvilin.storage.rocks.uuid;

import com.fasterxml.uuid.TimestampSynchronizer;

import java.io.IOException;

/**
 * Implementation of {@link TimestampSynchronizer} which
 * obtains, and stores the last UUID Timestamp
 * using a {@link UUIDStore}
 * <p>
 * An instance of this will be used by an instance of {@link UUIDGenerator}
 */
public class RocksTimestampSynchronizer extends TimestampSynchronizer {
    private static final long DEFAULT_UPDATE_INTERVAL = 1;

    private UUIDStore uuidStore;

    /**
     * @param uuidStore the persistent storage to store the timestamps in
     */
    public RocksTimestampSynchronizer(final UUIDStore uuidStore) {
        this.uuidStore = uuidStore;
    }

    /**
     * Returns the stored timestamp, or 0 if none has been saved yet. Store errors are wrapped in
     * IOException because this override may only throw that.
     */
    @Override
    protected long initialize() throws IOException {
        try {
            return uuidStore.getTimestamp();
        } catch (final UUIDStoreException e) {
            throw new IOException(e);
        }
    }

    @Override
    protected long update(final long now) throws IOException {
        // The value one past now is stored and returned. For example, now 1000 stores and returns
        // 1001.
        final long nextAllowedTimestamp = now + DEFAULT_UPDATE_INTERVAL;
        try {
            uuidStore.putTimestamp(nextAllowedTimestamp);
        } catch (final UUIDStoreException e) {
            throw new IOException(e);
        }
        return nextAllowedTimestamp;
    }

    @Override
    protected void deactivate() throws IOException {
    }
}
