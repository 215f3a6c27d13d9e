/*
 * Opens the program's message, confirm, login and error dialogs on a running desktop and checks
 * their titles, label texts, owner and cancel state. The main window is started once for the class
 * and closed after it. Each test lets Desktop.opened run the code that shows a dialog and get back
 * the ButtonAreaDialog. It then presses buttons by their text on the event thread and checks that
 * the dialog is gone and how it was left.
 */
package fad.app.impl.dialog;

import static invers.app.Desktop.all;
import static invers.app.Desktop.label_texts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fad.app.IApplicationWindow;
import fad.swingXt.action.Swing_action;
import fad.swingXt.dialog.ButtonAreaDialog;

import invers.app.Desktop;

import java.net.UnknownHostException;

import javax.swing.AbstractButton;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The dialogs as the running desktop program opens them; needs a display (xvfb-run).
 */
public class ApplicationDialogsTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		Desktop.main_window();
	}

	@AfterClass
	public static void stop() throws Exception
	{
		Desktop.close();
	}

	/**
	 * The whole text is the failure message, so a miss shows what the labels did hold.
	 */
	private static void assertContains(String texts, String part)
	{
		assertTrue(texts, texts.contains(part));
	}

	/**
	 * Runs on the event thread and waits, so the click and any closing are done before the next
	 * assertion; if no button has the text, invokeAndWait reports the AssertionError wrapped in an
	 * InvocationTargetException.
	 */
	private static void click(ButtonAreaDialog dialog, String text) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			for (AbstractButton button : all(dialog.getContentPane(), AbstractButton.class))
				if (text.equals(button.getText()))
				{
					button.doClick();
					return;
				}
			throw new AssertionError("no button " + text);
		});
	}

	@Test
	public void applicationDialogClosesOnItsButtonsAndKnowsWhetherItWasCancelled() throws Exception
	{
		// Array slots let the lambdas store the dialogs they create, since a captured local must
		// be effectively final.
		Message_dialog[] dialog = new Message_dialog[2];
		ButtonAreaDialog window = Desktop.opened(ButtonAreaDialog.class,
				() -> (dialog[0] = new Message_dialog("Hinweis", "Gespeichert\nDie Daten sind gespeichert.")).show());
		assertEquals("Hinweis", window.getTitle());
		// The message's first line "Gespeichert" becomes a bold heading, and the rest follows
		// after a <br> where the newline stood.
		assertContains(label_texts(window), ("<b>Gespeichert</b><br>Die Daten sind gespeichert."));
		// over the main window
		assertEquals(Desktop.main_window().getComponent(), window.getOwner());
		click(window, "OK");
		assertFalse(window.isDisplayable());
		assertFalse(dialog[0].isDialogCancelled());

		window = Desktop.opened(ButtonAreaDialog.class, () -> (dialog[1] = new Message_dialog("Hinweis", "Weiter?")).show());
		click(window, "Abbrechen");
		assertFalse(window.isDisplayable());
		// Abbrechen closes the dialog too, but marks it as cancelled.
		assertTrue(dialog[1].isDialogCancelled());
	}

	@Test
	public void confirmDialogAnswersYesAndNo() throws Exception
	{
		ConfirmDialog[] dialog = new ConfirmDialog[2];
		ButtonAreaDialog window = Desktop.opened(ButtonAreaDialog.class,
				() -> (dialog[0] = new ConfirmDialog("Löschen", "Wirklich löschen?")).show());
		assertContains(label_texts(window), ("Wirklich löschen?"));
		click(window, "Ja");
		assertFalse(dialog[0].isDialogCancelled());

		// The same question through the other constructor, with no owner window and a Message;
		// Nein counts as cancelling.
		window = Desktop.opened(ButtonAreaDialog.class,
				() -> (dialog[1] = new ConfirmDialog("Löschen", (IApplicationWindow) null, new Message("Wirklich löschen?"))).show());
		click(window, "Nein");
		assertTrue(dialog[1].isDialogCancelled());
	}

	@Test
	public void loginDialogGivesNameAndPasswordOrIsCancelled() throws Exception
	{
		Login_dialog login = new Login_dialog((IApplicationWindow) null);
		ButtonAreaDialog window = Desktop.opened(ButtonAreaDialog.class, login::show);
		assertEquals("Anmeldung", window.getTitle());
		// The expected string has the two labels side by side in that order, each followed by a
		// bar.
		assertContains(label_texts(window), ("Benutzername|Passwort|"));
		SwingUtilities.invokeAndWait(() -> {
			all(window.getContentPane(), JTextField.class).get(0).setText("meier");
			all(window.getContentPane(), JPasswordField.class).get(0).setText("geheim");
			// Enter in a field presses the default button "Anmelden"
			window.getRootPane().getDefaultButton().doClick();
		});
		assertFalse(window.isDisplayable());
		// Confirming leaves the typed name and password readable after the dialog is gone.
		assertFalse(login.isDialogCancelled());
		assertEquals("meier", login.getLoginName());
		assertEquals("geheim", login.getPassword());

		Login_dialog cancelled = new Login_dialog((IApplicationWindow) null, "Anmeldung fehlgeschlagen");
		ButtonAreaDialog second = Desktop.opened(ButtonAreaDialog.class, cancelled::show);
		assertContains(label_texts(second), ("Anmeldung fehlgeschlagen"));
		click(second, "Abbrechen");
		assertTrue(cancelled.isDialogCancelled());
		// A cancelled login gives an empty name, not null.
		assertEquals("", cancelled.getLoginName());
	}

	@Test
	public void failingActionOfTheProgramShowsAnErrorDialog() throws Exception
	{
		// cmd_show_page of a page that is not registered fails in the main window
		Swing_action show_page = new Swing_action();
		show_page.setActionCommand("cmd_show_page");
		show_page.putDefaultParameter("id", "noSuchPage");
		// The main window serves as controller, so the failure comes from its handling of the
		// command.
		show_page.setController(Desktop.main_window());
		ButtonAreaDialog window = Desktop.opened(ButtonAreaDialog.class, () -> show_page.actionPerformed(
				new java.awt.event.ActionEvent(this, 0, "cmd_show_page")));
		assertEquals("Error", window.getTitle());
		assertContains(label_texts(window), ("<b>Technischer Fehler</b>"));
		// The text area holds the exception's trace, which here begins with a
		// NullPointerException.
		assertTrue(all(window.getContentPane(), JTextArea.class).get(0).getText().startsWith("java.lang.NullPointerException"));
		click(window, "OK");

		// an exception with a mapped view shows that view, here without "Abbrechen"
		window = Desktop.opened(ButtonAreaDialog.class, () -> fad.app.error.Error_support.report(new UnknownHostException("x")));
		assertContains(label_texts(window), ("<b>Keine Internet-Verbindung</b>"));
		// getButton gives null for a command that the dialog has no button for.
		assertNull(window.getButton("cmd_cancel"));
		click(window, "OK");
		assertFalse(window.isDisplayable());
	}
}
