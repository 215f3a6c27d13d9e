/*
 * Runs the embedded XML:DB driver end to end. Each test gets a new temporary directory holding a
 * copy of conf.xml from the class path, and a DatabaseImpl set to that configuration with
 * create-database on. The tests store XML in collections, query it with XQuery, check what admin
 * and guest may do, and check when the broker pool starts. tearDown stops every pool and deletes
 * the directory, so the next test starts from an empty database.
 */
package org.pelvilin.xmldb;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

import org.pelvilin.storage.BrokerPool;
import org.pelvilin.util.FileUtils;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.ErrorCodes;
import org.xmldb.api.base.Resource;
import org.xmldb.api.base.ResourceSet;
import org.xmldb.api.base.XMLDBException;
import org.xmldb.api.modules.CollectionManagementService;
import org.xmldb.api.modules.XMLResource;
import org.xmldb.api.modules.XQueryService;

public class DatabaseImplTest extends TestCase {

    /**
     * Directory made for one test; conf.xml is copied into it so each test gets its own database
     * configuration.
     */
    private Path tmp;
    private DatabaseImpl database;

    @Override
    protected void setUp() throws Exception {
        tmp = Files.createTempDirectory("xmldb");
        // conf.xml has to be on the test class path for setUp to copy it.
        try (final InputStream in = getClass().getResourceAsStream("/conf.xml")) {
            Files.copy(in, tmp.resolve("conf.xml"));
        }
        database = new DatabaseImpl();
        database.setProperty("configuration", tmp.resolve("conf.xml").toString());
        // With create-database on, the first getCollection starts the pool;
        // testPoolStartsOnlyWhenAskedTo shows that with it off the call fails with
        // INVALID_DATABASE.
        database.setProperty("create-database", "true");
    }

    @Override
    protected void tearDown() {
        // Pools are stopped before their files are deleted, so no running pool outlives the
        // directory it works on.
        BrokerPool.stopAll(false);
        FileUtils.deleteQuietly(tmp);
    }

    /**
     * Builds an XML resource from a string and stores it; the document is in the collection only
     * once storeResource returns.
     */
    private static void store(final Collection collection, final String name, final String xml) throws XMLDBException {
        final Resource resource = collection.createResource(name, XMLResource.RESOURCE_TYPE);
        resource.setContent(xml);
        collection.storeResource(resource);
    }

