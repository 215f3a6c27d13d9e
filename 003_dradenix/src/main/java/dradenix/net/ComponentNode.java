/*
 * Stand-in: the nodes were sent over the network by the application under test. Here a walk over
 * this JVM's own AWT windows (ContainerNode.getWindowNodes) takes the remote side's place.
 */
package dradenix.net;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import dradenix.framework.LabelFinderMethod;

/**
 * A snapshot of a component without children.
 */
public class ComponentNode implements Node {
	private int order;
	private String className;
	private String name;
	private String label;
	private String mnemonic;
	private int x;
	private int y;
	private int width;
	private int height;
	private boolean visible;
	/** The class names and orders from the window down to this node; equal for the same component in two snapshots. */
	private String path;

	ComponentNode(Component component, int order, String parentPath) {
		this.order = order;
		className = component.getClass().getName();
		name = component.getName();
		label = LabelFinderMethod.getLabel(component);
		int m = 0;
		if (component instanceof AbstractButton) {
			m = ((AbstractButton) component).getMnemonic();
		} else if (component instanceof JLabel) {
			m = ((JLabel) component).getDisplayedMnemonic();
		}
		mnemonic = m == 0 ? null : KeyEvent.getKeyText(m);
		x = component.getX();
		y = component.getY();
		width = component.getWidth();
		height = component.getHeight();
		visible = component.isVisible();
		path = parentPath + "/" + className + "[" + order + "]";
	}

	public Node getCompatibleNodeFor(Node node) {
		if (node instanceof ComponentNode && path.equals(((ComponentNode) node).path)) {
			return this;
		}
		return null;
	}

	public int getOrder() {
		return order;
	}

	public String getClassName() {
		return className;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	/** @return the key of the mnemonic of a button or label, or null */
	public String getMnemonic() {
		return mnemonic;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean isVisible() {
		return visible;
	}

	public int getChildrenSize() {
		return 0;
	}

	public Node getNthChildNode(int index) {
		throw new IndexOutOfBoundsException("No children. index=" + index);
	}

	String getPath() {
		return path;
	}
}
