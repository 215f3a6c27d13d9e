/*
 * Builds and maintains a Swing tree that mirrors a Scenario: a document root, one child per
 * scenario name, and under each scenario first its test-setting nodes and then its content nodes.
 * Each test-setting node stands for one locale that has keys and holds key/value leaves; content
 * nodes nest under controllers. Every node's user object is an inner class implementing
 * SelectionListenerDispatcher, which renders the label from the shared scenario and forwards a
 * selection to the matching ScenarioPanel.SelectionListener callback. setScenarioData must run
 * before the other methods, since it sets the scenario and root they read. The update methods
 * rebuild or repaint one scenario's branch, and the per-scenario default parameter cache is
 * refreshed along with content nodes.
 */
package dradenix.editor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import dradenix.framework.AttributeStrings;
import dradenix.framework.ParameterMap;
import dradenix.framework.RobotEvent;
import dradenix.framework.Scenario;
import dradenix.framework.ScenarioContent;
import dradenix.framework.ScenarioController;
import dradenix.framework.TestSetting;

/**
 * シナリオ用のツリーモデル
 * 
 * シナリオツリーのノードはすべてScenarioTreeModel自身が保持しているデータへの参照を
 * 持つものとする。
 * ノードを選択したときにScenario（及び引数がある場合はそのシナリオ内のオブジェクト）
 * を取得可能とするため。
 */
public class ScenarioTreeModel extends DefaultTreeModel
{
	private static final long serialVersionUID = 5913274032852347017L;

	/**
	 * Common contract of every node user object: nodeSelected calls the one listener method that
	 * matches the node kind, and getScenarioName tells which scenario the node belongs to, or null
	 * for the document node.
	 */
	public interface SelectionListenerDispatcher {
		void nodeSelected(ScenarioPanel.SelectionListener listener);
		String getScenarioName();
	}
	
	/** シナリオ全体 */
	private Scenario scenario;
	
	/** ルートノード */
	private DefaultMutableTreeNode root;
	
	/**
	 * このシナリオツリーをつくった時点でのデフォルトパラメータ
	 * キーがシナリオ名で、値がそのシナリオに対応するParameterMap
	 */
	private Map defaultParameterMap = new HashMap();
	
	/**
	 * コンストラクタ
	 */
	public ScenarioTreeModel()
	{
		// The model starts with no root, and the tree stays empty until setScenarioData creates
		// one.
		super(null);
	}
	
	public void setScenarioData(Scenario scenario)
	{
		this.scenario = scenario;
		
		// Cleared so that default parameters of scenarios absent from the new data do not linger
		// in the cache.
		defaultParameterMap.clear();
		
		// ルートノードを生成して設定する
		root = new DefaultMutableTreeNode(new DocumentNode());
		// The whole tree is reloaded once the children are added, so no per-node events are needed below.
		// Children are added straight to the nodes.
		setRoot(root);
		
		// シナリオ一覧の取得をする
		for (Iterator scenarioNames = scenario.getScenarioNames(); scenarioNames.hasNext(); ) {
			String scenarioName = (String)scenarioNames.next();
			
			// シナリオノードの生成
			DefaultMutableTreeNode scenarioNode = new DefaultMutableTreeNode(new ScenarioNode(scenarioName));
			// ルートノードの追加
			root.add(scenarioNode);
			
			// テスト設定データの設定
			setUpTestSettingData(scenarioName, scenarioNode);
			
			// シナリオの内容からツリーを形成する
			try {
				// getRobotEvents may throw IllegalArgumentException for a scenario; the catch
				// below then leaves the scenario node with only its test-setting children, while
				// its default parameters are still cached.
				Iterator scenarioContents = scenario.getRobotEvents(scenarioName);
				setScenarioContentsData(scenarioName, scenarioContents, scenarioNode);
			} catch (IllegalArgumentException x) {
				// イベントを取得できない場合は内容ノードを作らない
			}
			
			// デフォルトパラメータの設定
			ParameterMap defaultParams = DefaultParameterMapUtil.getDefaultParameterMap(scenario, scenarioName);
			// Cached per scenario name so that ScenarioContentNode.toString can show each event's
			// attributes against these defaults without recomputing them.
			defaultParameterMap.put(scenarioName, defaultParams);
		}
		reload();
	}
	
