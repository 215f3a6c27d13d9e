/*
 * Exercises document storage on a fresh BrokerPool in a temporary directory. Documents are stored
 * through a collection and read back as nodes and as serialized XML. They are looked up through
 * the structural index by name, axis and scan, listed and removed under different users'
 * permissions, and replaced under the same name. Each block opens a broker and a transaction with
 * try-with-resources. The store helpers commit, so later transactions see their documents.
 * Assertions compare string forms: "docId:nodeId" for nodes and DOM node-type numbers for iterated
 * nodes.
 */
package org.pelvilin.collections;

import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stax.StAXSource;
import javax.xml.transform.stream.StreamResult;

import junit.framework.TestCase;

import org.pelvilin.dom.QName;
import org.pelvilin.dom.persistent.DefaultDocumentSet;
import org.pelvilin.dom.persistent.DocumentImpl;
import org.pelvilin.dom.persistent.IStoredNode;
import org.pelvilin.dom.persistent.NewArrayNodeSet;
import org.pelvilin.dom.persistent.NodeProxy;
import org.pelvilin.dom.persistent.NodeSet;
import org.pelvilin.indexing.IndexWorker;
import org.pelvilin.indexing.StructuralIndex;
import org.pelvilin.numbering.NodeId;
import org.pelvilin.security.PermissionDeniedException;
import org.pelvilin.storage.BrokerPool;
import org.pelvilin.storage.DBBroker;
import org.pelvilin.storage.ElementValue;
import org.pelvilin.storage.rocks.DomKey;
import org.pelvilin.storage.rocks.RocksNodeIterator;
import org.pelvilin.storage.rocks.RocksRawNodeIterator;
import org.pelvilin.storage.rocks.RocksXMLStreamReader;
import org.pelvilin.storage.rocks.metadata.iterator.CloseableIterator;
import org.pelvilin.storage.txn.Txn;
import org.pelvilin.util.FileUtils;
import org.pelvilin.util.Occurrences;
import org.pelvilin.xmldb.XmldbURI;
import org.pelvilin.xquery.XQueryContext;
import org.w3c.dom.Node;

public class DocumentStoreTest extends TestCase {

    /**
     * Every test stores under this collection URI and creates the collection on demand with
     * getOrCreateCollection.
     */
    private static final XmldbURI TEST = XmldbURI.create("/db/test");

    private Path tmp;
    private BrokerPool pool;

    @Override
    protected void setUp() throws Exception {
        tmp = Files.createTempDirectory("documentstore");
        // Each test gets its own pool over new conf and data directories, so no stored document
        // leaks from one test into another.
        pool = new BrokerPool(tmp.resolve("conf"), tmp.resolve("data"));
    }

    @Override
    protected void tearDown() {
        // The pool is shut down before its directory is deleted, so the files are released first.
        pool.shutdown();
        FileUtils.deleteQuietly(tmp);
    }

    /**
     * Validation must come first: it returns the IndexInfo that store needs, and after store the
     * document is read back from that IndexInfo's indexer.
     */
    private static DocumentImpl storeXml(final DBBroker broker, final Txn t, final Collection collection, final String name, final String xml) throws Exception {
        final IndexInfo info = collection.validateXMLResource(t, broker, XmldbURI.create(name), xml);
        collection.store(t, broker, info, xml);
        return info.getIndexer().getDocument();
    }

    /**
     * Commits before returning, so a document stored here is visible to the transactions the tests
     * open afterwards.
     */
    private DocumentImpl storeInTest(final String name, final String xml) throws Exception {
        try (final DBBroker broker = pool.getBroker(); final Txn t = pool.beginTransaction()) {
            final DocumentImpl doc = storeXml(broker, t, broker.getOrCreateCollection(t, TEST), name, xml);
            t.commit();
            return doc;
        }
    }

