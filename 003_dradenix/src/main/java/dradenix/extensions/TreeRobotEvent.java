/*
 * Selects a JTree node with the mouse in a fixed order: findPath turns the path texts into a
 * TreePath and expands its parents, scrollVertically and then scrollHorizontally wheel it into
 * view using the two direction methods, and a point inside its bounds is clicked. Each Swing read
 * goes through a local SwingWorker, and its result field is read after invokeSimple returns. The
 * tree and path that were found are kept in fields for the getters and the click worker. The
 * factory builds the event from the path1, path2, ... parameters and from clickType, selectionType
 * and waitTime.
 */
package dradenix.extensions;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import dradenix.framework.AttributeStrings;
import dradenix.framework.DelayRobotEvent;
import dradenix.framework.ExecuteException;
import dradenix.framework.FinderMethodSet;
import dradenix.framework.FixedClassParameter;
import dradenix.framework.ParameterMap;
import dradenix.framework.RobotEvent;
import dradenix.framework.RobotEventFactory;
import dradenix.framework.SwingWorker;
import dradenix.framework.TestSetting;
import dradenix.framework.WindowParameter;

/**
 * Selects a node of a JTree with the mouse. The path lists the texts of the nodes from the root
 * down (parameters path1, path2, ...). The node's parents are expanded, the node is scrolled into
 * view and clicked clickType times, at least once; NO_OPERATION only selects it.
 */
public class TreeRobotEvent extends RobotEventForScrollable {
	public static final String EVENT_NAME = "Tree";
	/**
	 * Written as the text NO_OPERATION in attributes and parsed back by the factory; execute still
	 * clicks once because it loops max(1, clickType) times.
	 */
	public static final int NO_OPERATION = 0;

	/**
	 * Node texts from the root down, read as Strings; index 0 must match the root's own text.
	 */
	private List path;
	private int clickType;
	private SelectionType selectionType;
	/**
	 * Both fields are set by execute, so the getters return null until the first run.
	 */
	private JTree targetTree;
	private TreePath targetTreePath;

	public TreeRobotEvent(WindowParameter windowParameter, FixedClassParameter treeParameter, List path, int clickType,
			SelectionType selectionType, int waitTime) {
		// Always a finder for a JTree, with window activation turned on.
		super(windowParameter, treeParameter.createFinderParameter(JTree.class), true, waitTime);
		this.path = path;
		this.clickType = clickType;
		this.selectionType = selectionType;
	}

	protected void execute(Robot robot, Container window, Component targetComponent) throws ExecuteException {
		try {
			final JTree tree = (JTree) targetComponent;
			targetTree = tree;
			targetTreePath = findPath(tree);
			// Vertical first, then horizontal; each loop reads the bounds again after every wheel
			// click, so the horizontal pass sees the node where the vertical pass left it.
			scrollVertically(robot, tree, targetTreePath);
			scrollHorizontally(robot, tree, targetTreePath);
			class GetClickPointWorker extends SwingWorker {
				Point result;

				protected void run() {
					Rectangle r = tree.getPathBounds(targetTreePath);
					// The x offset is at most 10 pixels into the node's bounds: for bounds 200
					// wide and 18 high at (40, 90) the point is (50, 99), near the start of the
					// label; it is then turned into a screen point for the robot.
					result = new Point(r.x + Math.min(r.width / 2, 10), r.y + r.height / 2);
					SwingUtilities.convertPointToScreen(result, tree);
				}
			}
			GetClickPointWorker worker = new GetClickPointWorker();
			worker.invokeSimple();
			robot.mouseMove(worker.result.x, worker.result.y);
			// Press and release pairs with no wait between them, so clickType 2 gives a double
			// click, and 0 still gives one click.
			for (int i = 0; i < Math.max(1, clickType); i++) {
				robot.mousePress(DragRobotEvent.DEFAULT_BUTTON);
				robot.mouseRelease(DragRobotEvent.DEFAULT_BUTTON);
			}
			robot.waitForIdle();
			new DelayRobotEvent(waitTime).execute(robot);
		} catch (Exception x) {
			// Rethrows an ExecuteException as it is, even when a worker wrapped it in a
			// RuntimeException; any other exception is wrapped with the event name.
			throwExecuteException(x);
		}
	}

	/** Finds the path by the node texts and expands its parents. */
	private TreePath findPath(final JTree tree) throws ExecuteException {
		class FindPathWorker extends SwingWorker {
			TreePath result;

			protected void run() throws ExecuteException {
				TreeModel model = tree.getModel();
				Object node = model.getRoot();
				// The root itself must carry the text of path.get(0); a null root fails at once.
				if (node == null || !getText(tree, node).equals(path.get(0))) {
					throw new ExecuteException("Can't find the root node " + path.get(0) + ".");
				}
				result = new TreePath(node);
				for (int i = 1; i < path.size(); i++) {
					Object parent = node;
					node = null;
					// Takes the first child whose text matches, so among siblings with the same
					// text the earliest is chosen.
					for (int c = 0; c < model.getChildCount(parent) && node == null; c++) {
						if (getText(tree, model.getChild(parent, c)).equals(path.get(i))) {
							node = model.getChild(parent, c);
						}
					}
					if (node == null) {
						throw new ExecuteException("Can't find the node " + path.get(i) + " under " + result + ".");
					}
					result = result.pathByAddingChild(node);
				}
				// Expands every parent of the last node, so its bounds can be read for scrolling
				// and clicking.
				tree.makeVisible(result);
			}
		}
		FindPathWorker worker = new FindPathWorker();
		worker.invokeSimple();
		return worker.result;
	}

