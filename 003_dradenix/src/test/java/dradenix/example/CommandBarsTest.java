/*
 * Drives the example editor's command bars the way a user would. It selects the order scenario,
 * types into fields in the locale tabs and presses named buttons. Option dialogs are answered in
 * advance with Fixture.choose, and the scenario model and tree are checked afterwards. Test
 * setting edits are applied with the setting bar's SET button. The scenario bar renames the
 * scenario, rewrites the selected event from the parameter panel, and removes it.
 */
package dradenix.example;

import java.awt.Container;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import junit.framework.TestCase;
import dradenix.Fixture;
import dradenix.framework.RobotEvent;
import dradenix.framework.Scenario;
import dradenix.framework.TestSetting;

public class CommandBarsTest extends TestCase {
	static final String ORDER = "Arrange the order table";

	public void testLocaleTabsAndCommandBarsEditTheScenario() throws Exception {
		Example example = new Example();
		Scenario scenario = example.scenario;
		example.scenarioPanel.setSelectedNode(ORDER);
		JTabbedPane tabs = (JTabbedPane) example.testSettingPanel.getRootContainer();
		// Selecting the scenario fills three tabs: the default and one per existing locale.
		assertEquals("default en_US ja_JP", tabs.getTitleAt(0) + " " + tabs.getTitleAt(1) + " " + tabs.getTitleAt(2));
		Container bar = example.testSettingBar.getRootContainer();

		// the default tab shows amount and customer, then an empty row for a new key
		tabs.setSelectedIndex(0);
		// Rows 0 and 1 hold amount and customer, so row 2 is the empty row. ADD then appends row
		// 3.
		field(tabs, "DEFAULT_PARAMETER.PARAMETER.2").setText("user");
		field(tabs, "DEFAULT_PARAMETER.VALUE.2").setText("bob");
		button(bar, "COMMAND_BAR.ADD").doClick();
		assertNotNull(field(tabs, "DEFAULT_PARAMETER.PARAMETER.3"));
		// The answer is registered before the click, because the click opens the locale prompt. It
		// answers OK with de_DE, and the new tab becomes the selected one.
		Fixture.choose(JOptionPane.OK_OPTION, "de_DE");
		button(bar, "COMMAND_BAR.ADD_LOCALE").doClick();
		assertEquals("de_DE", tabs.getTitleAt(tabs.getSelectedIndex()));
		// In the new de_DE tab the first row, index 0, is the empty one.
		field(tabs, "DEFAULT_PARAMETER.PARAMETER.0").setText("title");
		field(tabs, "DEFAULT_PARAMETER.VALUE.0").setText("Bestellungen");
		tabs.setSelectedIndex(2);
		Fixture.choose(JOptionPane.YES_OPTION, null);
		button(bar, "COMMAND_BAR.REMOVE_LOCALE").doClick();
		button(bar, "COMMAND_BAR.SET").doClick();
		TestSetting setting = scenario.getTestSetting(ORDER);
		assertEquals("bob", setting.getString("user", null, null, false));
		assertEquals("Bestellungen", setting.getString("title", null, Locale.GERMANY, true));
		assertFalse(setting.getSpecifiedKeys(new Locale("ja", "JP")).hasNext());
		// With ja_JP removed, the order scenario's settings are default, en_US and de_DE, so de_DE
		// sits at child 2.
		assertEquals("testSetting locale=\"de_DE\"",
				TransferTest.findChild(example.scenarioPanel.getTree(), ORDER, 2).toString());

		// the scenario bar renames the scenario, and sets or removes the selected event
		Container scenarioBar = example.scenarioBar.getRootContainer();
		field(scenarioBar, "COMMAND_BAR.SCENARIO_NAME_TEXT_FIELD").setText("Orders");
		button(scenarioBar, "COMMAND_BAR.SET").doClick();
		// The renamed scenario is the first name the scenario reports.
		assertEquals("Orders", scenario.getScenarioNames().next());
		// Content 1 is the TableColumnResize event. Its width field is set to 150 and then applied
		// by SET.
		example.scenarioPanel.setSelectedNode("Orders", (RobotEvent) scenario.getContentList("Orders").get(1));
		field(example.parameterPanel.getRootContainer(), "width.TEXTFIELD").setText("150");
		button(scenarioBar, "COMMAND_BAR.SET").doClick();
		RobotEvent resized = (RobotEvent) scenario.getContentList("Orders").get(1);
		// The window and waitTime attributes are stripped so only the event's own parameters are
		// compared.
		assertEquals("<TableColumnResize name=\"ORDERS.TABLE\" column=\"0\" width=\"150\"/>",
				resized.getXMLContents(null, "").replace(" window=\"Orders\"", "").replace(" waitTime=\"100\"", ""));
		button(scenarioBar, "COMMAND_BAR.REMOVE").doClick();
		// REMOVE deletes the selected event, leaving 2 of the scenario's 3.
		assertEquals(2, scenario.getNumberOfContents("Orders"));
		example.frame.dispose();
	}

	static JTextField field(Container root, String name) {
		// For a tabbed pane only the selected tab is searched, so a field name repeated across
		// tabs resolves to the visible tab's field.
		Container in = root instanceof JTabbedPane ? (Container) ((JTabbedPane) root).getSelectedComponent() : root;
		return Fixture.find(in, JTextField.class, name);
	}

	static JButton button(Container root, String name) {
		return Fixture.find(root, JButton.class, name);
	}
}
