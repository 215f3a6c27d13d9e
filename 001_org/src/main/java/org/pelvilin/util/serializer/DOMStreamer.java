/*
 * Walks a DOM tree depth first, turning it into SAX events: document and fragment nodes only pass
 * on their children, elements become start and end events enclosed by prefix-mapping events, and
 * text and CDATA become characters.
 */
package org.pelvilin.util.serializer;

import org.pelvilin.storage.txn.Txn;
import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Stand-in for the engine's DOM streamer (the engine's serializers are not part of this storage
 * layer): it streams a W3C DOM node to a SAX content handler: elements with their namespace
 * declarations and attributes, and text. Other node kinds are left out.
 */
public class DOMStreamer {

    private static final String XMLNS_NS = "http://www.w3.org/2000/xmlns/";

    private ContentHandler contentHandler;

    public void setContentHandler(final ContentHandler contentHandler) {
        this.contentHandler = contentHandler;
    }

    /**
     * The transaction is that of the store; the DOM itself is read as given. With
     * callDocumentEvents, the events are framed by startDocument and endDocument.
     */
    public void serialize(final Txn transaction, final Node node, final boolean callDocumentEvents) throws SAXException {
        if (callDocumentEvents) {
            contentHandler.startDocument();
        }
        stream(node);
        if (callDocumentEvents) {
            contentHandler.endDocument();
        }
    }

    private void stream(final Node node) throws SAXException {
        switch (node.getNodeType()) {
            case Node.DOCUMENT_NODE:
            case Node.DOCUMENT_FRAGMENT_NODE:
                for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
                    stream(child);
                }
                break;
            case Node.ELEMENT_NODE:
                final AttributesImpl attributes = new AttributesImpl();
                final NamedNodeMap map = node.getAttributes();
                int declarations = 0;
                for (int i = 0; i < map.getLength(); i++) {
                    final Attr attr = (Attr) map.item(i);
                    // Attributes in the xmlns namespace are namespace declarations, so they become
                    // prefix mappings started before the element rather than attributes; xmlns="u"
                    // has no prefix and maps the empty prefix, while xmlns:a="u" maps "a".
                    if (XMLNS_NS.equals(attr.getNamespaceURI())) {
                        contentHandler.startPrefixMapping(attr.getPrefix() == null ? "" : attr.getLocalName(), attr.getValue());
                        declarations++;
                    } else {
                        // Other attributes keep their qualified name and are reported as type
                        // CDATA.
                        attributes.addAttribute(ns(attr), localName(attr), attr.getName(), "CDATA", attr.getValue());
                    }
                }
                contentHandler.startElement(ns(node), localName(node), node.getNodeName(), attributes);
                for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
                    stream(child);
                }
                contentHandler.endElement(ns(node), localName(node), node.getNodeName());
                // The element's declarations are ended after its end tag, in the order they were
                // started.
                for (int i = 0; i < map.getLength(); i++) {
                    final Attr attr = (Attr) map.item(i);
                    if (XMLNS_NS.equals(attr.getNamespaceURI())) {
                        contentHandler.endPrefixMapping(attr.getPrefix() == null ? "" : attr.getLocalName());
                    }
                }
                break;
            case Node.TEXT_NODE:
            case Node.CDATA_SECTION_NODE:
                // The whole node value goes out in one characters call.
                final char[] text = node.getNodeValue().toCharArray();
                contentHandler.characters(text, 0, text.length);
                break;
            // Comments, processing instructions and other node kinds produce no events.
            default:
                break;
        }
    }

    /**
     * A node with no namespace reports the empty string instead of null.
     */
    private static String ns(final Node node) {
        return node.getNamespaceURI() == null ? "" : node.getNamespaceURI();
    }

    /**
     * Nodes built without namespace support have no local name, so their node name is used in its
     * place.
     */
    private static String localName(final Node node) {
        return node.getLocalName() == null ? node.getNodeName() : node.getLocalName();
    }
}
