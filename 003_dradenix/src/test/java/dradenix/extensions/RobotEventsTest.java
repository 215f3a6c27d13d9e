/*
 * Shows a small frame with a named table, tree and status label. Robot events are built through
 * the sample factory and executed with a real java.awt.Robot, and each test checks the effect on
 * the components or the error raised. Every event gets the frame's title as its window parameter,
 * and all events share one TestSetting that receives output values. setUp builds the frame on the
 * event dispatch thread and waits for idle before any test runs; tearDown disposes the frame after
 * each test.
 */
package dradenix.extensions;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Robot;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import junit.framework.TestCase;
import dradenix.Fixture;
import dradenix.framework.ExecuteException;
import dradenix.framework.FinderMethodSet;
import dradenix.framework.ParameterMap;
import dradenix.framework.RobotEvent;
import dradenix.framework.RobotEventFactory;
import dradenix.framework.TestSetting;

public class RobotEventsTest extends TestCase {
	private JFrame frame;
	private JTable table;
	private JTree tree;
	private RobotEventFactory factory;
	/**
	 * Shared by every event a test builds; a VerifyTree with outputTo writes its value here.
	 */
	private TestSetting setting = new TestSetting();
	private Robot robot;

	protected void setUp() throws Exception {
		factory = Fixture.loadSampleFactory();
		robot = new Robot();
		// The components are built on the event dispatch thread, and invokeAndWait returns only
		// once they exist.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				frame = new JFrame("Robot events");
				table = new JTable(new Object[][] {{"1", "2", "3", "4"}}, new Object[] {"A", "B", "C", "D"});
				table.setName("TABLE");
				// With auto resize off each of the four columns keeps the default width of 75. The
				// table is therefore 300 pixels wide inside the 200 pixel scroll pane.
				table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				JScrollPane tableScroll = new JScrollPane(table);
				tableScroll.setPreferredSize(new Dimension(200, 120));
				DefaultMutableTreeNode root = new DefaultMutableTreeNode("Products");
				DefaultMutableTreeNode drinks = new DefaultMutableTreeNode("Drinks");
				drinks.add(new DefaultMutableTreeNode("Tea"));
				root.add(drinks);
				root.add(new DefaultMutableTreeNode("Food"));
				tree = new JTree(root);
				tree.setName("TREE");
				JScrollPane treeScroll = new JScrollPane(tree);
				treeScroll.setPreferredSize(new Dimension(160, 120));
				JLabel status = new JLabel("Ready");
				status.setName("STATUS");
				frame.getContentPane().add(tableScroll, BorderLayout.CENTER);
				frame.getContentPane().add(treeScroll, BorderLayout.WEST);
				frame.getContentPane().add(status, BorderLayout.SOUTH);
				frame.pack();
				frame.setLocation(40, 40);
				frame.setVisible(true);
			}
		});
		// Waits until the shown frame has settled before any event moves the mouse.
		robot.waitForIdle();
	}

	protected void tearDown() {
		frame.dispose();
	}

	/**
	 * Reads keysAndValues as alternating key and value, so it needs an even count. Window is set
	 * first, so a later window pair overrides it, and keys not given come back as null from the
	 * map.
	 */
	private RobotEvent event(String name, String... keysAndValues) throws RobotEventFactory.FactoryException {
		final Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("window", "Robot events");
		for (int i = 0; i < keysAndValues.length; i += 2) {
			parameters.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return factory.newInstance(name, new FinderMethodSet(), new ParameterMap() {
			public String get(String key) {
				return parameters.get(key);
			}
		}, setting);
	}

	public void testTableColumnMoveAndResize() throws Exception {
		// the 300 pixel wide table shows 200: the move takes two drags, with scrolling between them
		event("TableColumnMove", "name", "TABLE", "columnHeader", "A", "moveTo", "3").execute(robot);
		// Moving A to index 3 shifts B, C and D left by one.
		assertEquals("B C D A", table.getColumnName(0) + " " + table.getColumnName(1) + " " + table.getColumnName(2) + " "
				+ table.getColumnName(3));
		event("TableColumnResize", "column", "1", "width", "120", "waitTime", "50").execute(robot);
		assertEquals(120, table.getColumnModel().getColumn(1).getWidth());
	}

	public void testVerifyTextAndVerifyTree() throws Exception {
		event("VerifyText", "name", "STATUS", "text", "Ready").execute(robot);
		// The label is found by its text, and "Re.*y" as a regular expression matches "Ready".
		event("VerifyText", "label", "Ready", "text", "Re.*y", "isRegularExpression", "true").execute(robot);
		try {
			event("VerifyText", "name", "STATUS", "text", "Busy").execute(robot);
			fail();
		} catch (ExecuteException x) {
			assertTrue(x.getMessage(), x.getMessage().endsWith("should be Busy, but it was Ready."));
		}
		// the tree event selects the node with the mouse before its property is read
		event("VerifyTree", "name", "TREE", "path1", "Products", "path2", "Drinks", "path3", "Tea",
				"property", "pathSelected", "expected", "true").execute(robot);
		assertEquals("Tea", tree.getLastSelectedPathComponent().toString());
		event("VerifyTree", "path1", "Products", "path2", "Drinks", "path3", "Tea", "property", "cell.text",
				"expected", "Tea").execute(robot);
		event("VerifyTree", "path1", "Products", "path2", "Food", "property", "rowForPath", "outputTo", "row").execute(robot);
		// Selecting Tea expanded Drinks, so the visible rows are Products 0, Drinks 1, Tea 2 and
		// Food 3. That row number is written to the shared setting under row.
		assertEquals("3", setting.getString("row", null, null, false));
		// The row, 3, is compared with the expected 2 using the > operator.
		event("VerifyTree", "path1", "Products", "path2", "Food", "property", "rowForPath", "expected", "2",
				"comparativeOperator", ">").execute(robot);
		try {
			// Food and Drinks are the only children of Products, so the path to Fish cannot be
			// resolved.
			event("VerifyTree", "path1", "Products", "path2", "Fish", "property", "path", "isNull", "true").execute(robot);
			fail();
		} catch (ExecuteException x) {
			assertTrue(x.getMessage(), x.getMessage().startsWith("Can't find the node Fish"));
		}
	}

	public void testFactoryRefusesUnknownEventsAndMissingParameters() throws Exception {
		try {
			// These failures come from newInstance itself, so no event is executed.
			event("Click", "name", "STATUS");
			fail();
		} catch (RobotEventFactory.FactoryException x) {
			assertEquals("Unknown robot event. name=Click", x.getMessage());
		}
		try {
			event("VerifyText", "name", "STATUS");
			fail();
		} catch (RobotEventFactory.FactoryException x) {
			assertEquals("VerifyText: Neither text nor isNull is specified.", x.getMessage());
		}
		try {
			// A column that does not parse as a number is refused while the event is built.
			event("TableColumnMove", "column", "x", "moveTo", "1");
			fail();
		} catch (RobotEventFactory.FactoryException x) {
			assertEquals("TableColumnMove: column is not a number. value=x", x.getMessage());
		}
	}
}
