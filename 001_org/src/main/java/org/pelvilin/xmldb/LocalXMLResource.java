package org.pelvilin.xmldb;

import java.io.StringReader;

import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SAXDestination;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.Serializer;
import net.sf.saxon.s9api.XdmItem;
import net.sf.saxon.s9api.XdmNode;

import org.w3c.dom.Node;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXNotRecognizedException;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.ErrorCodes;
import org.xmldb.api.base.XMLDBException;
import org.xmldb.api.modules.XMLResource;

/**
 * An XML resource: a stored document or an item of a query's result, read as a Saxon item, or
 * content set as a string to be stored. A node's content is its XML, any other item's its string
 * value.
 */
public class LocalXMLResource implements XMLResource {

    private final LocalCollection parent;
    private final String id;
    private XdmItem item;
    private String content;

    /**
     * A resource of parent with this document name, or of no document if id is null.
     */
    LocalXMLResource(final LocalCollection parent, final String id, final XdmItem item) {
        this.parent = parent;
        this.id = id;
        this.item = item;
    }

    @Override
    public Collection getParentCollection() {
        return parent;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getResourceType() {
        return RESOURCE_TYPE;
    }

    /**
     * The name of the document this resource is or belongs to.
     */
    @Override
    public String getDocumentId() {
        return id;
    }

    @Override
    public Object getContent() throws XMLDBException {
        if (content == null && item != null) {
            if (item instanceof XdmNode) {
                final Processor processor = new Processor(((XdmNode) item).getUnderlyingNode().getConfiguration());
                final Serializer serializer = processor.newSerializer();
                serializer.setOutputProperty(Serializer.Property.OMIT_XML_DECLARATION, "yes");
                try {
                    content = serializer.serializeNodeToString((XdmNode) item);
                } catch (final SaxonApiException e) {
                    throw new XMLDBException(ErrorCodes.VENDOR_ERROR, e.getMessage(), e);
                }
            } else {
                content = item.getStringValue();
            }
        }
        return content;
    }

    /**
     * The content to store, as a string of XML.
     */
    @Override
    public void setContent(final Object value) throws XMLDBException {
        if (!(value instanceof String)) {
            throw new XMLDBException(ErrorCodes.WRONG_CONTENT_TYPE, "XML content is set as a string");
        }
        content = (String) value;
        item = null;
    }

    /**
     * Sends the content to handler as SAX events: a node as the events of its XML, a string
     * set as content as the events of parsing it.
     */
    @Override
    public void getContentAsSAX(final ContentHandler handler) throws XMLDBException {
        try {
            if (item == null && content != null) {
                item = new Processor(false).newDocumentBuilder().build(new StreamSource(new StringReader(content)));
            }
            if (!(item instanceof XdmNode)) {
                throw new XMLDBException(ErrorCodes.WRONG_CONTENT_TYPE, "The resource holds no XML node");
            }
            new Processor(((XdmNode) item).getUnderlyingNode().getConfiguration()).writeXdmValue(item, new SAXDestination(handler));
        } catch (final SaxonApiException e) {
            throw new XMLDBException(ErrorCodes.VENDOR_ERROR, e.getMessage(), e);
        }
    }

    @Override
    public Node getContentAsDOM() throws XMLDBException {
        throw new XMLDBException(ErrorCodes.NOT_IMPLEMENTED, "Content is read as a string or as SAX events");
    }

    @Override
    public void setContentAsDOM(final Node node) throws XMLDBException {
        throw new XMLDBException(ErrorCodes.NOT_IMPLEMENTED, "Content is set as a string");
    }

    @Override
    public ContentHandler setContentAsSAX() throws XMLDBException {
        throw new XMLDBException(ErrorCodes.NOT_IMPLEMENTED, "Content is set as a string");
    }

    @Override
    public void setSAXFeature(final String feature, final boolean value) throws SAXNotRecognizedException {
        throw new SAXNotRecognizedException(feature);
    }

    @Override
    public boolean getSAXFeature(final String feature) throws SAXNotRecognizedException {
        throw new SAXNotRecognizedException(feature);
    }
}
