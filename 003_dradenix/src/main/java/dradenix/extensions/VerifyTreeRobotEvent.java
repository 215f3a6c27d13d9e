/*
 * Verifies a property of one node of a JTree by first running an inner TreeRobotEvent that locates
 * the node, then letting the inherited verification inspect the tree. The inner event is built
 * with click type NO_OPERATION and single selection, and execute runs it before super.execute so
 * that the target path it reports is ready when properties are read. initProcessDefinition
 * registers processors on the ObjectInspector: some pass that path as the argument to JTree
 * getters, others turn the editor and renderer getters into the component shown for the node. The
 * factory builds the inner event from a wrapped parameter map that pins its click and selection
 * types.
 */
package dradenix.extensions;

import java.awt.Component;
import java.awt.Container;
import java.awt.Robot;
import java.util.List;

import javax.swing.JTree;
import javax.swing.plaf.TreeUI;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import dradenix.framework.AttributeStrings;
import dradenix.framework.ExecuteException;
import dradenix.framework.FinderMethodSet;
import dradenix.framework.FixedClassParameter;
import dradenix.framework.ParameterMap;
import dradenix.framework.RobotEvent;
import dradenix.framework.RobotEventFactory;
import dradenix.framework.TestSetting;
import dradenix.framework.WindowParameter;
import dradenix.inspection.GetterProcessPattern;
import dradenix.inspection.GetterProcessor;
import dradenix.inspection.ObjectInspector;
import dradenix.inspection.ObjectInspectorException;
import dradenix.inspection.Processor;

/**
 * <p>The <code>VerifyTreeRobotEvent</code> class represents the function to verify a property 
 * of a tree node. 
 */
public class VerifyTreeRobotEvent extends VerifyRobotEvent {
    
    /**
     * The name of RobotEvent used by FactoryRepository.
     * @see dradenix.framework.RobotEventFactory
     */
    public static final String EVENT_NAME = "VerifyTree";
    
    /**
     * Locates the node under test. Every processor below reaches it by casting its argumentSource
     * to VerifyTreeRobotEvent, so they expect an instance of this class as that source.
     */
    private TreeRobotEvent partSelector;
    
    /**
     * Backs the "path" property: returns the node object at the end of the target path, or null
     * when the inner event found no path.
     */
    static final Processor PATH_PROCESSOR = new Processor() {
        public Object getValue(Object targetObject, String getterName, Object argumentSource)
            throws ObjectInspectorException {
            TreeRobotEvent t = ((VerifyTreeRobotEvent) argumentSource).partSelector;
            TreePath path = t.getTargetTreePath();
            if (path != null) {
                return path.getLastPathComponent();
            }
            return null;
        }
    };
    /**
     * Argument type lists for getters that are called with no arguments or with a single TreePath.
     */
    static final Class[] NO_ARG = new Class[0];
    static final Class[] ARG_TREE_PATH = new Class[]{TreePath.class};
    /**
     * The result of getCellEditor is ignored. Instead it asks the editor for the component it
     * would show for the target node, using that node's row, selection, expansion and leaf state.
     * It yields null when the path is not visible or the tree has no UI or no editor.
     */
    static final GetterProcessPattern EDITOR_PATTERN = new GetterProcessPattern() {
        public Class[] getArgumentType() {
            return NO_ARG;
        }
        
        public Object[] makeUpArguments(Object source) {
            return new Object[]{};
        }
        
        public Object modifyResult(Object argumentSource, Object result) {
            TreeRobotEvent t = ((VerifyTreeRobotEvent) argumentSource).partSelector;
            TreePath path = t.getTargetTreePath();
            JTree tree = t.getTargetTree();
            if (tree.isVisible(path)) {
                TreeCellEditor editor = tree.getCellEditor();
                TreeModel model = tree.getModel();
                TreeUI ui = tree.getUI();
                if (ui != null && editor != null) {
                    int row = ui.getRowForPath(tree, path);
                    boolean selected = tree.isPathSelected(path);
                    boolean expanded = tree.isExpanded(path);
                    Object lastPath = path.getLastPathComponent();
                    boolean leaf = model.isLeaf(lastPath);
                    return editor.getTreeCellEditorComponent(tree, lastPath, selected, expanded, leaf, row);
                }
            }
            return null;
        }
    };
    /**
     * Same as the editor pattern but for the renderer: it builds the component drawn for the
     * target node and needs only a non-null UI.
     */
    static final GetterProcessPattern CELL_RENDERER_PATTERN = new GetterProcessPattern() {
        public Class[] getArgumentType() {
            return NO_ARG;
        }
        public Object[] makeUpArguments(Object source) {
            return new Object[]{};
        }
        public Object modifyResult(Object argumentSource, Object result) {
            TreeRobotEvent t = ((VerifyTreeRobotEvent) argumentSource).partSelector;
            TreePath path = t.getTargetTreePath();
            JTree tree = t.getTargetTree();
            if (tree.isVisible(path)) {
                TreeCellRenderer renderer = tree.getCellRenderer();
                TreeModel model = tree.getModel();
                TreeUI ui = tree.getUI();
                if (ui != null) {
                    int row = ui.getRowForPath(tree, path);
                    boolean selected = tree.isPathSelected(path);
                    boolean expanded = tree.isExpanded(path);
                    // The renderer is always asked for the focused appearance, so properties that
                    // depend on focus reflect a focused cell.
                    boolean hasFocus = true;
                    return renderer.getTreeCellRendererComponent(tree, path.getLastPathComponent(), selected, expanded, model.isLeaf(path.getLastPathComponent()), row, hasFocus);
                }
            }
            return null;
        }
    };
    /**
     * Passes the target path as the only argument and keeps the result unchanged; registered for
     * isExpanded, for instance, it yields tree.isExpanded(path).
     */
    static final GetterProcessPattern TREE_PATH_PATTERN = new GetterProcessPattern() {
        public Class[] getArgumentType() {
            return ARG_TREE_PATH;
        }
        public Object[] makeUpArguments(Object source) {
            TreeRobotEvent tree = ((VerifyTreeRobotEvent) source).partSelector;
            TreePath path = tree.getTargetTreePath();
            return new Object[]{path};
        }
        public Object modifyResult(Object argumentSource, Object result) {
            return result;
        }
    };
    