	/**
	 * テスト設定データを設定する
	 * @param scenarioName シナリオ名
	 * @param scenarioNode シナリオノード
	 */
	private void setUpTestSettingData(String scenarioName, DefaultMutableTreeNode scenarioNode)
	{
		// Test Setting情報はクリアする
		clearTestSettingData(scenarioNode);
		
		// insertPoint counts the test-setting nodes inserted so far, so each new one lands right
		// after the previous one and all of them stay ahead of the content nodes, which matters
		// when updateTestSettingNode rebuilds them beside existing content. For example, if the
		// unlocalized setting has keys it goes to index 0, a locale with no keys is skipped and
		// insertPoint stays 1, and the next locale with keys goes to index 1.
		int insertPoint = 0;
		
		// テスト設定を設定
		if (setUpTestSettingData(scenarioName, null, insertPoint, scenarioNode)) {
			++insertPoint;
		}
		
		TestSetting setting = scenario.getTestSetting(scenarioName);
		int i = 1;
		for (Iterator locales = setting.getSpecifiedLocales(); locales.hasNext(); ) {
			Locale locale = (Locale)locales.next();
			// テスト設定Localeのテスト設定を設定
			if (setUpTestSettingData(scenarioName, locale, insertPoint, scenarioNode)) {
				++insertPoint;
			}
			i++;
		}
	}
	
