/*
 * Tests managed documents against a new XML database in a temporary folder per test; it is set as
 * the persistent store of the shared default context before each test and shut down after.
 * Documents are made from test configurations, mostly through customer(), and stored with the file
 * line "test". The tests cover storing and loading by id, sorted fetch requests, the fixture map,
 * stylesheet transformation, the delete handler's relation rules, the error loader, the plain file
 * store and the store statistics. Because the default context is shared, each test depends on
 * open() having pointed it at that test's own database.
 */
package managed_data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fad.cache.impl.LocalCacheCoordinator;
import fad.swingXt.binding.data.SortDescriptor;
import fad.xml.db.IDADatabase;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xmldb.api.modules.XMLResource;

/**
 * Managed documents in the XML database and in files, as the program keeps them.
 */
public class ManagedDataTest {
	/**
	 * Classpath paths of test configurations, used both to create documents and as the value of
	 * their config attribute.
	 */
	private static final String CUSTOMER = "managed_data/test/customer/config.xml";
	private static final String CONTRACT = "managed_data/test/contract/config.xml";
	/**
	 * The file line passed to each store, remove and delete in these tests.
	 */
	private static final File_line LINE = File_line.file_line("test");

	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	private IDADatabase database;
	private XMLDB_persistent_store store;

	@Before
	public void open() throws Exception {
		database = new IDADatabase(folder.newFolder("db"));
		store = new XMLDB_persistent_store(database, new LocalCacheCoordinator(), Executors.newSingleThreadExecutor());
		// The tests create, store and load documents through the default context, so it must point
		// at this test's database before each test.
		Managed_context.getDefaultContext().setDefaultPersistentStore(store);
	}

	@After
	public void close() {
		database.shutdown();
	}

	/**
	 * Returns the document after storing it, so its id is already assigned.
	 */
	private static Managed_document customer(String name, String first_name) throws Managed_exception {
		Managed_document customer = Managed_configuration.config_by_path(CUSTOMER).create();
		customer.set("Name", name);
		customer.set("Vorname", first_name);
		customer.store(LINE);
		return customer;
	}

	/**
	 * Loads each id in the result's order, so the list shows the order of the fetch.
	 */
	private static List<String> names(Fetch_request_result<Managed_document_id> result) throws Managed_exception {
		List<String> names = new ArrayList<>();
		for (Managed_document_id id : result)
			names.add((String) Managed_document.load(id).get("Name"));
		return names;
	}

	@Test
	public void documentIsCreatedFromItsConfigurationStoredAndLoadedAgainById() throws Exception {
		Managed_document created = Managed_configuration.config_by_path(CUSTOMER).create();
		created.set("Name", "Muster");
		created.set("Vorname", "Erika");
		created.set("Mobil", "0170 1");
		created.store(LINE);
		// Storing assigns an id within the entity's collection /db/ima/Customer/.
		assertTrue(created.getId().startsWith("/db/ima/Customer/"));

		Managed_document loaded = Managed_document.load(created.getId());
		// Loading by id gives a new object, not the instance that was stored.
		assertFalse(loaded == created);
		assertEquals("Muster", loaded.get("Name"));
		// The configuration maps the field "Mobil" to a Telefon element with art='mobil'.
		assertEquals("0170 1", loaded.xpath("/Customer/Telefon[@art='mobil']").get(0).text());
		// the configuration's stylesheet made the description when the document was stored
		assertEquals("Muster, Erika", loaded.description());
		assertEquals(CUSTOMER, loaded.get("config"));
		assertEquals(1, store.documentCount("Customer"));
	}

	@Test
	public void unknownIdEndsInInvalidDocumentIdError() throws Exception {
		try {
			// An unknown id makes load throw, while existingDocument answers null for the same id.
			Managed_document.load("/db/ima/Customer/none.xml");
			fail();
		} catch (Invalid_document_id_error e) {
			assertEquals("invalid document id /db/ima/Customer/none.xml", e.getMessage());
		}
		assertNull(Managed_document.existingDocument(new Managed_document_id("/db/ima/Customer/none.xml")));
	}

	@Test
	public void fetchRequestListsTheDocumentsOfAnEntityInTheOrderOfItsSort() throws Exception {
		customer("Zander", "Udo");
		customer("Adler", "Eva");
		customer("Müller", "Jan");
		// A contract is stored too; the request for "Customer" must leave it out.
		Managed_configuration.config_by_path(CONTRACT).create().store(LINE);

		Managed_fetch_request.ManagedIdFetchRequest request = new Managed_fetch_request.ManagedIdFetchRequest("Customer");
		// Direction 1 gives ascending names and 0 descending, as the two expected orders show.
		request.setSortDescriptor(new SortDescriptor(1, new String[] { "Name" }));
		assertEquals(Arrays.asList("Adler", "Müller", "Zander"), names(store.execute(request)));

		request.setSortDescriptor(new SortDescriptor(0, new String[] { "Name" }));
		assertEquals(Arrays.asList("Zander", "Müller", "Adler"), names(store.execute(request)));
	}