    public void testStoredDocumentReadsBackAsNodesAndAsXml() throws Exception {
        // The input mixes an attribute, a prefixed element carrying its own namespace declaration,
        // an escaped ampersand and an empty element with an attribute, so the byte-exact round
        // trip at the end checks each of them.
        final String xml = "<r id=\"1\"><p:x xmlns:p=\"urn:p\">text &amp; more</p:x><y a=\"b\"/></r>";
        final DocumentImpl stored = storeInTest("a.xml", xml);
        try (final DBBroker broker = pool.getBroker(); final Txn t = pool.beginTransaction()) {
            final DocumentImpl doc = broker.getCollection(t, TEST).getDocument(t, broker, XmldbURI.create("a.xml"));
            // Looking the document up by name in a new transaction yields the same id that storing
            // it returned.
            assertEquals(stored.getDocId(), doc.getDocId());

            // DomKey order is document order: the text at 1.2.1 comes before the element at 1.3
            final List<String> nodes = new ArrayList<>();
            try (final RocksNodeIterator it = new RocksNodeIterator(pool.getRocksDatabase().getRocksDb(), t, doc, false)) {
                while (it.hasNext()) {
                    final IStoredNode node = it.next();
                    // Entries read type@nodeId with DOM node-type numbers: 9 is the document, 1 an
                    // element, 2 an attribute, 3 text. r's id attribute takes 1.1, so p:x is 1.2
                    // and y is 1.3. The xmlns:p declaration does not appear as a node of its own.
                    nodes.add(node.getNodeType() + "@" + node.getNodeId());
                }
            }
            assertEquals(Arrays.asList("9@", "1@1", "2@1.1", "1@1.2", "3@1.2.1", "1@1.3", "2@1.3.1"), nodes);

            // Comparing against the input string requires the serializer to restore the namespace
            // declaration and the &amp; escape exactly.
            assertEquals(xml, xmlOf(broker, t, doc));
        }
    }

    /**
     * Serializes a stored document: a raw node iterator feeds RocksXMLStreamReader, the identity
     * Transformer copies that StAX stream into a string, and the XML declaration is omitted so the
     * result can equal the stored input text.
     */
    private String xmlOf(final DBBroker broker, final Txn t, final DocumentImpl doc) throws Exception {
        final RocksRawNodeIterator raw = new RocksRawNodeIterator(pool.getRocksDatabase().getRocksDb(), t, doc);
        final StringWriter out = new StringWriter();
        final Transformer identity = TransformerFactory.newInstance().newTransformer();
        identity.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        identity.transform(new StAXSource(new RocksXMLStreamReader(broker, t, doc, raw, doc, false)), new StreamResult(out));
        return out.toString();
    }

    public void testStructuralIndexFindsElementsAttributesAncestorsAndDescendants() throws Exception {
        // Node ids in d1: r is 1, s is 1.1, the t inside s is 1.1.1, and the second t is 1.2 with
        // attribute a at 1.2.1. In d2 the root t is 1.
        final DocumentImpl d1 = storeInTest("d1.xml", "<r><s><t/></s><t a=\"1\"/></r>");
        final DocumentImpl d2 = storeInTest("d2.xml", "<t/>");
        final QName t = name("t");
        try (final DBBroker broker = pool.getBroker(); final Txn txn = pool.beginTransaction()) {
            final DefaultDocumentSet docs = new DefaultDocumentSet();
            docs.add(d1);
            docs.add(d2);
            final IndexWorker worker = pool.getStructuralIndex().getWorker(broker);
            // One worker object serves both roles: the cast gives the lookup methods, and the
            // IndexWorker view gives scanIndex further down.
            final StructuralIndex index = (StructuralIndex) worker;

            // Matches come back grouped by document and in document order within each: d1's two t
            // elements at 1.1.1 and 1.2, then d2's root.
            assertEquals("[" + d1.getDocId() + ":1.1.1, " + d1.getDocId() + ":1.2, " + d2.getDocId() + ":1]",
                    ids(index.findElementsByTagName(txn, ElementValue.ELEMENT, docs, t, null)));
            // With ATTRIBUTE as the type, the same lookup searches attribute names; a hangs under
            // the t at 1.2, hence 1.2.1.
            assertEquals("[" + d1.getDocId() + ":1.2.1]",
                    ids(index.findElementsByTagName(txn, ElementValue.ATTRIBUTE, docs, name("a"), null)));

            // descendants (axis 7) of s, and ancestors (axis 0) of the t inside s
            final NodeProxy s = new NodeProxy(d1, NodeId.DOCUMENT_NODE.newChild().newChild(), Node.ELEMENT_NODE);
            // Only the t under s (1.1.1) qualifies; the t at 1.2 is s's sibling, not its
            // descendant.
            assertEquals("[" + d1.getDocId() + ":1.1.1]", ids(index.findDescendantsByTagName(txn, ElementValue.ELEMENT, t, 7, docs, set(s), -1)));
            // inner is 1.1.1, the t nested in s.
            final NodeProxy inner = new NodeProxy(d1, s.getNodeId().newChild(), Node.ELEMENT_NODE);
            // r at 1 is the one ancestor named r of 1.1.1.
            assertEquals("[" + d1.getDocId() + ":1]",
                    ids(index.findAncestorsByTagName(txn, ElementValue.ELEMENT, name("r"), 0, docs, set(inner), -1)));

            final List<String> scan = new ArrayList<>();
            // Each Occurrences gives a term, its total count, and the number of documents it
            // occurs in.
            for (final Occurrences occurrences : worker.scanIndex(new XQueryContext(txn), docs, null, null)) {
                scan.add(occurrences.getTerm() + "=" + occurrences.getOccurrences() + "/" + occurrences.getDocumentCount());
            }
            // Attribute names are reported with an @ prefix, and t=3/2 counts d1's two t elements
            // plus d2's one across two documents.
            assertEquals(Arrays.asList("@a=1/1", "r=1/1", "s=1/1", "t=3/2"), scan);

            // removing a document removes its entries
            broker.getCollection(txn, TEST).removeXMLResource(txn, broker, XmldbURI.create("d1.xml"));
            // The removal is not committed, yet within the same transaction the index already
            // stops returning d1's nodes, even though the document set passed in still contains
            // d1.
            assertEquals("[" + d2.getDocId() + ":1]", ids(index.findElementsByTagName(txn, ElementValue.ELEMENT, docs, t, null)));
        }
    }

