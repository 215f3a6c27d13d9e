package ima.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fad.app.IApplicationWindow;
import fad.app.impl.Application;
import fad.app.impl.dialog.Application_dialog;
import fad.collection.Sets;

import invers.app.Desktop;

import ixrerix.XML_element;
import ixrerix.XML_node;

import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import managed_data.Managed_configuration;
import managed_data.Managed_document;
import managed_data.Managed_fetch_request;
import managed_data.Managed_ui_document;

import net.evvemex.ida.gui.Managed_app_view;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import update_server.Update_server;

/**
 * The RSS command ("cmd_rss") in the running desktop program, run from the News page and the dialog of the feeds
 * ("Abos"), on feeds that a folder served on this machine holds; needs a display (xvfb-run).
 */
public class IMARSSActionTest
{
	private static Update_server feeds;
	private static Desktop.Opened_windows opened;

	/** the News page, shown anew before each test */
	private Managed_ui_document page;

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
		feed(folder, "steuern.xml", "c-1", "c-2");
		feed(folder, "rente.xml", "d-1", "d-2");
		feed(folder, "kfz.xml", "e-1", "e-2");
		feed(folder, "hausrat.xml", "f-1", "f-2");
		feed(folder, "leben.xml", "g-1");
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

	/**
	 * Shows the News page through "Seiten > Extras > News".
	 */
	@Before
	public void show_page() throws Exception
	{
		JMenuItem news = Desktop.item((JMenu) Desktop.item(Desktop.menu("Seiten"), "Extras"), "News");
		SwingUtilities.invokeAndWait(news::doClick);
		page = ((Managed_app_view) Desktop.main_window().getPage().active_view()).ui_document();
	}

	private static Object object(Managed_ui_document document, String id)
	{
		return document.processor().getObject(document.getElementById(id));
	}

