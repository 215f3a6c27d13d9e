/*
 * Checks two modal editor dialogs the same way. First it hands Fixture.whenShown an answer that
 * works the dialog's named controls and presses one button. Then it calls showDialog and asserts
 * that the boolean result matches the button pressed: true for OK, false for Cancel. The recording
 * dialog is checked for its finder method choices and for what a second dialog carries over from
 * the first. The preference dialog is checked for keeping the auto restart flag after OK but not
 * after Cancel. The shared frame owns every dialog and is disposed after each test.
 */
package dradenix.editor;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;

import junit.framework.TestCase;
import dradenix.Fixture;
import dradenix.definition.DradeNixDefinition;
import dradenix.framework.FinderMethodSet;

public class DialogsTest extends TestCase {
	/**
	 * Owner frame for every dialog a test shows; tearDown disposes it so no window outlives the
	 * test.
	 */
	private JFrame frame = new JFrame("Editor");

	protected void tearDown() {
		frame.dispose();
	}

	public void testRecordingDialogOffersTheDefinedFinderMethods() throws Exception {
		DradeNixDefinition definition = new DradeNixDefinition(new ByteArrayInputStream(
				"<definition><finderMethod name='name'/><finderMethod name='class'/></definition>".getBytes("UTF-8")));
		final List<String> seen = new ArrayList<String>();
		Fixture.whenShown(new Fixture.Answer() {
			public void answer(JDialog dialog) {
				JComboBox combo = Fixture.find(dialog, JComboBox.class, "RECORDING_DIALOG.FINDER_METHOD");
				for (int i = 0; i < combo.getItemCount(); i++) {
					seen.add(combo.getItemAt(i).toString());
				}
				// Index 1 of the listed order, asserted below as [class, name], is the 'name'
				// finder method.
				combo.setSelectedIndex(1);
				Fixture.find(dialog, JTextField.class, "RECORDING_DIALOG.SCENARIO_NAME").setText("Login");
				Fixture.find(dialog, JButton.class, "RECORDING_DIALOG.OK").doClick();
			}
		});
		RecordingDialog dialog = new RecordingDialog(frame, definition, new FinderMethodSet(), "New scenario(1)");
		assertTrue(dialog.showDialog());
		// The combo lists the finder methods as class, then name, the reverse of their order in
		// the definition XML. That reversed order is why index 1 picked above yields 'name' at the
		// next line.
		assertEquals("[class, name]", seen.toString());
		assertEquals("name", dialog.getRecordingFinderMethod().toString());
		assertEquals("Login", dialog.getRecordingScenarioName());

		// the finder method is remembered for the next dialog, the name is not
		seen.clear();
		Fixture.whenShown(new Fixture.Answer() {
			public void answer(JDialog dialog) {
				seen.add(Fixture.find(dialog, JComboBox.class, "RECORDING_DIALOG.FINDER_METHOD").getSelectedItem().toString());
				seen.add(Fixture.find(dialog, JTextField.class, "RECORDING_DIALOG.SCENARIO_NAME").getText());
				Fixture.find(dialog, JButton.class, "RECORDING_DIALOG.CANCEL").doClick();
			}
		});
		// The second dialog opens on the remembered 'name' method and on its own default name,
		// "New scenario(2)". Cancel makes showDialog return false.
		assertFalse(new RecordingDialog(frame, definition, new FinderMethodSet(), "New scenario(2)").showDialog());
		assertEquals("[name, New scenario(2)]", seen.toString());
	}

	public void testPreferenceDialogSavesOnlyOnOk() throws Exception {
		PreferenceValues values = new PreferenceValues();
		// The current flag is read first, so the test holds whatever value earlier runs left
		// behind.
		boolean before = values.isAutoRestart();
		answerToggling("PREFERENCE_DIALOG.OK");
		assertTrue(new PreferenceDialog(frame, values).showDialog());
		// A new PreferenceValues is read here instead of the shared one, so the toggled value is
		// seen beyond the object the dialog was given.
		assertEquals(!before, new PreferenceValues().isAutoRestart());
		answerToggling("PREFERENCE_DIALOG.CANCEL");
		assertFalse(new PreferenceDialog(frame, values).showDialog());
		// The second toggle was cancelled, so the flag read afresh is still the one OK stored.
		assertEquals(!before, new PreferenceValues().isAutoRestart());
	}

	/**
	 * Registers an answer that flips the auto restart checkbox and then clicks the named button;
	 * the caller shows the dialog afterwards.
	 */
	static void answerToggling(final String button) {
		Fixture.whenShown(new Fixture.Answer() {
			public void answer(JDialog dialog) {
				JCheckBox box = Fixture.find(dialog, JCheckBox.class, "PREFERENCE_DIALOG.CHK_AUTO_RESTART");
				box.setSelected(!box.isSelected());
				Fixture.find(dialog, JButton.class, button).doClick();
			}
		});
	}
}
