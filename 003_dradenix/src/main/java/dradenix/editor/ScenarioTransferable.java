/*
 * Holds a snapshot of one scenario-tree selection for the clipboard and drag-and-drop. Each
 * constructor fixes the selection type and fills only the fields that type needs. Test settings
 * are copied entry by entry into a new TestSetting, while content iterators are drained into a new
 * list that holds the same ScenarioContent objects. The scenario flavor hands back this object so
 * the editor can read its getters. The string flavor renders the selection as XML text.
 */
package dradenix.editor;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import dradenix.framework.AttributeStrings;
import dradenix.framework.ParameterMap;
import dradenix.framework.Scenario;
import dradenix.framework.ScenarioContent;
import dradenix.framework.TestSetting;

public class ScenarioTransferable implements Transferable 
{
	private String scenarioName;
	private TestSetting testSetting;
	private Locale testSettingLocale;
	private String testSettingKey;
	/**
	 * Never null after construction; it stays empty for both test setting types.
	 */
	private List scenarioContents;
	private SelectionTargetType selectionTargetType;
	
	/**
	 * Marks transfers made inside the editor. Equality with this flavor is what the handler's
	 * canImport checks, and getTransferData answers it with this object.
	 */
	public static final DataFlavor SCENARIO_DATA_FLAVOR = 
		new DataFlavor(Scenario.class, null);

	/**
	 * This shared array is returned as is, with the richer scenario form before plain text.
	 */
	private static DataFlavor[] transferDataFlavors =
	{
		SCENARIO_DATA_FLAVOR, DataFlavor.stringFlavor
	};
	
	private String lineSeparator = System.getProperty("line.separator");
	
	public ScenarioTransferable(String scenarioName, TestSetting testSetting,
		Iterator scenarioContents)
	{
		this.scenarioName = scenarioName;
		this.testSetting = copyTestSetting(testSetting);
		this.testSettingLocale = null;
		this.testSettingKey = null;
		this.scenarioContents = new ArrayList();
		
		while (scenarioContents.hasNext())
		{
			ScenarioContent content = 
				(ScenarioContent)scenarioContents.next();
			this.scenarioContents.add(content);
		}
		selectionTargetType = SelectionTargetType.SCENARIO;
	}
	
	public ScenarioTransferable(String scenarioName, TestSetting testSetting,
		Locale testSettingLocale)
	{
		this.scenarioName = scenarioName;
		this.testSetting = copyTestSetting(testSetting);
		this.testSettingLocale = testSettingLocale;
		this.testSettingKey = null;
		this.scenarioContents = new ArrayList();
		selectionTargetType = SelectionTargetType.TEST_SETTING;
	}
	
	public ScenarioTransferable(String scenarioName, TestSetting testSetting,
		Locale testSettingLocale, String key)
	{
		this.scenarioName = scenarioName;
		this.testSetting = copyTestSetting(testSetting);
		this.testSettingLocale = testSettingLocale;
		this.testSettingKey = key;
		this.scenarioContents = new ArrayList();
		selectionTargetType = SelectionTargetType.TEST_SETTING_CONTENT;
	}

	/**
	 * Leaves testSetting null, which is harmless because the CONTENT branch of getXmlData never
	 * reads it.
	 */
	public ScenarioTransferable(String scenarioName, Iterator scenarioContents)
	{
		this.scenarioName = scenarioName;
		this.scenarioContents = new ArrayList();
		this.testSettingLocale = null;
		this.testSettingKey = null;
		
		while (scenarioContents.hasNext())
		{
			ScenarioContent content = 
				(ScenarioContent)scenarioContents.next();
			this.scenarioContents.add(content);
		}
		selectionTargetType = SelectionTargetType.CONTENT;
	}

	public DataFlavor[] getTransferDataFlavors()
	{
		return transferDataFlavors;
	}
	
	/**
	 * A null flavor is refused; otherwise the flavor must equal one of the two listed flavors.
	 */
	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		if (flavor == null) return false;
		
