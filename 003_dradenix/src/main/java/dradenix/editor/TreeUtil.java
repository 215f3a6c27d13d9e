/*
 * Helpers for a JTree built from DefaultMutableTreeNode: getting the root, expanding a node or a
 * whole subtree, and selecting a node either directly or by finding the one whose user object
 * holds a given ScenarioContent. Expansion and search both walk children depth-first by recursion,
 * so the stack depth grows with the tree depth.
 */
package dradenix.editor;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import dradenix.framework.ScenarioContent;

public class TreeUtil {
  private TreeUtil() {}
  public static DefaultMutableTreeNode getRootNode(JTree tree) {
    TreeModel model = tree.getModel();
    return (DefaultMutableTreeNode)model.getRoot();
  }

  /** treeNode を expand する.  */
  public static void expandNode(JTree tree, DefaultMutableTreeNode node) {
    TreePath path = new TreePath(node.getPath());
    tree.expandPath(path);
  }
  /** treeNode と全ての子 Node を expand する.  */
  public static void expandChildren(JTree tree, DefaultMutableTreeNode node) {
    expandNode(tree, node);
    expandChildrenNodes(tree, node);
  }
  private static void expandChildrenNodes(JTree tree, DefaultMutableTreeNode parent) {
    int size = parent.getChildCount();
    for (int i=0;i<size; i++) {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode)parent.getChildAt(i);
      // Leaves are skipped because they have no children to expand or descend into.
      if (!child.isLeaf()) {
        expandNode(tree, child);
        expandChildrenNodes(tree, child);
      }
    }
  }
/** parent に含まれる全ての子 Node の ScenarioContent のうち、 
 * content と一致する ScenarioContent を保有する Node を探して、
 * 見つかれば、その Node を選択. 見つからなければ何もしない.
 * @return 見つかった場合 true
 */
  public static boolean setSelectedNode(JTree tree, DefaultMutableTreeNode parent, 
      ScenarioContent content) {
    int size = parent.getChildCount();
    
    for (int i=0; i<size; i++) {
      DefaultMutableTreeNode t = (DefaultMutableTreeNode)parent.getChildAt(i);

      Object userObject = t.getUserObject();
      if (userObject instanceof ScenarioTreeModel.ScenarioContentNode) {
        ScenarioTreeModel.ScenarioContentNode node = (ScenarioTreeModel.ScenarioContentNode)userObject;
        // Compares by identity, not equals, so only the very same ScenarioContent instance
        // matches.
        if (content == node.getScenarioContent()) {
          setSelectedNode(tree, t);
          return true;
        }
      }
      
      // Searches each child's subtree before moving to the next sibling, and the first match ends
      // the search; parent itself is never tested.
      if (t.getChildCount() != 0) {
        if (setSelectedNode(tree, t, content)) return true;
      }
    }
    return false;
  }
  
  /**
   * target を選択する.
   */
  public static void setSelectedNode(JTree tree, DefaultMutableTreeNode target) {
    TreePath path = new TreePath(target.getPath());
    tree.setSelectionPath(path);
  }
}
