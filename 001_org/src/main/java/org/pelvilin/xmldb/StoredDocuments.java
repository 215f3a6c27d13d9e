/*
 * Builds a Saxon tree for a stored XML document by streaming its nodes from RocksDB through a StAX
 * reader, and caches each tree by document path. Saxon calls findCollection for fn:collection and
 * resolve for fn:doc; both go through read, so a document yields one tree whichever route reaches
 * it. uriOf maps a tree's node back to its document path for the query's result. An instance reads
 * through the broker and transaction it was made with.
 */
package org.pelvilin.xmldb;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.lib.CollectionFinder;
import net.sf.saxon.lib.Resource;
import net.sf.saxon.lib.ResourceCollection;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.SpaceStrippingRule;
import net.sf.saxon.pull.PullSource;
import net.sf.saxon.pull.StaxBridge;
import net.sf.saxon.resource.XmlResource;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.trans.XPathException;

import org.pelvilin.collections.Collection;
import org.pelvilin.dom.persistent.DefaultDocumentSet;
import org.pelvilin.dom.persistent.DocumentImpl;
import org.pelvilin.storage.DBBroker;
import org.pelvilin.storage.rocks.RocksRawNodeIterator;
import org.pelvilin.storage.rocks.RocksXMLStreamReader;
import org.pelvilin.storage.txn.Txn;

/**
 * The stored XML documents as Saxon trees, read through the broker in its transaction: for a
 * query, the documents of fn:collection (a collection's documents and those of its
 * sub-collections) and of fn:doc. Each document is read once, so a query sees it as one tree.
 */
class StoredDocuments implements CollectionFinder, URIResolver {

    private final Processor processor;
    private final DBBroker broker;
    private final Txn transaction;
    /**
     * Path to built tree: the cache that makes repeated reads of one document return the same
     * tree.
     */
    private final Map<XmldbURI, XdmNode> trees = new HashMap<>();
    /**
     * The reverse map, keyed by each tree's document node, which uriOf reaches from any node of
     * the tree.
     */
    private final Map<NodeInfo, XmldbURI> uris = new HashMap<>();

    StoredDocuments(final Processor processor, final DBBroker broker, final Txn transaction) {
        this.processor = processor;
        this.broker = broker;
        this.transaction = transaction;
    }

    /**
     * The document's tree, whose document URI is the document's URI in the database.
     */
    XdmNode read(final DocumentImpl doc) throws XMLStreamException, SaxonApiException, IOException {
        XdmNode tree = trees.get(doc.getURI());
        if (tree == null) {
            // The reader streams the document's stored nodes, which StaxBridge turns into Saxon
            // pull events for the document builder.
            final RocksXMLStreamReader reader = new RocksXMLStreamReader(broker, transaction, doc,
                    new RocksRawNodeIterator(broker.getBrokerPool().getRocksDatabase().getRocksDb(), transaction, doc), doc, false);
            final StaxBridge bridge = new StaxBridge();
            bridge.setXMLStreamReader(reader);
            final PullSource source = new PullSource(bridge);
            // The system id becomes the tree's document and base URI: the prefix followed by the
            // database path.
            source.setSystemId(DatabaseImpl.URI_PREFIX + doc.getURI());
            try {
                tree = processor.newDocumentBuilder().build(source);
            } finally {
                // Closed even when building fails; a failed build puts nothing in either map, so a
                // later call reads the document again.
                reader.close();
            }
            trees.put(doc.getURI(), tree);
            uris.put(tree.getUnderlyingNode(), doc.getURI());
        }
        return tree;
    }

    /**
     * The path of the stored document that node belongs to, or null if it belongs to none.
     */
    XmldbURI uriOf(final XdmNode node) {
        // getRoot gives the document node for a node of a stored tree; a node the query built
        // itself has another root and gives null.
        return uris.get(node.getRoot().getUnderlyingNode());
    }

    @Override
    public ResourceCollection findCollection(final XPathContext context, final String collectionURI) throws XPathException {
        final List<Resource> resources = new ArrayList<>();
        try {
            final Collection collection = broker.getCollection(transaction, DatabaseImpl.toPath(collectionURI));
            // a collection that does not exist yet holds no documents: the program queries collections that it makes later
            for (final Iterator<DocumentImpl> it = collection == null ? Collections.emptyIterator() : collection.allDocs(broker, transaction, new DefaultDocumentSet(), true).getDocumentIterator(); it.hasNext(); ) {
                final DocumentImpl doc = it.next();
                // Documents of other resource types are left out of the collection.
                if (doc.getResourceType() == DocumentImpl.XML_FILE) {
                    resources.add(new XmlResource(processor.getUnderlyingConfiguration(), read(doc).getUnderlyingNode()));
                }
            }
        } catch (final Exception e) {
            // Any failure, including one in read, becomes FODC0002, the XQuery error code for a
            // resource that cannot be retrieved.
            throw new XPathException("Collection " + collectionURI + " cannot be read: " + e.getMessage(), "FODC0002");
        }
        // Every document is read above, so the returned collection is a fixed list, which is why
        // isStable can return true.
        return new ResourceCollection() {
            @Override
            public String getCollectionURI() {
                return collectionURI;
            }

            @Override
            public Iterator<String> getResourceURIs(final XPathContext context) {
                final List<String> resourceURIs = new ArrayList<>();
                resources.forEach(resource -> resourceURIs.add(resource.getResourceURI()));
                return resourceURIs.iterator();
            }

            @Override
            public Iterator<? extends Resource> getResources(final XPathContext context) {
                return resources.iterator();
            }

            @Override
            public boolean isStable(final XPathContext context) {
                return true;
            }

            @Override
            public boolean stripWhitespace(final SpaceStrippingRule rule) {
                // The trees reach the query as built, without whitespace stripping.
                return false;
            }
        };
    }

    /**
     * The stored document that fn:doc names.
     */
    @Override
    public Source resolve(final String href, final String base) throws TransformerException {
        // The path comes from href alone; base is not used.
        final XmldbURI uri = DatabaseImpl.toPath(href);
        try {
            final Collection collection = broker.getCollection(transaction, uri.removeLastSegment());
            final DocumentImpl doc = collection == null ? null : collection.getDocument(transaction, broker, uri.lastSegment());
            if (doc == null || doc.getResourceType() != DocumentImpl.XML_FILE) {
                throw new TransformerException("No XML document " + uri);
            }
            // NodeInfo is itself a Source, so the cached tree is handed to Saxon without being
            // built again.
            return read(doc).getUnderlyingNode();
        } catch (final TransformerException e) {
            throw e;
        } catch (final Exception e) {
            throw new TransformerException("Document " + uri + " cannot be read: " + e.getMessage(), e);
        }
    }
}
