/*
 * Tests the two protocol handlers of the embedded browser, each built fresh per request and handed
 * a URI parsed from a string, the way the browser asks them. local: URLs are answered from files
 * in a temporary folder, which hold a text file, a PNG copied from the test resources and a name
 * with no file. ima: URLs of the program's web files need only a registered app advisor. An ima:
 * URL of a managed document needs an initialized advisor whose XML database holds the stored
 * contract, and that database is shut down at the end.
 */
package invers.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fad.app.impl.Application;
import fad.app.impl.User_data;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jalvarel.Web_response;

import managed_data.File_line;
import managed_data.Managed_configuration;
import managed_data.Managed_document;

import net.evvemex.ima.IMA_app_advisor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The embedded browser's protocols local: and ima:, asked as the browser asks them.
 */
public class EmbeddedProtocolsTest {

	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	private static Web_response local(String url) {
		// The lambda is the request, and it only supplies the URI, so nothing else about a browser
		// request is needed here.
		return new Embedded_file_protocol_handler().on_request(() -> URI.create(url));
	}

	private static Web_response ima(String url) {
		return new Embedded_protocol_handler().on_request(() -> URI.create(url));
	}

	@Test
	public void localUrlOfAFileIsAnsweredWithItsBytesAndMimeType() throws Exception {
		File text = folder.newFile("note.txt");
		Files.writeString(text.toPath(), "Guten Tag");
		File image = folder.newFile("logo.png");
		byte[] png;
		// The PNG comes from the test classpath, so the byte-for-byte comparison below checks
		// binary content, not only text.
		try (InputStream in = getClass().getResourceAsStream("/web/logo.png")) {
			png = in.readAllBytes();
		}
		Files.write(image.toPath(), png);

		// toURI() yields a file: URI, so the request reads "local:file:/…/note.txt"; the expected
		// MIME types match the suffixes .txt and .png.
		Web_response response = local("local:" + text.toURI());
		assertEquals("Guten Tag", new String(response.data(), StandardCharsets.UTF_8));
		assertEquals("text/plain", response.mime_type());
		response = local("local:" + image.toURI());
		assertArrayEquals(png, response.data());
		assertEquals("image/png", response.mime_type());
	}

	@Test
	public void localUrlOfAMissingFileIsAnsweredEmpty() {
		// A missing file gives no response at all, unlike a missing ima: file below, which gives
		// an empty body with a null MIME type.
		assertNull(local("local:" + new File(folder.getRoot(), "none.txt").toURI()));
	}

	@Test
	public void imaUrlOfAPageOrStylesheetIsAnsweredWithTheProgramsFile() throws Exception {
		// A bare advisor is enough for the program's own files; nothing is initialized here.
		Application.getInstance().registerBean("app_advisor", new IMA_app_advisor());

		Web_response page = ima("ima:/web/page.html");
		assertTrue(new String(page.data(), StandardCharsets.UTF_8).contains("<h1>Seite</h1>"));
		assertEquals("text/html", page.mime_type());
		Web_response stylesheet = ima("ima:/web/style.css");
		assertEquals("h1 { color: #0060a0; }\n", new String(stylesheet.data(), StandardCharsets.UTF_8));
		assertEquals("text/css", stylesheet.mime_type());

		Web_response none = ima("ima:/web/none.css");
		assertEquals(0, none.data().length);
		assertNull(none.mime_type());
	}

	@Test
	public void imaUrlOfAManagedDocumentIsAnsweredWithItsXml() throws Exception {
		IMA_app_advisor advisor = new IMA_app_advisor();
		advisor.setUserData(new User_data(folder.newFolder("user")));
		// The user data folder and the starting page id are set before initialize(), which opens
		// the XML database in that folder; the advisor is registered only afterwards.
		advisor.setStartingPageId("homePage");
		advisor.initialize();
		Application.getInstance().registerBean("app_advisor", advisor);
		try {
			Managed_document contract = Managed_configuration.config_by_path("evvemex/ima/contract/1.1/config-web.xml")
					.create();
			contract.store(File_line.file_line("test"));

			// The document id is appended directly after "ima:", so the id's own path makes the
			// URL.
			Web_response response = ima("ima:" + contract.getId());
			String xml = new String(response.data(), StandardCharsets.UTF_8);
			assertTrue(xml, xml.startsWith("<Contract") && xml.contains("description=\"Vertrag\""));
			assertEquals("text/xml", response.mime_type());
		} finally {
			// In finally, so the database is shut down even when an assertion fails.
			advisor.xml_database().database().shutdown();
		}
	}
}
