/*
 * Shows a Scenario as a JTree inside a scroll pane and passes node selections to a
 * SelectionListener through dispatcher objects stored in the nodes. ScenarioTreeModel builds the
 * nodes, and the update methods rebuild parts of the model and re-expand them. Text search walks
 * the whole tree from the root, forward in pre-order or backward in reverse pre-order.
 * SearchStatus starts matching at the selected node, and searchedNode remembers the last hit so
 * that repeating a search moves past it.
 */
package dradenix.editor;

import java.awt.Container;
import java.awt.Dimension;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import dradenix.framework.Scenario;
import dradenix.framework.ScenarioContent;

public class ScenarioPanel {
   /* instance fields *********************************************************/
   private JScrollPane scrollPane;
   private JTree tree;
   private ScenarioTreeModel treeModel;
   private Scenario scenario;
   private SelectionListener listener;
   /**
    * The lead path from before the latest forwarded selection change; resetSelection uses it to
    * step back.
    */
   private TreePath oldLeadSelectionPath;
   /**
    * One-shot flag: resetSelection sets it so the listener does not forward the restored
    * selection, and the listener clears it after every event.
    */
   private boolean stopSelectionListener;
   /**
    * The node found by the last search; SearchStatus skips it so the next search moves on.
    * setScenario clears it.
    */
   private DefaultMutableTreeNode searchedNode;
   
   /* constructors ************************************************************/
   public ScenarioPanel(SelectionListener listener) {
       this.listener = listener;
       this.oldLeadSelectionPath = null;
       this.stopSelectionListener = false;
       this.searchedNode = null;
       buildUpPanel();
   }
   
   /* instance methods ********************************************************/
   public Container getRootContainer() {
       return scrollPane;
   }
   
   public JTree getTree() {
       return tree;
   }
   
   public void setScenario(Scenario scenario) {
       this.scenario = scenario;
       treeModel.setScenarioData(scenario);
       this.searchedNode = null;
   }
   
   public Scenario getScenario() {
       return scenario;
   }
   
