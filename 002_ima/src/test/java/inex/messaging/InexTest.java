/*
 * Tests INEX fetching and attachment assignment in a running desktop program, against a local
 * Inex_server that serves shipment folders from a directory in the test home. Class setup points
 * the message, INEX and token URLs at local ports, registers a listener that queues every finished
 * task, starts the desktop and stores a login. Tests write shipment folders, start commands
 * through Action_dispatcher or by clicking buttons, and block in await_task until the matching
 * task has finished. Results are read as stored Inex_mail_incoming documents, time machine files,
 * or texts of dialogs caught through Desktop.Opened_windows. All tests share one desktop, server
 * and queue, and fetched mails stay in the database, so each test uses its own deal ids.
 */
package inex.messaging;

import static invers.app.Desktop.all;
import static invers.app.Desktop.texts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fad.app.impl.Application;
import fad.swingXt.action.Action_dispatcher;
import fad.swingXt.task.Task;
import fad.swingXt.task.Task_base;
import fad.swingXt.task.Task_event_object;
import fad.swingXt.task.Task_listener;

import ima.controller.Inex_mail_incoming;
import ima.license.IMA_license;
import ima.license.IMA_license_task;

import fad.token.TokenRequestException;

import inex.messaging.token.Inex_token_manager;

import inex_server.Inex_server;

import invers.app.Desktop;

import ixrerix.XML_element;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import managed_data.File_line;
import managed_data.Managed_configuration;
import managed_data.Managed_document;
import managed_data.Managed_fetch_request;

import net.evvemex.ima.gui.action.Assign_inex_mail_attachments_to_customer_action;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import fad.collection.Sets;

/**
 * The INEX jobs in the running desktop program, whose INEX settings point at the INEX replacement
 * on this machine; the licence's login is one the replacement knows. Needs a display (xvfb-run).
 */
public class InexTest
{
	private static File home;
	private static File shipments;
	private static Inex_server inex;
	private static JFrame frame;

	/**
	 * Filled by the listener whenever a task finishes and drained only by await_task; it is never
	 * cleared between tests.
	 */
	private static final BlockingQueue<Task> finished = new LinkedBlockingQueue<>();
	private static Desktop.Opened_windows opened;

	@BeforeClass
	public static void start() throws Exception
	{
		home = Desktop.new_home();
		// ServerSocket(0) takes a port that is free right now, and try-with-resources releases it
		// again; the message URL names that port.
		try (ServerSocket socket = new ServerSocket(0))
		{
			Desktop.setting("ima.message.url", "http://localhost:" + socket.getLocalPort() + "/ima.public.message.script");
		}
		shipments = new File(home, "shipments");
		// Port 0 lets the server pick its own port, which port() reports. The third argument holds
		// the login vm4711 and the password geheim that the token test sends.
		inex = new Inex_server(shipments, 0, "vm4711:geheim");
		Desktop.setting("ima.inex.url", "http://localhost:" + inex.port() + "/inex");
		Desktop.setting("ima.inex.token.url", "http://localhost:" + inex.port() + "/token");
		// Registered before the desktop starts, so tasks begun during the start, such as the
		// licence task awaited below, are queued as well.
		Task_base.register(new Task_listener()
		{
			@Override
			public void on_task_running(Task_event_object e)
			{
			}

			@Override
			public void on_task_finish(Task_event_object e)
			{
				finished.add(e.task());
			}
		});
		opened = new Desktop.Opened_windows();
		Desktop.start(home);
		frame = Desktop.frame();
		// the licence task at start ends at its login check: no login is stored yet
		if (!Task_base.running_tasks(IMA_license_task.ID).isEmpty())
			await_task(IMA_license_task.ID);
		// The login is stored only after the licence task of the start has finished; every later
		// fetch requests its token with it.
		login("vm4711");
	}

	@AfterClass
	public static void stop() throws Exception
	{
		Desktop.close();
		opened.close();
		inex.stop();
		Desktop.restore_settings();
	}

