package dradenix.viewer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

import dradenix.net.Node;

/**
 * Draws the visible component nodes as rectangles where they lie on the screen, scaled to the
 * panel; the selected node is drawn in red. A click selects the innermost node under the mouse
 * and reports it to the listeners.
 */
public class PositionViewPanel extends JPanel {
	private static final long serialVersionUID = 6510722300932453640L;
	private static final int MARGIN = 5;

	private List nodes = new ArrayList();
	private Node selectedNode;
	private List listeners = new ArrayList();
	/** The visible nodes in drawing order, parents before children, and their rectangles on the panel. */
	private List shownNodes = new ArrayList();
	private List shownRectangles = new ArrayList();

	public PositionViewPanel() {
		setName("COMPONENT_VIEW.POSITION_VIEW");
		setBackground(Color.WHITE);
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				Node node = getNodeAt(e.getPoint());
				if (node != null) {
					selectNode(node);
					for (Iterator i = listeners.iterator(); i.hasNext();) {
						((NodeSelectionListener) i.next()).nodeChanged(node);
					}
				}
			}
		});
	}

	public void setNode(List nodes) {
		this.nodes = nodes;
		repaint();
	}

	public void selectNode(Node node) {
		selectedNode = node;
		repaint();
	}

	public void addNodeSelectionListener(NodeSelectionListener listener) {
		listeners.add(listener);
	}

	private void layoutNodes() {
		shownNodes.clear();
		shownRectangles.clear();
		Rectangle all = null;
		for (Iterator i = nodes.iterator(); i.hasNext();) {
			Node node = (Node) i.next();
			Rectangle r = new Rectangle(node.getX(), node.getY(), node.getWidth(), node.getHeight());
			all = all == null ? r : all.union(r);
		}
		if (all == null || all.width <= 0 || all.height <= 0) {
			return;
		}
		double scale = Math.min((getWidth() - 2.0 * MARGIN) / all.width, (getHeight() - 2.0 * MARGIN) / all.height);
		for (Iterator i = nodes.iterator(); i.hasNext();) {
			Node node = (Node) i.next();
			addNode(node, node.getX() - all.x, node.getY() - all.y, scale);
		}
	}

	private void addNode(Node node, int x, int y, double scale) {
		if (!node.isVisible()) {
			return;
		}
		shownNodes.add(node);
		shownRectangles.add(new Rectangle(MARGIN + (int) (x * scale), MARGIN + (int) (y * scale),
				(int) (node.getWidth() * scale), (int) (node.getHeight() * scale)));
		for (int i = 0; i < node.getChildrenSize(); i++) {
			Node child = node.getNthChildNode(i);
			addNode(child, x + child.getX(), y + child.getY(), scale);
		}
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		layoutNodes();
		Rectangle selected = null;
		for (int i = 0; i < shownNodes.size(); i++) {
			Rectangle r = (Rectangle) shownRectangles.get(i);
			if (shownNodes.get(i) == selectedNode) {
				selected = r;
			}
			g.setColor(Color.GRAY);
			g.drawRect(r.x, r.y, r.width, r.height);
		}
		if (selected != null) {
			g.setColor(Color.RED);
			g.drawRect(selected.x, selected.y, selected.width, selected.height);
			g.drawRect(selected.x + 1, selected.y + 1, selected.width - 2, selected.height - 2);
		}
	}

	/** @return the last drawn, so innermost, node whose rectangle holds the point, or null */
	Node getNodeAt(Point p) {
		layoutNodes();
		for (int i = shownNodes.size() - 1; i >= 0; i--) {
			if (((Rectangle) shownRectangles.get(i)).contains(p)) {
				return (Node) shownNodes.get(i);
			}
		}
		return null;
	}
}
