package dradenix;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;

import java.io.IOException;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import dradenix.definition.DradeNixDefinition;
import dradenix.framework.FinderMethodSet;
import dradenix.framework.RobotEventFactory;
import dradenix.framework.Scenario;

/**
 * Test help: the sample scenario, answers to modal dialogs given from another thread, and
 * component lookup.
 */
public class Fixture {
	public static Scenario loadSample() throws IOException {
		return Scenario.load(Fixture.class.getResourceAsStream("/dradenix/example/sample.xml"), loadSampleFactory(),
				new FinderMethodSet());
	}

	public static RobotEventFactory loadSampleFactory() throws IOException {
		return new RobotEventFactory(DradeNixDefinition.getDefault());
	}

	public interface Answer {
		void answer(JDialog dialog) throws Exception;
	}

	/** Once a dialog shows (within 10 s), runs the answer on the event dispatch thread. */
	public static void whenShown(final Answer answer) {
		// dialogs that other tests of this JVM left showing are not the one awaited
		final java.util.List<Window> shown = new java.util.ArrayList<Window>();
		for (Window window : Window.getWindows())
			if (window.isShowing())
				shown.add(window);
		new Thread() {
			public void run() {
				for (int i = 0; i < 200; i++) {
					Window[] windows = Window.getWindows();
					for (int w = 0; w < windows.length; w++) {
						if (windows[w] instanceof JDialog && windows[w].isShowing() && !shown.contains(windows[w])) {
							final JDialog dialog = (JDialog) windows[w];
							EventQueue.invokeLater(new Runnable() {
								public void run() {
									try {
										answer.answer(dialog);
									} catch (Exception x) {
										dialog.dispose();
										throw new RuntimeException(x);
									}
								}
							});
							return;
						}
					}
					try {
						Thread.sleep(50);
					} catch (InterruptedException x) {
						return;
					}
				}
			}
		}.start();
	}

	/** Answers the next dialog by pressing its button with the text. */
	public static void press(final String buttonText) {
		whenShown(new Answer() {
			public void answer(JDialog dialog) {
				find(dialog, AbstractButton.class, buttonText).doClick();
			}
		});
	}

	/** Answers the next option pane with the option, after typing the input if it is not null. */
	public static void choose(final int option, final String input) {
		whenShown(new Answer() {
			public void answer(JDialog dialog) {
				JOptionPane pane = find(dialog, JOptionPane.class, null);
				if (input != null) {
					pane.setInputValue(input);
				}
				pane.setValue(Integer.valueOf(option));
			}
		});
	}

	/** @return the first component of the class whose name (or, for a button, text) is key; any one for a null key */
	public static <T extends Component> T find(Container root, Class<T> type, String key) {
		Component[] children = root.getComponents();
		for (int i = 0; i < children.length; i++) {
			Component c = children[i];
			if (type.isInstance(c) && (key == null || key.equals(c.getName())
					|| c instanceof AbstractButton && key.equals(((AbstractButton) c).getText()))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, key);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
