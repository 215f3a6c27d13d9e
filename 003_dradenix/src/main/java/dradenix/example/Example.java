/*
 * Builds a Swing editor frame around one scenario document and keeps its panels in step with the
 * tree. Each tree selection callback first sets the ScenarioContentsSetter's target, then refills
 * the name field, the test-setting tabs and the parameter panel from it. The command-bar and menu
 * listeners read that target, change the shared Scenario, then ask scenarioPanel to refresh and
 * reselect a node. The fields scenario, setter and robotEventCase are the state these calls share.
 * Order matters in places: showParameters needs resetParameters to set robotEventCase before it
 * reads it, and newEvent reads the setter's scenario name, so the setter must be retargeted before
 * an event is built.
 */
package dradenix.example;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import dradenix.definition.DradeNixDefinition;
import dradenix.definition.Parameter;
import dradenix.definition.RobotEventElement;
import dradenix.editor.DefaultParameterMapUtil;
import dradenix.editor.FindModel;
import dradenix.editor.KeyAndValue;
import dradenix.editor.ParameterPanel;
import dradenix.editor.PreferenceDialog;
import dradenix.editor.PreferenceValues;
import dradenix.editor.RecordingDialog;
import dradenix.editor.ScenarioContentsSetter;
import dradenix.editor.ScenarioFileChooser;
import dradenix.editor.ScenarioFindModel;
import dradenix.editor.ScenarioNameGenerator;
import dradenix.editor.ScenarioPanel;
import dradenix.editor.ScenarioParameterCommandBarPanel;
import dradenix.editor.ScenarioTransferHandler;
import dradenix.editor.SelectionTargetType;
import dradenix.editor.SuperTypeListener;
import dradenix.editor.TestSettingCommandBarPanel;
import dradenix.editor.TestSettingPanel;
import dradenix.editor.TransferActionListener;
import dradenix.editor.TreeUtil;
import dradenix.framework.AttributeStrings;
import dradenix.framework.FinderMethodSet;
import dradenix.framework.ParameterMap;
import dradenix.framework.RobotEvent;
import dradenix.framework.RobotEventFactory;
import dradenix.framework.Scenario;
import dradenix.framework.ScenarioContent;
import dradenix.framework.TestSetting;
import dradenix.net.ContainerNode;
import dradenix.viewer.ComponentViewerPanel;

/**
 * Example start of the DradeNix panels: a scenario editor frame over the sample document
 * (dradenix/example/sample.xml), or over the scenario file given as the argument. The tree selects
 * what the parameter panel, the test-setting tabs and both command bars work on; the menus reach
 * cut, copy, paste (also by dragging in the tree), find, open, save as, the recording and
 * preference dialogs and the component viewer.
 */
public class Example implements ScenarioPanel.SelectionListener, SuperTypeListener {
	/**
	 * Used as the frame title and as the title of every error dialog.
	 */
	static final String TITLE = "DradeNix example";
	/** The title of TestSettingPanel's tab for the values without a locale. */
	static final String DEFAULT_LOCALE_NAME = "default";

	/**
	 * Field initializers run in declaration order, so the frame already exists when fileChooser is
	 * given it as owner below.
	 */
	final JFrame frame = new JFrame(TITLE);
	final DradeNixDefinition definition;
	final FinderMethodSet finderMethodSet = new FinderMethodSet();
	final RobotEventFactory factory;
	final ScenarioContentsSetter setter = new ScenarioContentsSetter();
	/**
	 * Both panels receive this during field initialization, before the constructor body assigns
	 * definition and factory.
	 */
	final ScenarioPanel scenarioPanel = new ScenarioPanel(this);
	final ParameterPanel parameterPanel = new ParameterPanel(this);
	final TestSettingPanel testSettingPanel = new TestSettingPanel();
	final ScenarioParameterCommandBarPanel scenarioBar = new ScenarioParameterCommandBarPanel();
	final TestSettingCommandBarPanel testSettingBar = new TestSettingCommandBarPanel();
	final ScenarioFileChooser fileChooser = new ScenarioFileChooser(frame);
	final ScenarioNameGenerator nameGenerator = new ScenarioNameGenerator();
	final PreferenceValues preferences = new PreferenceValues();
	final JLabel status = new JLabel("Ready");
	/**
	 * Assigned only by setScenario; it stays null until the last line of the constructor has run.
	 */
	Scenario scenario;
	/** The case of the robot event shown in the parameter panel, or null. */
	RobotEventElement.Case robotEventCase;