	@Before
	public void no_shipments() throws Exception
	{
		// Removes the shipments of earlier tests; shipment() recreates the folders with mkdirs.
		FileUtils.deleteDirectory(shipments);
		opened.clear();
	}

	private static void login(String login) throws Exception
	{
		// The refused-token test switches to an unknown login and restores vm4711 in finally, so
		// later tests can still get tokens.
		IMA_license license = IMA_license.ima_license();
		license.username(login);
		license.setChanged();
		license.store(File_line.file_line("test"));
	}

	private static Task await_task(String id) throws InterruptedException
	{
		// Takes finished tasks one by one, waiting up to 30 seconds each, and discards every task
		// whose id does not start with the given prefix. Waiting for "inex_get_all" therefore also
		// drops unrelated finishes queued before it, and the test fails if no task finishes within
		// 30 seconds.
		for (;;)
		{
			Task task = finished.poll(30, TimeUnit.SECONDS);
			assertNotNull("no task " + id + " finished", task);
			if (task.id().startsWith(id))
				return task;
		}
	}

	/**
	 * Runs the command on the Swing thread, as a button of the main window does.
	 */
	private static void run(String command, Map<Object, Object> parameters)
	{
		// invokeLater returns at once, and callers wait through await_task or a window instead.
		// Any Throwable is wrapped because the lambda cannot throw checked exceptions, and it is
		// thrown on the Swing thread rather than in the test.
		SwingUtilities.invokeLater(() ->
		{
			try
			{
				Action_dispatcher.getInstance().execute(command, parameters, frame);
			}
			catch (Throwable e)
			{
				throw new IllegalStateException(e);
			}
		});
	}