	private static String getText(JTree tree, Object node) {
		// Unless a JTree subclass overrides convertValueToText, this is the node's toString; the
		// flags describe an unselected, collapsed node without focus.
		return tree.convertValueToText(node, false, false, tree.getModel().isLeaf(node), -1, false);
	}

	protected Direction getVertialScrollDirection(Component targetComponent, Object targetValue) {
		Rectangle[] rects = getBoundsAndView((JTree) targetComponent, (TreePath) targetValue);
		// Compares the node's top and bottom edges with those of the visible rectangle: a node
		// starting above the view scrolls up, one ending below it scrolls down.
		if (rects[0].y < rects[1].y) {
			return UPPER_SIDE;
		}
		if (rects[0].y + rects[0].height > rects[1].y + rects[1].height) {
			return LOWER_SIDE;
		}
		return IN_THE_VIEW_AREA;
	}

	protected Direction getHorizontalScrollDirection(Component targetComponent, Object targetValue) {
		Rectangle[] rects = getBoundsAndView((JTree) targetComponent, (TreePath) targetValue);
		// Only the node's left edge is tested: a node starting left of the view is LEFT_SIDE, one
		// starting at or past the view's right edge is RIGHT_SIDE, and one that starts inside but
		// runs past the right edge counts as in view.
		if (rects[0].x < rects[1].x) {
			return LEFT_SIDE;
		}
		if (rects[0].x >= rects[1].x + rects[1].width) {
			return RIGHT_SIDE;
		}
		return IN_THE_VIEW_AREA;
	}

	/** @return the bounds of the path and the visible area of the tree */
	private Rectangle[] getBoundsAndView(final JTree tree, final TreePath path) {
		class GetBoundsWorker extends SwingWorker {
			Rectangle[] result;

			protected void run() {
				result = new Rectangle[] {tree.getPathBounds(path), tree.getVisibleRect()};
			}
		}
		GetBoundsWorker worker = new GetBoundsWorker();
		worker.invokeSimple();
		return worker.result;
	}

	/** @return the path found by the last execution, or null */
	public TreePath getTargetTreePath() {
		return targetTreePath;
	}

	/** @return the tree of the last execution, or null */
	public JTree getTargetTree() {
		return targetTree;
	}

	public List getPath() {
		return path;
	}

	public int getWaitTime() {
		return waitTime;
	}

	protected void setUpAttributesWithoutScrollableDescription(AttributeStrings attributeStrings) {
		for (int i = 0; i < path.size(); i++) {
			attributeStrings.add("path" + (i + 1), (String) path.get(i));
		}
		// NO_OPERATION is written by name so the factory can read it back without getIntValue.
		attributeStrings.add("clickType", clickType == NO_OPERATION ? "NO_OPERATION" : Integer.toString(clickType));
		attributeStrings.add("selectionType", selectionType.name());
	}

	public String getEventName() {
		return EVENT_NAME;
	}

	public static RobotEventFactory.Factory getFactory() {
		return new RobotEventFactory.Factory() {
			protected RobotEvent newInstance(FinderMethodSet finderMethodSet, ParameterMap parameters,
					TestSetting testSetting) throws IllegalArgumentException {
				WindowParameter windowParameter = finderMethodSet.createWindowParameter(parameters);
				FixedClassParameter treeParameter = finderMethodSet.createFixedClassParameter(parameters);
				List path = new ArrayList();
				// Reads path1, path2, ... up to the first missing index, so a gap ends the path:
				// path1 and path3 without path2 give a one-node path.
				for (int i = 1; parameters.get("path" + i) != null; i++) {
					path.add(parameters.get("path" + i));
				}
				if (path.isEmpty()) {
					throw new IllegalArgumentException("path1 is not specified.");
				}
				String click = getStringValue("clickType", parameters, "NO_OPERATION");
				// A missing clickType defaults to NO_OPERATION; any other text must parse as an
				// int.
				int clickType = "NO_OPERATION".equals(click) ? NO_OPERATION : getIntValue("clickType", parameters);
				// valueOf throws IllegalArgumentException for an unknown name, which newInstance
				// declares.
				SelectionType selectionType = SelectionType.valueOf(getStringValue("selectionType", parameters,
						SelectionType.SINGLE_SELECTION.name()));
				int waitTime = getIntValue("waitTime", parameters, 100);
				return new TreeRobotEvent(windowParameter, treeParameter, path, clickType, selectionType, waitTime);
			}

			protected String getEventName() {
				return EVENT_NAME;
			}
		};
	}
}