	/**
	 * The document is loaded last, once every bar listener, panel and the menu bar are in place,
	 * because setScenario fills and selects the tree.
	 */
	public Example() throws IOException {
		definition = DradeNixDefinition.getDefault();
		factory = new RobotEventFactory(definition);

		JTree tree = scenarioPanel.getTree();
		// The transfer handler shares the setter, so dragging in the tree works on the same target
		// that the selection callbacks set.
		tree.setTransferHandler(new ScenarioTransferHandler(setter));
		tree.setDragEnabled(true);

		scenarioBar.addRemoveScenarioButtonListener(e -> removeScenario());
		scenarioBar.addAddButtonListener(e -> addEvent());
		scenarioBar.addRemoveButtonListener(e -> removeEvent());
		// Clear shows the current case again with every parameter unset, dropping the values
		// edited in the panel.
		scenarioBar.addClearButtonListener(e -> resetParameters(robotEventCase));
		scenarioBar.addSetButtonListener(e -> setScenarioParameters());
		testSettingBar.addAddLocaleButtonListener(e -> testSettingPanel.addLocale());
		testSettingBar.addRemoveLocaleButtonListener(e -> testSettingPanel.removeLocale());
		testSettingBar.addAddButtonListener(e -> testSettingPanel.add(testSettingPanel.getSelectedLocaleName()));
		// The setter's key is null unless a test-setting value node is the current selection.
		testSettingBar.addRemoveButtonListener(
				e -> testSettingPanel.remove(testSettingPanel.getSelectedLocaleName(), setter.getTestSettingKey()));
		testSettingBar.addClearButtonListener(e -> testSettingPanel.clear(testSettingPanel.getSelectedLocaleName(), true));
		testSettingBar.addSetButtonListener(e -> setTestSetting());

		JPanel parameters = new JPanel(new BorderLayout());
		parameters.add(parameterPanel.getRootContainer(), BorderLayout.CENTER);
		parameters.add(scenarioBar.getRootContainer(), BorderLayout.SOUTH);
		JPanel testSettings = new JPanel(new BorderLayout());
		testSettings.add(testSettingPanel.getRootContainer(), BorderLayout.CENTER);
		testSettings.add(testSettingBar.getRootContainer(), BorderLayout.SOUTH);
		JSplitPane right = new JSplitPane(JSplitPane.VERTICAL_SPLIT, parameters, testSettings);
		// A weight of 0.5 splits any extra height evenly between the parameter half and the
		// test-setting half.
		right.setResizeWeight(0.5);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, scenarioPanel.getRootContainer(), right);
		split.setDividerLocation(480);
		frame.getContentPane().add(split, BorderLayout.CENTER);
		status.setName("EXAMPLE.STATUS");
		frame.getContentPane().add(status, BorderLayout.SOUTH);
		frame.setJMenuBar(createMenuBar());
		// Closing disposes the frame and does not call System.exit; the Exit item does the same.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setSize(1200, 760);

