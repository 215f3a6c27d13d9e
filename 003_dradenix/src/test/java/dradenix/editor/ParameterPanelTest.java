/*
 * Drives a parameter panel through two robot event cases from the default definition. Values go in
 * through a map and come back as an ordered list of key and value pairs. The anonymous listener
 * builds a class's super type chain with reflection, and that chain fills the class combo box.
 * Controls are looked up by name inside the view of the panel's scroll pane, after the case is set
 * and setUpParameters has built them.
 */
package dradenix.editor;

import java.awt.Container;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import junit.framework.TestCase;
import dradenix.Fixture;
import dradenix.definition.DradeNixDefinition;

public class ParameterPanelTest extends TestCase {
	public void testParametersAreEditedInTheirControls() throws Exception {
		ParameterPanel panel = new ParameterPanel(new SuperTypeListener() {
			public List getSuperTypes(String className) throws ClassNotFoundException {
				List result = new ArrayList();
				// Walks from the named class up to Object, where getSuperclass returns null. For
				// javax.swing.JLabel this yields JLabel, JComponent, Container, Component and
				// Object, the five items asserted at the end.
				for (Class c = Class.forName(className); c != null; c = c.getSuperclass()) {
					result.add(c.getName());
				}
				return result;
			}
		});
		// The panel's root container is a scroll pane, and the named controls live in its
		// viewport's view.
		Container root = (Container) ((JScrollPane) panel.getRootContainer()).getViewport().getView();
		DradeNixDefinition definition = DradeNixDefinition.getDefault();
		panel.setRobotEventCase(definition.getRobotEventElement("VerifyTree").getCase());
		panel.setUpParameters();
		Map values = new HashMap();
		values.put("name", "TREE");
		values.put("path", "2");
		values.put("path1", "Products");
		values.put("path2", "Drinks");
		values.put("expected", "two\nlines");
		panel.setParameterValues(values);
		// the array's count is no parameter of its own; unset parameters are left out
		assertEquals("name=TREE path1=Products path2=Drinks expected=two\nlines", toString(panel.getParameterValues()));
		assertEquals("two\nlines", Fixture.find(root, JTextArea.class, "expected.TEXTAREA").getText());
		assertFalse(Fixture.find(root, JTextField.class, "property.TEXTFIELD").isEnabled());

		values.clear();
		values.put("path", "3");
		values.put("path3", "Tea");
		// Only path and path3 are given this time, yet path1, path2 and expected are still
		// reported. The values are merged into the earlier ones rather than replacing them.
		panel.setParameterValues(values);
		assertEquals("name=TREE path1=Products path2=Drinks path3=Tea expected=two\nlines", toString(panel.getParameterValues()));

		// another case keeps the values of the parameters it shares; a class offers its super types
		panel.setRobotEventCase(definition.getRobotEventElement("VerifyText").getCase());
		panel.setUpParameters();
		values.clear();
		values.put("class", "javax.swing.JLabel");
		panel.setParameterValues(values);
		// The VerifyTree-only values, the path entries and expected, are gone. Only the shared
		// name and the new class remain.
		assertEquals("name=TREE class=javax.swing.JLabel", toString(panel.getParameterValues()));
		JComboBox combo = Fixture.find(root, JComboBox.class, "class.COMBOBOX");
		assertEquals(5, combo.getItemCount());
		// The combo holds the listener's chain in order, so index 1 is JLabel's direct superclass.
		assertEquals("javax.swing.JComponent", combo.getItemAt(1));
	}

	/**
	 * Joins each pair as key=value with a single space between pairs. The buffer's length is zero
	 * only before the first pair, so there is no leading space, and an empty list gives "".
	 */
	static String toString(List values) {
		StringBuffer buf = new StringBuffer();
		for (Iterator i = values.iterator(); i.hasNext();) {
			KeyAndValue value = (KeyAndValue) i.next();
			buf.append(buf.length() == 0 ? "" : " ").append(value.getKey()).append('=').append(value.getValue());
		}
		return buf.toString();
	}
}
