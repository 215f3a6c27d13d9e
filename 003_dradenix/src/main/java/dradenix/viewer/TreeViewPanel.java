/*
 * Wraps a JTree over a TreeViewModel and turns tree selection events into NodeSelectionListener
 * calls with the selected Node. setNode rebuilds the model from the window nodes. selectNode maps
 * a Node back to its tree node by identity and selects it, and that selection goes through the
 * same listener.
 */
package dradenix.viewer;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import dradenix.net.Node;

/**
 * Shows the component nodes as a tree. Every change of the selected node, by the user or by
 * selectNode, is reported to the listeners.
 */
public class TreeViewPanel extends JPanel {
	private static final long serialVersionUID = -1489383658920218005L;

	private TreeViewModel model = new TreeViewModel();
	private JTree tree = new JTree(model);
	private List listeners = new ArrayList();

	public TreeViewPanel() {
		super(new BorderLayout());
		setName("COMPONENT_VIEW.TREE_VIEW");
		tree.setName("COMPONENT_VIEW.TREE");
		// With the root hidden and root handles shown, each window node appears as a top-level
		// entry that can be expanded.
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
				// A cleared selection, or a tree node without a NodeAdapter, reaches no listener.
				if (treeNode == null || !(treeNode.getUserObject() instanceof TreeViewModel.NodeAdapter)) {
					return;
				}
				Node node = ((TreeViewModel.NodeAdapter) treeNode.getUserObject()).getNode();
				for (Iterator i = listeners.iterator(); i.hasNext();) {
					((NodeSelectionListener) i.next()).nodeChanged(node);
				}
			}
		});
		add(new JScrollPane(tree), BorderLayout.CENTER);
	}

	public void setNode(List nodes) {
		model.setNode(nodes);
	}

	/** Selects and shows the node; null or a node not in the tree clears the selection. */
	public void selectNode(Node node) {
		// The lookup matches by identity, so a Node from another snapshot is not found and the
		// selection is cleared.
		DefaultMutableTreeNode treeNode = node == null ? null : model.getTreeNodeFor(node);
		if (treeNode == null) {
			tree.clearSelection();
		} else {
			TreePath path = new TreePath(treeNode.getPath());
			tree.setSelectionPath(path);
			// Expands the ancestors as needed and scrolls so the selected row is in view.
			tree.scrollPathToVisible(path);
		}
	}

	public void addNodeSelectionListener(NodeSelectionListener listener) {
		listeners.add(listener);
	}

	public void setNodeDataType(NodeDataType nodeDataType) {
		model.setNodeDataType(nodeDataType);
	}
}
