/*
 * Reads one record ahead and uses that lookahead, together with a stack of elements whose end is
 * still due, to decide each event in next(). read() turns each iterator value into a node and
 * stops for good at the first record outside the start node's subtree. A START_ELEMENT event also
 * collects the attribute records that follow the element into a list, which the attribute getters
 * index; every call to next() empties that list first. The name, namespace and text getters read
 * the node held in current and throw when the event does not fit. Namespace lookups walk the open
 * elements from the innermost out, and close() closes the iterator.
 */
package org.pelvilin.stax;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.stream.Location;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.pelvilin.dom.persistent.AttrImpl;
import org.pelvilin.dom.persistent.DocumentImpl;
import org.pelvilin.dom.persistent.ElementImpl;
import org.pelvilin.dom.persistent.IStoredNode;
import org.pelvilin.dom.persistent.NodeHandle;
import org.pelvilin.dom.persistent.StoredNode;
import org.pelvilin.dom.persistent.TextImpl;
import org.pelvilin.numbering.NodeId;
import org.pelvilin.storage.DBBroker;
import org.pelvilin.storage.btree.Value;
import org.pelvilin.storage.dom.IRawNodeIterator;
import org.pelvilin.storage.txn.Txn;
import org.w3c.dom.Node;

/**
 * Stand-in for the engine's StAX reader over stored nodes (the engine's DOM is not part of this
 * storage layer): it reads the records that a raw node iterator gives, from the node the iterator
 * was sought to, and reports that node's subtree as StAX events, framed by START_DOCUMENT and
 * END_DOCUMENT. An element's attributes, which are stored right after it, come with its
 * START_ELEMENT; an attribute met on its own (when the subtree is an attribute) is reported as an
 * ATTRIBUTE event only if reportAttributes is set. END_ELEMENT follows once the next record is no
 * longer within the element.
 */
public abstract class AbstractEmbeddedXMLStreamReader<T extends IRawNodeIterator> implements XMLStreamReader {

    private final Txn transaction;
    private final DocumentImpl document;
    private final T iterator;
    /**
     * Id of the subtree's root node; read() stops at the first record that is neither this node
     * nor one of its descendants.
     */
    private final NodeId start;
    private final boolean reportAttributes;

    /**
     * Set once the iterator runs out or yields a node outside the subtree, so that read() never
     * calls iterator.next() again.
     */
    private boolean exhausted = false;
    /**
     * The record the next event will come from. It is read one step ahead so that next() can tell
     * when an open element ends, and it is null once exhausted.
     */
    private IStoredNode lookahead;
    /**
     * Elements whose START_ELEMENT has been reported but whose END_ELEMENT is still due, innermost
     * at the head, since push, peek and pop all work on the head.
     */
    private final Deque<ElementImpl> openElements = new ArrayDeque<>();
    private int eventType = START_DOCUMENT;
    /**
     * Node of the current event: the popped element at END_ELEMENT, and null at END_DOCUMENT.
     */
    private IStoredNode current = null;
    private final List<AttrImpl> attributes = new ArrayList<>();

    protected AbstractEmbeddedXMLStreamReader(final DBBroker broker, final Txn transaction, final DocumentImpl document, final T iterator,
            final NodeHandle nodeHandle, final boolean reportAttributes) throws XMLStreamException {
        this.transaction = transaction;
        this.document = document;
        this.iterator = iterator;
        this.start = nodeHandle.getNodeId();
        this.reportAttributes = reportAttributes;
        // The start node becomes the first lookahead; if the iterator yields nothing within the
        // subtree, the first next() returns END_DOCUMENT.
        this.lookahead = read();
    }

    /**
     * The next record within the subtree, or null.
     */
    private IStoredNode read() {
        if (exhausted) {
            return null;
        }
        final Value value = iterator.next();
        final IStoredNode node = value == null ? null
                : StoredNode.deserialize(transaction, value.getData(), 0, value.getData().length, document, false);
        // Ids follow document order, so a subtree's records are contiguous and the first record
        // outside it means the subtree is finished.
        if (node == null || !node.getNodeId().isDescendantOrSelfOf(start)) {
            exhausted = true;
            return null;
        }
        return node;
    }

