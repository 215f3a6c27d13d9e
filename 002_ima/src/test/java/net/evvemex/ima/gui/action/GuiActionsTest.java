/*
 * Drives the running desktop program through its Swing GUI. Each test stores managed documents,
 * shows one as the main window's page, clicks buttons or menu items, then checks stored values,
 * visible labels, the clipboard or logged messages. The window is fetched once before all tests
 * and the desktop is closed after them, so all tests share one frame and the documents they store.
 * The helpers click on the event dispatch thread and wait for the effects through AWT event
 * listeners, latches and empty invokeAndWait calls that let queued events run first. The overlay
 * and window helpers remove their listeners in finally blocks.
 */
package net.evvemex.ima.gui.action;

import static invers.app.Desktop.all;
import static invers.app.Desktop.label_texts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fad.app.impl.Application;
import fad.app.impl.Application_window;
import fad.swingXt.Swing_overlay_dialog;
import fad.swingXt.action.Action_dispatcher;
import fad.swingXt.dialog.ButtonAreaDialog;

import ima.controller.Fonds_redeployment;
import ima.controller.Mail_outgoing;
import ima.controller.Preferences;

import invers.app.Desktop;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.AWTEventListener;
import java.awt.event.ContainerEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import managed_data.File_line;
import managed_data.Managed_document;
import managed_data.Managed_ui_document;
import managed_data.gui.action.Managed_action;

import ixrerix.XML_element;

import net.evvemex.ima.IMA_Custom_URL_Handler;
import net.evvemex.ima.gui.page.ImaPageDescriptor;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The other GUI actions as the running desktop program runs them, from its menu and from the
 * markup of the pages it shows; needs a display (xvfb-run).
 */
public class GuiActionsTest
{
	/**
	 * Shared by every test; set in start before any test runs.
	 */
	private static Application_window window;

	@BeforeClass
	public static void start() throws Exception
	{
		window = Desktop.main_window();
	}

	@AfterClass
	public static void stop() throws Exception
	{
		Desktop.close();
	}

	private static JFrame frame()
	{
		// The cast requires the main window's component to be a JFrame; menu_item and the tests
		// rely on its menu bar and layered pane.
		return (JFrame) window.getComponent();
	}

	private static AbstractButton button(Container root, String text)
	{
		// Searches the whole component tree under root and returns the first button whose text
		// equals text exactly. It throws rather than returning null, so callers can chain on the
		// result.
		for (AbstractButton button : all(root, AbstractButton.class))
			if (text.equals(button.getText()))
				return button;
		throw new AssertionError("no button " + text);
	}

	private static JMenuItem menu_item(String menu, String item)
	{
		// Looks only at the direct items of the top-level menu whose text matches; submenus are
		// not searched, and an item with the right text under another menu is not found.
		for (int i = 0; i < frame().getJMenuBar().getMenuCount(); i++)
		{
			JMenu m = frame().getJMenuBar().getMenu(i);
			if (menu.equals(m.getText()))
				for (int j = 0; j < m.getItemCount(); j++)
					if (item.equals(m.getItem(j).getText()))
						return m.getItem(j);
		}
		throw new AssertionError("no menu item " + item);
	}

