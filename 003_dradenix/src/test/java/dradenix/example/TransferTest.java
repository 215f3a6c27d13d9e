/*
 * Exercises the scenario tree's transfer handler on the example editor. Copy, cut and paste go
 * through a private Clipboard with exportToClipboard and importData, and a drag is made with
 * java.awt.Robot on the shown frame. Where a paste lands depends on the node selected before each
 * import. The checks read the scenario model directly.
 */
package dradenix.example;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.datatransfer.Clipboard;
import java.awt.event.InputEvent;
import java.util.List;
import java.util.Locale;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import junit.framework.TestCase;
import dradenix.editor.ScenarioTreeModel;
import dradenix.framework.RobotEvent;
import dradenix.framework.Scenario;
import dradenix.framework.ScenarioContent;

public class TransferTest extends TestCase {
	static final String ORDER = "Arrange the order table";
	static final String PRODUCT = "Check the product tree";

	public void testCopyCutAndPasteParts() throws Exception {
		Example example = new Example();
		JTree tree = example.scenarioPanel.getTree();
		Scenario scenario = example.scenario;
		TransferHandler handler = tree.getTransferHandler();
		// A clipboard of its own leaves the system clipboard out of the test.
		Clipboard clipboard = new Clipboard("test");

		// an event copied from one scenario is pasted as a new event after the selected one
		RobotEvent verifyText = (RobotEvent) scenario.getContentList(ORDER).get(2);
		example.scenarioPanel.setSelectedNode(ORDER, verifyText);
		handler.exportToClipboard(tree, clipboard, TransferHandler.COPY);
		example.scenarioPanel.setSelectedNode(PRODUCT, (ScenarioContent) scenario.getContentList(PRODUCT).get(0));
		assertTrue(handler.importData(tree, clipboard.getContents(null)));
		List contents = scenario.getContentList(PRODUCT);
		// The product scenario's two events became three, with the paste placed at index 1, right
		// after the selected event 0. It is a new object with the same XML, and the editor's
		// setter now holds it.
		assertEquals(3, contents.size());
		assertNotSame(verifyText, contents.get(1));
		assertEquals(verifyText.getXMLContents(null, ""), ((RobotEvent) contents.get(1)).getXMLContents(null, ""));
		assertSame(contents.get(1), example.setter.getScenarioContent());
		assertEquals(3, scenario.getNumberOfContents(ORDER));

		// a test setting cut from one scenario is pasted into another
		ScenarioTreeModel model = (ScenarioTreeModel) tree.getModel();
		// Child 2 of the order scenario is the ja_JP setting. Exporting it with MOVE removes its
		// keys at once, before anything is pasted.
		tree.setSelectionPath(pathOf(model.getScenarioNodeFor(ORDER).getChildAt(2)));
		handler.exportToClipboard(tree, clipboard, TransferHandler.MOVE);
		Locale japan = new Locale("ja", "JP");
		assertFalse(scenario.getTestSetting(ORDER).getSpecifiedKeys(japan).hasNext());
		example.scenarioPanel.setSelectedNode(PRODUCT);
		assertTrue(handler.importData(tree, clipboard.getContents(null)));
		assertEquals("Chumon", scenario.getTestSetting(PRODUCT).getString("title", null, japan, false));

		// a copied scenario comes back under a numbered name; contents can't be pasted onto the document
		handler.exportToClipboard(tree, clipboard, TransferHandler.COPY);
		assertTrue(handler.importData(tree, clipboard.getContents(null)));
		assertEquals(3, scenario.getNumberOfContents(PRODUCT + "(2)"));
		example.scenarioPanel.setSelectedNode(ORDER, (ScenarioContent) scenario.getContentList(ORDER).get(0));
		handler.exportToClipboard(tree, clipboard, TransferHandler.COPY);
		example.scenarioPanel.selectRootNode();
		// An event cannot be pasted onto the document root, so importData reports false.
		assertFalse(handler.importData(tree, clipboard.getContents(null)));
		example.frame.dispose();
	}

	public void testDragMovesAnEvent() throws Exception {
		final Example example = new Example();
		final Scenario scenario = example.scenario;
		final RobotEvent save = (RobotEvent) scenario.getContentList(PRODUCT).get(1);
		final Point[] points = new Point[2];
		// The frame is shown and the row bounds are measured on the event dispatch thread.
		// invokeAndWait makes the points ready before the robot starts.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				example.frame.setLocation(0, 0);
				example.frame.setVisible(true);
				example.frame.validate();
				JTree tree = example.scenarioPanel.getTree();
				ScenarioTreeModel model = (ScenarioTreeModel) tree.getModel();
				// Child 2 of the product scenario is its second event, save. The drop target,
				// child 3 of the order scenario, is its first event, after the three setting
				// nodes.
				points[0] = center(tree, model.getScenarioNodeFor(PRODUCT).getChildAt(2));
				points[1] = center(tree, model.getScenarioNodeFor(ORDER).getChildAt(3));
			}
		});
		Robot robot = new Robot();
		robot.waitForIdle();
		robot.mouseMove(points[0].x, points[0].y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// The pointer moves in 20 steps with short pauses so the press is recognised as a drag.
		// The later delays and idle waits let the drop finish before the model is read.
		for (int i = 1; i <= 20; i++) {
			// Integer step i of 20 covers i/20 of the vertical distance and reaches the target
			// exactly at i = 20. For a distance of 100, step 1 moves 5 pixels.
			robot.mouseMove(points[0].x, points[0].y + (points[1].y - points[0].y) * i / 20);
			robot.delay(30);
		}
		robot.delay(300);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
		robot.delay(500);
		robot.waitForIdle();
		// the dropped event now follows the TableColumnMove it was dropped on, and left its scenario
		assertEquals(1, scenario.getNumberOfContents(PRODUCT));
		// save left the product scenario, now with one event, and sits at index 1 of the order
		// scenario.
		assertEquals(save.getXMLContents(null, ""), ((RobotEvent) scenario.getContentList(ORDER).get(1)).getXMLContents(null, ""));
		example.frame.dispose();
	}

	/** @return the index-th child of the scenario's node */
	static javax.swing.tree.TreeNode findChild(JTree tree, String scenarioName, int index) {
		// Looks up the scenario's node in the tree model and returns its child at the given index.
		return ((ScenarioTreeModel) tree.getModel()).getScenarioNodeFor(scenarioName).getChildAt(index);
	}

	static javax.swing.tree.TreePath pathOf(javax.swing.tree.TreeNode node) {
		return new javax.swing.tree.TreePath(((javax.swing.tree.DefaultMutableTreeNode) node).getPath());
	}

	/**
	 * Takes a point 20 pixels in from the row's left edge and halfway down it, then converts it to
	 * screen coordinates, which Robot moves in.
	 */
	static Point center(JTree tree, javax.swing.tree.TreeNode node) {
		Rectangle r = tree.getPathBounds(pathOf(node));
		Point p = new Point(r.x + 20, r.y + r.height / 2);
		SwingUtilities.convertPointToScreen(p, tree);
		return p;
	}
}