   public String getSelectedScenarioName() {
       TreePath path = tree.getSelectionPath();
       if (path == null) {
           return null;
       }
       DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) path.getLastPathComponent();
       Object userObject = treeNode.getUserObject();
       // This cast relies on the selected node's user object being a dispatcher; the selection
       // listener checks with instanceof instead.
       ScenarioTreeModel.SelectionListenerDispatcher dispatcher = (ScenarioTreeModel.SelectionListenerDispatcher) userObject;
       return dispatcher.getScenarioName();
   }
   
   public void updatePanel() {
       treeModel.setScenarioData(scenario);
   }
   
   public void updateDocumentNode() {
       treeModel.updateDocumentNode();
   }
   
   public void updateTestSettingNode(String scenarioName) {
       treeModel.updateTestSettingNode(scenarioName);
       // After the rebuild, each test-setting node of the scenario is expanded again.
       Iterator i = treeModel.getTestSettingNodes(scenarioName);
       while (i.hasNext()) {
           DefaultMutableTreeNode t = (DefaultMutableTreeNode) i.next(); 
           TreeUtil.expandChildren(tree, t);
       }
   }
   
   public void updateScenarioBranch(String scenarioName) {
       treeModel.updateScenarioBranch(scenarioName);
       DefaultMutableTreeNode scenarioNode = treeModel.getScenarioNodeFor(scenarioName);
       // Re-expands the rebuilt scenario branch so that its children stay visible.
       TreeUtil.expandChildren(tree, scenarioNode);
   }
   
   public void selectRootNode() {
       DefaultMutableTreeNode rootTreeNode = (DefaultMutableTreeNode) treeModel.getRoot();
       TreePath path = new TreePath(rootTreeNode.getPath());
       tree.setSelectionPath(path);
   }
   
   public void setSelectedNode(String scenarioName) {
       DefaultMutableTreeNode scenarioNode = treeModel.getScenarioNodeFor(scenarioName);
       TreePath path = new TreePath(scenarioNode.getPath());
       tree.setSelectionPath(path);
   }

   public void setSelectedNode(String scenarioName, ScenarioContent content) {
       DefaultMutableTreeNode scenarioNode = treeModel.getScenarioNodeFor(scenarioName);
       TreeUtil.setSelectedNode(tree, scenarioNode, content);
   }
   
   void buildUpPanel() {
       treeModel = new ScenarioTreeModel();
       tree = new JTree(treeModel);
       tree.setName("SCENARIO_PANEL.TREE");
       tree.setRootVisible(true);
       tree.setShowsRootHandles(true);
       // Contiguous selection can hold several paths, and getSelectionPath returns only the first
       // of them, which the search uses as its start.
       tree.getSelectionModel().setSelectionMode(TreeSelectionModel.CONTIGUOUS_TREE_SELECTION);
       tree.addTreeSelectionListener(new TreeSelectionListener(){

        public void valueChanged(TreeSelectionEvent e) {
            if (!stopSelectionListener) {
                JTree tree = (JTree) e.getSource();
                DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                // This is recorded only when the event is forwarded, so restoring a path through
                // resetSelection does not overwrite the path to step back to.
                oldLeadSelectionPath = e.getOldLeadSelectionPath();
                
                if (treeNode != null) {
                    Object userObject = treeNode.getUserObject();
                    if (userObject instanceof ScenarioTreeModel.SelectionListenerDispatcher) {
                        // only nodes carrying a dispatcher forward the selection
                        ScenarioTreeModel.SelectionListenerDispatcher dispatcher = (ScenarioTreeModel.SelectionListenerDispatcher) userObject;
                        dispatcher.nodeSelected(listener);                        
                    }
                    
                }
            }
            // Cleared on every event, so the suppression covers only the single event that
            // resetSelection's setSelectionPath fires.
            stopSelectionListener = false;
        }});
       scrollPane = new JScrollPane(tree);
       scrollPane.setPreferredSize(new Dimension(800, 400));
       scrollPane.setName("SCENARIO_PANEL.ROOT_PANEL");
   }

   public void resetSelection() {
       // Stays null until a forwarded selection change has happened, and then nothing is restored.
       if (oldLeadSelectionPath != null) {
           stopSelectionListener = true;
           tree.setSelectionPath(oldLeadSelectionPath);
       }
   }
   
   public boolean searchNext(String targetString, boolean ignoreCase) {
       // The search starts from the selected node, or from the root when nothing is selected.
       DefaultMutableTreeNode from = getStartNode();
       SearchStatus status = new SearchStatus(from, targetString, ignoreCase, this.searchedNode);
       final DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
       return searchNext(status, root);
   }

   /**
    * Pre-order: a node is tested before its children. With root R holding A (child B) and C, and
    * from = A, the walk visits R before it has started, then A (which starts it and is tested),
    * then B and C.
    */
   private boolean searchNext(SearchStatus status, DefaultMutableTreeNode node) {
       status.setTestingNode(node);
       if (status.isEnded()) {
           return false;
       }
       if (status.isTargetNode()) {
           this.searchedNode = node;
           final TreePath path = new TreePath(node.getPath());
           // Setting the selection fires the tree listener, so a hit also notifies the
           // SelectionListener.
           tree.setSelectionPath(path);
           tree.scrollPathToVisible(path);
           return true;
       }
       int size = node.getChildCount();
       for (int i = 0; i < size; i++) {
           DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
           if (searchNext(status, child)) {
               return true;
           }
       }
       return false;
   }

   private DefaultMutableTreeNode getStartNode() {
       final TreePath path = tree.getSelectionPath();
       if (path  != null) {
           return (DefaultMutableTreeNode) path.getLastPathComponent();
       }
       return (DefaultMutableTreeNode) treeModel.getRoot();
   }

   public boolean searchPrevious(String targetString, boolean ignoreCase) {
       DefaultMutableTreeNode from = getEndNode();
       SearchStatus status = new SearchStatus(from, targetString, ignoreCase, this.searchedNode);
       final DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
       return searchPrevious(status, root);
    }

   /**
    * Children are visited last to first before the node itself, which gives reverse pre-order.
    * With R holding A (child B) and C, and from = C, the walk tests C, then B, A and R.
    */
   private boolean searchPrevious(SearchStatus status, DefaultMutableTreeNode node) {
       int size = node.getChildCount();
       for (int i = size - 1; i >= 0; i--) {
           DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
           if (searchPrevious(status, child)) {
               return true;
           }
       }
       status.setTestingNode(node);
       if (status.isEnded()) {
           return false;
       }
       if (status.isTargetNode()) {
           this.searchedNode = node;
           final TreePath path = new TreePath(node.getPath());
           tree.setSelectionPath(path);
           tree.scrollPathToVisible(path);
           return true;
       }
       return false;
   }

   private DefaultMutableTreeNode getEndNode() {
       final TreePath path = tree.getSelectionPath();
       if (path  != null) {
           return (DefaultMutableTreeNode) path.getLastPathComponent();
       }

       // With no selection, the walk descends through the last children to the deepest last node.
       // That node comes last in pre-order, so it is the first one the backward walk tests.
       DefaultMutableTreeNode node = (DefaultMutableTreeNode) treeModel.getRoot();
       int size = node.getChildCount();
       while (size > 0) {
           node = (DefaultMutableTreeNode) node.getChildAt(size - 1);
           size = node.getChildCount();
       }
       return node;
   }

   /**
    * Holds the state of one search walk: the node being tested, where matching begins, and the
    * previous hit to skip.
    */
   class SearchStatus {
       private DefaultMutableTreeNode node;
       private DefaultMutableTreeNode from;
       private String targetString;
       private boolean ignoreCase;
       private boolean started;
       private boolean ended;
       private DefaultMutableTreeNode searchedNode;

       SearchStatus(DefaultMutableTreeNode from, String targetString, boolean ignoreCase, DefaultMutableTreeNode searchedNode) {
           this.from = from;
           this.targetString = targetString;
           this.ignoreCase = ignoreCase;
           this.started = false;
           this.ended = false;
           this.searchedNode = searchedNode;
       }

       void setTestingNode(DefaultMutableTreeNode node) {
           this.node = node;
           // Compares by identity, so only the very node object taken from the selection counts as
           // the start.
           if (this.from == node) {
               if (this.started) {
                   this.ended = true;
               } else {
                   this.started = true;
               }
           }
       }

       boolean isEnded() {
           return ended;
       }

       /**
        * The start node itself is tested. The previous hit is excluded, so after a match on A
        * selects A, the next search from A skips A and moves on.
        */
       boolean isTargetNode() {
           if (!started) {
               return false;
           }
           if (this.searchedNode != null && this.node == this.searchedNode) {
               return false;
           }
           String text = node.getUserObject().toString();
           return isTargetString(text);
       }

       private boolean isTargetString(String c) {
           if (c == null) {
               // Text that is null matches only a null target.
               return this.targetString == null;
           }
           if (ignoreCase) {
               // targetString is uppercased in place, so it stays uppercased for the rest of this
               // walk.
               c = c.toUpperCase();
               targetString = targetString.toUpperCase();
           }
           return c.indexOf(targetString) >= 0;
       }

       boolean isStarted() {
           return started;
       }

       DefaultMutableTreeNode getFrom() {
           return from;
       }
   }

   
   /* inner classes ***********************************************************/
   public interface SelectionListener {
       void documentNodeSelected(Scenario scenario);
       void scenarioNodeSelected(Scenario scenario, String selectedScenarioName);
       void testSettingNodeSelected(Scenario scenario, String selectedScenarioName, Locale locale);
       void testSettingValueNodeSelected(Scenario scenario, String selectedScenarioName, Locale locale, String methodName);
       void scenarioContentNodeSelected(Scenario scenario, String selectedScenarioName, ScenarioContent selectedMethod);
   }

} // ScenarioPanel