	private static void click(Managed_ui_document document, String id) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> ((AbstractButton) object(document, id)).doClick());
	}

	/**
	 * Types the address into the page's field and presses "Feed hinzufügen".
	 */
	private void add(String url) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> ((JTextComponent) object(page, "feed_url")).setText(url));
		click(page, "add_feed");
	}

	/**
	 * @return the addresses that the page's table lists, read on the Swing thread, which fills the table
	 */
	private List<Object> listed() throws Exception
	{
		List<Object> listed = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			JTable table = (JTable) object(page, "list");
			for (int row = 0; row < table.getRowCount(); row++)
				listed.add(table.getValueAt(row, 0));
		});
		return listed;
	}

	/**
	 * Presses "Abos", in the main window brought to the front as a click does, and waits for the dialog of the
	 * feeds, which opens over the active window.
	 *
	 * @return the dialog's ui document
	 */
	private Managed_ui_document abos() throws Exception
	{
		AbstractButton abos = (AbstractButton) object(page, "abos");
		JFrame frame = Desktop.frame();
		CountDownLatch focused = new CountDownLatch(1);
		abos.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusGained(FocusEvent e)
			{
				focused.countDown();
			}
		});
		SwingUtilities.invokeAndWait(() -> {
			frame.toFront();
			abos.requestFocus();
		});
		assertTrue(focused.await(20, TimeUnit.SECONDS));
		Window shown = Desktop.opened(Window.class, abos::doClick);
		for (IApplicationWindow window : Application.getWindowManager().getWindows())
			if (window.getComponent() == shown)
				return ((Managed_app_view) ((Application_dialog) window).getPage().active_view()).ui_document();
		throw new AssertionError("no dialog of the feeds");
	}

	private static void close(Managed_ui_document dialog) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> ((Application_dialog) dialog.getObject()).close());
	}

	/**
	 * @return the number of the feed in the dialog, whose ids end with it
	 */
	private static int number(Managed_ui_document dialog, String url)
	{
		for (int i = 1; dialog.getElementById("feed_" + i) != null; i++)
			if (((JLabel) object(dialog, "feed_" + i)).getText().startsWith(url))
				return i;
		throw new AssertionError("no feed " + url + " in the dialog");
	}

	/**
	 * @return the texts of the feed's news in the dialog
	 */
	private static List<String> shown_news(Managed_ui_document dialog, int feed)
	{
		List<String> news = new ArrayList<>();
		for (int i = 1; dialog.getElementById("news_" + feed + "_" + i) != null; i++)
			news.add(((JLabel) object(dialog, "news_" + feed + "_" + i)).getText().trim());
		return news;
	}

	/**
	 * Adds the feeds on the page and subscribes to them in the dialog.
	 *
	 * @return the dialog, open
	 */
	private Managed_ui_document subscribed(String... urls) throws Exception
	{
		for (String url : urls)
			add(url);
		Managed_ui_document dialog = abos();
		for (String url : urls)
			click(dialog, "subscribe_" + number(dialog, url));
		return dialog;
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
	 * @return the feed's stored news, as id and read each
	 */
	private static List<String> news(String url) throws Exception
	{
		List<String> news = new ArrayList<>();
		for (XML_node item : Managed_document.load(feed(url).id()).xpath("/*/News/Item"))
			news.add(((XML_element) item).attr_val("id") + " " + ((XML_element) item).attr_val("read"));
		return news;
	}

	@Test
	public void twoFeedsAreAddedOnTheNewsPage() throws Throwable
	{
		add(feeds.url() + "versicherung.xml");
		add(feeds.url() + "recht.xml");
		assertEquals("false", feed(feeds.url() + "versicherung.xml").get("Subscribed"));
		assertEquals("false", feed(feeds.url() + "recht.xml").get("Subscribed"));
		// the page, rendered again, lists them
		assertTrue(listed().toString(), listed().containsAll(List.of(feeds.url() + "versicherung.xml", feeds.url() + "recht.xml")));
	}

	@Test
	public void bothFeedsAreSubscribedAndTheDialogShowsTheirNews() throws Throwable
	{
		Managed_ui_document dialog = subscribed(feeds.url() + "steuern.xml", feeds.url() + "rente.xml");
		assertEquals("true", feed(feeds.url() + "steuern.xml").get("Subscribed"));
		assertEquals(List.of("c-1 false", "c-2 false"), news(feeds.url() + "steuern.xml"));
		assertEquals(List.of("d-1 false", "d-2 false"), news(feeds.url() + "rente.xml"));
		assertEquals(List.of("neu: Nachricht d-1", "neu: Nachricht d-2"), shown_news(dialog, number(dialog, feeds.url() + "rente.xml")));
		close(dialog);
	}

	@Test
	public void anItemIsMarkedRead() throws Throwable
	{
		Managed_ui_document dialog = subscribed(feeds.url() + "kfz.xml");
		int feed = number(dialog, feeds.url() + "kfz.xml");
		click(dialog, "read_" + feed + "_2");
		assertEquals(List.of("e-1 false", "e-2 true"), news(feeds.url() + "kfz.xml"));
		assertEquals(List.of("neu: Nachricht e-1", "gelesen: Nachricht e-2"), shown_news(dialog, feed));
		close(dialog);
	}

	@Test
	public void theReadNewsOfAFeedAreCleared() throws Throwable
	{
		Managed_ui_document dialog = subscribed(feeds.url() + "hausrat.xml", feeds.url() + "leben.xml");
		click(dialog, "read_" + number(dialog, feeds.url() + "hausrat.xml") + "_1");
		click(dialog, "read_" + number(dialog, feeds.url() + "leben.xml") + "_1");
		click(dialog, "clear_" + number(dialog, feeds.url() + "hausrat.xml"));
		// the read news of the feed go, the unread stay; the other feed keeps its read news
		assertEquals(List.of("f-2 false"), news(feeds.url() + "hausrat.xml"));
		assertEquals(List.of("neu: Nachricht f-2"), shown_news(dialog, number(dialog, feeds.url() + "hausrat.xml")));
		assertEquals(List.of("g-1 true"), news(feeds.url() + "leben.xml"));
		close(dialog);
	}

	@Test
	public void anEmptyFeedAddressIsTurnedAway() throws Throwable
	{
		List<Object> listed = listed();
		SwingUtilities.invokeAndWait(() -> ((JTextComponent) object(page, "feed_url")).setText("  "));
		opened.clear();
		SwingUtilities.invokeLater(() -> ((AbstractButton) object(page, "add_feed")).doClick());
		Window shown = opened.next("dialog Fehlende URL",
				window -> window instanceof java.awt.Dialog && "Fehlende URL".equals(((java.awt.Dialog) window).getTitle()));
		SwingUtilities.invokeAndWait(shown::dispose);
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(null, feed("  "));
		// the page is not rendered again: the address stays
		assertEquals("  ", ((JTextComponent) object(page, "feed_url")).getText());
		assertEquals(listed, listed());
	}
}
