package org.pelvilin.dom.persistent;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;

import org.pelvilin.numbering.DLN;
import org.pelvilin.numbering.NodeId;
import org.pelvilin.storage.txn.Txn;
import org.w3c.dom.Node;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the engine's persistent node (the engine's DOM is not part of this storage layer): a
 * node of the DOM store, kept under the key of its document id and node id. Its stored record is
 * the node type (1 byte), the node id's unit count (4 bytes) and bytes, then the kind's own fields:
 * see ElementImpl, AttrImpl and TextImpl. The record of the document node itself has no fields of
 * its own.
 */
public class StoredNode implements IStoredNode {

    private final short nodeType;
    private final NodeId nodeId;
    private DocumentImpl ownerDocument;

    public StoredNode(final short nodeType, final NodeId nodeId) {
        this.nodeType = nodeType;
        this.nodeId = nodeId;
    }

    @Override
    public short getNodeType() {
        return nodeType;
    }

    @Override
    public NodeId getNodeId() {
        return nodeId;
    }

    @Override
    public DocumentImpl getOwnerDocument() {
        return ownerDocument;
    }

    @Override
    public void setOwnerDocument(final DocumentImpl doc) {
        this.ownerDocument = doc;
    }

    /**
     * No index type is assigned to stored nodes.
     */
    public int getIndexType() {
        return 0;
    }

    /**
     * Nodes are kept by key, not at a storage address, so there is none.
     */
    public long getInternalAddress() {
        return -1;
    }

    /**
     * The stored record; names are written as symbols of the owner document's database.
     */
    public byte[] serialize(final Txn transaction) {
        final ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (final DataOutputStream out = new DataOutputStream(buf)) {
            out.writeByte(nodeType);
            out.writeInt(nodeId.units());
            final byte[] id = new byte[nodeId.size()];
            nodeId.serialize(id, 0);
            out.write(id);
            writeFields(transaction, out);
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
        return buf.toByteArray();
    }

    protected void writeFields(final Txn transaction, final DataOutputStream out) throws IOException {
    }

    /**
     * Reads the record at data[start, start + len). Nodes are not pooled here, so useNodePool has
     * no effect.
     */
    public static IStoredNode deserialize(final Txn transaction, final byte[] data, final int start, final int len,
            final DocumentImpl doc, final boolean useNodePool) {
        final ByteBuffer buf = ByteBuffer.wrap(data, start, len);
        final short nodeType = buf.get();
        final int units = buf.getInt();
        final NodeId nodeId = units == 0 ? NodeId.DOCUMENT_NODE : new DLN(units, buf);
        final StoredNode node;
        try {
            switch (nodeType) {
                case Node.ELEMENT_NODE:
                    node = ElementImpl.readFields(transaction, doc, nodeId, buf);
                    break;
                case Node.ATTRIBUTE_NODE:
                    node = AttrImpl.readFields(transaction, doc, nodeId, buf);
                    break;
                case Node.TEXT_NODE:
                    node = new TextImpl(nodeId, readString(buf));
                    break;
                default:
                    node = new StoredNode(nodeType, nodeId);
                    break;
            }
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
        node.setOwnerDocument(doc);
        return node;
    }

    protected static void writeString(final DataOutputStream out, final String s) throws IOException {
        final byte[] data = s.getBytes(UTF_8);
        out.writeInt(data.length);
        out.write(data);
    }

    protected static String readString(final ByteBuffer buf) {
        final byte[] data = new byte[buf.getInt()];
        buf.get(data);
        return new String(data, UTF_8);
    }
}
