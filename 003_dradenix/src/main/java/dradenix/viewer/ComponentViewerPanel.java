/*
 * Builds a Swing panel whose upper half holds a refresh button, a display-item combo box and a
 * find button above two tabs (a tree view and a position view), with a property table in the lower
 * half of a vertical split. Either view reports a selection through SelectionController, which
 * stores it in selectedNode, fills the property table and mirrors the selection into the other
 * view. setNodeData swaps in a new list of root nodes and tries to carry the current selection
 * over to an equivalent node. searchNext and searchPrevious walk every root's tree from the
 * current selection, using a SearchStatus to skip nodes until the start node is reached, and they
 * remember the last hit in searchedNode so a repeated search moves past it.
 */
package dradenix.viewer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import dradenix.net.ComponentNode;
import dradenix.net.ContainerNode;
import dradenix.net.Node;

/**
 * A panel which can display component properties and visualize component tree.
 *
 */
public class ComponentViewerPanel extends JPanel {
    private static final long serialVersionUID = 2737018011621777175L;

    /**
     * Keyed by PROPERTY_ATTRIBUTES; SelectionController writes one value per attribute whenever
     * the selection changes.
     */
    private PropertyTableModel propertyModel;

    /** order property attribute. */
    public static final String PROPERTY_ATTRIBUTE_ORDER = "order";

    /** class property attribute. */
    public static final String PROPERTY_ATTRIBUTE_CLASS = "class";

    /** name property attribute. */
    public static final String PROPERTY_ATTRIBUTE_NAME = "name";

    /** label property attribute. */
    public static final String PROPERTY_ATTRIBUTE_LABEL = "label";

    /** mnemonic property attribute. */
    public static final String PROPERTY_ATTRIBUTE_MNEMONIC = "mnemonic";

    /** x property attribute. */
    public static final String PROPERTY_ATTRIBUTE_X = "x";

    /** y property attribute. */
    public static final String PROPERTY_ATTRIBUTE_Y = "y";

    /** width property attribute. */
    public static final String PROPERTY_ATTRIBUTE_WIDTH = "width";

    /** height property attribute. */
    public static final String PROPERTY_ATTRIBUTE_HEIGHT = "height";

    /** visible property attribute. */
    public static final String PROPERTY_ATTRIBUTE_VISIBLE = "visible";

    private JButton btnRefresh;
    private JButton btnFind;
    private JTabbedPane tabPane;
    private TreeViewPanel treeViewPanel;
    private PositionViewPanel positionViewPanel;
    private JTable tblProperty;

    /**
     * List of root Node objects given to setNodeData; both searches and getStartNode/getEndNode
     * read it, so it must be set before any search is run.
     */
    private List nodeData;
    /**
     * Current selection shared by both views, the property table and the searches, which start
     * from it; null when nothing has been selected.
     */
    private Node selectedNode;
    /**
     * Last node a search stopped on; handed to SearchStatus so the same node is not reported
     * again, and cleared by setNodeData because it belongs to the old data.
     */
    private Node searchedNode;

    /** Property attribute key list */
    public static final String[] PROPERTY_ATTRIBUTES = { PROPERTY_ATTRIBUTE_ORDER,
            PROPERTY_ATTRIBUTE_CLASS, PROPERTY_ATTRIBUTE_NAME, PROPERTY_ATTRIBUTE_LABEL,
            PROPERTY_ATTRIBUTE_MNEMONIC, PROPERTY_ATTRIBUTE_X, PROPERTY_ATTRIBUTE_Y,
            PROPERTY_ATTRIBUTE_WIDTH, PROPERTY_ATTRIBUTE_HEIGHT, PROPERTY_ATTRIBUTE_VISIBLE };

