package org.pelvilin.storage.rocks.uuid;

import com.fasterxml.uuid.EthernetAddress;
import com.fasterxml.uuid.Generators;
import com.fasterxml.uuid.impl.TimeBasedGenerator;

import java.util.UUID;

public class UUIDGenerator {

    private final UUIDStore uuidStore;
    private volatile TimeBasedGenerator generator;

    public UUIDGenerator(final UUIDStore uuidStore) {
        this.uuidStore = uuidStore;
    }

    /**
     * The generator is built lazily on the first generate call. The second null check inside the
     * lock builds it only once per instance.
     */
    private TimeBasedGenerator getGenerator() throws UUIDStoreException {
        if(generator == null) {
            synchronized (this) {
                if(generator == null) {
                    generator = Generators.timeBasedGenerator(EthernetAddress.valueOf(getOrCreateMac()), new RocksTimestampSynchronizer(uuidStore));
                }
            }
        }
        return generator;
    }

    public UUID generate() throws UUIDStoreException {
        return getGenerator().generate();
    }

    /**
     * Try to get the MAC from the persistent store,
     * and use that instead if found, otherwise create
     * and persist a new one.
     *
     * @return a MAC address from the store, or a newly constructed multicast address
     */
    private byte[] getOrCreateMac() throws UUIDStoreException {
        // A stored MAC is reused, so generated UUIDs keep the same node part across restarts. A
        // new address is created only when the store has none.
        final byte[] mac;
        final byte[] macFromStore = uuidStore.getMac();
        if(macFromStore != null) {
            mac = macFromStore;
        } else {
            mac = createMac();
        }
        return mac;
    }

    private byte[] createMac() throws UUIDStoreException {
        final byte[] mac;

        // Otherwise, construct a multicast address
        mac = EthernetAddress.constructMulticastAddress().asByteArray();
        // The address is persisted before it is used, so later generators over the same store read
        // it back.
        uuidStore.putMac(mac); // persist the mac

        return mac;
    }
}