	/**
	 * 現在のテスト設定情報を消去する
	 * @param scenarioNode 対応するシナリオノード
	 */
	private void clearTestSettingData(DefaultMutableTreeNode scenarioNode)
	{
		// テスト設定ノードだけを削除する
		int size = scenarioNode.getChildCount();
		// The index only advances when the child is kept, because removing a child shifts the
		// later ones down, and size shrinks with each removal. With children [setting, setting,
		// content], index 0 is removed twice, then the content child is kept and the loop ends.
		for (int i = 0; i < size; ) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)scenarioNode.getChildAt(i);
			Object userObject = child.getUserObject();
			if (userObject instanceof TestSettingNode) {
				// removeNodeFromParent also notifies tree model listeners of each removal.
				removeNodeFromParent(child);
				--size;
				continue;
			}
			++i;
		}
	}
	
	/**
	 * 特定のテスト設定（ロケール指定つき）のテスト情報を設定する
	 * @param scenarioName シナリオ名
	 * @param locale ロケール
	 * @param insertPoint 挿入ポイント
	 * @param scenarioNode 対応するシナリオノード
	 * @return ノードを挿入した場合はtrue
	 */
	private boolean setUpTestSettingData(String scenarioName, Locale locale, int insertPoint, DefaultMutableTreeNode scenarioNode)
	{
		TestSetting setting = scenario.getTestSetting(scenarioName);
		
		// このロケールのテスト設定ノードを生成
		DefaultMutableTreeNode testSettingLocaleNode = new DefaultMutableTreeNode(new TestSettingNode(scenarioName, locale));
		
		// ロケールに対応するテスト設定用xmlの設定値を設定する
		Iterator keys = setting.getSpecifiedKeys(locale);
		// hasChild turns true on the first key, so a locale with no specified keys yields no node
		// at all.
		boolean hasChild = false;
		while (keys.hasNext()) {
			String key = (String)keys.next();
			String value = setting.getString(key, null, locale, false);
			
			// ロケール指定ありのテスト設定キー
			DefaultMutableTreeNode testSettingValueNode = new DefaultMutableTreeNode(new TestSettingValueNode(scenarioName, locale, key, value));
			testSettingLocaleNode.add(testSettingValueNode);
			hasChild = true;
		}
		
		// 値がある場合だけinsertPointに挿入する
		if (hasChild) {
			// insertNodeInto also fires a node-inserted event for the scenario node.
			insertNodeInto(testSettingLocaleNode, scenarioNode, insertPoint);
		}
		
		return hasChild;
	}
	
	/**
	 * 現在設定されているシナリオコンテンツデータをクリアする
	 * @param parentNode 対応する親ノード
	 */
	private void clearScenarioContentsData(DefaultMutableTreeNode parentNode)
	{
		int size = parentNode.getChildCount();
		// Uses the same shift-aware loop as clearTestSettingData, but edits the node directly
		// without model events; every caller reloads the tree afterwards, and test-setting
		// children are left in place.
		for (int i = 0; i < size; ) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)parentNode.getChildAt(i);
			Object userObject = child.getUserObject();
			if (userObject instanceof ScenarioContentNode) {
				parentNode.remove(i);
				--size;
				continue;
			}
			++i;
		}
	}
	
	/**
	 * Recursively turns the content iterator into child nodes appended after any test-setting
	 * nodes; a ScenarioController gets its own iterator expanded beneath its node, so the tree
	 * depth follows the controller nesting. Existing content children are removed first, so
	 * calling it again replaces them rather than duplicating them.
	 */
	private void setScenarioContentsData(String scenarioName, Iterator scenarioContents, DefaultMutableTreeNode parentNode)
	{
		// 現在設定されている中身があったら消す
		clearScenarioContentsData(parentNode);
		
		while (scenarioContents.hasNext()) {
			ScenarioContent content = (ScenarioContent)scenarioContents.next();
			// ノードの生成
			DefaultMutableTreeNode contentNode = new DefaultMutableTreeNode(new ScenarioContentNode(scenarioName, content));
			parentNode.add(contentNode);
			
			if (content instanceof ScenarioController) {
				ScenarioController controller = (ScenarioController)content;
				// コントローラの中身を処理する
				setScenarioContentsData(scenarioName, controller.iterator(), contentNode);
			}
		}
	}
	
	/**
	 * ドキュメントノードの表示を更新する
	 */
	public void updateDocumentNode()
	{
		// Only repaints the root's label, which is recomputed from the document default attributes
		// each time it is rendered; the structure is untouched.
		nodeChanged(root);
	}
	
	/**
	 * シナリオノードの値を更新する
	 * @param scenarioName シナリオノード名
	 */
	public void updateScenarioNode(String scenarioName)
	{
		DefaultMutableTreeNode scenarioNode = getScenarioNodeFor(scenarioName);
		nodeChanged(scenarioNode);
	}
	
	/**
	 * Searches the root's children by scenario name; every root child holds a ScenarioNode, as
	 * built by setScenarioData. An unknown name throws IllegalArgumentException, and the update
	 * and lookup methods that call this pass it on.
	 */
	public DefaultMutableTreeNode getScenarioNodeFor(String scenarioName)
	{
		int size = root.getChildCount();
		for (int i = 0; i < size; i++) {
			DefaultMutableTreeNode scenarioNode = (DefaultMutableTreeNode)root.getChildAt(i);
			ScenarioNode t = (ScenarioNode)scenarioNode.getUserObject();
			if (scenarioName.equals(t.getScenarioName())) {
				return scenarioNode;
			}
		}
		// 見つからなかった場合
		throw new IllegalArgumentException("Unknown scenario. scenario name=" + scenarioName);
	}
	
	/**
	 * テスト設定ノード部分を更新する
	 * @param scenarioName シナリオノード名
	 */
	public void updateTestSettingNode(String scenarioName)
	{
		DefaultMutableTreeNode scenarioNode = getScenarioNodeFor(scenarioName);
		// Content children are kept; only the test-setting nodes are removed and rebuilt from the
		// current TestSetting at the front of the scenario node.
		setUpTestSettingData(scenarioName, scenarioNode);
		// scenarioNodeの子供が変わったので
		// ツリーをリロードする
		reload(scenarioNode);
	}
	
	/**
	 * 指定したシナリオのテスト設定ノードを返す
	 * @param scenarioName シナリオ名
	 * @return 指定したシナリオのテスト設定ノードのリスト
	 */
	public Iterator getTestSettingNodes(String scenarioName)
	{
		// The returned iterator yields the tree nodes themselves, not their TestSettingNode user
		// objects, in child order.
		List result = new ArrayList();
		DefaultMutableTreeNode scenarioNode = getScenarioNodeFor(scenarioName);
		int size = scenarioNode.getChildCount();
		for (int i = 0; i < size; i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)scenarioNode.getChildAt(i);
			Object userObject = child.getUserObject();
			if (userObject instanceof TestSettingNode) {
				result.add(child);
			}
		}
		return result.iterator();
	}
	
	/**
	 * シナリオブランチを更新する
	 * @param scenarioName シナリオ名
	 */
	public void updateScenarioBranch(String scenarioName)
	{
		DefaultMutableTreeNode scenarioNode = getScenarioNodeFor(scenarioName);
		
		// Unlike setScenarioData, an IllegalArgumentException from getRobotEvents is not caught
		// here and reaches the caller before the tree is touched.
		Iterator contents = scenario.getRobotEvents(scenarioName);
		setScenarioContentsData(scenarioName, contents, scenarioNode);
		
		// ここでdefaultParameterMapも更新してしまう
		ParameterMap defaultParams = DefaultParameterMapUtil.getDefaultParameterMap(scenario, scenarioName);
		// Refreshed before the reload so that the repainted content labels use the new defaults.
		defaultParameterMap.put(scenarioName, defaultParams);
		
		// ツリーをリロードする
		reload(scenarioNode);
	}
	
	/**
	 * ドキュメントノードを表すクラス
	 */
	class DocumentNode implements SelectionListenerDispatcher
	{
		/**
		 * JTree shows this toString through DefaultMutableTreeNode, so the label is rebuilt from
		 * the scenario data each time it is asked for.
		 */
		public String toString()
		{
			return getDocumentNodeValue();
		}
		
		public void nodeSelected(ScenarioPanel.SelectionListener listener)
		{
			listener.documentNodeSelected(scenario);
		}
		
		public String getScenarioName()
		{
			// The document node belongs to no scenario.
			return null;
		}
	}
	
	/**
	 * シナリオノードを表すクラス
	 */
	class ScenarioNode implements SelectionListenerDispatcher
	{
		private String scenarioName;
		
		ScenarioNode(String scenarioName)
		{
			this.scenarioName = scenarioName;
		}
		
		public String toString()
		{
			// The label is scenario name="<name>" followed by the scenario's default attributes.
			return getScenarioNodeValue(this.scenarioName);
		}
		
		public void nodeSelected(ScenarioPanel.SelectionListener listener)
		{
			listener.scenarioNodeSelected(scenario, this.scenarioName);
		}
		
		public String getScenarioName()
		{
			return this.scenarioName;
		}
	}
	
	/**
	 * テスト設定ノードを表すクラス
	 * ロケールによってこのノードは変化する
	 */
	class TestSettingNode implements SelectionListenerDispatcher
	{
		private String scenarioName;
		private Locale locale;
		
		TestSettingNode(String scenarioName, Locale locale)
		{
			this.scenarioName = scenarioName;
			this.locale = locale;
		}
		
		Locale getLocale()
		{
			return this.locale;
		}
		
		public String toString()
		{
			// For locale ja_JP the label is testSetting locale="ja_JP"; for the unlocalized
			// setting (null) it is just testSetting.
			String localeString = locale == null ?
						"" : " locale=\"" + locale.toString() + "\"";
			return "testSetting" + localeString;
		}
		
		public void nodeSelected(ScenarioPanel.SelectionListener listener)
		{
			listener.testSettingNodeSelected(scenario, this.scenarioName, this.locale);
		}
		
		public String getScenarioName()
		{
			return this.scenarioName;
		}
	}
	
	/**
	 * テスト設定値ノードを表すクラス
	 * ロケールごとの各テスト設定名・テスト設定値は、すべてこれのノードになる
	 */
	class TestSettingValueNode implements SelectionListenerDispatcher
	{
		private String scenarioName;
		private Locale locale;
		private String key;
		private String value;
		
		TestSettingValueNode(String scenarioName, Locale locale, String key, String value)
		{
			this.scenarioName = scenarioName;
			this.locale = locale;
			this.key = key;
			this.value = value;
		}
		
		public String toString()
		{
			// Key and value are captured when the node is built, so the label stays the same until
			// updateTestSettingNode rebuilds it; key timeout with value 10 shows key="timeout"
			// value="10".
			return "key=\"" + key + "\" value=\"" + value + "\"";
		}
		
		public void nodeSelected(ScenarioPanel.SelectionListener listener)
		{
			listener.testSettingValueNodeSelected(scenario, this.scenarioName, this.locale, this.key);
		}
		
		public String getScenarioName()
		{
			return this.scenarioName;
		}
	}
	
	/**
	 * シナリオコンテントをあらわすノード
	 */
	class ScenarioContentNode implements SelectionListenerDispatcher
	{
		private String scenarioName;
		private ScenarioContent content;
		
		ScenarioContentNode(String scenarioName, ScenarioContent content)
		{
			this.scenarioName = scenarioName;
			this.content = content;
		}
		
		public String toString()
		{
			// A RobotEvent label is the event name plus its attributes, written against the
			// scenario's cached defaults in the long AttributeStrings form; any other content uses
			// its own toString.
			if (content instanceof RobotEvent) {
				RobotEvent event = (RobotEvent)content;
				// RobotEventの場合はデフォルトパラメータマップを利用する
				ParameterMap defaulParams = getDefaulParameterMapFromScenarioNode();
				AttributeStrings attributes = new AttributeStrings(true);
				event.setUpAttributes(attributes, defaulParams);
				return event.getEventName() + attributes.toString();
			} else {
				return content.toString();
			}
		}
		
		/** このノードが属するシナリオのデフォルトパラメータを返す */
		private ParameterMap getDefaulParameterMapFromScenarioNode()
		{
			// Reads the outer model's cache, which setScenarioData and updateScenarioBranch fill.
			return (ParameterMap)defaultParameterMap.get(this.scenarioName);
		}
		
		public void nodeSelected(ScenarioPanel.SelectionListener listener)
		{
			listener.scenarioContentNodeSelected(scenario, this.scenarioName, this.content);
		}
		
		public String getScenarioName()
		{
			return this.scenarioName;
		}
		
		/** このシナリオコンテントを返したいときに使う */
		ScenarioContent getScenarioContent()
		{
			return this.content;
		}
	}
	
	/**
	 * ドキュメントノードの値の文字列を返す
	 * @return ドキュメントノードの値の文字列
	 */
	String getDocumentNodeValue()
	{
		String attr = getDocumentNodeAttributes();
		return "document" + attr;
	}
	
	/**
	 * シナリオノードの値の文字列を返す
	 * @param scenarioName シナリオ名
	 * @return シナリオノードの値の文字列
	 */
	String getScenarioNodeValue(String scenarioName)
	{
		String attr = getScenarioNodeAttributes(scenarioName);
		return "scenario name=\"" + scenarioName + "\"" + attr;
	}
	
	/**
	 * データからドキュメントノードの属性の文字列を返す
	 * @return ドキュメントノードの属性の文字列
	 */
	String getDocumentNodeAttributes()
	{
		AttributeStrings attr = new AttributeStrings(true);	// 長目の形式にする
		// Adds the document default attributes in the order the key iterator gives them, so the
		// label lists them in that order.
		Iterator i = scenario.getDocumentDefaultAttributeKeys();
		while (i.hasNext()) {
			String key = (String)i.next();
			String value = scenario.getDocumentDefaultAttribute(key);
			attr.add(key, value);
		}
		return attr.toString();
	}
	
	/**
	 * データからシナリオノードの属性の文字列を返す
	 * @param scenarioName シナリオ名
	 * @return シナリオノードの属性の文字列を返す
	 */
	String getScenarioNodeAttributes(String scenarioName)
	{
		AttributeStrings attr = new AttributeStrings(true);
		Iterator i = scenario.getScenarioDefaultAttributeKeys(scenarioName);
		while (i.hasNext()) {
			String key = (String)i.next();
			String value = scenario.getScenarioDefaultAttribute(scenarioName, key);
			attr.add(key, value);
		}
		return attr.toString();
	}
	
	/**
	 * 選択されたツリーノードを元にScenarioContentのリストのIteratorを返す関数
	 * @param tree ツリーオブジェクト
	 * @return ScenarioContentのリストのIterator
	 */
	public Iterator getSelectedScenarioContents(JTree tree)
	{
		List result = new ArrayList();
		// getSelectionPaths returns null when nothing is selected, which yields an empty iterator.
		// Only content nodes contribute, in selection-path order; selected document, scenario and
		// test-setting nodes are skipped.
		TreePath[] paths = tree.getSelectionPaths();
		if (paths != null) {
			for (int i = 0; i < paths.length; i++) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)paths[i].getLastPathComponent();
				Object userObject = node.getUserObject();
				if (userObject instanceof ScenarioContentNode) {
					ScenarioContentNode contentNode = (ScenarioContentNode)userObject;
					result.add(contentNode.getScenarioContent());
				}
			}
		}
		return result.iterator();
	}
}
