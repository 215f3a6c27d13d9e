package org.pelvilin.dom.persistent;

import java.io.DataOutputStream;
import java.io.IOException;

import org.pelvilin.numbering.NodeId;
import org.pelvilin.storage.txn.Txn;
import org.w3c.dom.Node;

/**
 * Stand-in for the engine's persistent text node (the engine's DOM is not part of this storage
 * layer): a stored text node; its field is the text.
 */
public class TextImpl extends StoredNode {

    private final String data;

    public TextImpl(final NodeId nodeId, final String data) {
        super(Node.TEXT_NODE, nodeId);
        this.data = data;
    }

    public String getData() {
        return data;
    }

    @Override
    protected void writeFields(final Txn transaction, final DataOutputStream out) throws IOException {
        writeString(out, data);
    }
}
