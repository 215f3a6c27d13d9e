/*
 * Drives the server mode in the same JVM as a PHP page would reach it. Before each test the static
 * SystemUtil.SERVER_MODE flag is switched on, the server advisor gets user data rooted in a fresh
 * temporary folder and is initialized. Tests then store documents and send a request through
 * PHP_java_bridge_request, with a session that keeps its values in a plain map the test can read.
 * After each test the advisor's database is shut down and the flag is reset.
 */
package ima.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fad.app.impl.User_data;
import fad.util.SystemUtil;

import java.util.HashMap;
import java.util.Map;

import managed_data.File_line;
import managed_data.Managed_configuration;
import managed_data.Managed_document;
import managed_data.Managed_document_id;

import net.evvemex.ima.IMA_server_app_advisor;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import php.java.bridge.ISession;

/**
 * The server mode as a PHP page reaches it through the bridge, the program's database opened by
 * the server advisor (errors are logged, not shown, as in server mode).
 */
public class ServerModeTest
{
	/**
	 * Each test gets its own folder for the user data, so documents stored by one test are not
	 * seen by the next.
	 */
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	private final IMA_server_app_advisor advisor = new IMA_server_app_advisor();
	/**
	 * Backing map of the fake session; tests read it directly to see what PHP_java_bridge_session
	 * wrote through.
	 */
	private final Map<Object, Object> values = new HashMap<>();
	private final ISession session = new ISession()
	{
		public void put(Object key, Object value)
		{
			values.put(key, value);
		}

		public Object get(Object key)
		{
			return values.get(key);
		}
	};

	@Before
	public void start()
	{
		// The flag is static and set before initialize, so the advisor starts in server mode; stop
		// resets it so later tests in the same JVM do not inherit it.
		SystemUtil.SERVER_MODE = true;
		advisor.setUserData(new User_data(folder.getRoot()));
		advisor.initialize();
	}

	@After
	public void stop()
	{
		// Runs before the rule removes the temporary folder, since JUnit runs a rule's cleanup
		// after the @After methods.
		advisor.xml_database().database().shutdown();
		SystemUtil.SERVER_MODE = false;
	}

	/**
	 * Creates a document of the configuration under the given id, sets its Name element and stores
	 * it with the file line "test".
	 */
	private static void store(String config, String id, String name) throws Exception
	{
		Managed_document document = Managed_configuration.config_by_path(config).create(new Managed_document_id(id));
		document.set_value("/*/Name", name);
		document.store(File_line.file_line("test"));
	}

	@Test
	public void offerIsAnsweredWithHtmlOfTheStoredClassAndProduct() throws Exception
	{
		store("evvemex/ima/class/1.1/config.xml", "/db/ima/Class/Wohngebaeude.xml", "Wohngebäude");
		store("evvemex/ima/product/1.1/config.xml", "/db/ima/Product/sovag/wgv/wohngebaeude.xml", "WGV Komfort");

		// A GET of /offer asking for text/html, with an empty string as the fourth argument and
		// the map-backed session.
		HTTP_response response = PHP_java_bridge_request.request("text/html", "/offer", "GET", "", session);
		assertEquals(200, response.status());
		assertEquals("text/html", response.content_type());
		// Whitespace between tags is dropped so the checks do not depend on indentation, e.g.
		// "</th>\n  <td>" becomes "</th><td>".
		String html = response.body().replaceAll(">\\s+<", "><");
		assertTrue(html, html.contains("<title>Vertrag WGV Komfort</title>"));
		assertTrue(html, html.contains("<th>Sparte</th><td>Wohngebäude</td>"));
		assertTrue(html, html.contains("<th>Produkt</th><td>WGV Komfort</td>"));
	}

	@Test
	public void offerWithoutItsProductEndsIn500() throws Exception
	{
		// Only the class is stored, not the product, so the offer cannot be built.
		store("evvemex/ima/class/1.1/config.xml", "/db/ima/Class/Wohngebaeude.xml", "Wohngebäude");

		HTTP_response response = PHP_java_bridge_request.request("text/html", "/offer", "GET", "", session);
		assertEquals(500, response.status());
		assertNull(response.body());
	}

	@Test
	public void sessionValuesPutThroughTheBridgeSessionReadBack()
	{
		HTTP_session bridge_session = new PHP_java_bridge_session(session);
		Object offer = new Object();
		// put returns the session itself, so the two calls chain on the same object.
		assertSame(bridge_session, bridge_session.put("offer", offer).put("step", 2));
		assertSame(offer, bridge_session.value("offer"));
		// The boxed 2 is compared as an Integer.
		assertEquals(2, bridge_session.value("step"));
		// The value reached the underlying ISession map under the same key.
		assertSame(offer, values.get("offer"));
		assertNull(bridge_session.value("none"));
	}
}
