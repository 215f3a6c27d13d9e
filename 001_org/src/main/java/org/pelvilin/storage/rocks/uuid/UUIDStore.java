package org.pelvilin.storage.rocks.uuid;

import org.pelvilin.storage.rocks.RocksDatabase;
import org.pelvilin.util.ByteConversion;
import org.rocksdb.ColumnFamilyHandle;
import org.rocksdb.RocksDBException;

/**
 * Responsible for storing DUUID data
 * in RocksDB
 */
public class UUIDStore {

    /**
     * Both keys are single bytes taken from KeyType and share the UUID_STORE column family.
     */
    private static final byte[] MAC_KEY = new byte[]{KeyType.MAC.type};
    private static final byte[] TIMESTAMP_KEY = new byte[]{KeyType.TIMESTAMP.type};

    private final RocksDatabase rocksDatabase;
    private final ColumnFamilyHandle cfUuidStore;

    public UUIDStore(final RocksDatabase rocksDatabase) {
        this.rocksDatabase = rocksDatabase;
        this.cfUuidStore = rocksDatabase.getColumnFamilyHandle(RocksDatabase.UUID_STORE);
    }

    /**
     * Get the last UUID Timestamp
     *
     * @return the last timestamp
     */
    public long getTimestamp() throws UUIDStoreException {
        try {
            final byte[] timestamp = rocksDatabase.getRocksDb().get(cfUuidStore, TIMESTAMP_KEY);
            // A missing key reads as 0.
            if(timestamp == null) {
                return 0;
            }
            // Decodes from offset 0, the counterpart of the longToByte encoding in putTimestamp.
            return ByteConversion.byteToLong(timestamp, 0);
        } catch (RocksDBException e) {
            // RocksDB failures are rethrown with their message, keeping the original exception as
            // the cause.
            throw new UUIDStoreException(e.getMessage(), e);
        }
    }

    /**
     * Update the last UUID Timestamp
     *
     * @param timestamp the latest timestamp
     */
    public void putTimestamp(final long timestamp) throws UUIDStoreException {
        try {
            rocksDatabase.getRocksDb().put(cfUuidStore, TIMESTAMP_KEY, ByteConversion.longToByte(timestamp));
        } catch (final RocksDBException e) {
            throw new UUIDStoreException(e.getMessage(), e);
        }
    }

    /**
     * Get the MAC
     * for the UUID Generator
     *
     * @return the MAC for
     * the UUID Generator or null
     */
    public byte[] getMac() throws UUIDStoreException {
        try {
            // Returns null when no MAC has been stored yet, and the generator then creates one.
            return rocksDatabase.getRocksDb().get(cfUuidStore, MAC_KEY);
        } catch (final RocksDBException e) {
            throw new UUIDStoreException(e.getMessage(), e);
        }
    }

    /**
     * Update the MAC
     * for the UUID Generator
     *
     * @param mac the MAC to use
     *            for the UUID Generator
     */
    public void putMac(final byte[] mac) throws UUIDStoreException {
        try {
            rocksDatabase.getRocksDb().put(cfUuidStore, MAC_KEY, mac);
        } catch (final RocksDBException e) {
            throw new UUIDStoreException(e.getMessage(), e);
        }
    }
}
