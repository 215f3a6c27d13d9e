package org.pelvilin.collections;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import org.pelvilin.dom.persistent.DocumentImpl;
import org.pelvilin.security.Permission;
import org.pelvilin.xmldb.XmldbURI;

/**
 * The data of a collection created in the current transaction. Its sub-collection names and its
 * documents are null until the first is added.
 */
public class TxnLocalMutableCollectionData {

    private final int id;
    private XmldbURI uri;
    private final UUID uuid;
    private final Permission permission;
    private long created;
    @Nullable Set<XmldbURI> subCollections = null;
    @Nullable Map<String, DocumentImpl> documents = null;

    public TxnLocalMutableCollectionData(final int id, final XmldbURI uri, final UUID uuid, final Permission permission, final long created) {
        this.id = id;
        this.uri = uri;
        this.uuid = uuid;
        this.permission = permission;
        this.created = created;
    }

    public int getId() {
        return id;
    }

    public XmldbURI getURI() {
        return uri;
    }

    /**
     * Sub-collections and documents are kept by name, so their paths follow the new one whether
     * or not a collection asks for its children to be updated.
     */
    public void setURI(final XmldbURI uri, @Nullable final Collection updateChildrenOf) {
        this.uri = uri;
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

    public void setCreated(final long created) {
        this.created = created;
    }

    /**
     * The sub-collection names; the set is made on first use.
     */
    public Set<XmldbURI> getSubCollections() {
        if (subCollections == null) {
            subCollections = new LinkedHashSet<>();
        }
        return subCollections;
    }

    @Nullable
    public Map<String, DocumentImpl> getDocuments() {
        return documents;
    }

    public void setDocuments(final Map<String, DocumentImpl> documents) {
        this.documents = documents;
    }

    public int getMemoryWeight() {
        final int names = (subCollections == null ? 0 : subCollections.size()) + (documents == null ? 0 : documents.size());
        return ImmutableCollectionData.BASE_WEIGHT + ImmutableCollectionData.ENTRY_WEIGHT * names;
    }
}
