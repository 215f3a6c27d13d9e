package org.pelvilin.collections;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import org.pelvilin.security.Permission;
import org.pelvilin.security.SecurityManager;
import org.pelvilin.storage.io.VariableByteArrayInput;
import org.pelvilin.xmldb.XmldbURI;

/**
 * A collection as committed to the collection store: its id, URI, UUID, permissions, creation
 * time and the names of its sub-collections. Documents are kept in entries of their own.
 */
public class ImmutableCollectionData {

    /**
     * A rough size in bytes of a collection and of each name it holds.
     */
    static final int BASE_WEIGHT = 64;
    static final int ENTRY_WEIGHT = 32;

    private final int id;
    private final XmldbURI uri;
    private final UUID uuid;
    private final Permission permission;
    private final long created;
    private final Set<XmldbURI> subCollections;

    public ImmutableCollectionData(final int id, final XmldbURI uri, final UUID uuid, final Permission permission, final long created, final Set<XmldbURI> subCollections) {
        this.id = id;
        this.uri = uri;
        this.uuid = uuid;
        this.permission = permission;
        this.created = created;
        this.subCollections = Collections.unmodifiableSet(subCollections);
    }

    /**
     * Reads the entry that Collection.serialize wrote for the collection at uri.
     */
    public static ImmutableCollectionData read(final XmldbURI uri, final byte[] data, final SecurityManager securityManager) throws IOException {
        final VariableByteArrayInput istream = new VariableByteArrayInput(data);
        istream.skip(1);
        final int id = istream.readInt();
        final byte[] uuid = new byte[16];
        istream.read(uuid);
        final ByteBuffer buf = ByteBuffer.wrap(uuid);
        final int count = istream.readInt();
        final Set<XmldbURI> subCollections = new LinkedHashSet<>();
        for (int i = 0; i < count; i++) {
            subCollections.add(XmldbURI.create(istream.readUTF()));
        }
        final Permission permission = Permission.read(securityManager, istream);
        return new ImmutableCollectionData(id, uri, new UUID(buf.getLong(), buf.getLong()), permission, istream.readLong(), subCollections);
    }

    public int getId() {
        return id;
    }

    public XmldbURI getURI() {
        return uri;
    }

    public UUID getUuid() {
        return uuid;
    }

    public Permission getPermission() {
        return permission;
    }

    public long getCreated() {
        return created;
    }

    public Set<XmldbURI> getSubCollections() {
        return subCollections;
    }

    public int getMemoryWeight() {
        return BASE_WEIGHT + ENTRY_WEIGHT * subCollections.size();
    }
}