    @Override
    public int next() throws XMLStreamException {
        // hasNext() is false at this point, so no further event exists.
        if (eventType == END_DOCUMENT) {
            throw new NoSuchElementException();
        }
        // Cleared first so that after a text or end event getAttributeCount() is 0 and no earlier
        // attributes remain visible.
        attributes.clear();
        // The loop repeats only for records that produce no event: attributes when
        // reportAttributes is off, and the document node.
        while (true) {
            // Ends come before starts. Take element A with child B, followed by C outside A. After
            // START B the lookahead C is not inside B, so B ends; the next call finds C not inside
            // A, so A ends; only then is C reported.
            if (!openElements.isEmpty() && (lookahead == null || !lookahead.getNodeId().isDescendantOf(openElements.peek().getNodeId()))) {
                current = openElements.pop();
                return eventType = END_ELEMENT;
            }
            // Reached only when no element is still open and no record remains.
            if (lookahead == null) {
                current = null;
                return eventType = END_DOCUMENT;
            }
            final IStoredNode node = lookahead;
            // Advancing before the switch keeps lookahead on the record after the one being
            // reported.
            lookahead = read();
            switch (node.getNodeType()) {
                case Node.ELEMENT_NODE:
                    final ElementImpl element = (ElementImpl) node;
                    // An element's attribute records follow it directly. At most
                    // getAttributeCount() of them are taken, stopping at the first record that is
                    // not an attribute; for an element with two attributes both are collected and
                    // the lookahead moves on to its first child.
                    for (int i = 0; i < element.getAttributeCount() && lookahead instanceof AttrImpl; i++) {
                        attributes.add((AttrImpl) lookahead);
                        lookahead = read();
                    }
                    // An element is pushed even when it has no children; its END_ELEMENT then
                    // comes on the very next call, because the lookahead is not a descendant.
                    openElements.push(element);
                    current = element;
                    return eventType = START_ELEMENT;
                case Node.TEXT_NODE:
                    current = node;
                    return eventType = CHARACTERS;
                case Node.ATTRIBUTE_NODE:
                    // An attribute reaches this point only when no element start took it, for
                    // example when the subtree root is itself an attribute.
                    if (reportAttributes) {
                        attributes.add((AttrImpl) node);
                        current = node;
                        return eventType = ATTRIBUTE;
                    }
                    break;
                default:
                    // the document node, whose start is START_DOCUMENT
                    break;
            }
        }
    }

    @Override
    public boolean hasNext() {
        return eventType != END_DOCUMENT;
    }

    @Override
    public int getEventType() {
        return eventType;
    }

    @Override
    public void close() {
        iterator.close();
    }

    @Override
    public Object getProperty(final String name) {
        if (name == null) {
            throw new IllegalArgumentException("name is null");
        }
        return null;
    }

    @Override
    public void require(final int type, final String namespaceURI, final String localName) throws XMLStreamException {
        if (type != eventType || (namespaceURI != null && !namespaceURI.equals(getNamespaceURI()))
                || (localName != null && !localName.equals(getLocalName()))) {
            throw new XMLStreamException("Expected event " + type + " " + namespaceURI + " " + localName + " but found event " + eventType);
        }
    }

    @Override
    public String getElementText() throws XMLStreamException {
        require(START_ELEMENT, null, null);
        final StringBuilder text = new StringBuilder();
        // Joins consecutive text events up to the element's end. Any child element throws, and on
        // success the reader stands on END_ELEMENT.
        while (next() != END_ELEMENT) {
            if (eventType != CHARACTERS) {
                throw new XMLStreamException("Element text expected, found event " + eventType);
            }
            text.append(getText());
        }
        return text.toString();
    }

    @Override
    public int nextTag() throws XMLStreamException {
        // Text that is only white space is skipped; other text falls through to the exception.
        while (next() == CHARACTERS && isWhiteSpace()) {
            // skip white space
        }
        if (eventType != START_ELEMENT && eventType != END_ELEMENT) {
            throw new XMLStreamException("Start or end tag expected, found event " + eventType);
        }
        return eventType;
    }

    @Override
    public boolean isStartElement() {
        return eventType == START_ELEMENT;
    }

    @Override
    public boolean isEndElement() {
        return eventType == END_ELEMENT;
    }

    @Override
    public boolean isCharacters() {
        return eventType == CHARACTERS;
    }

