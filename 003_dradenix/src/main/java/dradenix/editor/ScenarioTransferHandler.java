/*
 * Supports drag-and-drop and cut, copy and paste in the scenario tree. createTransferable takes a
 * snapshot of the current selection into a ScenarioTransferable. The selection can be a whole
 * scenario, its test setting, one test setting entry, or selected scenario contents, and the
 * setter reports which. importData pastes a transferable through the same setter, rebuilds the
 * tree model from the setter's scenario, and then expands and selects around the target. After a
 * MOVE, exportDone removes the source items through the setter and rebuilds the tree the same way.
 * The shared setter's selection decides what is exported, what is removed and where a paste lands.
 */
package dradenix.editor;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;

import dradenix.framework.Scenario;
import dradenix.framework.ScenarioContent;
import dradenix.framework.TestSetting;

public class ScenarioTransferHandler extends TransferHandler 
{
	private static final long serialVersionUID = 6061826900543982100L;
	/**
	 * Reports the current selection and performs every edit; it is used for copying, removing and
	 * pasting alike.
	 */
	private ScenarioContentsSetter setter;
	
	public ScenarioTransferHandler(ScenarioContentsSetter setter)
	{
		this.setter = setter;
	}
	
	public boolean canImport(
		JComponent comp, DataFlavor[] transferFlavors)
	{
		// Only a JTree accepts drops, because importData casts the component to JTree and its
		// model to ScenarioTreeModel. A flavor list without the scenario flavor is refused, so
		// plain text alone cannot be dropped.
		if (!(comp instanceof JTree)) return false;
		for (int i=0; i<transferFlavors.length; i++)
		{
			if (ScenarioTransferable.SCENARIO_DATA_FLAVOR.equals(
					transferFlavors[i])) return true;
		}
		return false;
	}
		
	protected Transferable createTransferable(JComponent c)
	{
		// The setter's selection type picks the ScenarioTransferable constructor, and scenName is
		// the scenario holding the selection. Any other type, such as DOCUMENT, returns null and
		// nothing is exported.
		SelectionTargetType ttype = setter.getCurrentSelectionTargetType();
		String scenName = setter.getScenarioName();
		
		if (ttype == SelectionTargetType.SCENARIO)
		{
			Scenario scenario = setter.getScenario();
			TestSetting setting = scenario.getTestSetting(scenName);
			Iterator contents = scenario.getRobotEvents(scenName);
			return new ScenarioTransferable(
				scenName, setting, contents);
		}
		else if (ttype == SelectionTargetType.TEST_SETTING)
		{
			Scenario scenario = setter.getScenario();
			TestSetting setting = scenario.getTestSetting(scenName);
			Locale locale = setter.getTestSettingLocale();
			return new ScenarioTransferable(
				scenName, setting, locale);
		}
		else if (ttype == SelectionTargetType.TEST_SETTING_CONTENT)
		{
			Scenario scenario = setter.getScenario();
			TestSetting setting = scenario.getTestSetting(scenName);
			Locale locale = setter.getTestSettingLocale();
			String key = setter.getTestSettingKey();
			return new ScenarioTransferable(
				scenName, setting, locale, key);
		}
		else if (ttype == SelectionTargetType.CONTENT)
		{
			// Selected contents are read from the tree's selected nodes, not from the setter, so c
			// must be the JTree backed by a ScenarioTreeModel.
			JTree tree = (JTree)c;
			ScenarioTreeModel model = 
				(ScenarioTreeModel)tree.getModel();
			
			Iterator selectedContents = 
				model.getSelectedScenarioContents(tree);
			
			return new ScenarioTransferable(scenName, selectedContents);
		}
		else return null;
	}
	
	protected void exportDone(JComponent source, Transferable transferable, 
		int action)
	{
		// Only a MOVE removes the originals; a COPY leaves the source untouched.
		if (action == TransferHandler.MOVE)
		{
			// The Scenario is read before anything is removed, so the selection can be pointed
			// back at it afterwards.
			Scenario scenario = setter.getScenario();
			// Getting the transfer data happens before any removal, so if it fails nothing is
			// removed, the exception is swallowed and the tree is not refreshed.
			try
			{
				ScenarioTransferable trans = 
					(ScenarioTransferable)transferable.getTransferData(
						ScenarioTransferable.SCENARIO_DATA_FLAVOR);
				String scenName = trans.getScenarioName();
				SelectionTargetType ttype = trans.getSelectionTargetType();
				if (ttype == SelectionTargetType.SCENARIO)
				{
					setter.removeScenario();	
					setter.setTarget(scenario);						
				}
				else if (ttype == SelectionTargetType.TEST_SETTING)
				{
					setter.removeTestSetting();
					setter.setTarget(scenario, scenName);
				}
				else if (ttype == SelectionTargetType.TEST_SETTING_CONTENT)
				{
					setter.removeTestSettingValue();
					setter.setTarget(scenario, scenName);
				}
				else if (ttype == SelectionTargetType.CONTENT)
				{
					// Each moved content is selected with setTarget and then removed one at a
					// time. Afterwards the selection is reset to the scenario, so it does not
					// point at a removed item.
					Iterator transContents = trans.getScenarioContents();
					while (transContents.hasNext())
					{
						ScenarioContent transCont = 
							(ScenarioContent)transContents.next();
						setter.setTarget(scenario, scenName, transCont);
						setter.removeTarget();
					}
					setter.setTarget(scenario, scenName);
				}

				JTree tree = (JTree)source;
				ScenarioTreeModel model = (ScenarioTreeModel)tree.getModel();
				// The model is rebuilt from the setter's scenario so the tree shows the removals.
				model.setScenarioData(setter.getScenario());
				
				// When a whole scenario is removed its node no longer exists, so the root is
				// expanded instead. In every other case the source scenario's node is expanded.
				if (ttype == SelectionTargetType.DOCUMENT ||
					ttype == SelectionTargetType.SCENARIO)
				{
					DefaultMutableTreeNode root =  TreeUtil.getRootNode(tree);
					TreeUtil.expandNode(tree, root);
				}
				else
				{
					DefaultMutableTreeNode target = 
						model.getScenarioNodeFor(scenName);
					TreeUtil.expandChildren(tree, target);
				}
			}
			catch (UnsupportedFlavorException x)
			{
			}
			catch (IOException x)
			{
			}
		}
	}

