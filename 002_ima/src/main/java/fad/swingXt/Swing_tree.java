/*
 * A tree whose model starts with a single empty root node.
 */
package fad.swingXt;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * A tree, empty at first.
 */
public class Swing_tree extends JTree
{
	public Swing_tree()
	{
		super(new DefaultTreeModel(new DefaultMutableTreeNode()));
	}
}
