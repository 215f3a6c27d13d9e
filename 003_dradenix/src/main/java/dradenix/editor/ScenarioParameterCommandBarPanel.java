/*
 * Builds a two-row command bar, with five buttons in the first row and a scenario-name label and
 * text field in the second, arranged by SpringLayoutUtil grids. The panel holds no action logic:
 * callers attach behaviour through the add...Listener methods and read or fill the name field.
 * buildUpPanel runs in the constructor, so listeners can be attached right after construction.
 */
package dradenix.editor;

import java.awt.Container;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ScenarioParameterCommandBarPanel {
   /* instance fields ********************************************************/
   private JButton removeScenario;
   private JButton addButton;
   private JButton removeButton;
   private JButton clearButton;
   private JButton setButton;
   private JPanel rootPanel;
   private SpringTextField nameTextField;
   
   /* class fields ***********************************************************/
   private final static int BUTTON_NUMBER = 5;
   /**
    * NAME_WIDTH is passed to the SpringTextField constructor, and NAME_LENGTH is applied
    * afterwards through setColumns.
    */
   private final static int NAME_WIDTH = 10;
   private final static int NAME_LENGTH = 30;
   /* constructors ***********************************************************/
   public ScenarioParameterCommandBarPanel() {
       buildUpPanel();
   }
   
   /* instance methods *******************************************************/
   public Container getRootContainer() {
       return rootPanel;
   }
   
   private void buildUpPanel() {
       final JPanel buttonPanel = new JPanel();
       buttonPanel.setName("COMMAND_BAR.BUTTON_PANEL");
       
       removeScenario = new JButton(Messages.getString("ScenarioParameterCommandBarPanel.1"));
       removeScenario.setName("COMMAND_BAR.REMOVE_SCENARIO");
       // Each button gets a distinct mnemonic key (S, A, R, C, T), so keyboard shortcuts do not
       // collide.
       removeScenario.setMnemonic('S');
       buttonPanel.add(removeScenario);

       addButton = new JButton(Messages.getString("ScenarioParameterCommandBarPanel.3"));
       addButton.setName("COMMAND_BAR.ADD");
       addButton.setMnemonic('A');
       buttonPanel.add(addButton);
       
       removeButton = new JButton(Messages.getString("ScenarioParameterCommandBarPanel.5"));
       removeButton.setName("COMMAND_BAR.REMOVE");
       removeButton.setMnemonic('R');
       buttonPanel.add(removeButton);
       
       clearButton = new JButton(Messages.getString("ScenarioParameterCommandBarPanel.7"));
       clearButton.setName("COMMAND_BAR.CLEAR");
       clearButton.setMnemonic('C');
       buttonPanel.add(clearButton);

       setButton = new JButton(Messages.getString("ScenarioParameterCommandBarPanel.9"));
       setButton.setName("COMMAND_BAR.SET");
       setButton.setMnemonic('T');
       buttonPanel.add(setButton);
       
       
       // The first two numbers give 1 row and BUTTON_NUMBER columns, and the column count has to
       // match the five buttons added above, so adding a button means raising BUTTON_NUMBER.
       SpringLayoutUtil.makeGrid(buttonPanel,
               1, BUTTON_NUMBER,
               7, 2,
               7, 2,
               0, 0);

       final JPanel namePanel = new JPanel();
       namePanel.setName("COMMAND_BAR.SCENARIO_NAME_PANEL");
       JLabel label = new JLabel(Messages.getString("ScenarioParameterCommandBarPanel.12"), SwingConstants.LEFT); //$NON-NLS-1$
       namePanel.add(label);
       nameTextField = new SpringTextField(NAME_WIDTH);
       nameTextField.setName("COMMAND_BAR.SCENARIO_NAME_TEXT_FIELD");
       nameTextField.setColumns(NAME_LENGTH);
       namePanel.add(nameTextField);
       // One row of two cells: the label followed by the text field.
       SpringLayoutUtil.makeGrid(namePanel,
                         1, 2,
                         7, 2,
                         7, 2,
                         0, 0);

       this.rootPanel = new JPanel();
       this.rootPanel.setName("COMMAND_BAR.PANEL");
       this.rootPanel.add(buttonPanel);
       this.rootPanel.add(namePanel);
       
       // Stacks the button row above the name row in a grid of two rows and one column.
       SpringLayoutUtil.makeGrid(this.rootPanel,
               2, 1,
               7, 2,
               7, 2,
               0, 0);
       
   }
   
   /**
    * JButton keeps every listener added, so registering the same listener twice makes it run twice
    * per click.
    */
   public void addRemoveScenarioButtonListener(ActionListener listener) {
       removeScenario.addActionListener(listener);
   }

   public void addAddButtonListener(ActionListener listener) {
       addButton.addActionListener(listener);
   }
   
   public void addRemoveButtonListener(ActionListener listener) {
       removeButton.addActionListener(listener);
   }
   
   public void addClearButtonListener(ActionListener listener) {
       clearButton.addActionListener(listener);
   }
   
   public void addSetButtonListener(ActionListener listener) {
       setButton.addActionListener(listener);
   }
   
   /**
    * Fills the name field; getScenarioName returns whatever text the user has typed since, which
    * may be empty.
    */
   public void setScenarioName(String name) {
       nameTextField.setText(name);
   }
   
   public String getScenarioName() {
       return nameTextField.getText();
   }
} // ScenarioParameterCommandBarPanel