    @Override
    public boolean isWhiteSpace() {
        // Only space, tab, newline and carriage return count, and empty text counts as white space
        // because allMatch on an empty stream is true.
        return eventType == CHARACTERS && getText().chars().allMatch(c -> c == ' ' || c == '\t' || c == '\n' || c == '\r');
    }

    private ElementImpl element() {
        if (eventType != START_ELEMENT && eventType != END_ELEMENT) {
            throw new IllegalStateException("Not at an element but at event " + eventType);
        }
        // At END_ELEMENT current holds the element just popped, so its names can still be read.
        return (ElementImpl) current;
    }

    @Override
    public boolean hasName() {
        return eventType == START_ELEMENT || eventType == END_ELEMENT;
    }

    @Override
    public QName getName() {
        return javaxName(element().getQName());
    }

    @Override
    public String getLocalName() {
        return element().getQName().getLocalPart();
    }

    @Override
    public String getNamespaceURI() {
        // An empty namespace URI is reported as null, meaning the element is in no namespace.
        return emptyToNull(element().getQName().getNamespaceURI());
    }

    /**
     * The prefix, or "" for none.
     */
    @Override
    public String getPrefix() {
        return nullToEmpty(element().getQName().getPrefix());
    }

    @Override
    public int getAttributeCount() {
        return attributes.size();
    }

    @Override
    public QName getAttributeName(final int index) {
        return javaxName(attributes.get(index).getQName());
    }

    @Override
    public String getAttributeNamespace(final int index) {
        return emptyToNull(attributes.get(index).getQName().getNamespaceURI());
    }

    @Override
    public String getAttributeLocalName(final int index) {
        return attributes.get(index).getQName().getLocalPart();
    }

    @Override
    public String getAttributePrefix(final int index) {
        return nullToEmpty(attributes.get(index).getQName().getPrefix());
    }

    @Override
    public String getAttributeType(final int index) {
        return "CDATA";
    }

    @Override
    public String getAttributeValue(final int index) {
        return attributes.get(index).getValue();
    }

    @Override
    public boolean isAttributeSpecified(final int index) {
        return true;
    }

    @Override
    public String getAttributeValue(final String namespaceURI, final String localName) {
        for (final AttrImpl attr : attributes) {
            // A null namespaceURI matches any namespace, and the first match in stored order wins.
            if (attr.getQName().getLocalPart().equals(localName)
                    && (namespaceURI == null || namespaceURI.equals(attr.getQName().getNamespaceURI()))) {
                return attr.getValue();
            }
        }
        return null;
    }

    /**
     * getNamespacePrefix and getNamespaceURI(int) each take a fresh copy, so their answers pair up
     * by index only if the declarations map iterates in the same order on every call.
     */
    private List<Map.Entry<String, String>> declarations() {
        return new ArrayList<>(element().getNamespaceDeclarations().entrySet());
    }

    @Override
    public int getNamespaceCount() {
        return element().getNamespaceDeclarations().size();
    }

    /**
     * The declared prefix, or null for the default namespace.
     */
    @Override
    public String getNamespacePrefix(final int index) {
        return emptyToNull(declarations().get(index).getKey());
    }

    @Override
    public String getNamespaceURI(final int index) {
        return declarations().get(index).getValue();
    }

    /**
     * The URI bound to prefix where the reader stands, from the innermost declaration out.
     */
    @Override
    public String getNamespaceURI(final String prefix) {
        // The xml prefix is bound without any declaration, so it is answered before the scope is
        // searched.
        if (XMLConstants.XML_NS_PREFIX.equals(prefix)) {
            return XMLConstants.XML_NS_URI;
        }
        // At END_ELEMENT the element has already been popped, so it is put first to keep its
        // declarations in scope. If A declares p for one URI and its child B declares p again, B's
        // binding is found first while B is open.
        final List<ElementImpl> scope = new ArrayList<>();
        if (eventType == END_ELEMENT) {
            scope.add((ElementImpl) current);
        }
        scope.addAll(openElements);
        for (final ElementImpl element : scope) {
            // A null prefix looks up the default namespace, which is stored under the empty key.
            final String uri = element.getNamespaceDeclarations().get(prefix == null ? "" : prefix);
            if (uri != null) {
                return uri;
            }
        }
        return null;
    }

