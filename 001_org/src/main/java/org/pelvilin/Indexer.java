package org.pelvilin;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

import org.pelvilin.collections.CollectionConfiguration;
import org.pelvilin.dom.QName;
import org.pelvilin.dom.persistent.AttrImpl;
import org.pelvilin.dom.persistent.DocumentImpl;
import org.pelvilin.dom.persistent.ElementImpl;
import org.pelvilin.dom.persistent.StoredNode;
import org.pelvilin.dom.persistent.TextImpl;
import org.pelvilin.indexing.StreamListener;
import org.pelvilin.numbering.NodeId;
import org.pelvilin.storage.DBBroker;
import org.pelvilin.storage.ElementValue;
import org.pelvilin.storage.NodePath;
import org.pelvilin.storage.txn.Txn;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stand-in for the engine's indexer (the engine's DOM builder is not part of this storage layer):
 * the SAX handler that a document is parsed into. While validating it only lets the parser check
 * the document, and any parser error fails it. Otherwise it numbers the document's nodes, with the
 * document node as the parent of the top level nodes and an element's attributes as its first
 * children, stores each node through the broker and tells the index stream listener of elements
 * and attributes. Adjacent character data makes one text node; comments and processing
 * instructions are not kept.
 */
public class Indexer extends DefaultHandler {

    /**
     * An open element, or the document node, with the id of its last child so far.
     */
    private static final class Parent {
        private final NodeId nodeId;
        private final ElementImpl element;
        private NodeId lastChild = null;

        private Parent(final NodeId nodeId, final ElementImpl element) {
            this.nodeId = nodeId;
            this.element = element;
        }

        private NodeId nextChild() {
            lastChild = lastChild == null ? nodeId.newChild() : lastChild.nextSibling();
            return lastChild;
        }
    }

    private final DBBroker broker;
    private final Txn transaction;
    private DocumentImpl document;
    private boolean validating = false;

    private final Deque<Parent> parents = new ArrayDeque<>();
    private final NodePath path = new NodePath();
    private final StringBuilder text = new StringBuilder();
    private Map<String, String> namespaceDeclarations = new LinkedHashMap<>();
    private StreamListener listener;

    public Indexer(final DBBroker broker, final Txn transaction) {
        this.broker = broker;
        this.transaction = transaction;
    }

    public DocumentImpl getDocument() {
        return document;
    }

    /**
     * The configuration's index settings are not read: the structural index takes every element
     * and attribute.
     */
    public void setDocument(final DocumentImpl document, final CollectionConfiguration config) {
        this.document = document;
    }

    /**
     * Replaces the document whose nodes are stored, keeping the configuration.
     */
    public void setDocumentObject(final DocumentImpl document) {
        this.document = document;
    }

    public void setValidating(final boolean validating) {
        this.validating = validating;
    }

    @Override
    public void startDocument() {
        parents.clear();
        text.setLength(0);
        namespaceDeclarations = new LinkedHashMap<>();
        parents.push(new Parent(NodeId.DOCUMENT_NODE, null));
        if (!validating) {
            listener = broker.getIndexController().getStreamListener(document, StreamListener.ReindexMode.STORE);
            store(new StoredNode(Node.DOCUMENT_NODE, NodeId.DOCUMENT_NODE));
        }
    }

    @Override
    public void startPrefixMapping(final String prefix, final String uri) {
        namespaceDeclarations.put(prefix, uri);
    }

    @Override
    public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) {
        flushText();
        final Parent parent = parents.peek();
        final QName name = new QName(localName, uri, prefix(qName));
        final ElementImpl element = new ElementImpl(parent.nextChild(), name, attributes.getLength(), namespaceDeclarations);
        namespaceDeclarations = new LinkedHashMap<>();
        final Parent current = new Parent(element.getNodeId(), element);
        parents.push(current);
        path.addComponent(name);
        if (validating) {
            return;
        }
        store(element);
        listener.startElement(transaction, element, path);
        for (int i = 0; i < attributes.getLength(); i++) {
            final QName attrName = new QName(new QName(attributes.getLocalName(i), attributes.getURI(i), prefix(attributes.getQName(i))), ElementValue.ATTRIBUTE);
            final AttrImpl attr = new AttrImpl(current.nextChild(), attrName, attributes.getValue(i));
            store(attr);
            listener.attribute(transaction, attr, path);
        }
    }

    @Override
    public void endElement(final String uri, final String localName, final String qName) {
        flushText();
        final Parent current = parents.pop();
        if (!validating) {
            listener.endElement(transaction, current.element, path);
        }
        path.removeLastComponent();
    }

    @Override
    public void characters(final char[] ch, final int start, final int length) {
        text.append(ch, start, length);
    }

    @Override
    public void ignorableWhitespace(final char[] ch, final int start, final int length) {
        text.append(ch, start, length);
    }

    @Override
    public void error(final SAXParseException e) throws SAXException {
        throw e;
    }

    private void flushText() {
        if (text.length() == 0) {
            return;
        }
        final TextImpl node = new TextImpl(parents.peek().nextChild(), text.toString());
        text.setLength(0);
        if (!validating) {
            store(node);
        }
    }

    private void store(final StoredNode node) {
        node.setOwnerDocument(document);
        broker.storeNode(transaction, node);
    }

    private static String prefix(final String qName) {
        final int colon = qName.indexOf(':');
        return colon < 0 ? null : qName.substring(0, colon);
    }
}