	public int getSourceActions(JComponent c)
	{
		// Both actions are offered and the drop decides which is used; exportDone deletes the
		// source only for MOVE.
		return TransferHandler.COPY_OR_MOVE;
	}

	public boolean importData(JComponent comp, Transferable data)
	{		
		if (canImport(comp, data.getTransferDataFlavors()))
		{
			// Any exception while pasting is swallowed and importData returns false.
			try
			{
				ScenarioTransferable contents = 
					(ScenarioTransferable)data.getTransferData(
						ScenarioTransferable.SCENARIO_DATA_FLAVOR);
				
				SelectionTargetType ttype = contents.getSelectionTargetType();
				
				JTree tree = (JTree)comp;
				ScenarioTreeModel model = 
					(ScenarioTreeModel)tree.getModel();
				String name = contents.getScenarioName();
				// The target defaults to the scenario currently selected. A scenario paste
				// replaces it with the name pasteScenario returns, so the node that gets expanded
				// is the new scenario.
				String targetName = setter.getScenarioName();
				
				if (ttype == SelectionTargetType.SCENARIO)
				{
					TestSetting setting = contents.getTestSetting();
					Iterator scenarioContents = contents.getScenarioContents();
					targetName = setter.pasteScenario(
						name, setting, scenarioContents);
				}
				else if (ttype == SelectionTargetType.TEST_SETTING)
				{
					TestSetting setting = contents.getTestSetting();
					Locale locale = contents.getTestSettingLocale();
					setter.pasteTestSetting(setting, locale);
				}
				else if (ttype == SelectionTargetType.TEST_SETTING_CONTENT)
				{
					TestSetting setting = contents.getTestSetting();
					Locale locale = contents.getTestSettingLocale();
					String key = contents.getTestSettingKey();
					setter.pasteTestSettingValue(setting, locale, key);
				}
				else if (ttype == SelectionTargetType.CONTENT)
				{
					Iterator scenarioContents = contents.getScenarioContents();
					setter.pasteScenarioContents(scenarioContents);
				}
				// The model must be rebuilt before the node lookups in expandTargetNode and
				// selectInsertPoint, or they would search the old tree.
				model.setScenarioData(setter.getScenario());
				expandTargetNode(tree, model, targetName);
				selectInsertPoint(ttype, tree, model);
				return true;
			}
			catch (Exception x)
			{
			}
		}
		
		return false;
	}

	/**
	 * Looks up the node for the named scenario in the rebuilt model and expands its children.
	 */
	private void expandTargetNode(JTree tree, ScenarioTreeModel model,
		String targetName)
	{
		DefaultMutableTreeNode target = 
			model.getScenarioNodeFor(targetName);
		TreeUtil.expandChildren(tree, target);
	}
	
	/**
	 * For the scenario and test setting types this selects the scenario node the setter now
	 * reports. For contents it selects the setter's current content within that scenario. Any
	 * other type leaves the selection as it is.
	 */
	private void selectInsertPoint(SelectionTargetType ttype,
		JTree tree, ScenarioTreeModel model)
	{	
		if (ttype == SelectionTargetType.SCENARIO ||
			ttype == SelectionTargetType.TEST_SETTING ||
			ttype == SelectionTargetType.TEST_SETTING_CONTENT)
		{
			String scenarioName = setter.getScenarioName();
			DefaultMutableTreeNode scenarioNode =
				model.getScenarioNodeFor(scenarioName);
			TreeUtil.setSelectedNode(tree, scenarioNode);
		}
		else if (ttype == SelectionTargetType.CONTENT)
		{
			String scenarioName = setter.getScenarioName();
			DefaultMutableTreeNode scenarioNode =
				model.getScenarioNodeFor(scenarioName);			
			ScenarioContent insertPoint = setter.getScenarioContent();
			TreeUtil.setSelectedNode(tree, scenarioNode, insertPoint);
		}
	}
}
