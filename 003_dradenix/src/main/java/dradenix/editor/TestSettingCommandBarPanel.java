/*
 * Builds a row of six buttons for editing test settings inside a JPanel, which callers place
 * through getRootContainer; the class itself is not a component. The buttons are created in the
 * constructor, so the add*Listener methods, each of which wires one button, can be called at any
 * time afterwards.
 */
package dradenix.editor;

import java.awt.Container;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * テスト設定値用コマンドボタンバー
 */
public class TestSettingCommandBarPanel
{
	private JButton addLocaleButton;
	private JButton removeLocaleButton;
	private JButton addButton;
	private JButton removeButton;
	private JButton clearButton;
	private JButton setButton;
	
	private JPanel rootPanel;
	
	/**
	 * Must stay equal to the number of buttons added in buildUpPanel, since it is the grid size
	 * given to makeGrid.
	 */
	private static final int BUTTON_NUMBER = 6;
	
	public TestSettingCommandBarPanel()
	{
		buildUpPanel();
	}
	
	public Container getRootContainer()
	{
		return rootPanel;
	}
	
	private void buildUpPanel()
	{
		rootPanel = new JPanel();
		// The component names are fixed strings, separate from the localized captions, so code
		// that finds components by name works in any language.
		rootPanel.setName("COMMAND_BAR.PANEL");
		
		addLocaleButton = new JButton(Messages.getString("TestSettingCommandBarPanel.1")); //$NON-NLS-1$
		addLocaleButton.setName("COMMAND_BAR.ADD_LOCALE");
		// The mnemonic letters are fixed and distinct across the six buttons, whatever the
		// localized captions say.
		addLocaleButton.setMnemonic('L');
		rootPanel.add(addLocaleButton);
		removeLocaleButton = new JButton(Messages.getString("TestSettingCommandBarPanel.3")); //$NON-NLS-1$
		removeLocaleButton.setName("COMMAND_BAR.REMOVE_LOCALE");
		removeLocaleButton.setMnemonic('E');
		rootPanel.add(removeLocaleButton);
		addButton = new JButton(Messages.getString("TestSettingCommandBarPanel.5")); //$NON-NLS-1$
		addButton.setName("COMMAND_BAR.ADD");
		addButton.setMnemonic('A');
		rootPanel.add(addButton);
		removeButton = new JButton(Messages.getString("TestSettingCommandBarPanel.7")); //$NON-NLS-1$
		removeButton.setName("COMMAND_BAR.REMOVE");
		removeButton.setMnemonic('R');
		rootPanel.add(removeButton);
		clearButton = new JButton(Messages.getString("TestSettingCommandBarPanel.9")); //$NON-NLS-1$
		clearButton.setName("COMMAND_BAR.CLEAR");
		clearButton.setMnemonic('C');
		rootPanel.add(clearButton);
		setButton = new JButton(Messages.getString("TestSettingCommandBarPanel.11")); //$NON-NLS-1$
		setButton.setName("COMMAND_BAR.SET");
		setButton.setMnemonic('S');
		rootPanel.add(setButton);
		
		// Called after all six buttons have been added, so the grid covers every one of them.
		SpringLayoutUtil.makeGrid(rootPanel,
									1, BUTTON_NUMBER,
									7, 2,
									7, 2,
									0, 0);
	}
	
	public void addAddLocaleButtonListener(ActionListener listener)
	{
		// Listeners accumulate, and each registered one is notified when the button is pressed.
		addLocaleButton.addActionListener(listener);
	}
	
	public void addRemoveLocaleButtonListener(ActionListener listener)
	{
		removeLocaleButton.addActionListener(listener);
	}
	
	public void addAddButtonListener(ActionListener listener)
	{
		addButton.addActionListener(listener);
	}
	
	public void addRemoveButtonListener(ActionListener listener)
	{
		removeButton.addActionListener(listener);
	}
	
	public void addClearButtonListener(ActionListener listener)
	{
		clearButton.addActionListener(listener);
	}
	
	public void addSetButtonListener(ActionListener listener)
	{
		setButton.addActionListener(listener);
	}
}
