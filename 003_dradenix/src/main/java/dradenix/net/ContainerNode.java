/*
 * Stand-in: the nodes were sent over the network by the application under test. Here a walk over
 * this JVM's own AWT windows (getWindowNodes) takes the remote side's place.
 */
package dradenix.net;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

/**
 * A snapshot of a container and its children.
 */
public class ContainerNode extends ComponentNode {
	private List children = new ArrayList();

	ContainerNode(Container container, int order, String parentPath) {
		super(container, order, parentPath);
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++) {
			children.add(createNode(components[i], i, getPath()));
		}
	}

	private static Node createNode(Component component, int order, String parentPath) {
		if (component instanceof Container && ((Container) component).getComponentCount() > 0) {
			return new ContainerNode((Container) component, order, parentPath);
		}
		return new ComponentNode(component, order, parentPath);
	}

	/**
	 * Takes a snapshot of the showing windows of this JVM. Call it on the event dispatch thread.
	 * @return a Node for each showing window
	 */
	public static List getWindowNodes() {
		List result = new ArrayList();
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++) {
			if (windows[i].isShowing()) {
				result.add(createNode(windows[i], i, ""));
			}
		}
		return result;
	}

	public Node getCompatibleNodeFor(Node node) {
		Node result = super.getCompatibleNodeFor(node);
		for (int i = 0; i < children.size() && result == null; i++) {
			result = ((Node) children.get(i)).getCompatibleNodeFor(node);
		}
		return result;
	}

	public int getChildrenSize() {
		return children.size();
	}

	public Node getNthChildNode(int index) {
		return (Node) children.get(index);
	}
}