    /**
     * Comparison mode: the property is checked against expected, with no output target and no test
     * setting.
     */
    public VerifyTreeRobotEvent(
            WindowParameter windowParameter, 
            FixedClassParameter treeParameter, 
            List path, int waitTime, String property, 
            String expected, boolean isEqual, String comparativeOperator) {
        super(windowParameter, 
              treeParameter.createFinderParameter(JTree.class), 
              property, expected, isEqual, comparativeOperator, null, null);
        this.partSelector = new TreeRobotEvent(
            windowParameter, treeParameter, path, TreeRobotEvent.NO_OPERATION, 
            SelectionType.SINGLE_SELECTION, waitTime);
        initProcessDefinition();
    }
    
    /**
     * Output mode: expected is null, isEqual true and no operator are fixed, and the property
     * value goes to outputTo.
     */
    public VerifyTreeRobotEvent(
            WindowParameter windowParameter, 
            FixedClassParameter treeParameter, 
            List path, int waitTime, 
            String property, String outputTo,
            TestSetting testSetting) {
        super(windowParameter, 
              treeParameter.createFinderParameter(JTree.class), 
              property, null, true, null, outputTo, testSetting);
        this.partSelector = new TreeRobotEvent(
            windowParameter, treeParameter, path, TreeRobotEvent.NO_OPERATION, 
            SelectionType.SINGLE_SELECTION, waitTime);
        initProcessDefinition();
    }
    
    /**
     * Used by the factory, which supplies an already-built inner event instead of building one
     * from a path list.
     */
    VerifyTreeRobotEvent(
            WindowParameter windowParameter, 
            FixedClassParameter treeParameter, 
            TreeRobotEvent treeRobotEvent, 
            String property, 
            String expected, boolean isEqual, String comparativeOperator, 
            String outputTo, TestSetting testSetting) 
        throws RobotEventFactory.FactoryException 
    {
        super(windowParameter, 
              treeParameter.createFinderParameter(JTree.class), 
              property, expected, isEqual, comparativeOperator, 
              outputTo, testSetting);
        partSelector = treeRobotEvent;
        initProcessDefinition();
    }

    protected void execute(Robot robot, Container window, Component targetComponent) 
    throws ExecuteException {
        // The inner event must run first so that the target path exists before the processors read
        // it.
        partSelector.execute(robot);
        super.execute(robot, window, targetComponent);
    }

    protected void initProcessDefinition() {
        // customized process
        ObjectInspector inspector = getObjectInspector();
        // Each definition binds a JTree getter name to a processor. The inherited verification can
        // then resolve node-level properties, such as whether the target path is expanded, rather
        // than tree-wide ones.
        inspector.addProcesserDefinition(JTree.class, "path", null, PATH_PROCESSOR);
        
        inspector.addProcesserDefinition(JTree.class, "getCellEditor",    "editor",       new GetterProcessor(EDITOR_PATTERN));
        inspector.addProcesserDefinition(JTree.class, "getCellRenderer", "cell",         new GetterProcessor(CELL_RENDERER_PATTERN));
        inspector.addProcesserDefinition(JTree.class, "getPathBounds",   "pathBounds",   new GetterProcessor(TREE_PATH_PATTERN));
        inspector.addProcesserDefinition(JTree.class, "getRowForPath",   "rowForPath",   new GetterProcessor(TREE_PATH_PATTERN));
        inspector.addProcesserDefinition(JTree.class, "hasBeenExpanded", null,           new GetterProcessor(TREE_PATH_PATTERN));
        inspector.addProcesserDefinition(JTree.class, "isCollapsed",      "collapsed",    new GetterProcessor(TREE_PATH_PATTERN));
        inspector.addProcesserDefinition(JTree.class, "isExpanded",       "expanded",     new GetterProcessor(TREE_PATH_PATTERN));
        inspector.addProcesserDefinition(JTree.class, "isPathEditable",    "pathEditable", new GetterProcessor(TREE_PATH_PATTERN));
        inspector.addProcesserDefinition(JTree.class, "isPathSelected",    "pathSelected", new GetterProcessor(TREE_PATH_PATTERN));
        inspector.addProcesserDefinition(JTree.class, "isVisible",         "isVisible$1",  new GetterProcessor(TREE_PATH_PATTERN));
    }

