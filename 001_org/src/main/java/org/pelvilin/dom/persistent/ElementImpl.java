package org.pelvilin.dom.persistent;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.pelvilin.dom.QName;
import org.pelvilin.numbering.NodeId;
import org.pelvilin.storage.ElementValue;
import org.pelvilin.storage.txn.Txn;
import org.w3c.dom.Node;

/**
 * Stand-in for the engine's persistent element (the engine's DOM is not part of this storage
 * layer): a stored element. Its attributes are stored as its first children, right after it. Its
 * fields: the attribute count (4 bytes), the local name's and the namespace's symbols (2 bytes
 * each), the prefix, then the namespace declarations made on it as a count and prefix/URI pairs.
 */
public class ElementImpl extends StoredNode {

    private final QName qname;
    private final int attributeCount;
    private final Map<String, String> namespaceDeclarations;

    /**
     * namespaceDeclarations maps the prefixes declared on the element ("" for the default
     * namespace) to their URIs.
     */
    public ElementImpl(final NodeId nodeId, final QName qname, final int attributeCount, final Map<String, String> namespaceDeclarations) {
        super(Node.ELEMENT_NODE, nodeId);
        this.qname = qname;
        this.attributeCount = attributeCount;
        this.namespaceDeclarations = namespaceDeclarations;
    }

    public QName getQName() {
        return qname;
    }

    public int getAttributeCount() {
        return attributeCount;
    }

    public Map<String, String> getNamespaceDeclarations() {
        return namespaceDeclarations;
    }

    @Override
    protected void writeFields(final Txn transaction, final DataOutputStream out) throws IOException {
        out.writeInt(attributeCount);
        writeName(transaction, getOwnerDocument(), qname, out);
        out.writeInt(namespaceDeclarations.size());
        for (final Map.Entry<String, String> declaration : namespaceDeclarations.entrySet()) {
            writeString(out, declaration.getKey());
            writeString(out, declaration.getValue());
        }
    }

    static ElementImpl readFields(final Txn transaction, final DocumentImpl doc, final NodeId nodeId, final ByteBuffer buf) throws IOException {
        final int attributeCount = buf.getInt();
        final QName qname = readName(transaction, doc, ElementValue.ELEMENT, buf);
        final int declarationCount = buf.getInt();
        final Map<String, String> declarations = new LinkedHashMap<>();
        for (int i = 0; i < declarationCount; i++) {
            declarations.put(readString(buf), readString(buf));
        }
        return new ElementImpl(nodeId, qname, attributeCount, declarations);
    }

    static void writeName(final Txn transaction, final DocumentImpl doc, final QName qname, final DataOutputStream out) throws IOException {
        final SymbolTable symbols = doc.getBrokerPool().getSymbols();
        out.writeShort(symbols.getSymbol(transaction, qname.getLocalPart()));
        out.writeShort(symbols.getNSSymbol(transaction, qname.getNamespaceURI()));
        writeString(out, qname.getPrefix() == null ? "" : qname.getPrefix());
    }

    static QName readName(final Txn transaction, final DocumentImpl doc, final byte nameType, final ByteBuffer buf) throws IOException {
        final SymbolTable symbols = doc.getBrokerPool().getSymbols();
        final String localName = symbols.getName(transaction, buf.getShort());
        final String namespaceURI = symbols.getNamespace(transaction, buf.getShort());
        final String prefix = readString(buf);
        return new QName(new QName(localName, namespaceURI, prefix.isEmpty() ? null : prefix), nameType);
    }
}