		setScenario(Scenario.load(Example.class.getResourceAsStream("sample.xml"), factory, finderMethodSet));
	}

	private JMenuBar createMenuBar() {
		JMenuBar bar = new JMenuBar();
		JMenu file = new JMenu("File");
		addItem(file, "Open...", KeyEvent.VK_O, e -> open());
		addItem(file, "Save as...", KeyEvent.VK_S, e -> saveAs());
		addItem(file, "Exit", 0, e -> frame.dispose());
		JMenu edit = new JMenu("Edit");
		TransferActionListener transfer = new TransferActionListener();
		// Each item's action command is the name of the matching TransferHandler action, and all
		// three share one listener.
		addItem(edit, "Cut", KeyEvent.VK_X, transfer).setActionCommand((String) TransferHandler.getCutAction().getValue(Action.NAME));
		addItem(edit, "Copy", KeyEvent.VK_C, transfer).setActionCommand((String) TransferHandler.getCopyAction().getValue(Action.NAME));
		addItem(edit, "Paste", KeyEvent.VK_V, transfer).setActionCommand((String) TransferHandler.getPasteAction().getValue(Action.NAME));
		// Every Find opens a new dialog with a new find model over the scenario panel.
		addItem(edit, "Find...", KeyEvent.VK_F, e -> showFindDialog(frame, new ScenarioFindModel(scenarioPanel)));
		JMenu tools = new JMenu("Tools");
		addItem(tools, "Record...", 0, e -> record());
		addItem(tools, "Preferences...", 0, e -> new PreferenceDialog(frame, preferences).showDialog());
		addItem(tools, "Component viewer...", 0, e -> showComponentViewer());
		bar.add(file);
		bar.add(edit);
		bar.add(tools);
		return bar;
	}

	/**
	 * A key of 0 means no accelerator; any other key gets Ctrl, so VK_O gives Ctrl+O.
	 */
	private static JMenuItem addItem(JMenu menu, String text, int key, ActionListener listener) {
		JMenuItem item = new JMenuItem(text);
		if (key != 0) {
			item.setAccelerator(KeyStroke.getKeyStroke(key, ActionEvent.CTRL_MASK));
		}
		item.addActionListener(listener);
		menu.add(item);
		return item;
	}

	void setScenario(Scenario scenario) {
		this.scenario = scenario;
		scenarioPanel.setScenario(scenario);
		// Expands the children of the root node so the scenarios show at once, then selects the
		// root.
		TreeUtil.expandChildren(scenarioPanel.getTree(), TreeUtil.getRootNode(scenarioPanel.getTree()));
		scenarioPanel.selectRootNode();
	}

	/* selection ****************************************************************/
	public void documentNodeSelected(Scenario scenario) {
		// showScenario(null) empties the name field, the tabs and the parameter panel.
		setter.setTarget(scenario);
		showScenario(null);
	}

	public void scenarioNodeSelected(Scenario scenario, String selectedScenarioName) {
		setter.setTarget(scenario, selectedScenarioName);
		showScenario(selectedScenarioName);
	}

	public void testSettingNodeSelected(Scenario scenario, String selectedScenarioName, Locale locale) {
		setter.setTestSettingTarget(scenario, selectedScenarioName, locale);
		showScenario(selectedScenarioName);
		// A null locale selects the "default" tab; otherwise the tab is named by Locale.toString,
		// so Japanese in Japan gives "ja_JP".
		testSettingPanel.setSelectedLocaleName(locale == null ? DEFAULT_LOCALE_NAME : locale.toString());
	}

	public void testSettingValueNodeSelected(Scenario scenario, String selectedScenarioName, Locale locale, String key) {
		setter.setTestSettingTarget(scenario, selectedScenarioName, locale, key);
		showScenario(selectedScenarioName);
		testSettingPanel.setSelectedLocaleName(locale == null ? DEFAULT_LOCALE_NAME : locale.toString());
	}

	public void scenarioContentNodeSelected(Scenario scenario, String selectedScenarioName, ScenarioContent content) {
		setter.setTarget(scenario, selectedScenarioName, content);
		showScenario(selectedScenarioName);
		// The content must be a RobotEvent here; the cast throws for any other kind of content.
		showParameters((RobotEvent) content);
	}

	/** Shows the scenario's name and test setting, and no parameters; null shows nothing. */
	private void showScenario(String name) {
		scenarioBar.setScenarioName(name == null ? "" : name);
		// Every existing tab is emptied first, so values of the scenario shown before do not stay
		// on screen.
		for (Iterator i = testSettingPanel.getLocaleNames(); i.hasNext();) {
			testSettingPanel.clear((String) i.next(), false);
		}
		if (name != null) {
			TestSetting setting = scenario.getTestSetting(name);
			// The values without a locale go to the default tab, then each specified locale gets
			// the tab named by its toString.
			testSettingPanel.setParameterAndValues(DEFAULT_LOCALE_NAME, getValues(setting, null));
			for (Iterator i = setting.getSpecifiedLocales(); i.hasNext();) {
				Locale locale = (Locale) i.next();
				testSettingPanel.setParameterAndValues(locale.toString(), getValues(setting, locale));
			}
		}
		// This leaves robotEventCase null, so Clear shows no parameters until an event node is
		// selected.
		resetParameters(null);
	}

	/**
	 * Reads values in the same way ScenarioContentsSetter.copyValues does, so the tabs show what a
	 * paste of this setting would copy.
	 */
	private static Map getValues(TestSetting setting, Locale locale) {
		Map result = new HashMap();
		for (Iterator i = setting.getSpecifiedKeys(locale); i.hasNext();) {
			String key = (String) i.next();
			result.put(key, setting.getString(key, null, locale, false));
		}
		return result;
	}

	private void showParameters(RobotEvent event) {
		// Must come first: it sets robotEventCase, which the loop below walks.
		resetParameters(definition.getRobotEventElement(event.getEventName()).getCase());
		AttributeStrings attributes = new AttributeStrings(true);
		// Fills the attribute strings from the event, giving a map from attribute name to string
		// value.
		event.setUpAttributes(attributes, null);
		Map values = attributes.getAttributes();
		for (Iterator i = robotEventCase.getParameters(); i.hasNext();) {
			Parameter parameter = (Parameter) i.next();
			if (Parameter.ARRAY.equals(parameter.getType())) {
				int count = 0;
				// Counts consecutive element names from the base number: for "item" with base 1,
				// item1 and item2 give 2, while item1 and item3 give 1.
				while (values.containsKey(parameter.getName() + (parameter.getBaseNumber() + count))) {
					count++;
				}
				// The count goes under the array's own name, so the array spinner shows it and the
				// panel makes that many element fields.
				values.put(parameter.getName(), Integer.toString(count));
			}
		}
		parameterPanel.setParameterValues(values);
	}

	/** Shows the parameters of the case (none for null), all unset. */
	private void resetParameters(RobotEventElement.Case robotEventCase) {
		// Kept in the field so Clear and newEvent's caller can show this case again.
		this.robotEventCase = robotEventCase;
		// An empty case first, as the panel keeps the values of same-named parameters.
		parameterPanel.setRobotEventCase(new RobotEventElement.Case(Collections.EMPTY_LIST));
		parameterPanel.setUpParameters();
		if (robotEventCase != null) {
			parameterPanel.setRobotEventCase(robotEventCase);
			parameterPanel.setUpParameters();
		}
	}

	/* command bars *************************************************************/
	private void removeScenario() {
		// Works for any node under a scenario, unlike ScenarioContentsSetter.removeScenario, which
		// needs the scenario itself as the target.
		if (setter.getScenarioName() != null) {
			scenario.removeScenario(setter.getScenarioName());
			scenarioPanel.updatePanel();
			scenarioPanel.selectRootNode();
		}
	}

	/** Adds an event like the selected one, with the panel's parameters, after it. */
	private void addEvent() {
		if (setter.getCurrentSelectionTargetType() == SelectionTargetType.CONTENT) {
			// The new event has the same event name as the selected one but takes its parameters
			// from the panel.
			RobotEvent event = newEvent(((RobotEvent) setter.getScenarioContent()).getEventName());
			if (event != null) {
				String name = setter.getScenarioName();
				// The paste inserts after the target content and makes the new event the target,
				// which the selection below then reads.
				setter.pasteScenarioContents(Collections.singletonList(event).iterator());
				scenarioPanel.updateScenarioBranch(name);
				scenarioPanel.setSelectedNode(name, setter.getScenarioContent());
			}
		}
	}

	private void removeEvent() {
		if (setter.getCurrentSelectionTargetType() == SelectionTargetType.CONTENT) {
			String name = setter.getScenarioName();
			// Name is captured first because removeTarget retargets the scenario; the scenario
			// node is selected afterwards.
			setter.removeTarget();
			scenarioPanel.updateScenarioBranch(name);
			scenarioPanel.setSelectedNode(name);
		}
	}

	/** Renames the selected scenario to the name field's text, and replaces the selected event by one with the panel's parameters. */
	private void setScenarioParameters() {
		String name = setter.getScenarioName();
		// A null name means the document or nothing is selected, so there is nothing to rename or
		// replace.
		if (name == null) {
			return;
		}
		String newName = scenarioBar.getScenarioName().trim();
		ScenarioContent content = setter.getScenarioContent();
		try {
			// A blank or unchanged name skips renaming; a rejected name shows its message and
			// changes nothing else.
			if (newName.length() > 0 && !newName.equals(name)) {
				scenario.renameScenario(name, newName);
				name = newName;
			}
		} catch (IllegalArgumentException x) {
			JOptionPane.showMessageDialog(frame, x.getMessage(), TITLE, JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Retargets under the new name, as newEvent reads the setter's scenario name for the
		// defaults and test setting.
		setter.setTarget(scenario, name);
		if (content != null) {
			RobotEvent event = newEvent(((RobotEvent) content).getEventName());
			if (event != null) {
				List list = scenario.getContentList(name);
				// Replaces at the old event's index; when building fails, the old event stays and
				// only the rename holds.
				list.set(list.indexOf(content), event);
				content = event;
			}
		}
		scenarioPanel.updatePanel();
		if (content != null) {
			scenarioPanel.setSelectedNode(name, content);
		} else {
			scenarioPanel.setSelectedNode(name);
		}
	}

	/** @return the event built from the panel's parameters and the scenario defaults, or null after an error message */
	private RobotEvent newEvent(String eventName) {
		final Map values = new HashMap();
		for (Iterator i = parameterPanel.getParameterValues().iterator(); i.hasNext();) {
			KeyAndValue value = (KeyAndValue) i.next();
			values.put(value.getKey(), value.getValue());
		}
		final ParameterMap defaults = DefaultParameterMapUtil.getDefaultParameterMap(scenario, setter.getScenarioName());
		// A key in the panel map wins over the defaults even when its value is null; panel x=1
		// with defaults x=2, y=3 gives x=1 and y=3.
		ParameterMap parameters = key -> values.containsKey(key) ? (String) values.get(key) : defaults.get(key);
		try {
			// The scenario's test setting is passed too, along with the shared finder method set.
			return factory.newInstance(eventName, finderMethodSet, parameters, scenario.getTestSetting(setter.getScenarioName()));
		} catch (RobotEventFactory.FactoryException x) {
			JOptionPane.showMessageDialog(frame, x.getMessage(), TITLE, JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}

	/** Replaces the selected scenario's test setting by the values in the tabs. */
	private void setTestSetting() {
		String name = setter.getScenarioName();
		if (name == null) {
			return;
		}
		TestSetting setting = scenario.getTestSetting(name);
		// Empties the values without a locale first, then those of each specified locale, before
		// the tabs are written back.
		setting.clear(null);
		for (Iterator i = setting.getSpecifiedLocales(); i.hasNext();) {
			setting.clear((Locale) i.next());
		}
		for (Iterator i = testSettingPanel.getLocaleNames(); i.hasNext();) {
			String localeName = (String) i.next();
			// The "default" tab maps back to a null locale; every other tab name is turned into a
			// Locale.
			Locale locale = DEFAULT_LOCALE_NAME.equals(localeName) ? null : TestSetting.toLocale(localeName);
			// A TreeMap makes the values get set in sorted key order.
			Map values = new TreeMap(testSettingPanel.getParameterAndValues(localeName));
			for (Iterator v = values.keySet().iterator(); v.hasNext();) {
				String key = (String) v.next();
				setting.setString(key, (String) values.get(key), locale);
			}
		}
		// Only the test-setting node of this scenario is refreshed in the tree.
		scenarioPanel.updateTestSettingNode(name);
	}

	/* menus ********************************************************************/
	private void open() {
		File file = fileChooser.getOpenScenarioFile();
		if (file != null) {
			// The stream is closed in every case; when loading fails, the current document stays
			// and only an error shows.
			try (InputStream in = new FileInputStream(file)) {
				setScenario(Scenario.load(in, factory, finderMethodSet));
				// The chooser's current file changes only after the load succeeded.
				fileChooser.setCurrentFile(file);
				status.setText("Opened " + file);
			} catch (IOException x) {
				JOptionPane.showMessageDialog(frame, x.getMessage(), TITLE, JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	private void saveAs() {
		File file = fileChooser.getSaveAsScenarioFile();
		if (file != null) {
			try {
				// On failure the chooser keeps its earlier current file and the status line is
				// unchanged.
				scenario.save(file);
				fileChooser.setCurrentFile(file);
				status.setText("Saved " + file);
			} catch (IOException x) {
				JOptionPane.showMessageDialog(frame, x.getMessage(), TITLE, JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/** Asks for a recording set-up and adds its scenario; this example has no recorder to fill it. */
	private void record() {
		// The dialog is offered a new scenario name that the generator makes for the current
		// document.
		RecordingDialog dialog = new RecordingDialog(frame, definition, finderMethodSet, nameGenerator.getNewScenarioName(scenario));
		// A cancelled dialog gives an empty name, as does a name of only spaces, and then nothing
		// is added.
		String name = dialog.showDialog() ? dialog.getRecordingScenarioName().trim() : "";
		if (name.length() > 0) {
			scenario.addScenario(name);
			scenarioPanel.updatePanel();
			scenarioPanel.setSelectedNode(name);
			status.setText("Scenario " + name + " set up for recording by " + dialog.getRecordingFinderMethod());
		}
	}

	private void showComponentViewer() {
		// Each call opens another viewer frame; closing it disposes only that frame.
		final JFrame viewerFrame = new JFrame("Component viewer");
		viewerFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		final ComponentViewerPanel viewer = new ComponentViewerPanel();
		// Refresh reads the window nodes again, so the tree shows windows opened or closed since.
		viewer.setRefreshButtonAction(createAction(dradenix.viewer.Messages.getString("ComponentViewerPanel.15"),
				e -> viewer.setNodeData(ContainerNode.getWindowNodes())));
		viewer.setFindButtonAction(createAction(dradenix.viewer.Messages.getString("ComponentViewerPanel.18"),
				e -> showFindDialog(viewerFrame, new FindModel() {
					public String getSearchMessage() {
						return "Find a component by class, name or label";
					}

					public boolean searchNext(String targetString, boolean ignoreCase) {
						return viewer.searchNext(targetString, ignoreCase);
					}

					public boolean searchPrevious(String targetString, boolean ignoreCase) {
						return viewer.searchPrevious(targetString, ignoreCase);
					}
				})));
		viewerFrame.getContentPane().add(viewer);
		viewerFrame.setSize(700, 600);
		viewerFrame.setLocationRelativeTo(frame);
		viewerFrame.setVisible(true);
		// Fills the tree once on opening; later changes to the windows show only after Refresh.
		viewer.setNodeData(ContainerNode.getWindowNodes());
	}

	private static Action createAction(String name, final ActionListener listener) {
		// Wraps the listener as a named Action, which the viewer's button setters take.
		return new AbstractAction(name) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				listener.actionPerformed(e);
			}
		};
	}

	/** Opens a find dialog with Next and Previous over the model. */
	static JDialog showFindDialog(Window owner, final FindModel model) {
		// A JDialog made this way is modeless, so the owner stays usable while searching.
		JDialog dialog = new JDialog(owner, "Find");
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		final JLabel message = new JLabel(model.getSearchMessage());
		final JTextField text = new JTextField(20);
		text.setName("FIND.TEXT");
		final JCheckBox ignoreCase = new JCheckBox("Ignore case", true);
		final JButton previous = new JButton("Previous");
		JButton next = new JButton("Next");
		// One listener serves both buttons, and the event source picks the direction; Enter
		// presses Next as the default button.
		ActionListener search = e -> {
			boolean found = e.getSource() == previous ? model.searchPrevious(text.getText(), ignoreCase.isSelected())
					: model.searchNext(text.getText(), ignoreCase.isSelected());
			// A hit restores the model's own message; a miss shows the search text after "Not
			// found: ".
			message.setText(found ? model.getSearchMessage() : "Not found: " + text.getText());
		};
		previous.addActionListener(search);
		next.addActionListener(search);
		JPanel buttons = new JPanel();
		buttons.add(ignoreCase);
		buttons.add(previous);
		buttons.add(next);
		dialog.getContentPane().add(message, BorderLayout.NORTH);
		dialog.getContentPane().add(text, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.getRootPane().setDefaultButton(next);
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
		return dialog;
	}

	/** @return the class and its superclasses, by name */
	public List getSuperTypes(String className) throws ClassNotFoundException {
		List result = new ArrayList();
		// Class.forName loads the class, so an unknown name throws; JButton gives JButton,
		// AbstractButton, JComponent, Container, Component and java.lang.Object, without any
		// interfaces.
		for (Class c = Class.forName(className); c != null; c = c.getSuperclass()) {
			result.add(c.getName());
		}
		return result;
	}

	public static void main(final String[] args) {
		// Builds and shows everything on the event dispatch thread.
		SwingUtilities.invokeLater(() -> {
			try {
				Example example = new Example();
				if (args.length > 0) {
					try (InputStream in = new FileInputStream(args[0])) {
						// A file given as the argument replaces the sample document loaded by the
						// constructor.
						example.setScenario(Scenario.load(in, example.factory, example.finderMethodSet));
					}
				}
				example.frame.setVisible(true);
			} catch (IOException x) {
				x.printStackTrace();
				// Any IOException while starting ends the program with status 1 after printing the
				// trace.
				System.exit(1);
			}
		});
	}
}
