/*
 * Shows a modal dialog that asks for a finder method and a scenario name before recording starts.
 * The constructor reads the last chosen finder method name from the user preferences node of the
 * dradenix.editor package. showDialog builds the components, preselects that method, fills in the
 * default scenario name, and blocks until the dialog is hidden. On OK, the scenario name is kept
 * for the next showing and the chosen method's name is saved. getRecordingFinderMethod and
 * getRecordingScenarioName read the components directly, so they only work after showDialog has
 * built them.
 */
package dradenix.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import dradenix.definition.DradeNixDefinition;
import dradenix.framework.ClassFinderMethod;
import dradenix.framework.FinderMethod;
import dradenix.framework.FinderMethodSet;
import dradenix.framework.LabelFinderMethod;
import dradenix.framework.NameFinderMethod;

public class RecordingDialog {
	private FinderMethodSet methodSet;
	
	private DradeNixDefinition definition;
	
	private JDialog dialog;

	private JFrame ownerFrame;

	/**
	 * Starts as the constructor argument and is replaced by the entered text on each OK, so a
	 * later showDialog call on the same instance offers the last name used.
	 */
	private String defaultScenarioName;

	/**
	 * Holds the toString form of the finder method saved last time, or null if none has been
	 * stored.
	 */
	private String defaultFinderMethodString;

	private SpringComboBox finderMethodComboBox;

	private SpringTextField scenarioNameTextField;

	private JButton okButton;

	private JButton cancelButton;

	/**
	 * Set to true before the dialog is shown and cleared only by OK, so closing the window, Escape
	 * and Cancel all make showDialog return false.
	 */
	private boolean canceled;

	private Action closeAction;

	public RecordingDialog(JFrame ownerFrame, DradeNixDefinition definition,
			FinderMethodSet methodSet, String defaulScenarioName) {
		this.ownerFrame = ownerFrame;
		this.definition = definition;
		this.methodSet = methodSet;
		this.defaultScenarioName = defaulScenarioName;
		loadDefaults();
	}
	
