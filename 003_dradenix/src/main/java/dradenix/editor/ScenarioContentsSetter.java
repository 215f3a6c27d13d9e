package dradenix.editor;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import dradenix.framework.RobotEvent;
import dradenix.framework.Scenario;
import dradenix.framework.ScenarioContent;
import dradenix.framework.TestSetting;

/**
 * The target of editing: the document, a scenario, one of its test settings or test-setting
 * values, or one of its contents, as selected in the scenario tree. Pastes go into the target and
 * removes take it away.
 */
public class ScenarioContentsSetter {
	private SelectionTargetType type = SelectionTargetType.NONE;
	private Scenario scenario;
	private String scenarioName;
	private Locale testSettingLocale;
	private String testSettingKey;
	private ScenarioContent scenarioContent;

	/** Targets the document. */
	public void setTarget(Scenario scenario) {
		setTarget(SelectionTargetType.DOCUMENT, scenario, null, null, null, null);
	}

	public void setTarget(Scenario scenario, String scenarioName) {
		setTarget(SelectionTargetType.SCENARIO, scenario, scenarioName, null, null, null);
	}

	public void setTarget(Scenario scenario, String scenarioName, ScenarioContent content) {
		setTarget(SelectionTargetType.CONTENT, scenario, scenarioName, null, null, content);
	}

	/** Targets the test setting of the locale (null for the default values). */
	public void setTestSettingTarget(Scenario scenario, String scenarioName, Locale locale) {
		setTarget(SelectionTargetType.TEST_SETTING, scenario, scenarioName, locale, null, null);
	}

	public void setTestSettingTarget(Scenario scenario, String scenarioName, Locale locale, String key) {
		setTarget(SelectionTargetType.TEST_SETTING_CONTENT, scenario, scenarioName, locale, key, null);
	}

	private void setTarget(SelectionTargetType type, Scenario scenario, String scenarioName, Locale locale, String key,
			ScenarioContent content) {
		this.type = type;
		this.scenario = scenario;
		this.scenarioName = scenarioName;
		this.testSettingLocale = locale;
		this.testSettingKey = key;
		this.scenarioContent = content;
	}

	public SelectionTargetType getCurrentSelectionTargetType() {
		return type;
	}

	public Scenario getScenario() {
		return scenario;
	}

	/** @return null when the target is the document or nothing */
	public String getScenarioName() {
		return scenarioName;
	}

	public ScenarioContent getScenarioContent() {
		return scenarioContent;
	}

	public Locale getTestSettingLocale() {
		return testSettingLocale;
	}

	public String getTestSettingKey() {
		return testSettingKey;
	}

	/**
	 * Adds a scenario at the end with a copy of the setting and contents, and targets it. A name
	 * already in use gets a number: "name(2)", "name(3)" and so on.
	 * @return the name the scenario was added under
	 */
	public String pasteScenario(String name, TestSetting setting, Iterator contents) {
		String newName = name;
		for (int i = 2; scenario.hasScenario(newName); i++) {
			newName = name + "(" + i + ")";
		}
		scenario.addScenario(newName);
		TestSetting target = scenario.getTestSetting(newName);
		copyValues(setting, null, target);
		for (Iterator i = setting.getSpecifiedLocales(); i.hasNext();) {
			copyValues(setting, (Locale) i.next(), target);
		}
		setTarget(scenario, newName);
		pasteScenarioContents(contents);
		setTarget(scenario, newName);
		return newName;
	}

	private static void copyValues(TestSetting from, Locale locale, TestSetting to) {
		for (Iterator i = from.getSpecifiedKeys(locale); i.hasNext();) {
			String key = (String) i.next();
			to.setString(key, from.getString(key, null, locale, false), locale);
		}
	}

	/**
	 * Inserts copies of the contents after the target content, or at the end of the target
	 * scenario, and targets the last one inserted.
	 * @throws IllegalStateException when no scenario is targeted
	 */
	public void pasteScenarioContents(Iterator contents) {
		checkScenarioTarget();
		List list = scenario.getContentList(scenarioName);
		int index = type == SelectionTargetType.CONTENT ? list.indexOf(scenarioContent) + 1 : list.size();
		while (contents.hasNext()) {
			ScenarioContent content = (ScenarioContent) contents.next();
			if (content instanceof RobotEvent) {
				content = ((RobotEvent) content).copy();
			}
			list.add(index++, content);
			setTarget(scenario, scenarioName, content);
		}
	}

	/** Copies the values of the locale (null for the default values) into the target scenario. */
	public void pasteTestSetting(TestSetting setting, Locale locale) {
		checkScenarioTarget();
		copyValues(setting, locale, scenario.getTestSetting(scenarioName));
	}

	/** Copies one value of the locale (null for the default values) into the target scenario. */
	public void pasteTestSettingValue(TestSetting setting, Locale locale, String key) {
		checkScenarioTarget();
		scenario.getTestSetting(scenarioName).setString(key, setting.getString(key, null, locale, false), locale);
	}

	private void checkScenarioTarget() {
		if (!type.isScenarioType()) {
			throw new IllegalStateException("No scenario is targeted. target=" + type);
		}
	}

	/** Removes the target scenario; does nothing unless a scenario is the target. */
	public void removeScenario() {
		if (type == SelectionTargetType.SCENARIO) {
			scenario.removeScenario(scenarioName);
			setTarget(scenario);
		}
	}

	/** Removes the target content and targets its scenario; does nothing unless a content is the target. */
	public void removeTarget() {
		if (type == SelectionTargetType.CONTENT) {
			scenario.getContentList(scenarioName).remove(scenarioContent);
			setTarget(scenario, scenarioName);
		}
	}

	/** Removes the values of the target test setting; does nothing unless a test setting is the target. */
	public void removeTestSetting() {
		if (type == SelectionTargetType.TEST_SETTING) {
			scenario.getTestSetting(scenarioName).clear(testSettingLocale);
			setTarget(scenario, scenarioName);
		}
	}

	/** Removes the target test-setting value; does nothing unless one is the target. */
	public void removeTestSettingValue() {
		if (type == SelectionTargetType.TEST_SETTING_CONTENT) {
			scenario.getTestSetting(scenarioName).remove(testSettingKey, testSettingLocale);
			setTarget(scenario, scenarioName);
		}
	}
}