    private static QName name(final String localName) {
        // The cast picks the QName constructor whose third parameter is a String, since a bare
        // null would match more than one overload.
        return new QName(localName, "", (String) null);
    }

    /**
     * Wraps one proxy as the context node set that the ancestor and descendant lookups start from.
     */
    private static NodeSet set(final NodeProxy proxy) {
        final NewArrayNodeSet set = new NewArrayNodeSet();
        set.add(proxy);
        return set;
    }

    /**
     * Relies on NodeProxy.toString giving "docId:nodeId", which is the form the assertions spell
     * out.
     */
    private static String ids(final NodeSet nodes) {
        final List<String> ids = new ArrayList<>();
        for (final NodeProxy node : nodes) {
            ids.add(node.toString());
        }
        return ids.toString();
    }

    public void testCollectionsStoreListAndRemoveDocumentsWithTriggersAndPermissions() throws Exception {
        final byte[] content = {1, 2, 3};
        try (final DBBroker broker = pool.getBroker(); final Txn t = pool.beginTransaction()) {
            final Collection created = broker.getOrCreateCollection(t, TEST);
            // A collection created inside the running transaction is a TxnLocalMutableCollection;
            // once committed, a later transaction sees a SharedCollection instead.
            assertTrue(created instanceof TxnLocalMutableCollection);
            broker.getOrCreateCollection(t, TEST.append("sub"));
            storeXml(broker, t, created, "a.xml", "<a/>");
            // The binary gets an explicit MIME type, and the XML document is later shown to get
            // application/xml, so both values can be checked.
            created.addBinaryResource(t, broker, XmldbURI.create("b.bin"), content, "application/x-test");
            t.commit();
        }

        // a user without WRITE on the collection may read it but not store into it
        try (final DBBroker broker = pool.getBroker(pool.getSecurityManager().authenticate("guest", "guest")); final Txn t = pool.beginTransaction()) {
            final Collection test = broker.getCollection(t, TEST);
            // The guest can count documents; the count of 2 covers a.xml and b.bin but not the sub
            // collection.
            assertEquals(2, test.getDocumentCount(broker));
            try {
                storeXml(broker, t, test, "c.xml", "<c/>");
                fail();
            } catch (final PermissionDeniedException expected) {
            }
        }

        try (final DBBroker broker = pool.getBroker(); final Txn t = pool.beginTransaction()) {
            final Collection test = broker.getCollection(t, TEST);
            assertTrue(test instanceof SharedCollection);
            final List<String> entries = new ArrayList<>();
            for (final CollectionEntry entry : test.getEntries(broker, t)) {
                entries.add(entry.getUri().toString());
            }
            // Entries list the child collection before the documents, each as a full URI.
            assertEquals(Arrays.asList("/db/test/sub", "/db/test/a.xml", "/db/test/b.bin"), entries);
            assertTrue(test.hasChildCollection(broker, XmldbURI.create("sub")));

            final DocumentImpl xml = test.getDocument(t, broker, XmldbURI.create("a.xml"));
            final DocumentImpl bin = test.getDocument(t, broker, XmldbURI.create("b.bin"));
            assertEquals(DocumentImpl.BINARY_FILE, bin.getResourceType());
            assertEquals("application/xml", pool.getRocksMetadataStore().get(broker, t, xml, DBBroker.MIME_TYPE_KEY));
            assertEquals("application/x-test", pool.getRocksMetadataStore().get(broker, t, bin, DBBroker.MIME_TYPE_KEY));
            // A binary document's bytes sit in the DOM column family under the key of its doc id
            // with the document node id. getFromBatchAndDB reads that key through the
            // transaction's batch and the database.
            final byte[] binKey = DomKey.serialize(bin.getDocId(), NodeId.DOCUMENT_NODE);
            assertTrue(Arrays.equals(content, t.getRdomBatch().getFromBatchAndDB(pool.getRocksDatabase().getRocksDb(), t.getDomColumnFamily(), t.getRdomReadOptions(), binKey)));

            // Both removals run in one transaction and become durable only with the commit that
            // follows.
            test.removeXMLResource(t, broker, XmldbURI.create("a.xml"));
            test.removeBinaryResource(t, broker, XmldbURI.create("b.bin"));
            t.commit();
        }

        try (final DBBroker broker = pool.getBroker(); final Txn t = pool.beginTransaction()) {
            final Collection test = broker.getCollection(t, TEST);
            // No documents remain, but the collection is not empty because sub is still there.
            assertTrue(test.getDocumentCount(broker) == 0 && !test.isEmpty(broker));
            // The catalogue has dropped the URI mapping of the removed document as well.
            assertEquals(Optional.empty(), pool.getRocksCollectionStore().findByUri(t, TEST.append("a.xml")));
            // the metadata store trigger removed the documents' metadata with them
            try (final CloseableIterator<DocumentImpl> withMetadata = pool.getRocksMetadataStore().getDocuments(broker, t, DBBroker.MIME_TYPE_KEY)) {
                assertFalse(withMetadata.hasNext());
            }
        }
    }

