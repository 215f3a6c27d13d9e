package dradenix.editor;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import junit.framework.TestCase;
import dradenix.Fixture;
import dradenix.framework.Scenario;

public class ScenarioFileChooserTest extends TestCase {
	public void testOpenAndSaveAsChoicesAndNewScenarioNames() throws Exception {
		JFrame frame = new JFrame("Editor");
		File dir = Files.createTempDirectory("scenarios").toFile();
		final File existing = new File(dir, "sample.xml");
		Scenario sample = Fixture.loadSample();
		sample.save(existing);
		ScenarioFileChooser chooser = new ScenarioFileChooser(frame);
		final String[] title = new String[1];

		choose(existing, true, title);
		assertEquals(existing, chooser.getOpenScenarioFile());
		assertEquals("Editor - Open scenario", title[0]);
		// cancelling gives no file, even with one selected
		choose(existing, false, title);
		assertNull(chooser.getOpenScenarioFile());
		// an existing file is overwritten only after a yes
		Fixture.whenShown(new Fixture.Answer() {
			public void answer(JDialog dialog) {
				JFileChooser fileChooser = Fixture.find(dialog, JFileChooser.class, "SAVE_AS.SCENARIO");
				fileChooser.setSelectedFile(existing);
				fileChooser.approveSelection();
				Fixture.choose(JOptionPane.NO_OPTION, null);
			}
		});
		assertNull(chooser.getSaveAsScenarioFile());

		// the folder of the file is remembered for the next chooser, though not the file
		chooser.setCurrentFile(existing);
		assertTrue(chooser.isCurrentFileAvailable());
		ScenarioFileChooser next = new ScenarioFileChooser(frame);
		assertEquals(dir, next.getCurrentFile());
		assertFalse(next.isCurrentFileAvailable());

		// what is saved loads back the same
		File again = new File(dir, "again.xml");
		Scenario.load(new java.io.FileInputStream(existing), Fixture.loadSampleFactory(), new dradenix.framework.FinderMethodSet()).save(again);
		assertEquals(new String(Files.readAllBytes(existing.toPath()), "UTF-8"), new String(Files.readAllBytes(again.toPath()), "UTF-8"));

		// new names skip a scenario that has contents
		sample.addScenario("New scenario(1)");
		sample.getContentList("New scenario(1)").add(sample.getContentList("Arrange the order table").get(0));
		ScenarioNameGenerator generator = new ScenarioNameGenerator();
		assertEquals("New scenario(2)", generator.getNewScenarioName(sample));
		assertEquals("New scenario(3)", generator.getNewScenarioName(sample));
		frame.dispose();
	}

	/** Answers the next file chooser by selecting the file and approving or cancelling. */
	static void choose(final File file, final boolean approve, final String[] title) {
		Fixture.whenShown(new Fixture.Answer() {
			public void answer(JDialog dialog) {
				title[0] = dialog.getTitle();
				JFileChooser fileChooser = Fixture.find(dialog, JFileChooser.class, "OPEN.SCENARIO");
				fileChooser.setSelectedFile(file);
				if (approve) {
					fileChooser.approveSelection();
				} else {
					fileChooser.cancelSelection();
				}
			}
		});
	}
}
