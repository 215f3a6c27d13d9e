package dradenix.viewer;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import dradenix.net.Node;

/**
 * Tree model over component nodes. The hidden root holds one child per window node; each tree
 * node carries a NodeAdapter, shown as the node data of the current type.
 */
public class TreeViewModel extends DefaultTreeModel {
	private static final long serialVersionUID = 2208590407216426612L;

	private NodeDataType nodeDataType = NodeDataType.NODE_DATA_TYPE_CLASS;

	public TreeViewModel() {
		super(new DefaultMutableTreeNode());
	}

	/** @return the node data types a tree can show, the default first */
	public static List getNodeDataTypes() {
		return Arrays.asList(new NodeDataType[] {NodeDataType.NODE_DATA_TYPE_CLASS, NodeDataType.NODE_DATA_TYPE_NAME,
				NodeDataType.NODE_DATA_TYPE_LABEL});
	}

	public void setNode(List nodes) {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		for (Iterator i = nodes.iterator(); i.hasNext();) {
			root.add(createTreeNode((Node) i.next()));
		}
		setRoot(root);
	}

	private DefaultMutableTreeNode createTreeNode(Node node) {
		DefaultMutableTreeNode result = new DefaultMutableTreeNode(new NodeAdapter(node));
		for (int i = 0; i < node.getChildrenSize(); i++) {
			result.add(createTreeNode(node.getNthChildNode(i)));
		}
		return result;
	}

	/** Shows every node as data of the type. */
	public void setNodeDataType(NodeDataType nodeDataType) {
		this.nodeDataType = nodeDataType;
		for (Enumeration e = ((DefaultMutableTreeNode) getRoot()).depthFirstEnumeration(); e.hasMoreElements();) {
			nodeChanged((DefaultMutableTreeNode) e.nextElement());
		}
	}

	/** @return the tree node carrying the node, or null */
	public DefaultMutableTreeNode getTreeNodeFor(Node node) {
		for (Enumeration e = ((DefaultMutableTreeNode) getRoot()).depthFirstEnumeration(); e.hasMoreElements();) {
			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) e.nextElement();
			Object userObject = treeNode.getUserObject();
			if (userObject instanceof NodeAdapter && ((NodeAdapter) userObject).getNode() == node) {
				return treeNode;
			}
		}
		return null;
	}

	/**
	 * The user object of a tree node: its text is the node data of the model's type.
	 */
	public class NodeAdapter {
		private Node node;

		NodeAdapter(Node node) {
			this.node = node;
		}

		public Node getNode() {
			return node;
		}

		public String toString() {
			return nodeDataType.getNodeData(this);
		}
	}
}