	/**
	 * Takes alternating keys and values, e.g. ("deal_id", "D-300") gives {deal_id=D-300}. An odd
	 * count throws ArrayIndexOutOfBoundsException at the last key.
	 */
	private static Map<Object, Object> parameters(Object... pairs)
	{
		Map<Object, Object> parameters = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2)
			parameters.put(pairs[i], pairs[i + 1]);
		return parameters;
	}

	/**
	 * Writes one folder per deal holding mail.xml wrapped in an inex:Shipment element. Each named
	 * file contains "deal name", e.g. "D-100 police.pdf", which the first test compares byte by
	 * byte with the time machine revision.
	 */
	private static void shipment(String deal, String content, String... files) throws Exception
	{
		File folder = new File(shipments, deal);
		folder.mkdirs();
		Files.write(new File(folder, "mail.xml").toPath(), ("<inex:Shipment xmlns:inex=\"http://messaging.example\">" + content
				+ "</inex:Shipment>").getBytes(StandardCharsets.UTF_8));
		for (String file : files)
			Files.write(new File(folder, file).toPath(), (deal + " " + file).getBytes(StandardCharsets.UTF_8));
	}

	private static String document(String type, String name)
	{
		return "<Document><Type>" + type + "</Type><Name>" + name + "</Name></Document>";
	}

	@SuppressWarnings("unchecked")
	private static Inex_mail_incoming mail(String deal) throws Exception
	{
		// Fetches all documents of the incoming-mail configuration and returns the first whose
		// DealID matches, or null if none does; tests use null to show that no mail was stored.
		Managed_fetch_request<Managed_document> request = new Managed_fetch_request.ManagedDocumentFetchRequest<>(
				Sets.newHashSet(Managed_configuration.config_by_path(Inex_mail_incoming.CONFIG)));
		for (Managed_document mail : (List<Managed_document>) request.execute())
			if (((Inex_mail_incoming) mail).xpath_text("DealID").equals(deal))
				return (Inex_mail_incoming) mail;
		return null;
	}

	private static Inex_mail_incoming fetch(String deal) throws Exception
	{
		run("cmd_inex_get_all", parameters("deal_id", deal));
		await_task("inex_get_all");
		return mail(deal);
	}

	/**
	 * @return the text of the next dialog that opens with the title (null: any) and the text in it
	 */
	private static String window_with(String title, String text) throws InterruptedException
	{
		// Waits for the next dialog whose title matches (any title when title is null) and whose
		// texts contain the text. The texts are read before disposal, and dispose runs later on
		// the Swing thread so the dialog does not stay open for later tests.
		Window window = opened.next("window that shows " + text, shown -> shown instanceof java.awt.Dialog
				&& (title == null || title.equals(((java.awt.Dialog) shown).getTitle())) && texts(shown).contains(text));
		String texts = texts(window);
		SwingUtilities.invokeLater(window::dispose);
		return texts;
	}

	@Test
	public void twoShipmentsBecomeIncomingMailsWithTheirAttachmentsInTheTimeMachine() throws Exception
	{
		shipment("D-100", "<inex:Subject>Police 100</inex:Subject>" + document("pdf", "police.pdf"), "police.pdf");
		shipment("D-200", "<inex:Subject>Nachtrag 200</inex:Subject>" + document("pdf", "nachtrag.pdf") + document("jpg", "foto.jpg"),
				"nachtrag.pdf", "foto.jpg");

		run("cmd_inex_get_all", parameters());
		await_task("inex_get_all");

		// The time machine stores each attachment under <Type>/<TM_identifier>/1 for its first
		// revision.
		File timemachine = new File(home, ".invers/ima/db/timemachine");
		List<String> attachments = new ArrayList<>();
		for (String deal : new String[] { "D-100", "D-200" })
		{
			Inex_mail_incoming mail = mail(deal);
			assertNotNull(mail);
			assertEquals("new", mail.xpath_text("Status"));
			assertEquals("Transfer", mail.xpath_text("Aktion"));
			for (XML_element attachment : mail.attachments())
			{
				String name = attachment.xpath_text("Name");
				attachments.add(deal + " " + name);
				// Each attachment's time machine id starts with the mail's Transfer value followed
				// by a semicolon.
				assertTrue(attachment.xpath_text("TM_identifier").startsWith(mail.xpath_text("Transfer") + ";"));
				File revision = new File(new File(new File(timemachine, attachment.xpath_text("Type")), attachment.xpath_text("TM_identifier")), "1");
				assertArrayEquals((deal + " " + name).getBytes(StandardCharsets.UTF_8), Files.readAllBytes(revision.toPath()));
			}
		}
		assertEquals("Police 100", mail("D-100").description());
		attachments.sort(null);
		assertEquals(List.of("D-100 police.pdf", "D-200 foto.jpg", "D-200 nachtrag.pdf"), attachments);
		// Index 1 is foto.jpg, the second Document of D-200; its type is expected to be stored as
		// inex.jpg.
		assertEquals("inex.jpg", mail("D-200").attachments().get(1).xpath_text("Type"));
	}

	@Test
	public void aNokShipmentIsShownThroughItsView() throws Exception
	{
		// A NOK status with message E17 must produce an error dialog and no stored mail.
		shipment("D-300", "<inex:Status><inex:StatusID>NOK</inex:StatusID><inex:Meldung><inex:MeldungID>E17</inex:MeldungID>"
				+ "<inex:Text>Sendung gesperrt</inex:Text></inex:Meldung></inex:Status>");

		run("cmd_inex_get_all", parameters("deal_id", "D-300"));
		await_task("inex_get_all");

		String shown = window_with("Fehler", "error code: E17");
		assertTrue(shown, shown.contains("error text: Sendung gesperrt"));
		assertEquals(null, mail("D-300"));
	}

	@Test
	public void aRefusedTokenRequestIsShownThroughItsView() throws Exception
	{
		shipment("D-400", "<inex:Subject>Police 400</inex:Subject>");
		// The server does not know this login, so the token request is refused before any mail is
		// fetched.
		login("unbekannt");
		try
		{
			run("cmd_inex_get_all", parameters("deal_id", "D-400"));
			await_task("inex_get_all");

			String shown = window_with("Fehler", "Fehler beim Abruf des Security Tokens");
			assertTrue(shown, shown.contains("error code: INVALID_USER"));
			assertEquals(null, mail("D-400"));
		}
		finally
		{
			login("vm4711");
		}
	}

	private static Managed_document stored(String entity) throws Exception
	{
		// Creates and stores an empty document of the entity from its 1.1 configuration, giving
		// the assignments a target with an id.
		Managed_document document = Managed_document.create("evvemex/ima/" + entity + "/1.1/config.xml");
		document.store(File_line.file_line("test"));
		return document;
	}

	private static void assign(Inex_mail_incoming mail, String target, String... selections) throws Exception
	{
		// The selections are given as name/value pairs and become child elements of a Temp
		// element. The mail is stored first, since the command only gets its id. The tests then
		// expect Temp to be removed, both after a successful assignment and after a refused one.
		XML_element temp = mail.xml_root_element().append_element("Temp");
		for (int i = 0; i < selections.length; i += 2)
			temp.append_element(selections[i]).setText(selections[i + 1]);
		mail.setChanged();
		mail.store(File_line.file_line("test"));
		String command = "cmd_assign_inex_mail_attachments_to_" + target;
		run(command, parameters("mail_id", mail.id().absolute_id(), "__window_source__", frame));
		// The task is awaited by the class name of the bean registered under the command name, as
		// that is the prefix of its task id.
		await_task(Application.getInstance().getBean(command).getClass().getName());
	}

	private static List<String> documents(Managed_document target) throws Exception
	{
		List<String> names = new ArrayList<>();
		// Collects the Name of every Document under the root's Documents element of the freshly
		// loaded target.
		for (Object name : Managed_document.load(target.id()).xpath("/*/Documents/Document/Name"))
			names.add(((ixrerix.XML_node) name).text());
		return names;
	}

	@Test
	public void aMailsAttachmentsAreAssignedToBrokerContractAndDamage() throws Exception
	{
		shipment("D-500", "<inex:Subject>Schaden 500</inex:Subject>" + document("pdf", "meldung.pdf"), "meldung.pdf");
		Inex_mail_incoming mail = fetch("D-500");
		Managed_document broker = stored("broker");
		Managed_document customer = stored("customer");
		Managed_document contract = stored("contract");
		Managed_document damage = stored("damage");

		assign(mail, "broker", "selected_broker", broker.id().absolute_id());
		assertEquals(List.of("meldung.pdf"), documents(broker));
		// Reloaded because the action stored its own copy with the new status.
		mail = (Inex_mail_incoming) Managed_document.load(mail.id());
		assertEquals("imported", mail.xpath_text("Status"));
		assertEquals(null, mail.xml_root_element().xpath_elem("Temp"));

		assign(mail, "contract", "selected_customer", customer.id().absolute_id(), "selected_contract", contract.id().absolute_id());
		assertEquals(List.of("meldung.pdf"), documents(contract));
		assertTrue(Managed_document.load(contract.id()).has_reference(customer.id().absolute_id(), "customer"));

		assign(mail, "damage", "selected_customer", customer.id().absolute_id(), "selected_contract", contract.id().absolute_id(),
				"selected_damage", damage.id().absolute_id());
		Managed_document assigned = Managed_document.load(damage.id());
		assertEquals(List.of("meldung.pdf"), documents(damage));
		assertTrue(assigned.has_reference(contract.id().absolute_id(), "contract"));
		// The damage's document carries the same time machine id as the mail's attachment, so both
		// refer to the same stored file.
		assertEquals(mail.attachments().get(0).xpath_text("TM_identifier"), assigned.xpath("/*/Documents/Document/TM_identifier").get(0).text());
		mail = (Inex_mail_incoming) Managed_document.load(mail.id());
		// The mail must reference each target, with the lower-cased entity base name as the
		// relation; the customer was selected in the contract and damage assignments.
		for (Managed_document target : new Managed_document[] { broker, customer, contract, damage })
			assertTrue(mail.has_reference(target.id().absolute_id(), target.configuration().entity_base_name().toLowerCase()));
	}

	@Test
	public void anAmbiguousSelectionIsRefusedAndTheMailKeepsItsState() throws Exception
	{
		shipment("D-600", "<inex:Subject>Police 600</inex:Subject>" + document("pdf", "police.pdf"), "police.pdf");
		Inex_mail_incoming mail = fetch("D-600");

		// "multiple" as both selections must be refused, with both failure messages shown in one
		// dialog, the mail still new and Temp removed.
		assign(mail, "contract", "selected_customer", "multiple", "selected_contract", "multiple");

		String shown = window_with(null, "Kundenauswahl fehlgeschlagen.");
		assertTrue(shown, shown.contains("Vertragsauswahl fehlgeschlagen."));
		mail = (Inex_mail_incoming) Managed_document.load(mail.id());
		assertEquals("new", mail.xpath_text("Status"));
		assertEquals(null, mail.xml_root_element().xpath_elem("Temp"));
	}

	/**
	 * Clicks the button of that text within the root, as the user does.
	 */
	private static void click(Container root, String text)
	{
		// Clicks the first button whose text matches exactly, later on the Swing thread; fails the
		// test if there is none.
		for (JButton button : all(root, JButton.class))
			if (text.equals(button.getText()))
			{
				SwingUtilities.invokeLater(button::doClick);
				return;
			}
		fail("no button " + text);
	}

	/**
	 * @return the index of the row of that text of a list's or table's model, once it shows it
	 */
	private static int row(ListModel<?> model, String text) throws Exception
	{
		// The latch counts down once the model contains the text. It is checked right after the
		// listener is added, inside the same Swing task, and again on every add or change event,
		// so both a row already present and one arriving later are caught.
		CountDownLatch shown = new CountDownLatch(1);
		Runnable look = () -> {
			for (int i = 0; i < model.getSize(); i++)
				if (text.equals(model.getElementAt(i)))
					shown.countDown();
		};
		SwingUtilities.invokeAndWait(() -> {
			model.addListDataListener(new ListDataListener()
			{
				public void intervalAdded(ListDataEvent e)
				{
					look.run();
				}

				public void intervalRemoved(ListDataEvent e)
				{
				}

				public void contentsChanged(ListDataEvent e)
				{
					look.run();
				}
			});
			look.run();
		});
		assertTrue("no row " + text, shown.await(30, TimeUnit.SECONDS));
		int[] index = { -1 };
		// The index is searched again on the Swing thread; with duplicates, the last matching row
		// wins.
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < model.getSize(); i++)
				if (text.equals(model.getElementAt(i)))
					index[0] = i;
		});
		return index[0];
	}

	/**
	 * Chooses the row of that text in the list.
	 */
	private static void choose(JList<?> list, String text) throws Exception
	{
		int index = row(list.getModel(), text);
		SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(index));
	}

	/**
	 * Opens the dialog of the mail chosen on the inbox page ("Öffnen").
	 */
	private static Window open_mail(String subject) throws Exception
	{
		click(frame, "Öffnen");
		return opened.next("dialog of " + subject, shown -> shown instanceof JDialog && texts(shown).contains("Betreff: " + subject));
	}

	@Test
	public void theInboxFetchesTheMailsAndAMailsDialogAssignsItToTheChosenCustomerAndArchivesIt() throws Exception
	{
		shipment("D-700", "<inex:Subject>Police 700</inex:Subject><inex:Sender>Versicherung Nord</inex:Sender>"
				+ document("pdf", "police.pdf"), "police.pdf");
		shipment("D-800", "<inex:Subject>Police 800</inex:Subject>" + document("pdf", "police.pdf"), "police.pdf");
		Managed_document customer = Managed_document.create("evvemex/ima/customer/1.1/config.xml");
		customer.set_value("/*/@description", "Kunde 700");
		customer.store(File_line.file_line("test"));

		// Seiten > Post > Posteingang, "Post abholen"
		JMenuItem inbox = Desktop.item((JMenu) Desktop.item(Desktop.menu("Seiten"), "Post"), "Posteingang");
		SwingUtilities.invokeAndWait(inbox::doClick);
		click(frame, "Post abholen");
		await_task("inex_get_all");
		JTable mails = all(frame, JTable.class).get(0);
		// The table's model is cast to ListModel, so it must implement that interface. Waiting for
		// both rows makes sure the fetch has filled the table before Police 700 is selected.
		row((ListModel<?>) mails.getModel(), "Police 800");
		int police_700 = row((ListModel<?>) mails.getModel(), "Police 700");
		SwingUtilities.invokeAndWait(() -> mails.setRowSelectionInterval(police_700, police_700));

		Window dialog = open_mail("Police 700");
		assertTrue(texts(dialog).contains("Absender: Versicherung Nord\nAnhänge:\npolice.pdf\n"));
		// the customers' pick list comes first
		choose(all(dialog, JList.class).get(0), "Kunde 700");
		click(dialog, "Kunde zuordnen");
		await_task(Assign_inex_mail_attachments_to_customer_action.class.getName());

		// After a successful assignment the dialog is expected to have closed.
		assertFalse(dialog.isShowing());
		assertEquals(List.of("police.pdf"), documents(customer));
		assertEquals("imported", mail("D-700").xpath_text("Status"));
		assertEquals("new", mail("D-800").xpath_text("Status"));

		dialog = open_mail("Police 700");
		click(dialog, "Archivieren");
		await_task("inex.messaging.transfer.Archive_inex_mails_action");
		assertEquals("Mail", mail("D-700").xpath_text("Archiv"));
		// Only the chosen mail is archived; D-800 keeps an empty Archiv.
		assertEquals("", mail("D-800").xpath_text("Archiv"));
		Window archived = dialog;
		// Sends a close request as the title bar's close button does, since the dialog is still
		// open after archiving.
		SwingUtilities.invokeAndWait(() -> archived.dispatchEvent(new WindowEvent(archived, WindowEvent.WINDOW_CLOSING)));
	}

	@Test
	public void aTokenThatTheServiceNoLongerKnowsIsShownAndReplacedByTheNextFetch() throws Exception
	{
		shipment("D-900", "<inex:Subject>Police 900</inex:Subject>");
		fetch("D-900");
		// the service forgets its tokens
		int port = inex.port();
		inex.stop();
		inex = new Inex_server(shipments, port, "vm4711:geheim");

		run("cmd_inex_get_all", parameters("deal_id", "D-900"));
		await_task("inex_get_all");
		assertTrue(window_with("Fehler", "error code: INVALID_TOKEN").contains("Das Token ist ungültig."));

		// The next fetch, for a new deal only, must succeed, showing that the invalid token was
		// replaced by a new one.
		FileUtils.deleteDirectory(shipments);
		shipment("D-901", "<inex:Subject>Police 901</inex:Subject>");
		assertNotNull(fetch("D-901"));
	}

	@Test
	public void theTokenServerGivesATokenForLoginAndPasswordAndNamesAWrongPassword() throws Exception
	{
		// The token manager is used directly, outside the desktop program, against the same
		// server.
		Inex_token_manager tokens = new Inex_token_manager(new Invers_inex_messaging_configuration());
		fad.token.Token token = tokens.request_deeplink_token("vm4711", "geheim", "http://messaging.example/token/app");
		assertFalse(token.getIdentifier().isEmpty());
		assertTrue(token.isValid());
		try
		{
			// A wrong password must raise TokenRequestException carrying the server's message;
			// fail() catches a request that succeeds.
			tokens.request_deeplink_token("vm4711", "falsch", "http://messaging.example/token/app");
			fail();
		}
		catch (TokenRequestException e)
		{
			assertEquals("Das Passwort ist falsch.", e.getMessage());
		}
	}
}
