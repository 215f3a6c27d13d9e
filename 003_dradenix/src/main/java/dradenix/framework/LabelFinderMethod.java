package dradenix.framework;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

/**
 * Finds a component by the text it shows: a label's or button's text, a frame's or dialog's
 * title.
 */
public class LabelFinderMethod extends FinderMethod {
	public LabelFinderMethod() {
		super("label");
	}

	boolean matches(Component component, String value) {
		return value.equals(getLabel(component));
	}

	/** @return the shown text, or null for a component that shows none */
	public static String getLabel(Component c) {
		if (c instanceof JLabel) {
			return ((JLabel) c).getText();
		}
		if (c instanceof AbstractButton) {
			return ((AbstractButton) c).getText();
		}
		if (c instanceof Frame) {
			return ((Frame) c).getTitle();
		}
		if (c instanceof Dialog) {
			return ((Dialog) c).getTitle();
		}
		return null;
	}
}
