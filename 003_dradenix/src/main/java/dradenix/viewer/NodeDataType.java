package dradenix.viewer;

/**
 * NodeData type and return it's value.
 *
 */
public abstract class NodeDataType {
    private String typeName;

    /** Class name node data type. */
    public static final NodeDataType NODE_DATA_TYPE_CLASS = new NodeDataType("class") { //$NON-NLS-1$
                public String getNodeData(TreeViewModel.NodeAdapter adapter) {
                    return adapter.getNode().getClassName();
                }
            };

    /** Name node data type. */
    public static final NodeDataType NODE_DATA_TYPE_NAME = new NodeDataType("name") { //$NON-NLS-1$
                public String getNodeData(TreeViewModel.NodeAdapter adapter) {
                    return adapter.getNode().getName();
                }
            };

    /** Label node data type. */
    public static final NodeDataType NODE_DATA_TYPE_LABEL = new NodeDataType("label") { //$NON-NLS-1$
                public String getNodeData(TreeViewModel.NodeAdapter adapter) {
                    return adapter.getNode().getLabel();
                }
            };

    /**
     * The constructor is private, so the three constants above, defined as anonymous subclasses in
     * this class, are the only instances.
     */
    private NodeDataType(String typeName) {
        this.typeName = typeName;
    }

    /**
     * The combo box in ComponentViewerPanel displays each item through toString, so typeName is
     * the text the user sees.
     */
    public String toString() {
        return typeName;
    }

    /**
     * Return node data by {@link TreeViewModel.NodeAdapter}.
     *
     * @param adapter provider of node data.
     * @return node data in string.
     */
    public abstract String getNodeData(TreeViewModel.NodeAdapter adapter);
}