	/**
	 * Shows the document's dialog as the main window's page, as cmd_show_page shows a page.
	 */
	private static void show(Managed_document document) throws Exception
	{
		// Each call registers a new descriptor under a random id, so repeated calls never collide;
		// cmd_show_page finds it through the id parameter and renders the document set as its
		// model id.
		ImaPageDescriptor page = new ImaPageDescriptor();
		page.setId("page-" + UUID.randomUUID());
		page.model_id(document.id());
		Application.getInstance().registerBean(page.getId(), page);
		Map<Object, Object> parameters = new HashMap<>();
		parameters.put("id", page.getId());
		// The command runs on the event dispatch thread and this call blocks until it returns; any
		// throwable inside is rethrown as an AssertionError so the test fails.
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				assertTrue(Action_dispatcher.getInstance().execute("cmd_show_page", parameters, null));
			}
			catch (Throwable e)
			{
				throw new AssertionError(e);
			}
		});
	}

	private static void click(AbstractButton button) throws Exception
	{
		// doClick runs the button's action on the event dispatch thread and this call waits for
		// it, so the action's direct effects are done on return; work the action starts later is
		// not awaited.
		SwingUtilities.invokeAndWait(button::doClick);
	}

	/**
	 * Clicks the button, which opens an overlay, and waits for the overlay.
	 */
	private static Swing_overlay_dialog overlay(AbstractButton button) throws Exception
	{
		// The listener fills the queue on the event dispatch thread while the test thread polls
		// it.
		BlockingQueue<Swing_overlay_dialog> added = new LinkedBlockingQueue<>();
		AWTEventListener listener = event -> {
			// Only additions whose child is an overlay dialog are queued; all other added
			// components are ignored.
			if (event.getID() == ContainerEvent.COMPONENT_ADDED && ((ContainerEvent) event).getChild() instanceof Swing_overlay_dialog)
				added.add((Swing_overlay_dialog) ((ContainerEvent) event).getChild());
		};
		Toolkit.getDefaultToolkit().addAWTEventListener(listener, AWTEvent.CONTAINER_EVENT_MASK);
		try
		{
			// The click is queued, not awaited, because the opening action finishes only after
			// close clicks a button of the overlay.
			SwingUtilities.invokeLater(button::doClick);
			// poll returns null after 20 seconds without an overlay, which is turned into a
			// failure below.
			Swing_overlay_dialog overlay = added.poll(20, TimeUnit.SECONDS);
			if (overlay == null)
				throw new AssertionError("no overlay opened");
			// The empty task runs after the events already queued, so the overlay's contents are
			// in place before the test reads them.
			SwingUtilities.invokeAndWait(() -> {});
			return overlay;
		}
		finally
		{
			// Removed in every case, so a failed wait leaves no listener that later tests would
			// trigger.
			Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
		}
	}

	/**
	 * Clicks a button of the overlay and waits until the action that opened it is done.
	 */
	private static void close(Swing_overlay_dialog overlay, String button) throws Exception
	{
		click(button(overlay, button));
		// Lets the events queued by the click run, including the end of the opening action, before
		// the check that the overlay is gone.
		SwingUtilities.invokeAndWait(() -> {});
		assertFalse(overlay.isShowing());
	}

	/**
	 * Runs the opening, which opens a window of the type, and waits until that window is closed.
	 */
	private static void opened_and_closed(Class<? extends Window> type, Runnable opening) throws Exception
	{
		// Counted down by the first closed window of the type; any later closes do not change it.
		CountDownLatch closed = new CountDownLatch(1);
		AWTEventListener listener = event -> {
			// Only WINDOW_CLOSED counts, which follows disposal, not a closing request. Any window
			// of the type counts, not only the one that the opening opened.
			if (event.getID() == WindowEvent.WINDOW_CLOSED && type.isInstance(event.getSource()))
				closed.countDown();
		};
		Toolkit.getDefaultToolkit().addAWTEventListener(listener, AWTEvent.WINDOW_EVENT_MASK);
		try
		{
			// Queued, so the test thread is free to wait on the latch while the window is open and
			// then closed.
			SwingUtilities.invokeLater(opening);
			assertTrue("no window closed", closed.await(20, TimeUnit.SECONDS));
		}
		finally
		{
			Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
		}
	}

	private static Managed_document contract(String name) throws Exception
	{
		// Stores a contract with only its name set, so it can be loaded and shown by its id.
		Managed_document contract = Managed_document.create("evvemex/ima/contract/1.1/config.xml");
		contract.set_value("Name", name);
		contract.store(File_line.file_line("test"));
		return contract;
	}

	private static Mail_outgoing mail(String bulk, String receiver, String template) throws Exception
	{
		// The cast requires the outgoing-mail configuration to create a Mail_outgoing instance.
		Mail_outgoing mail = (Mail_outgoing) Managed_document.create("evvemex/ima/mail/outgoing/1.1/config.xml");
		mail.set_value("Receiver", receiver);
		mail.set_value("State", "transient");
		mail.set_value("Bulk", bulk);
		mail.set_value("Template", template);
		mail.set_value("Subject", "Entwurf");
		mail.set_value("Body", "Hallo [Empfänger]");
		// as written, not yet prepared
		mail.transform_enabled(false);
		mail.store(File_line.file_line("test"));
		mail.transform_enabled(true);
		return mail;
	}

	@Test
	public void applyTemplateToBulkMailTakesTheTemplateAndPreparesTheBulksMails() throws Exception
	{
		Managed_document template = Managed_document.create("evvemex/ima/app/mail/template/1.1/config.xml");
		template.set_value("Subject", "Herbstangebot");
		template.set_value("Body", "Guten Tag [Empfänger]");
		template.store(File_line.file_line("test"));
		String template_id = template.id().absolute_id();
		// Two mails share one bulk and a third belongs to another, so the action must change only
		// the mails in the shown mail's bulk.
		Mail_outgoing schulz = mail("herbst", "Schulz", template_id);
		Mail_outgoing maier = mail("herbst", "Maier", template_id);
		Mail_outgoing other = mail("winter", "Huber", template_id);

		show(schulz);
		AbstractButton prepare = button(frame(), "Serienmail vorbereiten");
		// The prepare action opens a ButtonAreaDialog; the mails are checked only after that
		// dialog has closed.
		opened_and_closed(ButtonAreaDialog.class, prepare::doClick);
		for (Mail_outgoing mail : new Mail_outgoing[] { schulz, maier })
		{
			assertEquals("Herbstangebot", mail.get("Subject"));
			// Example: the template body "Guten Tag [Empfänger]" becomes "Guten Tag " followed by
			// each mail's own receiver, so the placeholder is filled per mail.
			assertEquals("Guten Tag " + mail.get("Receiver"), mail.get("Body"));
		}
		// The mail in the other bulk keeps its unprepared body.
		assertEquals("Hallo [Empfänger]", other.get("Body"));

		// without a template the mails are only prepared
		Mail_outgoing huber = mail("fruehling", "Huber", "");
		Mail_outgoing lang = mail("fruehling", "Lang", "");
		show(huber);
		opened_and_closed(ButtonAreaDialog.class, button(frame(), "Serienmail vorbereiten")::doClick);
		for (Mail_outgoing mail : new Mail_outgoing[] { huber, lang })
		{
			assertEquals("Entwurf", mail.get("Subject"));
			assertEquals("Hallo " + mail.get("Receiver"), mail.get("Body"));
		}

		// a template without a subject gives the mails an empty one
		Managed_document without_subject = Managed_document.create("evvemex/ima/app/mail/template/1.1/config.xml");
		without_subject.set_value("Body", "Guten Tag [Empfänger]");
		without_subject.store(File_line.file_line("test"));
		Mail_outgoing fischer = mail("sommer", "Fischer", without_subject.id().absolute_id());
		show(fischer);
		opened_and_closed(ButtonAreaDialog.class, button(frame(), "Serienmail vorbereiten")::doClick);
		// The missing subject in the template becomes an empty subject and does not keep the
		// mail's draft subject.
		assertEquals("", fischer.get("Subject"));
		assertEquals("Guten Tag Fischer", fischer.get("Body"));
	}

	@Test
	public void checkCustomUrlRunsTheTypedUrlAndReportsAnEmptyOne() throws Exception
	{
		show(contract("Wohngebäude"));
		// label_texts gives one string of the label texts, each followed by a bar, as the later
		// checks show; the home page's label must not be there yet.
		assertFalse(label_texts(frame()).contains("Übersicht"));

		JDialog input = Desktop.opened(JDialog.class, menu_item("Extras", "IMA-URL ausführen")::doClick);
		SwingUtilities.invokeAndWait(() -> {
			// Types a URL for the show-page command with the home page's id and confirms it inside
			// one event-thread task.
			all(input.getContentPane(), JTextField.class).get(0).setText("ima://cmd_show_page?id=homePage");
			button(input.getContentPane(), "OK").doClick();
		});
		// Lets the page change caused by the URL finish before the labels are read.
		SwingUtilities.invokeAndWait(() -> {});
		assertTrue(label_texts(frame()).contains("Übersicht|"));

		List<String> warnings = new ArrayList<>();
		// Collects the message of every record published to the handler's logger, so the test can
		// compare the messages exactly; flush and close have nothing to do.
		Handler handler = new Handler()
		{
			@Override
			public void publish(LogRecord record)
			{
				warnings.add(record.getMessage());
			}

			@Override
			public void flush()
			{
			}

			@Override
			public void close()
			{
			}
		};
		Logger logger = Logger.getLogger(IMA_Custom_URL_Handler.class.getName());
		logger.addHandler(handler);
		try
		{
			// Confirming without typing anything passes an empty text, which is logged as the
			// warning text followed by nothing.
			JDialog empty = Desktop.opened(JDialog.class, menu_item("Extras", "IMA-URL ausführen")::doClick);
			SwingUtilities.invokeAndWait(() -> button(empty.getContentPane(), "OK").doClick());
			SwingUtilities.invokeAndWait(() -> {});
			assertEquals(List.of("not an IMA URL: "), warnings);

			// as given at start: a URL that is not one is logged, and the start goes on
			IMA_Custom_URL_Handler.handle_custom_url("ima://cmd_show_page?id=home page");
			assertEquals(List.of("not an IMA URL: ", "not an IMA URL: ima://cmd_show_page?id=home page"), warnings);
		}
		finally
		{
			// Removed in finally so the handler collects nothing from other tests.
			logger.removeHandler(handler);
		}
	}

	@Test
	public void chooseBrokerOverlayIsThereForMoreThanOneBrokerAndRendersTheHomePageAgainWhenABrokerIsChosen() throws Exception
	{
		Managed_document meier = Managed_document.create("evvemex/ima/app/broker/1.1/config.xml");
		meier.set_value("Name", "Meier Versicherungen");
		meier.store(File_line.file_line("test"));
		// With one broker stored here the command is disabled; storing a second broker enables it.
		assertFalse(window.isEnabled("cmd_choose_broker_as_overlay"));
		Managed_document lang = Managed_document.create("evvemex/ima/app/broker/1.1/config.xml");
		lang.set_value("Name", "Lang Finanz");
		lang.store(File_line.file_line("test"));
		assertTrue(window.isEnabled("cmd_choose_broker_as_overlay"));

		SwingUtilities.invokeAndWait(() -> {
			try
			{
				// showPage declares a checked reflective exception, which is wrapped so the lambda
				// compiles and the test fails on it.
				window.showPage("homePage");
			}
			catch (ReflectiveOperationException e)
			{
				throw new AssertionError(e);
			}
		});
		AbstractButton choose = button(frame(), "Vermittler wählen");
		// The page's component is kept so the test can tell by identity whether the page was
		// rendered again.
		Component page = ui_document(choose).getComponent();
		Swing_overlay_dialog overlay = overlay(choose);
		JList<?> brokers = all(overlay, JList.class).get(0);
		// Both stored brokers are listed.
		assertEquals(2, brokers.getModel().getSize());
		close(overlay, "Abbrechen");
		// Cancelling keeps the same component, so the page was not rendered again.
		assertSame(page, ui_document(choose).getComponent());

		overlay = overlay(choose);
		// The list is looked up under the frame's layered pane, where overlays are added, and its
		// second entry is selected.
		SwingUtilities.invokeAndWait(() -> all(frame().getLayeredPane(), JList.class).get(0).setSelectedIndex(1));
		close(overlay, "Übernehmen");
		// Taking a broker renders the home page again, so the component differs.
		assertNotSame(page, ui_document(choose).getComponent());
	}

	private static Managed_ui_document ui_document(AbstractButton button)
	{
		// The cast requires the button's action to be a Managed_action; its ui document is the
		// page the button sits on.
		return ((Managed_action) button.getAction()).ui_document();
	}

	/**
	 * @return the text area of the id on the page of the button
	 */
	private static JTextArea field(AbstractButton button, String id)
	{
		Managed_ui_document page = ui_document(button);
		// Looks up the element by id on the page and asks the page's processor for the object
		// built for it; the cast fails if that object is not a text area.
		return (JTextArea) page.processor().getObject(page.elem_by_id(id));
	}

	@Test
	public void clearFondsRedeployEmptiesTheRedeploymentAndStoresThePreferences() throws Exception
	{
		Fonds_redeployment redeployment = Fonds_redeployment.instance();
		redeployment.set_value("/*/Fonds[@isin='DE0008491051']", "1000");
		redeployment.set_value("/*/Fonds[@isin='LU0048578792']", "500");
		redeployment.store(File_line.file_line("test"));

		// the clear task has no id of its own: its id is its class name
		CountDownLatch finished = Desktop.finish_of(Clear_fonds_redeploy_action.Clear_redeploy_task.class.getName());
		// The latch is taken before the click, so a quick finish is not missed.
		click(menu_item("Extras", "Fondsumschichtung leeren"));
		assertTrue(finished.await(20, TimeUnit.SECONDS));
		// Loaded again by id, so the check reads what was stored rather than the in-memory
		// instance.
		Managed_document stored = Managed_document.load(redeployment.id());
		assertTrue(stored.xml_root_element().child_elements().isEmpty());
		// The preferences must have been stored as well, leaving no pending change.
		assertFalse(Preferences.app_preferences().isChanged());
	}

	@Test
	public void clipboardSetsTheDocumentValueFromTheClipboardsTextAndDeclinesOtherContent() throws Exception
	{
		Managed_document contract = contract("alt");
		show(contract);
		// Plain text on the system clipboard is the case the action takes as the name.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("Müller GmbH"), null);
		AbstractButton from_clipboard = button(frame(), "Name aus Zwischenablage");
		click(from_clipboard);
		assertEquals("Müller GmbH", contract.get("Name"));
		// Both the document value and the name text area on the page show the clipboard text.
		assertEquals("Müller GmbH", field(from_clipboard, "name").getText());

		// Content that offers no data flavors at all; the action must decline it, so the name
		// keeps its earlier value.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable()
		{
			@Override
			public DataFlavor[] getTransferDataFlavors()
			{
				return new DataFlavor[0];
			}

			@Override
			public boolean isDataFlavorSupported(DataFlavor flavor)
			{
				return false;
			}

			@Override
			public Object getTransferData(DataFlavor flavor)
			{
				throw new UnsupportedOperationException();
			}
		}, null);
		click(button(frame(), "Name aus Zwischenablage"));
		assertEquals("Müller GmbH", contract.get("Name"));
	}

	@Test
	public void copyFromTheOpenedMenuCopiesTheSelectedTextOfTheFocusedTextField() throws Exception
	{
		show(contract("Hausratvertrag Meier"));
		JTextArea name = field(button(frame(), "Name aus Zwischenablage"), "name");
		BlockingQueue<FocusEvent> focus = new LinkedBlockingQueue<>();
		// Records focus gains and losses in order, so the test can wait for each change.
		name.addFocusListener(new FocusListener()
		{
			@Override
			public void focusGained(FocusEvent e)
			{
				focus.add(e);
			}

			@Override
			public void focusLost(FocusEvent e)
			{
				focus.add(e);
			}
		});
		SwingUtilities.invokeAndWait(() -> {
			// The frame is brought to the front before focus is requested, so the field can gain
			// focus. Characters 0 to 14 select "Hausratvertrag", the first 14 characters of the
			// name.
			frame().toFront();
			name.requestFocus();
			name.select(0, 14);
		});
		assertEquals(FocusEvent.FOCUS_GAINED, focus.poll(20, TimeUnit.SECONDS).getID());
		// The clipboard is seeded with other text, so a copy shows up as a change.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("alt"), null);
		copy_from_opened_menu(focus);
		assertEquals("Hausratvertrag", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));

		// nothing selected, nothing copied
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("alt"), null);
		// An empty selection at 0 must leave the seeded text on the clipboard.
		SwingUtilities.invokeAndWait(() -> name.select(0, 0));
		copy_from_opened_menu(focus);
		assertEquals("alt", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
	}

	/**
	 * Opens the menu "Bearbeiten", which takes the focus from the focused field for the while, clicks "Kopieren" in it
	 * and waits until the menu is closed and the field has the focus again.
	 */
	private static void copy_from_opened_menu(BlockingQueue<FocusEvent> focus) throws Exception
	{
		JMenu menu = Desktop.menu("Bearbeiten");
		SwingUtilities.invokeAndWait(menu::doClick);
		FocusEvent lost = focus.poll(20, TimeUnit.SECONDS);
		// Opening the menu must take focus only temporarily; a permanent loss would not return to
		// the field.
		assertTrue(lost.getID() == FocusEvent.FOCUS_LOST && lost.isTemporary());
		SwingUtilities.invokeAndWait(() -> {
			assertTrue(menu.isPopupMenuVisible());
			menu_item("Bearbeiten", "Kopieren").doClick();
			// Clearing the selected path closes the menu, which gives the focus back to the field.
			MenuSelectionManager.defaultManager().clearSelectedPath();
		});
		// Waits for the field to regain focus, so the next step starts from the same state as this
		// one.
		assertEquals(FocusEvent.FOCUS_GAINED, focus.poll(20, TimeUnit.SECONDS).getID());
	}

	@Test
	public void overlaysShowTheBenefitsTheFurtherDetailsAndTheValuationOfAContract() throws Exception
	{
		Managed_document valuation = Managed_document.create("evvemex/ima/valuation/1.1/config.xml");
		// An empty Defaults element is set first, so xpath_elem finds it and a Default can be
		// appended under it; Leistungen is prepared the same way below.
		valuation.set_value("Defaults", "");
		XML_element value = valuation.xml_root_element().xpath_elem("Defaults").append_element("Default");
		value.attr_val("path", "/*/Versicherungssumme");
		value.attr_val("label", "Versicherungssumme");
		value.setText("350000");
		valuation.store(File_line.file_line("test"));
		Managed_document contract = Managed_document.create("evvemex/ima/contract/1.1/config.xml");
		contract.set_value("Name", "Wohngebäude");
		contract.set_value("Versicherungssumme", "200000");
		contract.set_value("Beginn", "01.01.2027");
		contract.set_value("Zahlweise", "jährlich");
		contract.set_value("Leistungen", "");
		contract.xml_root_element().xpath_elem("Leistungen").append_element("Leistung").setText("Feuer");
		contract.xml_root_element().xpath_elem("Leistungen").append_element("Leistung").setText("Leitungswasser");
		// The contract refers to the valuation by its absolute id.
		contract.set_value("Wertermittlung", valuation.id().absolute_id());
		contract.store(File_line.file_line("test"));
		show(contract);

		Swing_overlay_dialog benefits = overlay(button(frame(), "Leistungen"));
		assertTrue(label_texts(benefits), label_texts(benefits).contains("Leistungen|Feuer|Leitungswasser|"));
		// The overlay is added to the frame's layered pane, not to a separate window.
		assertSame(frame().getLayeredPane(), benefits.getParent());
		close(benefits, "Schließen");

		AbstractButton more_info = button(frame(), "Weitere Angaben");
		Component page = ui_document(more_info).getComponent();
		Swing_overlay_dialog details = overlay(more_info);
		assertTrue(label_texts(details), label_texts(details).contains("Beginn: 01.01.2027|Zahlweise: jährlich|"));
		close(details, "Schließen");
		// the contract's page was rendered again
		assertNotSame(page, ui_document(more_info).getComponent());

		Swing_overlay_dialog cancelled = overlay(button(frame(), "Wertermittlung"));
		close(cancelled, "Abbrechen");
		// Cancelling the valuation leaves the sum at 200000.
		assertEquals("200000", contract.get("Versicherungssumme"));
		Swing_overlay_dialog taken = overlay(button(frame(), "Wertermittlung"));
		assertTrue(label_texts(taken), label_texts(taken).contains("350000"));
		close(taken, "Übernehmen");
		assertEquals("350000", contract.get("Versicherungssumme"));
		// The earlier button's ui document now holds the page rendered again, and its sum field
		// shows the taken value.
		assertEquals("350000", field(more_info, "sum").getText());
	}

	@Test
	public void archiveDocumentExceptionReachesTheUserThroughTheErrorDialog() throws Exception
	{
		// Reporting the exception through the error support must open a ButtonAreaDialog that
		// shows its message.
		ButtonAreaDialog dialog = Desktop.opened(ButtonAreaDialog.class,
				() -> fad.app.error.Error_support.report(new Archive_document_exception(new IMA_printing())));
		assertTrue(label_texts(dialog), label_texts(dialog).contains("Keine Dokumente zum Antrag im Archiv gefunden."));
		// Clicking OK closes the dialog, so it stays open in no later test.
		click(button(dialog.getContentPane(), "OK"));
	}
}
