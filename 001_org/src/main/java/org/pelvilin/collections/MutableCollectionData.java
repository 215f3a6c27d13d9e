package org.pelvilin.collections;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import org.pelvilin.dom.persistent.DocumentImpl;
import org.pelvilin.security.Permission;
import org.pelvilin.xmldb.XmldbURI;

/**
 * A transaction's own copy of a committed collection: it starts as the committed data and takes
 * the transaction's changes. Its sub-collection names are copied on first use, and its documents
 * are cached once read.
 */
public class MutableCollectionData {

    private final ImmutableCollectionData immutableCollectionData;
    private XmldbURI uri;
    private final Permission permission;
    private long created;
    private Set<XmldbURI> subCollections = null;
    private Map<String, DocumentImpl> documents = null;

    public MutableCollectionData(final ImmutableCollectionData immutableCollectionData) {
        this.immutableCollectionData = immutableCollectionData;
        this.uri = immutableCollectionData.getURI();
        this.permission = immutableCollectionData.getPermission().copy();
        this.created = immutableCollectionData.getCreated();
    }

    public int getId() {
        return immutableCollectionData.getId();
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
     * The transaction's own, changeable set of sub-collection names.
     */
    public Set<XmldbURI> getSubCollections() {
        if (subCollections == null) {
            subCollections = new LinkedHashSet<>(immutableCollectionData.getSubCollections());
        }
        return subCollections;
    }

    /**
     * True once getSubCollections has handed out the transaction's own set.
     */
    public boolean mutatedSubCollections() {
        return subCollections != null;
    }

    /**
     * The cached documents by name, or null if none were read yet.
     */
    @Nullable
    public Map<String, DocumentImpl> getDocuments() {
        return documents;
    }

    public void setDocuments(final Map<String, DocumentImpl> documents) {
        this.documents = documents;
    }

    public int getMemoryWeight() {
        final int names = (subCollections == null ? immutableCollectionData.getSubCollections() : subCollections).size()
                + (documents == null ? 0 : documents.size());
        return ImmutableCollectionData.BASE_WEIGHT + ImmutableCollectionData.ENTRY_WEIGHT * names;
    }
}
