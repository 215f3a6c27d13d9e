/*
 * Identifies a stored DOM node by its document id and node id, and converts it to and from the
 * byte key used in the DOM column family. The key has eight header bytes, the document id and then
 * the node id's unit count, followed by the node id's own bytes. Both deserialize forms read that
 * layout back into a DLN. Ordering and equality use the document id first and the node id second,
 * and the relation methods hand off to the node ids.
 */
package org.pelvilin.storage.rocks;

import java.nio.ByteBuffer;

import org.pelvilin.numbering.DLN;
import org.pelvilin.numbering.NodeId;
import org.pelvilin.util.ByteConversion;

public class DomKey implements Comparable<DomKey> {

    private final int docId;
    private final NodeId nodeId;

    public DomKey(final int docId, final NodeId nodeId) {
        this.docId = docId;
        this.nodeId = nodeId;
    }

    public byte[] serialize() {
        return serialize(docId, nodeId);
    }

    public static byte[] serialize(final int docId, final NodeId nodeId) {
        final int nodeIdUnits = nodeId.units();
        // The buffer holds the two four-byte header ints plus nodeId.size() bytes of node id, so a
        // node id of 3 bytes gives an 11-byte key.
        final byte[] data = new byte[8 + nodeId.size()];

        ByteConversion.intToByteH(docId, data, 0);

        // The unit count is stored so that deserialize can pass it to the DLN constructor together
        // with offset 8, where the node id bytes begin.
        ByteConversion.intToByteH(nodeIdUnits, data, 4);
        nodeId.serialize(data, 8);
        return data;
    }

    public static int deserializeDocId(final byte[] data, final int offset) {
        final int docId = ByteConversion.byteToIntH(data, offset + 0);
        return docId;
    }

    public static DomKey deserialize(final byte[] data, final int offset) {
        final int docId = deserializeDocId(data, offset);
        final int nodeIdUnits = ByteConversion.byteToIntH(data, offset + 4);
        final NodeId nodeId = new DLN(nodeIdUnits, data, offset + 8);
        return new DomKey(docId, nodeId);
    }

    /**
     * Reads the same layout from the buffer's current position: the two getInt calls consume the
     * eight header bytes before the DLN is built from what follows.
     */
    public static DomKey deserialize(final ByteBuffer buf) {
        final int docId = buf.getInt();
        final int nodeIdUnits = buf.getInt();
        final NodeId nodeId = new DLN(nodeIdUnits, buf);
        return new DomKey(docId, nodeId);
    }

    public boolean hasDescendant(DomKey dd) {
        return dd.getNodeId().isDescendantOf(getNodeId());
    }

    public boolean hasDescendantOrSelf(DomKey dd) {
        return dd.getNodeId().isDescendantOrSelfOf(getNodeId());
    }

    public boolean hasSibling(DomKey dd) {
        return dd.getNodeId().isSiblingOf(getNodeId());
    }

    public DomKey nextSibling() {
        return new DomKey(docId, nodeId.nextSibling());
    }

    /**
     * True when the node's parent is the document node, that is, when the node sits at the top
     * level of its document.
     */
    public boolean isDocumentChild() {
        if (getNodeId().getParentId() == NodeId.DOCUMENT_NODE) {
            return true;
        } else {
            return false;
        }
    }

    public boolean sameDocument(DomKey dk) {
        if (docId == dk.docId) {
            return true;
        }

        return false;
    }

    private NodeId getNodeId() {
        return nodeId;
    }

    private int getDocId() {
        return docId;
    }

    @Override
    public int compareTo(final DomKey other) {
        // A lower document id sorts first, and node ids decide the order only within one document.
        final int docIdComparison = getDocId() - other.getDocId();
        if (docIdComparison == 0) {
            return getNodeId().compareTo(other.getNodeId());
        } else {
            return docIdComparison;
        }
    }

    @Override
    public boolean equals(final Object other) {
        if (other instanceof DomKey) {
            final DomKey odk = (DomKey)other;

            if (docId == odk.docId && nodeId.equals(odk.nodeId)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(docId).append(":")
                .append(nodeId.toString()).toString();
    }
}