		for (int i=0; i<transferDataFlavors.length; i++)
		{
			if (flavor.equals(transferDataFlavors[i])) return true;
		}
		return false;
	}
	
	public Object getTransferData(DataFlavor flavor)
		throws UnsupportedFlavorException, IOException
	{
		// Returns this object, not a copy, so an importer reads the stored snapshot through the
		// getters.
		if (SCENARIO_DATA_FLAVOR.equals(flavor)) return this;
		else if (DataFlavor.stringFlavor.equals(flavor)) return getXmlData();
		throw new UnsupportedFlavorException(flavor);
	}
	
	private String getXmlData()
	{
		StringBuffer buf = new StringBuffer();
		// A scenario is written as a scenario element named after the scenario, wrapping the test
		// setting body and then every content, each part ending with the line separator.
		if (selectionTargetType == SelectionTargetType.SCENARIO)
		{
			AttributeStrings attr = new AttributeStrings(true);
			attr.add("name", scenarioName);
			buf.append("<scenario" + attr.toString() + ">" + lineSeparator);
			buf.append( testSetting.getXMLBody("\t", lineSeparator));
			buf.append(getXmlContents());
			buf.append("</scenario>" + lineSeparator);
		}
		else if (selectionTargetType == SelectionTargetType.TEST_SETTING)
		{
			buf.append( testSetting.getXMLBody("\t", lineSeparator));
		}
		else if (selectionTargetType == SelectionTargetType.TEST_SETTING_CONTENT)
		{
			// Reads the value for the key in the stored locale and writes one self-closing
			// property element whose attribute name is the key. Unlike the other branches, no line
			// separator follows it.
			String value = testSetting.getString(
				testSettingKey, null, testSettingLocale, false); 
			AttributeStrings attr = new AttributeStrings(true);
			attr.add(testSettingKey, value);
			buf.append("<property" + attr + "/>");
		}
		else if (selectionTargetType == SelectionTargetType.CONTENT)
		{
			buf.append(getXmlContents());
		}
		return buf.toString();
	}
	
	private String getXmlContents()
	{
		StringBuffer buf = new StringBuffer();
		Iterator contentIterator = scenarioContents.iterator();
		while (contentIterator.hasNext())
		{
			ScenarioContent content = 
				(ScenarioContent)contentIterator.next();
			// no defaults, so each content keeps its own parameter values
			ParameterMap defaultValues = new ParameterMap()
			{
				public String get(String name)
				{
					return null;
				}
			};
			// Each content is indented by one tab and followed by the platform line separator.
			String s = content.getXMLContents(defaultValues, "\t");
			buf.append(s);
			buf.append(lineSeparator);
		}
		return buf.toString();
	}
	
	public String getScenarioName() { return scenarioName; }
	public TestSetting getTestSetting() { return testSetting; }
	public String getTestSettingKey() { return testSettingKey; }
	public Locale getTestSettingLocale() { return testSettingLocale; }
	/**
	 * Returns a fresh iterator on each call, so the list can be read more than once, for example
	 * by both exportDone and importData.
	 */
	public Iterator getScenarioContents() { return scenarioContents.iterator(); }
	public SelectionTargetType getSelectionTargetType() { return selectionTargetType; }
	
	/**
	 * Copies the entries without a locale first and then the entries of each specified locale,
	 * storing each value exactly as getString returns it for that key and locale.
	 */
	private TestSetting copyTestSetting(TestSetting from)
	{
		TestSetting result = new TestSetting();
		
		Iterator keys = from.getSpecifiedKeys();
		while (keys.hasNext())
		{
			String key = (String)keys.next();
			String value = from.getString(key, null, null, false);
			result.setString(key, value);
		}
			
		Iterator locales = from.getSpecifiedLocales();
		while (locales.hasNext())
		{
			Locale locale = (Locale)locales.next();
	
			Iterator localeKeys = from.getSpecifiedKeys(locale);
			while (localeKeys.hasNext())
			{
				String key = (String)localeKeys.next();
				String value = from.getString(key, null, locale, false);
				result.setString(key, value, locale);
			}
		}
		
		return result;
	}
}
