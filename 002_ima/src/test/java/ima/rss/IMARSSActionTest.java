package ima.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fad.collection.Sets;
import fad.swingXt.action.Action_dispatcher;

import invers.app.Desktop;

import ixrerix.XML_node;

import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import managed_data.Managed_configuration;
import managed_data.Managed_document;
import managed_data.Managed_fetch_request;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import update_server.Update_server;

/**
 * The RSS command ("cmd_rss") in the running desktop program, on feeds that a folder served on this
 * machine holds; needs a display (xvfb-run).
 */
public class IMARSSActionTest
{
	private static Update_server feeds;
	private static Desktop.Opened_windows opened;

	@BeforeClass
	public static void start() throws Exception
	{
		File home = Desktop.new_home();
		try (ServerSocket socket = new ServerSocket(0))
		{
			Desktop.setting("ima.message.url", "http://localhost:" + socket.getLocalPort() + "/ima.public.message.script");
		}
		File folder = new File(home, "feeds");
		folder.mkdirs();
		feed(folder, "versicherung.xml", "a-1", "a-2");
		feed(folder, "recht.xml", "b-1");
		feeds = new Update_server(folder, 0, null, null);
		opened = new Desktop.Opened_windows();
		Desktop.start(home);
	}

	@AfterClass
	public static void stop() throws Exception
	{
		Desktop.close();
		opened.close();
		feeds.stop();
		Desktop.restore_settings();
	}

	private static void feed(File folder, String name, String... guids) throws Exception
	{
		StringBuilder rss = new StringBuilder("<rss version=\"2.0\"><channel><title>" + name + "</title>");
		for (String guid : guids)
			rss.append("<item><title>Nachricht ").append(guid).append("</title><link>http://localhost/").append(guid)
					.append("</link><description>Text ").append(guid).append("</description><guid>").append(guid).append("</guid></item>");
		Files.write(new File(folder, name).toPath(), rss.append("</channel></rss>").toString().getBytes(StandardCharsets.UTF_8));
	}

	private static boolean rss(Object... pairs) throws Throwable
	{
		Map<String, Object> parameters = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2)
			parameters.put((String) pairs[i], pairs[i + 1]);
		return Action_dispatcher.getInstance().execute("cmd_rss", parameters);
	}

	@SuppressWarnings("unchecked")
	private static Managed_document feed(String url) throws Exception
	{
		Managed_fetch_request<Managed_document> request = new Managed_fetch_request.ManagedDocumentFetchRequest<>(
				Sets.newHashSet(Managed_configuration.config_by_path(RSS_task.CONFIG)));
		for (Managed_document feed : (List<Managed_document>) request.execute())
			if (url.equals(feed.get("URL")))
				return feed;
		return null;
	}

	/**
	 * @return the feed's news, as id and read each
	 */
	private static List<String> news(Managed_document feed) throws Exception
	{
		List<String> news = new ArrayList<>();
		for (XML_node item : Managed_document.load(feed.id()).xpath("/*/News/Item"))
			news.add(((ixrerix.XML_element) item).attr_val("id") + " " + ((ixrerix.XML_element) item).attr_val("read"));
		return news;
	}

	@Test
	public void twoFeedsAreAddedSubscribedReadMarkedReadAndCleared() throws Throwable
	{
		assertTrue(rss("subaction", "addFeed", "URL", feeds.url() + "versicherung.xml", "Name", "Versicherung", "Description", "Neues"));
		assertTrue(rss("subaction", "addFeed", "URL", feeds.url() + "recht.xml", "Name", "Recht", "Description", "Urteile"));
		Managed_document versicherung = feed(feeds.url() + "versicherung.xml");
		Managed_document recht = feed(feeds.url() + "recht.xml");
		assertEquals("Versicherung", versicherung.get("Name"));
		assertEquals("false", recht.get("Subscribed"));

		assertTrue(rss("subaction", "subscribeAbo", "ids", versicherung.id().absolute_id() + "," + recht.id().absolute_id(), "subst", "true"));
		assertEquals(List.of("a-1 false", "a-2 false"), news(versicherung));
		assertEquals(List.of("b-1 false"), news(recht));
		assertEquals("true", Managed_document.load(recht.id()).get("Subscribed"));

		assertTrue(rss("subaction", "markRead", "ids", "a-2"));
		assertEquals(List.of("a-1 false", "a-2 true"), news(versicherung));

		// the read news of the source go, the unread stay
		assertTrue(rss("subaction", "clearNewsForSources", "source", versicherung.id().absolute_id()));
		assertEquals(List.of("a-1 false"), news(versicherung));
		assertEquals(List.of("b-1 false"), news(recht));
	}

	@Test
	public void anEmptyFeedAddressIsTurnedAway() throws Throwable
	{
		AtomicBoolean done = new AtomicBoolean(true);
		Thread command = new Thread(() ->
		{
			try
			{
				done.set(rss("subaction", "addFeed", "URL", "  ", "Name", "Leer"));
			}
			catch (Throwable e)
			{
				throw new IllegalStateException(e);
			}
		});
		command.start();
		Window shown = opened.next("dialog Fehlende URL",
				window -> window instanceof java.awt.Dialog && "Fehlende URL".equals(((java.awt.Dialog) window).getTitle()));
		// closed as soon as it opened, the modal dialog may not have started waiting yet
		for (int i = 0; i < 30 && command.isAlive(); i++)
		{
			SwingUtilities.invokeAndWait(shown::dispose);
			command.join(1000);
		}
		assertFalse(done.get());
		assertEquals(null, feed("  "));
	}
}
