/*
 * Shows a modal dialog that edits the auto-restart flag held by a PreferenceValues object.
 * showDialog builds a new dialog on each call, copies the current flag into the checkbox, and
 * blocks in setVisible(true) until the dialog is hidden. Only the OK button writes the flag back,
 * saves it and clears canceled. Cancel, Escape and closing the window all return false with the
 * preference left unchanged.
 */
package dradenix.editor;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * The dialog to change preference.
 */
public class PreferenceDialog {
	private PreferenceValues preference;

	private JDialog dialog;

	private JFrame ownerFrame;

	private JCheckBox autoRestartCheckBox;

	private JButton okButton;

	private JButton cancelButton;

	/**
	 * Set to true just before the dialog is shown. Only the OK listener sets it to false, so every
	 * other way of closing counts as a cancel.
	 */
	private boolean canceled;

	/**
	 * Shared by the Cancel button and every Escape binding. It must exist before
	 * setClosingActionMap runs, which is why showDialog creates it first.
	 */
	private Action closeAction;

	public PreferenceDialog(JFrame ownerFrame, PreferenceValues preference) {
		this.ownerFrame = ownerFrame;
		this.preference = preference;
	}
	
	public boolean showDialog() {
		String title = getTitle();
		dialog = new JDialog(ownerFrame, title, true);
		// The window listener below handles the close box instead, so closing the window takes the
		// same path back to showDialog as Cancel.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		closeAction = createCloseAction();

		JRootPane rootPane = dialog.getRootPane();
		setClosingActionMap(rootPane);
		
		Container contentPane = dialog.getContentPane();
		contentPane.setLayout(new BorderLayout());

		JPanel header = new JPanel();
		header.setLayout(new BoxLayout(header, BoxLayout.LINE_AXIS));
		header.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		header.add(new JLabel(Messages.getString("PreferenceDialog.0"))); //$NON-NLS-1$
		contentPane.add(header, BorderLayout.NORTH);

		JPanel paramPanel = new JPanel();
		contentPane.add(paramPanel, BorderLayout.CENTER);
		
		JLabel autoRestartLable = new JLabel(Messages.getString("PreferenceDialog.1")); //$NON-NLS-1$
		paramPanel.add(autoRestartLable);
		autoRestartCheckBox = new JCheckBox();
		autoRestartCheckBox.setName("PREFERENCE_DIALOG.CHK_AUTO_RESTART"); //$NON-NLS-1$
		// Escape is bound on each focusable component as well as on the root pane, so it closes
		// the dialog from whichever one has focus.
		setClosingActionMap(autoRestartCheckBox);
		autoRestartLable.setLabelFor(autoRestartCheckBox);
		paramPanel.add(autoRestartCheckBox);
		SpringLayoutUtil.makeGrid(paramPanel, 1, 2, 5, 5, 5, 5);
		
		JPanel buttonPanel = new JPanel();
		contentPane.add(buttonPanel, BorderLayout.SOUTH);

		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));

		buttonPanel.add(Box.createHorizontalGlue());
		okButton = new JButton(Messages.getString("PreferenceDialog.3")); //$NON-NLS-1$
		okButton.setName("PREFERENCE_DIALOG.OK"); //$NON-NLS-1$
		// Makes Enter trigger OK.
		dialog.getRootPane().setDefaultButton(okButton);
		setClosingActionMap(okButton);
		buttonPanel.add(okButton);

		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));

		cancelButton = new JButton(closeAction);
		cancelButton.setName("PREFERENCE_DIALOG.CANCEL"); //$NON-NLS-1$
		setClosingActionMap(cancelButton);
		buttonPanel.add(cancelButton);

		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dialog.setVisible(false);
			}
		});

		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean autoRestart = autoRestartCheckBox.isSelected();				
				preference.setAutoRestart(autoRestart);
				preference.saveSettings();
				canceled = false;
				dialog.setVisible(false);
			}
		});

		canceled = true;
		// Runs after the components exist and before the dialog is shown, so the checkbox opens
		// with the stored flag.
		setDefaultValue();
		dialog.pack();
		dialog.setLocationRelativeTo(ownerFrame);
		// The dialog is modal, so this call does not return until an action hides it. The result
		// is read only after that.
		dialog.setVisible(true);
		dialog.dispose();
		return !canceled;
	}
	
	/**
	 * Appends a localized suffix to the owner frame's title.
	 */
	private String getTitle() {
		String title = ownerFrame.getTitle();
		return title + Messages.getString("PreferenceDialog.6"); //$NON-NLS-1$
	}

	private void setDefaultValue() {
		boolean autoRestart = preference.isAutoRestart();
		autoRestartCheckBox.setSelected(autoRestart);
	}

	private Action createCloseAction() {
		return new DialogAction(Messages.getString("PreferenceDialog.7")) { //$NON-NLS-1$
			private static final long serialVersionUID = -2939401013236852253L;

			public void actionPerformed(ActionEvent e) {
						dialog.setVisible(false);
						dialog.dispose();
					}
				};
	}

	/**
	 * Base for the anonymous close action, passing its localized text to the button label.
	 */
	abstract class DialogAction extends AbstractAction {
		DialogAction(String text) {
			super(text);
		}
	}
	
	void setClosingActionMap(JComponent component) {
		// Uses the component's default (focused) input map, so the key fires only while that
		// component has focus.
		component.getInputMap().put
		  (KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "close-it"); //$NON-NLS-1$
		component.getActionMap().put("close-it", closeAction);  //$NON-NLS-1$
	}
}