    public void testReplacingADocumentKeepsItsIdAndUuidAndReplacesItsNodes() throws Exception {
        final DocumentImpl first = storeInTest("a.xml", "<a><b/></a>");
        final DocumentImpl second = storeInTest("a.xml", "<c/>");
        // Storing under an existing name replaces the document: the doc id and UUID are kept, and
        // only the content changes.
        assertEquals(first.getDocId(), second.getDocId());
        assertEquals(first.getUuid(), second.getUuid());
        try (final DBBroker broker = pool.getBroker(); final Txn t = pool.beginTransaction()) {
            final Collection test = broker.getCollection(t, TEST);
            assertEquals("<c/>", xmlOf(broker, t, test.getDocument(t, broker, XmldbURI.create("a.xml"))));
            final DefaultDocumentSet docs = new DefaultDocumentSet();
            docs.add(second);
            final StructuralIndex index = (StructuralIndex) pool.getStructuralIndex().getWorker(broker);
            // Finding no b shows the old document's index entries went away with its nodes.
            assertEquals("[]", ids(index.findElementsByTagName(t, ElementValue.ELEMENT, docs, name("b"), null)));

            // a binary document replacing it keeps the UUID too
            test.addBinaryResource(t, broker, XmldbURI.create("a.xml"), new byte[] {5}, null);
            final DocumentImpl binary = test.getDocument(t, broker, XmldbURI.create("a.xml"));
            assertEquals(DocumentImpl.BINARY_FILE, binary.getResourceType());
            assertEquals(first.getUuid(), binary.getUuid());
            // The binary replaced the XML document rather than joining it, so the count stays 1.
            assertEquals(1, test.getDocumentCount(broker));
        }

        // a user with WRITE on a binary document, but not on its collection, replaces it by XML, in
        // a collection new in the transaction and in a stored one
        for (final XmldbURI uri : Arrays.asList(TEST.append("new"), TEST)) {
            // Each round stores into its own transaction and never commits, so neither round's
            // changes carry over into the next.
            try (final DBBroker broker = pool.getBroker(); final Txn t = pool.beginTransaction()) {
                final Collection collection = broker.getOrCreateCollection(t, uri);
                collection.addBinaryResource(t, broker, XmldbURI.create("b.bin"), new byte[] {1}, null);
                // Octal 0646 is rw-r--rw-, so besides the owner, every other user, the guest
                // included, may write this document.
                collection.getDocument(t, broker, XmldbURI.create("b.bin")).getPermissions().setMode(0646);
                // The guest's broker stores through the same transaction t as the admin's broker,
                // so it sees the binary just added.
                try (final DBBroker guest = pool.getBroker(pool.getSecurityManager().authenticate("guest", "guest"))) {
                    storeXml(guest, t, collection, "b.bin", "<x/>");
                }
                // The document now holds XML, showing that write permission on the document was
                // enough for the guest to replace it.
                assertEquals(DocumentImpl.XML_FILE, collection.getDocument(t, broker, XmldbURI.create("b.bin")).getResourceType());
            }
        }
    }
}