	@Test
	public void fixtureMapFindsOnlyFixturesOfTheEntity() throws Exception {
		Managed_configuration configuration = Managed_configuration.config_by_path(CUSTOMER);
		// Three Customer documents, two named with the prefix "fixture-" and one not, stored in
		// reverse name order.
		for (String name : new String[] { "fixture-b.xml", "fixture-a.xml", "user.xml" })
			store.create(new Managed_document_id("/db/ima/Customer/" + name), configuration, null).store(LINE);
		Fixture_xml_resource_map map = new Fixture_xml_resource_map(store, "Customer");

		XMLResource b = map.get(new Managed_document_id("/db/ima/Customer/fixture-b.xml"));
		// getDocumentId gives the resource name, not the full /db/ima path; the non-fixture
		// user.xml is not in the map.
		assertEquals("fixture-b.xml", b.getDocumentId());
		assertNull(map.get(new Managed_document_id("/db/ima/Customer/user.xml")));
	}

	@Test
	public void contractIsTransformedThroughItsStylesheetWithTheProductItNames() throws Exception {
		Managed_document product = Managed_configuration.config_by_path("managed_data/test/product/config.xml")
				.create();
		product.set_value("/*/Name", "Wohngebäude");
		product.store(LINE);

		// as the server mode fills an offer
		Managed_document contract = Managed_configuration.config_by_path("evvemex/ima/contract/1.1/config-web.xml").create();
		// The contract points to the product by id; transform() runs its stylesheet, which puts
		// the product's name into the description.
		contract.set_value("/*/@type", "offer");
		contract.set_value("/*/Produkt", product.getId());
		contract.transform();
		assertEquals("Vertrag Wohngebäude", contract.description());
		assertEquals("offer", contract.get("type"));
		// No exception recorded in the transformation chain means that every stage ran through.
		assertNull(contract.transformation_chain().last_exception());
	}

	@Test
	public void deleteHandlerRefusesCascadesOrNullifiesAsTheRelationSays() throws Exception {
		Managed_document restricted = customer("Restrict", "R");
		Managed_document cascaded = customer("Cascade", "C");
		Managed_document nullified = customer("Nullify", "N");
		Managed_document contract = Managed_configuration.config_by_path(CONTRACT).create();
		// The contract's configuration gives customer a restricting relation, offer a cascading
		// one and broker a nullifying one, as the deletes below show.
		contract.add_reference("customer", restricted.getId());
		contract.add_reference("offer", cascaded.getId());
		contract.add_reference("broker", nullified.getId());
		// a relation that the contract's configuration does not describe is nullified
		contract.add_reference("note", nullified.getId());
		contract.store(LINE);
		// the contract's configuration extends config-web.xml and takes its stylesheet
		assertEquals("Vertrag", contract.description());

		Managed_delete_handler handler = new Managed_delete_handler(Managed_context.getDefaultContext(),
				new ArrayList<>(Arrays.asList(restricted.id())));
		// Refused delete: the error maps the deleted id to the documents referring to it and
		// carries the deleted document's description.
		try {
			handler.delete(false, LINE);
			fail();
		} catch (ManagedDeleteException e) {
			assertEquals(Managed_exception.ErrorCode.DELETE_RESTRICTED, e.error_code());
			assertTrue(e.getReferences().get(restricted.getId()).containsKey(contract.getId()));
			assertEquals("Restrict, R", e.getPrimaryData().get(restricted.getId()).get("description"));
		}
		// The refusal leaves the restricted customer stored.
		assertEquals("Restrict", Managed_document.load(restricted.id()).get("Name"));

		new Managed_delete_handler(Managed_context.getDefaultContext(), new ArrayList<>(Arrays.asList(cascaded.id())))
				.delete(false, LINE);
		assertNull(Managed_document.existingDocument(cascaded.id()));

		// After this delete, the contract no longer holds the broker or note reference but still
		// holds the customer one.
		new Managed_delete_handler(Managed_context.getDefaultContext(), new ArrayList<>(Arrays.asList(nullified.id())))
				.delete(false, LINE);
		assertNull(Managed_document.existingDocument(nullified.id()));
		Managed_document reloaded = Managed_document.load(contract.id());
		assertFalse(reloaded.has_reference(nullified.getId(), "broker"));
		assertFalse(reloaded.has_reference(nullified.getId(), "note"));
		assertTrue(reloaded.has_reference(restricted.getId(), "customer"));

		// Once the restricting reference is removed and stored, deleting the same customer
		// succeeds.
		reloaded.remove_reference(restricted.getId(), "customer");
		reloaded.store(LINE);
		new Managed_delete_handler(Managed_context.getDefaultContext(), new ArrayList<>(Arrays.asList(restricted.id())))
				.delete(false, LINE);
		assertNull(Managed_document.existingDocument(restricted.id()));
	}

