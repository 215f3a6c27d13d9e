/*
 * Checks that a component's displayed text equals an expected string, or fully matches it as a
 * regular expression, and fails the step with an ExecuteException otherwise. execute reads the
 * text through getComponentText, which picks a reader by the component's type inside a worker and
 * returns what that worker stored, then compares it with the configured text. The factory builds
 * instances from a parameter map, where isNull forces a null expectation and text is otherwise
 * required. setUpAttributesWithoutComponentDescription writes those same keys back out.
 */
package dradenix.extensions;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Robot;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import dradenix.framework.AttributeStrings;
import dradenix.framework.ExecuteException;
import dradenix.framework.FinderMethodSet;
import dradenix.framework.FinderParameter;
import dradenix.framework.ParameterMap;
import dradenix.framework.RobotEvent;
import dradenix.framework.RobotEventFactory;
import dradenix.framework.SwingWorker;
import dradenix.framework.TestSetting;
import dradenix.framework.WindowParameter;

/**
 * Verifies the text value of a component.
 */
public class VerifyTextRobotEvent extends RobotEventForComponent {
    /**
     * The name of RobotEvent used by FactoryRepository. 
     * @see RobotEventFactory
     */
    public static final String EVENT_NAME = "VerifyText";
    
    /**
     * Expected value; null means the check passes only when the component reports no text at all.
     */
    private String text;
    private boolean isRegularExpression;
    /**
     * Compiled only by the four-argument constructor when regex mode is on and text is non-null,
     * so it stays null in every other case, and execute reads it only under those same conditions.
     */
    private Pattern pattern;
    
    /**
     * Creates VerifyTextRobotEvent that checks the text of component 
     * specified by parameter.
     * Accepted components: JLabel, JTextComponent, AbstractButton, Frame, 
     * JInternalFrame, JInternalFrame.JDesktopIcon, Dialog, JComboBox, JList, 
     * JTable, JTree, JSpinner, JToolTip, JOptionPane.
     * @param windowParameter specifies window to find the target component
     * @param componentParameter specifies the target component
     * @param text the expected text value of the target component
     */
    public VerifyTextRobotEvent(WindowParameter windowParameter, 
                                FinderParameter componentParameter, 
                                String text) {
        super(windowParameter, componentParameter, false);
        this.text = text;
        this.isRegularExpression = false;
    }
    
    /**
     * Creates VerifyTextRobotEvent that checks the text of component 
     * specified by parameter.
     * Accepted components: JLabel, JTextComponent, AbstractButton, Frame, 
     * JInternalFrame, JInternalFrame.JDesktopIcon, Dialog, JComboBox, JList, 
     * JTable, JTree, JSpinner, JToolTip, JOptionPane.
     * @param windowParameter specifies window to find the target component
     * @param componentParameter specifies the target component
     * @param text the expected text value of the target component
     * @param isRegularExpression if text contains regular expression
     */
    public VerifyTextRobotEvent(WindowParameter windowParameter, 
                                FinderParameter componentParameter, 
                                String text, boolean isRegularExpression) {
        super(windowParameter, componentParameter, false);
        this.text = text;
        this.isRegularExpression = isRegularExpression;
        // Compiling at construction makes an invalid expression fail when the event is built
        // rather than when it runs; a null text needs no pattern because it is compared against
        // null.
        if (this.isRegularExpression && text != null) {
            this.pattern = Pattern.compile(text);
        }
    }
    
    protected void execute(Robot robot, Container window, Component targetComponent) 
    throws ExecuteException {
        String componentText = getComponentText(targetComponent);
        boolean equals = false;
        // With regex mode, matches() requires the whole text to match, so "Save" fails against
        // "Save As" while "Save.*" passes; a null component text never matches. In plain mode
        // equals also fails on null.
        if (text != null) {
            if (isRegularExpression) {
                if (componentText != null) {
                    Matcher m = pattern.matcher(componentText);
                    if (m.matches()) {
                        equals = true;
                    }
                }
            } else if (text.equals(componentText)) {
                equals = true;
            }
        } else {
            // A null expectation passes only for a null component text, which includes any
            // component type getComponentText does not handle.
            equals = (componentText == null);
        }
        
        if (!equals) {
            // The message carries both the expected and the actual value, so a failing step shows
            // what differed without rerunning it.
            throw new ExecuteException(
                "VerifyText failed. The text of the component (" + 
                getComponentParameter() + 
                ") should be " + text + ", but it was " + componentText + ".");
        }
    }
    
    /**
     * Returns the text for verification.
     */
    public String getText() {
        return text;
    }
    