    /**
     * Path and wait time live only in the inner event, so these getters delegate to it.
     */
    public List getPath() {
        return partSelector.getPath();
    }

    public int getWaitTime() {
        return partSelector.getWaitTime();
    }

    protected void setUpAttributesWithoutComponentDescription(AttributeStrings attributeStrings) {
        super.setUpAttributesWithoutComponentDescription(attributeStrings);
        // The inner event's attributes are appended. clickType and selectionType are then removed
        // because ParameterMapImp pins them when the event is read back, so writing them adds
        // nothing.
        partSelector.setUpAttributesWithoutScrollableDescription(attributeStrings);
        // remove clickType and selectionType from the output.
        attributeStrings.remove("clickType");
        attributeStrings.remove("selectionType");
    }
    
    public String getEventName() {
        return EVENT_NAME;
    }
    
    public static RobotEventFactory.Factory getFactory() {
        return new RobotEventFactory.Factory() {
            protected RobotEvent newInstance(
                    FinderMethodSet finderMethodSet, 
                    ParameterMap parameters, 
                    TestSetting testSetting) 
                throws IllegalArgumentException {
                WindowParameter windowParameter = finderMethodSet.createWindowParameter(parameters);
                // This fixed-class parameter locates the tree that the verification inspects; the
                // inner event builds its own from the same map.
                FixedClassParameter tableParameter = finderMethodSet.createFixedClassParameter(parameters);
                String property = getStringValue("property", parameters);
                String expected = getStringValue("expected", parameters, null);
                String outputTo = getStringValue("outputTo", parameters, null);
                boolean isNull = getBooleanValue("isNull", parameters, false);
                // isNull forces a null expectation, and one of expected, isNull or outputTo is
                // required. expected and outputTo exclude each other: isNull with outputTo is
                // accepted as output mode, while expected with outputTo is rejected.
                if (isNull) {
                    expected = null;
                } else if (expected == null && outputTo == null) {
                    throw new IllegalArgumentException(
                        "One of (expected, isNull, outputTo) must be specified.");
                }
                if (expected != null && outputTo != null) {
                    throw new IllegalArgumentException("Set either expected or outputTo.");
                }
                boolean isEqual = getBooleanValue("isEqual", parameters, true);
                String comparativeOperator = getStringValue("comparativeOperator", parameters, null);
                // Wrapping the map makes the "Tree" factory see NO_OPERATION and SINGLE_SELECTION
                // whatever the map holds, while other keys, such as the path, pass through.
                ParameterMap treeParameterMap = new ParameterMapImp(parameters);
                RobotEventFactory owner = getOwner();
                try {
                    // The cast expects the owner's "Tree" factory to produce a TreeRobotEvent.
                    TreeRobotEvent treeRobotEvent = (TreeRobotEvent) 
                        owner.newInstance("Tree", finderMethodSet, 
                            treeParameterMap, testSetting);
                    return new VerifyTreeRobotEvent(
                        windowParameter, tableParameter, treeRobotEvent, property, 
                        expected, isEqual, comparativeOperator, outputTo, testSetting);
                } catch (RobotEventFactory.FactoryException x) {
                    // A factory failure is rethrown as IllegalArgumentException with the original
                    // message appended.
                    throw new IllegalArgumentException(
                        "Can't create inner TableRobotEvent." + x.getMessage());
                }
            }
            
            protected String getEventName() {
                return EVENT_NAME;
            }
        };
    }
    
    /**
     * Read-only view of another ParameterMap that answers two keys itself and forwards every other
     * key unchanged.
     */
    static class ParameterMapImp implements ParameterMap {
        private ParameterMap map;
        
        ParameterMapImp(ParameterMap map) {
            this.map = map;
        }
        
        public String get(String key) {
            // These fixed answers keep the inner tree event from clicking or changing the
            // selection mode, whatever the test parameters say.
            if ("clickType".equals(key)) {
                return "NO_OPERATION";
            }
            if ("selectionType".equals(key)) {
                return "SINGLE_SELECTION";
            }
            return map.get(key);
        }
    }
}