    @Override
    public NamespaceContext getNamespaceContext() {
        return new NamespaceContext() {
            @Override
            public String getNamespaceURI(final String prefix) {
                final String uri = AbstractEmbeddedXMLStreamReader.this.getNamespaceURI(prefix);
                // An unbound prefix yields NULL_NS_URI rather than null.
                return uri == null ? XMLConstants.NULL_NS_URI : uri;
            }

            @Override
            public String getPrefix(final String namespaceURI) {
                final Iterator<String> prefixes = getPrefixes(namespaceURI);
                // The first prefix found belongs to the innermost declaration.
                return prefixes.hasNext() ? prefixes.next() : null;
            }

            @Override
            public Iterator<String> getPrefixes(final String namespaceURI) {
                final List<String> prefixes = new ArrayList<>();
                final List<ElementImpl> scope = new ArrayList<>();
                if (eventType == END_ELEMENT) {
                    scope.add((ElementImpl) current);
                }
                scope.addAll(openElements);
                for (final ElementImpl element : scope) {
                    for (final Map.Entry<String, String> declaration : element.getNamespaceDeclarations().entrySet()) {
                        // The second test drops a prefix that an inner element rebinds to another
                        // URI, so only prefixes still bound to namespaceURI where the reader
                        // stands are returned.
                        if (declaration.getValue().equals(namespaceURI) && namespaceURI.equals(getNamespaceURI(declaration.getKey()))) {
                            prefixes.add(declaration.getKey());
                        }
                    }
                }
                return Collections.unmodifiableList(prefixes).iterator();
            }
        };
    }

    @Override
    public boolean hasText() {
        return eventType == CHARACTERS;
    }

    @Override
    public String getText() {
        if (eventType != CHARACTERS) {
            throw new IllegalStateException("Not at text but at event " + eventType);
        }
        return ((TextImpl) current).getData();
    }

    @Override
    public char[] getTextCharacters() {
        return getText().toCharArray();
    }

    @Override
    public int getTextCharacters(final int sourceStart, final char[] target, final int targetStart, final int length) {
        final String text = getText();
        // The copy is clamped to the text that remains: for text "hello", sourceStart 3 and length
        // 10, count is min(10, 2) = 2, so "lo" is copied and 2 is returned.
        final int count = Math.max(0, Math.min(length, text.length() - sourceStart));
        text.getChars(sourceStart, sourceStart + count, target, targetStart);
        return count;
    }

    @Override
    public int getTextStart() {
        // getTextCharacters() returns a new array that holds only the text, so the text always
        // starts at 0.
        return 0;
    }

    @Override
    public int getTextLength() {
        return getText().length();
    }

    /**
     * Stored nodes have no place in a source text.
     */
    @Override
    public Location getLocation() {
        return new Location() {
            @Override
            public int getLineNumber() {
                return -1;
            }

            @Override
            public int getColumnNumber() {
                return -1;
            }

            @Override
            public int getCharacterOffset() {
                return -1;
            }

            @Override
            public String getPublicId() {
                return null;
            }

            @Override
            public String getSystemId() {
                return null;
            }
        };
    }

    /**
     * Stored documents keep no XML declaration, so there is no encoding, version or standalone
     * setting.
     */
    @Override
    public String getEncoding() {
        return null;
    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public boolean isStandalone() {
        return false;
    }

    @Override
    public boolean standaloneSet() {
        return false;
    }

    @Override
    public String getCharacterEncodingScheme() {
        return null;
    }

    /**
     * Processing instructions are not stored, so there are none.
     */
    @Override
    public String getPITarget() {
        return null;
    }

    @Override
    public String getPIData() {
        return null;
    }

    private static QName javaxName(final org.pelvilin.dom.QName name) {
        // The javax QName constructor rejects a null prefix, so a missing prefix becomes the
        // default prefix.
        return new QName(name.getNamespaceURI(), name.getLocalPart(), nullToEmpty(name.getPrefix()));
    }

    private static String nullToEmpty(final String s) {
        return s == null ? XMLConstants.DEFAULT_NS_PREFIX : s;
    }

    private static String emptyToNull(final String s) {
        return s == null || s.isEmpty() ? null : s;
    }
}
