package org.pelvilin.dom.persistent;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.pelvilin.dom.QName;
import org.pelvilin.numbering.NodeId;
import org.pelvilin.storage.ElementValue;
import org.pelvilin.storage.txn.Txn;
import org.w3c.dom.Node;

/**
 * Stand-in for the engine's persistent attribute (the engine's DOM is not part of this storage
 * layer): a stored attribute. Its fields: its name as an element's (symbols and prefix), then its
 * value.
 */
public class AttrImpl extends StoredNode {

    private final QName qname;
    private final String value;

    public AttrImpl(final NodeId nodeId, final QName qname, final String value) {
        super(Node.ATTRIBUTE_NODE, nodeId);
        this.qname = qname;
        this.value = value;
    }

    public QName getQName() {
        return qname;
    }

    public String getValue() {
        return value;
    }

    @Override
    protected void writeFields(final Txn transaction, final DataOutputStream out) throws IOException {
        ElementImpl.writeName(transaction, getOwnerDocument(), qname, out);
        writeString(out, value);
    }

    static AttrImpl readFields(final Txn transaction, final DocumentImpl doc, final NodeId nodeId, final ByteBuffer buf) throws IOException {
        final QName qname = ElementImpl.readName(transaction, doc, ElementValue.ATTRIBUTE, buf);
        return new AttrImpl(nodeId, qname, readString(buf));
    }
}