    /**
     * returns true if the text contains regular expression.
     */
    public boolean isRegularExpression() {
        return isRegularExpression;
    }
    
    /**
     * Reads the text inside a DradeNix worker. The first instanceof that matches wins, and any
     * other component type leaves the result null.
     */
    String getComponentText(final Component c) {
        // Local worker: run stores the text in result, and getResult returns that field after
        // invokeSimple, which the code relies on having executed run.
        class GetComponentTextWorker extends SwingWorker {
            String result;
            
            protected void run() throws Exception {
                // Branches are tested in order and the first instanceof that holds decides, so a
                // class extending more than one listed type is read by the earliest branch.
                if (c instanceof JLabel) {
                    result = ((JLabel) c).getText();
                } else if (c instanceof JTextComponent) {
                    result = ((JTextComponent) c).getText();
                } else if (c instanceof AbstractButton) {
                    result = ((AbstractButton) c).getText();
                } else if (c instanceof Frame) {
                    result = ((Frame) c).getTitle();
                } else if (c instanceof JInternalFrame) {
                    result = ((JInternalFrame) c).getTitle();
                } else if (c instanceof JInternalFrame.JDesktopIcon) {
                    // An iconified internal frame is checked by the title of the frame the desktop
                    // icon stands for.
                    result = ((JInternalFrame.JDesktopIcon) c).getInternalFrame().getTitle();
                } else if (c instanceof Dialog) {
                    result = ((Dialog) c).getTitle();
                } else if (c instanceof JComboBox) {
                    // Combo boxes and lists are checked by the selected value's toString, giving
                    // null when nothing is selected.
                    Object selected = ((JComboBox) c).getSelectedItem();
                    result = selected == null ? null : selected.toString();
                } else if (c instanceof JList) {
                    Object selected = ((JList) c).getSelectedValue();
                    result = selected == null ? null : selected.toString();
                } else if (c instanceof JTable) {
                    JTable table = (JTable) c;
                    int col = table.getSelectedColumn();
                    int row = table.getSelectedRow();
                    // getSelectedRow and getSelectedColumn return -1 with no selection, so result
                    // stays null unless both are selected. For example, row 2 and column 1 give
                    // the toString of the view value at (2, 1).
                    if (col >= 0 && row >= 0) {
                        Object selected = table.getValueAt(row, col);
                        result = selected == null ? null : selected.toString();
                    }
                } else if (c instanceof JTree) {
                    JTree tree = (JTree) c;
                    TreePath selected = tree.getSelectionPath();
                    if (selected == null) {
                        result = null;
                    } else {
                        // The last component of the selection path is the selected node itself;
                        // for a path root, A, B the text is B's toString.
                        int size = selected.getPathCount();
                        Object v = selected.getPathComponent(size - 1);
                        result = v == null ? null : v.toString();
                    }
                } else if (c instanceof JSpinner) {
                    JSpinner spinner = (JSpinner) c;
                    Object v = spinner.getValue();
                    result = v == null ? null : v.toString();
                } else if (c instanceof JToolTip) {
                    result = ((JToolTip) c).getTipText();
                } else if (c instanceof JOptionPane) {
                    Object message = ((JOptionPane) c).getMessage();
                    result = message == null ? null : message.toString();
                }
            }
            
            String getResult() {
                invokeSimple();
                return result;
            }
        }
        
        return new GetComponentTextWorker().getResult();
    }
    
    /**
     * The attributes mirror the factory's parameters: a null text is written as isNull=true, and
     * isRegularExpression only when true, because the factory defaults it to false.
     */
    protected void setUpAttributesWithoutComponentDescription(AttributeStrings attributeStrings) {
        if (this.text == null) {
            attributeStrings.add("isNull", true);
        } else {
            attributeStrings.add("text", this.text);
            if (isRegularExpression) {
                attributeStrings.add("isRegularExpression", this.isRegularExpression);
            }
        }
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
                FinderParameter componentParameter = finderMethodSet.createFinderParameter(parameters);
                String text = getStringValue("text", parameters, null);
                // isNull overrides any text given, and supplying neither key is rejected.
                boolean isNull = getBooleanValue("isNull", parameters, false);
                if (isNull) {
                    text = null;
                } else if (text == null) {
                    throw new IllegalArgumentException("Neither text nor isNull is specified.");
                }
                // The regex flag is read even with isNull; with null text no pattern is compiled
                // and the comparison still expects null.
                boolean isRegularExpression = getBooleanValue("isRegularExpression", parameters, false);
                return new VerifyTextRobotEvent(
                    windowParameter, componentParameter, text, isRegularExpression);
            }
            
            protected String getEventName() {
                return EVENT_NAME;
            }
        };
    }
}