    /**
     * Constructor.
     */
    public ComponentViewerPanel() {
        // Must come before the listener registration below, since init creates treeViewPanel and
        // positionViewPanel.
        init();
        selectedNode = null;
        searchedNode = null;

        // The flag tells the controller which view raised the event, so it pushes the selection
        // only into the other view.
        treeViewPanel.addNodeSelectionListener(new SelectionController(true));
        positionViewPanel.addNodeSelectionListener(new SelectionController(false));
    }

    private void init() {
        setLayout(new BorderLayout());
        setName("COMPONENT_VIEW");

        // Row 0 of this grid holds refresh, combo box and find in columns 0 to 2; row 1 holds the
        // tab pane spanning all three columns.
        JPanel innerPanel = new JPanel(new GridBagLayout());
        btnRefresh = buildRefreshButton(innerPanel);
        buildDisplayItemComboBox(innerPanel);
        btnFind = buildFindButton(innerPanel);
        tabPane = buildTabPane(innerPanel);

        treeViewPanel = new TreeViewPanel();
        tabPane.add(Messages.getString("ComponentViewerPanel.11"), //$NON-NLS-1$
                treeViewPanel);
        positionViewPanel = new PositionViewPanel();
        tabPane.add(Messages.getString("ComponentViewerPanel.12"), //$NON-NLS-1$
                positionViewPanel);

        tblProperty = new JTable();
        tblProperty.setName("COMPONENT_VIEW.PROPERTY");
        // The model is built from the same attribute list SelectionController fills, so every
        // attribute written has a row.
        propertyModel = new PropertyTableModel(ComponentViewerPanel.PROPERTY_ATTRIBUTES);
        tblProperty.setModel(propertyModel);
        JScrollPane scrTable = new JScrollPane(tblProperty);

        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, innerPanel, scrTable);
        split.setName("COMPONENT_VIEW.SPLIT");
        split.setOneTouchExpandable(true);
        split.setContinuousLayout(true);
        // Gives the upper part 60 percent of any extra height when the split is resized.
        split.setResizeWeight(0.6);
        add(split, BorderLayout.CENTER);
    }

    /**
     * Set the node data for this component.
     *
     * @param nodeData List object contains node data.
     */
    @SuppressWarnings("unchecked")
    public void setNodeData(List nodeData) {
        this.nodeData = nodeData;
        treeViewPanel.setNode(nodeData);
        positionViewPanel.setNode(nodeData);

        // The old selection refers to a node from the previous list; each root is asked in order
        // for a compatible node and the first non-null answer replaces it. If no root answers,
        // selectedNode keeps the old object.
        if (selectedNode != null) {
            for (Iterator i = nodeData.iterator(); i.hasNext();) {
                Node node = (Node) i.next();
                Node newNode = node.getCompatibleNodeFor(selectedNode);
                if (newNode != null) {
                    selectedNode = newNode;
                    break;
                }
            }
        }

        // Pushes the carried-over selection (possibly null) into both views so they agree after
        // the data swap.
        treeViewPanel.selectNode(selectedNode);
        positionViewPanel.selectNode(selectedNode);
        searchedNode = null;
    }

    /**
     * Set the action for refresh button.
     *
     * @param refreshAction refreash button action.
     */
    public void setRefreshButtonAction(Action refreshAction) {
        // Swing copies the Action's properties, such as its name, onto the button, so they can
        // replace the text set in buildRefreshButton.
        btnRefresh.setAction(refreshAction);
    }

    /**
     * Set the action for find button.
     *
     * @param findAction find button action.
     */
    public void setFindButtonAction(Action findAction) {
        btnFind.setAction(findAction);
    }

    /**
     * Get the selected node.
     *
     * @return selected node.
     */
    public Node getSelectedNode() {
        return selectedNode;
    }

    /**
     * Listener attached to both views; it turns a selection in one view into an updated property
     * table and a matching selection in the other view.
     */
    class SelectionController implements NodeSelectionListener {
        private boolean isTreeView;

        SelectionController(boolean isTreeView) {
            this.isTreeView = isTreeView;
        }

        public void nodeChanged(Node newNode) {
            // Null events are ignored, so a view clearing its selection leaves selectedNode and
            // the table showing the last node.
            if (newNode != null) {
                selectedNode = newNode;
                propertyModel.setAttributeData(ComponentViewerPanel.PROPERTY_ATTRIBUTE_ORDER,
                        new Integer(selectedNode.getOrder()));
                propertyModel.setAttributeData(ComponentViewerPanel.PROPERTY_ATTRIBUTE_CLASS,
                        selectedNode.getClassName());
                propertyModel.setAttributeData(ComponentViewerPanel.PROPERTY_ATTRIBUTE_NAME,
                        selectedNode.getName());
                propertyModel.setAttributeData(ComponentViewerPanel.PROPERTY_ATTRIBUTE_LABEL,
                        selectedNode.getLabel());
                propertyModel.setAttributeData(ComponentViewerPanel.PROPERTY_ATTRIBUTE_X,
                        new Integer(selectedNode.getX()));
                propertyModel.setAttributeData(ComponentViewerPanel.PROPERTY_ATTRIBUTE_Y,
                        new Integer(selectedNode.getY()));
                propertyModel.setAttributeData(ComponentViewerPanel.PROPERTY_ATTRIBUTE_WIDTH,
                        new Integer(selectedNode.getWidth()));
                propertyModel.setAttributeData(ComponentViewerPanel.PROPERTY_ATTRIBUTE_HEIGHT,
                        new Integer(selectedNode.getHeight()));
                propertyModel.setAttributeData(ComponentViewerPanel.PROPERTY_ATTRIBUTE_VISIBLE,
                        new Boolean(selectedNode.isVisible()));

                // Only ComponentNode and ContainerNode supply a mnemonic; any other node type gets
                // null so the row does not keep the previous node's value.
                if (selectedNode instanceof ComponentNode) {
                    ComponentNode n = (ComponentNode) selectedNode;
                    propertyModel.setAttributeData(ComponentViewerPanel.PROPERTY_ATTRIBUTE_MNEMONIC, n
                            .getMnemonic());
                } else if (selectedNode instanceof ContainerNode) {
                    ContainerNode n = (ContainerNode) selectedNode;
                    propertyModel.setAttributeData(ComponentViewerPanel.PROPERTY_ATTRIBUTE_MNEMONIC, n
                            .getMnemonic());
                } else {
                    propertyModel
                            .setAttributeData(ComponentViewerPanel.PROPERTY_ATTRIBUTE_MNEMONIC, null);
                }
                // Mirrors the selection only into the view that did not raise the event.
                if (isTreeView) {
                    positionViewPanel.selectNode(newNode);
                } else {
                    treeViewPanel.selectNode(newNode);
                }
            }
        }
    }

    /**
     * Places the button at column 0, row 0, top-left; its text comes from Messages until
     * setRefreshButtonAction assigns an Action.
     */
    private JButton buildRefreshButton(Container pane) {
        JButton button = new JButton(Messages.getString("ComponentViewerPanel.15")); //$NON-NLS-1$
        button.setName("COMPONENT_VIEW.REFRESH");
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.insets = new Insets(1, 1, 1, 1);
        c.anchor = GridBagConstraints.NORTHWEST;
        pane.add(button, c);

        return button;
    }

    private JComboBox buildDisplayItemComboBox(Container pane) {
        // The choices come from TreeViewModel; picking one changes which node value the tree view
        // shows.
        List nodeDataTypes = TreeViewModel.getNodeDataTypes();
        ComboBoxModel model = new DefaultComboBoxModel(nodeDataTypes.toArray());
        JComboBox combo = new JComboBox(model);
        combo.setName("COMPONENT_NEW.DISPLAY_ITEM");
        combo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JComboBox cb = (JComboBox) e.getSource();
                NodeDataType nodeDataType = (NodeDataType) cb.getSelectedItem();
                treeViewPanel.setNodeDataType(nodeDataType);
                // Reapplies selectedNode to the tree after its display type changes, so the tree
                // view shows the same node that is selected in the panel.
                treeViewPanel.selectNode(selectedNode);
            }
        });

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        // The combo box takes all extra horizontal width, pushing the find button to the right
        // edge.
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(1, 1, 1, 1);
        c.anchor = GridBagConstraints.NORTHWEST;
        pane.add(combo, c);

        return combo;
    }

    /**
     * Column 2, row 0, top-right, next to the stretching combo box.
     */
    private JButton buildFindButton(Container pane) {
        JButton button = new JButton(Messages.getString("ComponentViewerPanel.18")); //$NON-NLS-1$
        button.setName("COMPONET_VIEW.FIND");
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 2;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.insets = new Insets(1, 1, 1, 1);
        c.anchor = GridBagConstraints.NORTHEAST;
        pane.add(button, c);
        return button;
    }

    private JTabbedPane buildTabPane(Container pane) {
        JTabbedPane tab = new JTabbedPane();
        tab.setName("COMPONENT_VIEW.TAB");

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 3;
        c.gridheight = 1;
        // The tab pane takes all extra vertical space in the upper half and fills its cell.
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.SOUTH;
        c.fill = GridBagConstraints.BOTH;
        pane.add(tab, c);
        return tab;
    }

    /**
     * Search the node which is equivalent to the given condition next to the current node.
     *
     * @param targetString target string to be found
     * @param ignoreCase ignore case
     * @return result of search.
     */
    public boolean searchNext(String targetString, boolean ignoreCase) {
        // With nothing selected the first root is used; an empty list gives null and the search
        // reports no match.
        Node from = getStartNode();
        if (from == null) {
            return false;
        }

        // A fresh status per call; passing searchedNode makes a repeated search skip the node it
        // last stopped on.
        SearchStatus status = new SearchStatus(from, targetString, ignoreCase, searchedNode);
        // Roots are searched in list order, each as a pre-order walk; the whole walk starts from
        // the first root, and nodes before the start node are only passed over by the status.
        for (Iterator i = nodeData.iterator(); i.hasNext();) {
            Node node = (Node) i.next();
            if (searchNext(status, node)) {
                return true;
            }
            // ended is set only when the start node is tested a second time; then the remaining
            // roots are not visited.
            if (status.isEnded()) {
                return false;
            }
        }
        return false;
    }

    private Node getStartNode() {
        // With no selection but a non-empty list, the search starts at the first root, which is
        // tested as a candidate itself.
        if (selectedNode == null && nodeData.size() > 0) {
            return (Node) nodeData.get(0);
        }
        return selectedNode;
    }

    /**
     * Pre-order: the node is tested before its children, so a parent comes before its descendants.
     * Example: roots [A with children B, C], B selected and found by the last search; A is passed
     * over, B starts the search but is skipped as searchedNode, and C is tested next.
     */
    private boolean searchNext(SearchStatus status, Node node) {
        status.setTestingNode(node);
        if (status.isEnded()) {
            return false;
        }
        if (status.isTargetNode()) {
            selectedNode = node;
            searchedNode = node;
            treeViewPanel.selectNode(selectedNode);
            positionViewPanel.selectNode(selectedNode);
            return true;
        }
        int size = node.getChildrenSize();
        for (int i = 0; i < size; i++) {
            Node child = node.getNthChildNode(i);
            if (searchNext(status, child)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Search the node which is equivalent to the given condition previous to the current node.
     *
     * @param targetString target string to be found
     * @param ignoreCase ignore case
     * @return result of search.
     */
    @SuppressWarnings("unchecked")
    public boolean searchPrevious(String targetString, boolean ignoreCase) {
        Node from = getEndNode();
        if (from == null) {
            return false;
        }

        SearchStatus status = new SearchStatus(from, targetString, ignoreCase, searchedNode);
        // Reverses a copy so the order of nodeData itself is left unchanged.
        List reverse = new ArrayList(nodeData);
        Collections.reverse(reverse);
        for (Iterator i = reverse.iterator(); i.hasNext();) {
            Node node = (Node) i.next();
            if (searchPrevious(status, node)) {
                return true;
            }
            if (status.isEnded()) {
                return false;
            }
        }
        return false;
    }

    /**
     * With no selection, takes the last root and keeps descending into its last child; for root R
     * with children X and Y, where Y has child Z, this yields Z, the node a reverse walk reaches
     * first.
     */
    private Node getEndNode() {
        if (selectedNode == null) {
            int size = nodeData.size();
            if (size > 0) {
                Node node = (Node) nodeData.get(size - 1);
                for (size = node.getChildrenSize(); size > 0; size = node.getChildrenSize()) {
                    node = node.getNthChildNode(size - 1);
                }
                return node;
            }
        }
        return selectedNode;
    }

    /**
     * Children last to first and then the node itself: the exact reverse of the pre-order used by
     * searchNext, so previous and next step through the same sequence of nodes.
     */
    private boolean searchPrevious(SearchStatus status, Node node) {
        int size = node.getChildrenSize();
        for (int i = size - 1; i >= 0; i--) {
            Node child = node.getNthChildNode(i);
            if (searchPrevious(status, child)) {
                return true;
            }
        }

        // Tested only after all its children, matching the reversed order.
        status.setTestingNode(node);
        if (status.isEnded()) {
            return false;
        }
        if (status.isTargetNode()) {
            selectedNode = node;
            searchedNode = node;
            treeViewPanel.selectNode(selectedNode);
            positionViewPanel.selectNode(selectedNode);
            return true;
        }
        return false;
    }

    /**
     * Holds the state of one search call: the start node, the node being tested, whether the start
     * has been reached or met again, and the node to skip.
     */
    class SearchStatus {
        private Node node;

        private Node from;

        private String targetString;

        private boolean ignoreCase;

        private boolean started;

        private boolean ended;

        private Node searchedNode;

        SearchStatus(Node from, String targetString, boolean ignoreCase, Node searchedNode) {
            this.from = from;
            this.targetString = targetString;
            this.ignoreCase = ignoreCase;
            started = false;
            ended = false;
            this.searchedNode = searchedNode;
        }

        /**
         * Compares by identity: the first time the start node is tested the search starts, and a
         * second test of it ends the search.
         */
        void setTestingNode(Node node) {
            this.node = node;
            if (from == node) {
                if (started) {
                    ended = true;
                } else {
                    started = true;
                }
            }
        }

        boolean isEnded() {
            return ended;
        }

        /**
         * Before the start node is reached every node is rejected; after that, a node other than
         * the last search hit matches if its class name, name or label contains the target text.
         */
        boolean isTargetNode() {
            if (!started) {
                return false;
            }
            /* searchedNode has been searched already. */
            if (searchedNode != null && (node == searchedNode)) {
                return false;
            }

            if (isTargetString(node.getClassName())) {
                return true;
            }
            if (isTargetString(node.getName())) {
                return true;
            }
            if (isTargetString(node.getLabel())) {
                return true;
            }

            return false;
        }

        boolean isStarted() {
            return started;
        }

        Node getFrom() {
            return from;
        }

        private boolean isTargetString(String c) {
            // A missing value matches only when the target is missing too.
            if (c == null) {
                return targetString == null;
            }

            // Both sides are upper-cased; targetString is overwritten, so it stays upper-cased for
            // the rest of this search.
            if (ignoreCase) {
                c = c.toUpperCase();
                targetString = targetString.toUpperCase();
            }

            // Substring match, so the target may appear anywhere in the value.
            return c.indexOf(targetString) >= 0;
        }
    }
}
