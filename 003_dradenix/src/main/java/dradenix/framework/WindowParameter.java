package dradenix.framework;

import java.awt.Window;

/**
 * Picks out the window of a robot event by its title (parameter "window"). Without a title the
 * active window is taken, or else the first showing one.
 */
public class WindowParameter {
	private String title;

	WindowParameter(String title) {
		this.title = title;
	}

	public Window find() throws ExecuteException {
		class FindWorker extends SwingWorker {
			Window result;

			protected void run() {
				Window[] windows = Window.getWindows();
				for (int i = 0; i < windows.length && result == null; i++) {
					Window w = windows[i];
					if (w.isShowing() && (title == null ? w.isActive() : title.equals(LabelFinderMethod.getLabel(w)))) {
						result = w;
					}
				}
				for (int i = 0; i < windows.length && result == null && title == null; i++) {
					if (windows[i].isShowing()) {
						result = windows[i];
					}
				}
			}
		}
		FindWorker worker = new FindWorker();
		worker.invokeSimple();
		if (worker.result == null) {
			throw new ExecuteException("Can't find the window. " + this);
		}
		return worker.result;
	}

	public void setUpAttributes(AttributeStrings attributeStrings, ParameterMap defaultParameters) {
		RobotEvent.addAttribute(attributeStrings, defaultParameters, "window", title);
	}

	public String toString() {
		return "window=\"" + title + "\"";
	}
}