    public void testStoredDocumentsAreQueriedWithXQuery() throws Exception {
        final Collection root = database.getCollection("xmldb:exist:///db", "admin", "");
        final Collection ima = ((CollectionManagementService) root.getService("CollectionManagementService", "1.0")).createCollection("ima");
        final Collection product = ((CollectionManagementService) ima.getService("CollectionManagementService", "1.0")).createCollection("Product");
        store(product, "p1.xml", "<product id=\"/db/ima/Product/p1.xml\"><Supplier>A</Supplier></product>");
        store(product, "p2.xml", "<product id=\"/db/ima/Product/p2.xml\"><Supplier>B</Supplier><Supplier>A</Supplier></product>");
        assertEquals(Arrays.asList("ima"), Arrays.asList(root.listChildCollections()));
        assertEquals(Arrays.asList("p1.xml", "p2.xml"), Arrays.asList(product.listResources()));

        // relative collection paths start at /db, and collection() takes in sub-collections
        final XQueryService service = (XQueryService) root.getService("XQueryService", "1.0");
        // The Supplier values across both documents are A, B, A; distinct-values drops the second
        // A and order by sorts the rest, giving A then B.
        final ResourceSet suppliers = service.query("for $s in distinct-values(collection('ima')/product/Supplier) order by $s return $s");
        assertEquals(2, suppliers.getSize());
        assertEquals("A", suppliers.getResource(0).getContent());
        assertEquals("B", suppliers.getResource(1).getContent());

        // a node of a stored document belongs to the document, and is read as XML or as SAX events
        final ResourceSet nodes = service.query("collection('xmldb:exist:///db/ima/Product')/product[@id = '/db/ima/Product/p1.xml'], doc('/db/ima/Product/p2.xml')/product/Supplier[. = 'A']");
        // One item is the product element of p1; the other is the Supplier of p2 whose text is A,
        // which is the second Supplier there.
        assertEquals(2, nodes.getSize());
        final XMLResource p1 = (XMLResource) nodes.getResource(0);
        assertEquals("<product id=\"/db/ima/Product/p1.xml\"><Supplier>A</Supplier></product>", p1.getContent());
        // getDocumentId names the document that holds the node, not the node itself.
        assertEquals("p1.xml", p1.getDocumentId());
        assertEquals("Product", p1.getParentCollection().getName());
        final List<String> elements = new ArrayList<>();
        ((XMLResource) nodes.getResource(1)).getContentAsSAX(new DefaultHandler() {
            @Override
            public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) {
                elements.add(localName);
            }
        });
        // Only one start event is seen, so SAX streams just the Supplier node and not the whole p2
        // document.
        assertEquals(Arrays.asList("Supplier"), elements);
        assertEquals("p2.xml", ((XMLResource) nodes.getResource(1)).getDocumentId());
    }

    public void testResourcesAreReadRemovedAndGuardedByPermissions() throws Exception {
        final Collection root = database.getCollection("xmldb:exist:///db", "admin", "");
        store(root, "a.xml", "<a><b/></a>");
        assertEquals("<a><b/></a>", root.getResource("a.xml").getContent());

        // guest may read but not write
        final Collection asGuest = database.getCollection("xmldb:exist:///db", "guest", "guest");
        // Guest can list the collection and sees the one document a.xml stored by admin.
        assertEquals(1, asGuest.getResourceCount());
        try {
            store(asGuest, "c.xml", "<c/>");
            fail();
        } catch (final XMLDBException e) {
            assertEquals(ErrorCodes.PERMISSION_DENIED, e.errorCode);
        }
        try {
            database.getCollection("xmldb:exist:///db", "guest", "wrong");
            fail();
        } catch (final XMLDBException e) {
            assertEquals(ErrorCodes.PERMISSION_DENIED, e.errorCode);
        }

        // Once the resource is removed, getResource returns null rather than throwing; a
        // collection that does not exist also comes back as null.
        root.removeResource(root.getResource("a.xml"));
        assertNull(root.getResource("a.xml"));
        assertNull(database.getCollection("xmldb:exist:///db/none", "admin", ""));
        // Querying the removed document fails, and the error message names its path.
        try {
            ((XQueryService) asGuest.getService("XQueryService", "1.0")).query("doc('/db/a.xml')");
            fail();
        } catch (final XMLDBException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("/db/a.xml"));
        }
    }

    public void testPoolStartsOnlyWhenAskedTo() throws Exception {
        // With create-database off, getCollection does not start a pool and fails with
        // INVALID_DATABASE.
        database.setProperty("create-database", "false");
        try {
            database.getCollection("xmldb:exist:///db", "admin", "");
            fail();
        } catch (final XMLDBException e) {
            assertEquals(ErrorCodes.INVALID_DATABASE, e.errorCode);
        }
        database.setProperty("create-database", "true");
        final Collection root = database.getCollection("xmldb:exist:///db", "admin", "");
        store(root, "a.xml", "<a/>");

        // a second driver on the same conf.xml uses the running pool; after stopAll it starts it again
        final DatabaseImpl other = new DatabaseImpl();
        other.setProperty("configuration", tmp.resolve("conf.xml").toString());
        // A URI without the xmldb: prefix is accepted too; the second driver sees a.xml stored
        // through the first, so both use the same pool.
        assertEquals(1, other.getCollection("exist:///db", "admin", "").getResourceCount());
        BrokerPool.stopAll(true);
        // After every pool is stopped, this call starts the pool again and still finds a.xml, so
        // stored documents survive a restart; the URI with a trailing slash names the same
        // collection.
        assertEquals("<a/>", database.getCollection("xmldb:exist:///db/", "admin", "").getResource("a.xml").getContent());
    }
}