	@Test
	public void errorLoaderListsTheDocumentsThatFailAConsistencyQuery() throws Exception {
		// A sound customer, which must not be listed.
		customer("Gut", "G");
		Managed_document mail = Managed_configuration.config_by_path("managed_data/test/mail/config.xml").create();
		mail.set_value("/*/@type", "incoming");
		mail.store(LINE);
		Managed_document empty_reference = customer("Leer", "L");
		// A reference with an empty target id.
		empty_reference.add_reference("broker", "");
		empty_reference.store(LINE);
		// Its config attribute becomes an absolute file path, stored with transformation turned
		// off.
		Managed_document absolute_config = customer("Absolut", "A");
		absolute_config.set_value("/*/@config", "/tmp/config.xml");
		absolute_config.transform_enabled(false);
		absolute_config.store(LINE);
		Managed_document bad_id = customer("Id", "I");
		// An id attribute that does not match the id it is stored under.
		bad_id.set_value("/*/@id", "Customer/x.xml");
		bad_id.store(LINE);
		// A Log document with an empty config, which is not expected in the list.
		Managed_document log = Managed_configuration.config_by_path(CUSTOMER)
				.create(new Managed_document_id("/db/ima/Log/l.xml"));
		log.set_value("/*/@config", "");
		log.store(LINE);

		Ima_error_loader loader = new Ima_error_loader();
		Managed_data_model model = new Managed_data_model(loader);
		// With asynchronous loading off, start_loading has finished loading when it returns, so
		// isLoaded can be checked at once.
		loader.setAsynchronLoadingEnabled(false);
		loader.start_loading(model);

		assertTrue(loader.isLoaded());
		List<Managed_document_id> expected = new ArrayList<>(
				Arrays.asList(mail.id(), empty_reference.id(), absolute_config.id(), bad_id.id()));
		List<Managed_document_id> found = new ArrayList<>(model.getDomainData());
		// Both lists are sorted, because the order of the loader's result is not part of the
		// check.
		expected.sort(null);
		found.sort(null);
		assertEquals(expected, found);
	}

	@Test
	public void fileStoreKeepsEachDocumentAsAFile() throws Exception {
		File file = new File(folder.getRoot(), "files/kunde.xml");
		// An absolute file path as the id puts the document in a plain file instead of the XML
		// database.
		Managed_document_id id = new Managed_document_id(file.getAbsolutePath());
		Managed_document document = Managed_configuration.config_by_path(CUSTOMER).create(id);
		document.set("Name", "Datei");
		// Insertion is required while the file does not exist yet, and no longer after the store.
		assertTrue(DirectFilePersistentStore.instance().insertion_required(id));
		document.store(LINE);

		assertTrue(file.isFile());
		// The file holds the XML with its declaration.
		assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").startsWith("<?xml"));
		Managed_document loaded = Managed_document.load(id);
		assertEquals("Datei", loaded.get("Name"));
		// The configuration is found again from the stored file.
		assertEquals(CUSTOMER, loaded.configuration().getConfigFileName());
		assertFalse(DirectFilePersistentStore.instance().insertion_required(id));

		// remove answers true and deletes the file; a later load fails like an unknown id in the
		// database.
		assertTrue(Managed_document.remove(id, LINE));
		assertFalse(file.exists());
		try {
			Managed_document.load(id);
			fail();
		} catch (Invalid_document_id_error e) {
			// the file is gone
		}
	}

	@Test
	public void storeStatCountsReadsWritesResourcesAndQueryCacheHits() throws Exception {
		// Storing counts one write; the two loads below count two reads of that document.
		Managed_document customer = customer("Zähler", "Z");
		Managed_document.load(customer.id());
		Managed_document.load(customer.id());
		Managed_fetch_request.ManagedIdFetchRequest request = new Managed_fetch_request.ManagedIdFetchRequest("Customer");
		// The same request twice: the first misses the query cache, the second hits it.
		store.execute(request);
		store.execute(request);

		String xml = PersistentStoreStat.get(store).toXml();
		assertTrue(xml, xml.contains("<readCount>2</readCount><writeCount>1</writeCount>"));
		assertTrue(xml, xml.contains("<queryCacheHits>1</queryCacheHits><queryCacheMisses>1</queryCacheMisses>"));
		// freq counts the reads of that one document.
		assertTrue(xml, xml.contains("documentId=\"" + customer.getId() + "\" freq=\"2\""));
	}
}
