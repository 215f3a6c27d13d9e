/*
 * Builds a scenario panel whose listener records each selection callback as a short tag, then
 * shows the sample scenario. It checks the tree's node labels, the callbacks that tree selections
 * raise, and how the tree follows changes made to the scenario model. Labels are compared through
 * toString, so they also check how attributes are rendered.
 */
package dradenix.editor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import junit.framework.TestCase;
import dradenix.Fixture;
import dradenix.framework.RobotEvent;
import dradenix.framework.Scenario;
import dradenix.framework.ScenarioContent;

public class ScenarioPanelTest extends TestCase {
	static final String ORDER = "Arrange the order table";

	public void testTreeShowsSelectsAndFollowsEdits() throws Exception {
		final List<String> selected = new ArrayList<String>();
		// Each callback appends a tag, so the list records both which callbacks ran and in what
		// order.
		ScenarioPanel panel = new ScenarioPanel(new ScenarioPanel.SelectionListener() {
			public void documentNodeSelected(Scenario scenario) {
				selected.add("document");
			}

			public void scenarioNodeSelected(Scenario scenario, String name) {
				selected.add("scenario " + name);
			}

			public void testSettingNodeSelected(Scenario scenario, String name, Locale locale) {
				selected.add("setting " + locale);
			}

			public void testSettingValueNodeSelected(Scenario scenario, String name, Locale locale, String key) {
				selected.add("value " + locale + " " + key);
			}

			public void scenarioContentNodeSelected(Scenario scenario, String name, ScenarioContent content) {
				selected.add("content " + ((RobotEvent) content).getEventName());
			}
		});
		Scenario scenario = Fixture.loadSample();
		panel.setScenario(scenario);
		JTree tree = panel.getTree();
		// the document and its two scenarios are shown
		assertEquals(3, tree.getRowCount());
		DefaultMutableTreeNode root = TreeUtil.getRootNode(tree);
		assertEquals("document waitTime=\"100\" window=\"Orders\"", root.toString());
		TreeNode order = root.getChildAt(0);
		assertEquals("scenario name=\"" + ORDER + "\"", order.toString());
		// the default setting, en_US and ja_JP come first; the events leave out the default window and waitTime
		assertEquals("testSetting locale=\"ja_JP\"", order.getChildAt(2).toString());
		assertEquals("key=\"title\" value=\"Chumon\"", order.getChildAt(2).getChildAt(0).toString());
		// Three setting nodes take children 0 to 2, so events start at child 3 and child 5 is the
		// scenario's third event.
		assertEquals("VerifyText name=\"ORDERS.STATUS\" text=\"2 orders\"", order.getChildAt(5).toString());

		tree.setSelectionPath(pathOf(order.getChildAt(2).getChildAt(0)));
		tree.setSelectionPath(pathOf(order.getChildAt(3)));
		panel.selectRootNode();
		// Selecting the value node, the event at child 3 and then the root produced exactly one
		// callback each, in that order.
		assertEquals(Arrays.asList("value ja_JP title", "content TableColumnMove", "document"), selected);

		scenario.getTestSetting(ORDER).setString("title", "Bestellungen", Locale.GERMANY);
		panel.updateTestSettingNode(ORDER);
		// The scenario node is fetched afresh from the root before its rebuilt children are read.
		order = TreeUtil.getRootNode(tree).getChildAt(0);
		// The new de_DE node follows the three existing setting nodes at index 3, which pushes the
		// events to start at child 4.
		assertEquals("testSetting locale=\"de_DE\"", order.getChildAt(3).toString());
		assertTrue(tree.isExpanded(pathOf(order.getChildAt(3))));

		scenario.getContentList(ORDER).remove(0);
		panel.updateScenarioBranch(ORDER);
		assertEquals("TableColumnResize name=\"ORDERS.TABLE\" column=\"0\" width=\"120\"", order.getChildAt(4).toString());
		// Four setting nodes plus the two events left after removing the first give 6 children.
		// The former second event, TableColumnResize, is now child 4.
		assertEquals(6, order.getChildCount());
	}

	/**
	 * Builds the path from the root down to the node; the node must be a DefaultMutableTreeNode.
	 */
	static TreePath pathOf(TreeNode node) {
		return new TreePath(((DefaultMutableTreeNode) node).getPath());
	}
}