	public boolean showDialog() {
		String title = getTitle();
		dialog = new JDialog(ownerFrame, title, true);
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.setName("RECORDING_DIALOG"); //$NON-NLS-1$

		closeAction = createCloseAction();

		JRootPane rootPane = dialog.getRootPane();
		// Escape is bound here and on each input component so the dialog closes whichever one has
		// focus. closeAction must be created before these calls.
		setClosingActionMap(rootPane);
		
		Container contentPane = dialog.getContentPane();
		contentPane.setLayout(new BorderLayout());

		JPanel header = new JPanel();
		header.setLayout(new BoxLayout(header, BoxLayout.PAGE_AXIS));
		header.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		JLabel label1 = new JLabel(Messages.getString("RecordingDialog.1")); //$NON-NLS-1$
		label1.setAlignmentX(Component.LEFT_ALIGNMENT);
		header.add(label1);
		JLabel label2 = new JLabel(Messages.getString("RecordingDialog.2")); //$NON-NLS-1$
		label2.setAlignmentX(Component.LEFT_ALIGNMENT);
		header.add(label2);
		contentPane.add(header, BorderLayout.NORTH);

		JPanel paramPanel = new JPanel();
		contentPane.add(paramPanel, BorderLayout.CENTER);
		
		JLabel finderMethodLable = new JLabel(Messages.getString("RecordingDialog.3")); //$NON-NLS-1$
		paramPanel.add(finderMethodLable);
		
		ComboBoxModel model = getFinderMethodModel();
		finderMethodComboBox = new SpringComboBox(model);
		finderMethodComboBox.setName("RECORDING_DIALOG.FINDER_METHOD"); //$NON-NLS-1$
		setClosingActionMap(finderMethodComboBox);
		finderMethodLable.setLabelFor(finderMethodComboBox);
		paramPanel.add(finderMethodComboBox);
		
		JLabel scenarioNameLabel = new JLabel(Messages.getString("RecordingDialog.5")); //$NON-NLS-1$
		paramPanel.add(scenarioNameLabel);
		scenarioNameTextField = new SpringTextField(200);
		scenarioNameTextField.setName("RECORDING_DIALOG.SCENARIO_NAME"); //$NON-NLS-1$
		setClosingActionMap(scenarioNameTextField);
		scenarioNameLabel.setLabelFor(scenarioNameTextField);
		paramPanel.add(scenarioNameTextField);
		
		SpringLayoutUtil.makeGrid(paramPanel, 2, 2, 5, 5, 5, 5);
		
		JPanel buttonPanel = new JPanel();
		contentPane.add(buttonPanel, BorderLayout.SOUTH);

		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));

		buttonPanel.add(Box.createHorizontalGlue());
		okButton = new JButton(Messages.getString("RecordingDialog.7")); //$NON-NLS-1$
		okButton.setName("RECORDING_DIALOG.OK"); //$NON-NLS-1$
		// Makes Enter trigger OK.
		dialog.getRootPane().setDefaultButton(okButton);
		setClosingActionMap(okButton);
		buttonPanel.add(okButton);

		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));

		cancelButton = new JButton(closeAction);
		cancelButton.setName("RECORDING_DIALOG.CANCEL"); //$NON-NLS-1$
		setClosingActionMap(cancelButton);
		buttonPanel.add(cancelButton);

		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dialog.setVisible(false);
			}
		});

		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				canceled = false;
				// canceled is cleared and the name captured before hiding, because hiding is what
				// lets showDialog return.
				defaultScenarioName = scenarioNameTextField.getText();
				saveDefaults();
				dialog.setVisible(false);
			}
		});

		canceled = true;
		// Must run after the combo box and text field exist and before the modal setVisible
		// blocks.
		setDefaultValue();		
		dialog.pack();
		dialog.setLocationRelativeTo(ownerFrame);
		dialog.setVisible(true);
		dialog.dispose();
		return !canceled;
	}
	
	/**
	 * Returns null when the model is empty, because no item can then be selected.
	 */
	public FinderMethod getRecordingFinderMethod() {
		return (FinderMethod)finderMethodComboBox.getSelectedItem();
	}
	
	public String getRecordingScenarioName() {
		return scenarioNameTextField.getText();
	}
	
	/**
	 * Offers only class, name and label finder methods, and only those for which the definition
	 * has a finder method element under the method's toString.
	 */
	private ComboBoxModel getFinderMethodModel() {
		List targets = new ArrayList();
		Iterator i = methodSet.iterator();
		while (i.hasNext()) {
			FinderMethod finderMethod = (FinderMethod)i.next();
			if (!(finderMethod instanceof ClassFinderMethod)
					&& !(finderMethod instanceof NameFinderMethod)
					&& !(finderMethod instanceof LabelFinderMethod)) {
				continue;
			}
			if (definition.getFinderMethodElement(finderMethod.toString()) != null) {
				targets.add(finderMethod);
			}
		}
		
		// Orders entries by String.compareTo on toString, so uppercase letters sort before
		// lowercase. For example, "B" comes before "a".
		Comparator finderMethodComparator=new Comparator() {
			public int compare(Object c1, Object c2) {
				String name1=c1.toString();
				String name2=c2.toString();
				return name1.compareTo(name2);
			}
		};
		Collections.sort(targets, finderMethodComparator);

		// DefaultComboBoxModel selects the first element added, so the lowest-sorting method is
		// selected unless setDefaultValue finds a match.
		DefaultComboBoxModel result = new DefaultComboBoxModel();
		Iterator i2 = targets.iterator();
		while (i2.hasNext()) {
			result.addElement(i2.next());
		}
		return result;
	}

	private String getTitle() {
		String title = ownerFrame.getTitle();
		return title + Messages.getString("RecordingDialog.10"); //$NON-NLS-1$
	}
	
	private void setDefaultValue() {
		ComboBoxModel model = finderMethodComboBox.getModel();
		// The loop does not stop at the first match, so if several entries share the saved name,
		// the last one ends up selected. With no match or no saved name, the initial selection
		// stays.
		for (int i = 0; i < model.getSize(); i++) {
			FinderMethod finderMethod = (FinderMethod) model.getElementAt(i);
			if (finderMethod.toString().equals(defaultFinderMethodString)) {
				finderMethodComboBox.setSelectedItem(finderMethod);
			}
		}
		scenarioNameTextField.setText(defaultScenarioName);
	}
	
	private Action createCloseAction() {
		return new DialogAction(Messages.getString("RecordingDialog.11")) { //$NON-NLS-1$
			private static final long serialVersionUID = -3926123493160406860L;

			public void actionPerformed(ActionEvent e) {
						dialog.setVisible(false);
						dialog.dispose();
					}
				};
	}

	abstract class DialogAction extends AbstractAction {
		DialogAction(String text) {
			super(text);
		}
	}

	/**
	 * The lookup uses the package node for dradenix.editor, the same node PreferenceValues uses,
	 * under a different key. The class object is cached in recordingDialogClass after the first
	 * lookup.
	 */
	private void loadDefaults() {
		Preferences pref = 
			Preferences.userNodeForPackage(recordingDialogClass==null ? (recordingDialogClass = loadClass("dradenix.editor.RecordingDialog")) : recordingDialogClass); //$NON-NLS-1$
		defaultFinderMethodString = pref.get("recordingFinderMethod", null);
	}

	private void saveDefaults() {
		Preferences pref = Preferences.userNodeForPackage(recordingDialogClass==null ? (recordingDialogClass = loadClass("dradenix.editor.RecordingDialog")) : recordingDialogClass); //$NON-NLS-1$
		FinderMethod recordingFinderMethod = getRecordingFinderMethod();
		// With nothing selected, the put is skipped, so the previously stored name stays in the
		// preferences.
		if (recordingFinderMethod != null) {
			pref.put("recordingFinderMethod", recordingFinderMethod.toString());
		}
	}
	
	void setClosingActionMap(JComponent component) {
		component.getInputMap().put
		  (KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "close-it"); //$NON-NLS-1$
		component.getActionMap().put("close-it", closeAction);  //$NON-NLS-1$
	}
	
	static Class recordingDialogClass;
	/**
	 * Turns a ClassNotFoundException into a NoClassDefFoundError and keeps the original exception
	 * as its cause.
	 */
	static Class loadClass(String className) {
	    try {
	        return Class.forName(className);
	    } catch (ClassNotFoundException e) {
	        throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
	    }
	}
}
