/*
 * Shows per-locale test settings as tabs, each a scroll pane around a panel with a header row and
 * pairs of text fields holding a parameter key and its value. controlsMap links each tab title to
 * its rows in display order, and updateLayout lays those rows out as a two-column grid after every
 * change. setParameterAndValues loads rows and records them in originalMap, and isEdited compares
 * that record with the fields' current content. The constructor creates the default tab, which
 * removeLocale refuses to delete.
 */
package dradenix.editor;

import java.awt.Container;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/**
 * この Panel 上では、経時的に ControlsPanel が追加・削除される.
 * テストの設定は、タブ化された各 ControlsPanel 中に、回数分の
 * 個々の設定 Panel が追加され、そこに入力される. 
 *
 */
public class TestSettingPanel {

  private JTabbedPane rootPanel;
  /**
   * Keyed by tab title; each value is the list of ParameterAndValueControll rows of that tab, in
   * the order their fields sit in the panel.
   */
  private Map controlsMap = new HashMap();
  private Map originalMap; // ロード直後に保有していた値.保存時に差分がでているか チェックするのに使う.
  /**
   * Passed to SpringLayoutUtil.makeGrid in updateLayout along with the grid size and padding.
   */
  private static final int DEFAULT_HEIGHT = 25; 
  static final int COMPONENT_WIDHT = 10;
  static final int TEXT_COLUMNS = 20;
  static final String DEFAULT_LOCALE_NAME = "default";
  
  public TestSettingPanel() {
    // The list must exist before buildUpLocalePanel runs, because it ends with add(), which
    // appends to this list and would throw a NullPointerException if it were missing.
    controlsMap.put(DEFAULT_LOCALE_NAME, new ArrayList());
    originalMap = new HashMap();
    rootPanel = new JTabbedPane(JTabbedPane.TOP);
    rootPanel.setName("TEST_SETTING.TABBED_PANE");
    buildUpLocalePanel(DEFAULT_LOCALE_NAME);
  }
  public Container getRootContainer() {
    return rootPanel;
  }

  /**
   * Builds the two header labels that form the grid's first row, adds the tab titled localeName,
   * selects it and appends one empty row; the caller must already have put a list for localeName
   * into controlsMap.
   */
  void buildUpLocalePanel(String localeName) {
    JPanel defaultPanel = new JPanel();
    JLabel keyTitle = new JLabel(Messages.getString("TestSettingPanel.2"), 
        SwingConstants.CENTER);
    keyTitle.setName("TEST_SETTING.LABEL.KEY");
    defaultPanel.add(keyTitle);
    JLabel valueTitle = new JLabel(Messages.getString("TestSettingPanel.4"), SwingConstants.CENTER);
    valueTitle.setName("TEST_SETTING.LABEL.VALUE");
    defaultPanel.add(valueTitle);
    JScrollPane scrollPane = new JScrollPane(defaultPanel,
        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, //縦スクロールバーは必要に応じて表示
        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER); //横スクロールバーは決して表示しない
    rootPanel.add(localeName, scrollPane);
    rootPanel.setSelectedComponent(scrollPane);
    add(localeName);
  }
  
  /**
   * 入力されたロケール名のタブを追加する。
   */
  public void addLocale() {
    String localeName = (String)JOptionPane.showInputDialog(
        rootPanel,
        Messages.getString("TestSettingPanel.6"), 
        Messages.getString("TestSettingPanel.7"), 
        JOptionPane.QUESTION_MESSAGE,
        null, null, "");

    // An OK with nothing typed returns "", which is not rejected here, so a tab with an empty
    // title can be added.
    if (localeName == null) return; // cancel.
    if (hasAlreadyAdded(localeName)) {
      Object[] arguments = new Object[] { localeName };
      String message = MessageFormat.format(Messages.getString("TestSettingPanel.9"), arguments);
      JOptionPane.showMessageDialog(rootPanel,
          message,
          Messages.getString("TestSettingPanel.11"), JOptionPane.ERROR_MESSAGE);
      return;
    }
    addLocale(localeName);
  }
  
  /**
   * Exact, case-sensitive match against the current tab titles.
   */
  private boolean hasAlreadyAdded(String localeName) {
    Iterator localeNames = getLocaleNames();
    while (localeNames.hasNext()) {
      String l = (String)localeNames.next();
      if (l.equals(localeName)) return true;
    }
    return false;
  }
  
  private void addLocale(String localeName) {
    // Replaces any list already stored under this name.
    controlsMap.put(localeName, new ArrayList());
    buildUpLocalePanel(localeName);
  }

  
  /** 選択中のロケール設定を削除する. */
  public void removeLocale() {
    int index = rootPanel.getSelectedIndex();
    String selectedLocaleName = rootPanel.getTitleAt(index);
    if (DEFAULT_LOCALE_NAME.equals(selectedLocaleName)) {
      Object[] arguments = new Object[] {DEFAULT_LOCALE_NAME};
      String message = MessageFormat.format(Messages.getString("TestSettingPanel.12"), arguments);
      JOptionPane.showMessageDialog(rootPanel, message, 
          Messages.getString("TestSettingPanel.14"), JOptionPane.ERROR_MESSAGE);
      return;
    }
    
    // The confirmation appears only when the tab has at least one row with a non-blank key, so a
    // tab of empty rows is removed without asking.
    Map values = getParameterAndValues(selectedLocaleName);
    if (values.size() > 0) {
      int confirm = JOptionPane.showConfirmDialog(rootPanel,
          Messages.getString("TestSettingPanel.15"),
          Messages.getString("TestSettingPanel.16"),
          JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
      if (confirm != JOptionPane.YES_OPTION) return;
    }
    
    // Detaches the rows' fields from the panel before the tab at the same index is removed.
    List controls = getControlls();
    if (controls == null) return;
    clearControlls(controls);
    rootPanel.remove(index);
  }

  /** 選択中のロケール名を返す */ 
  public String getSelectedLocaleName() {
    int index = rootPanel.getSelectedIndex();
    // getSelectedIndex is -1 when there are no tabs or none is selected.
    if (index < 0) return null;
    return rootPanel.getTitleAt(index);
  }
  
  /** ロケール名を選択 */
  public void setSelectedLocaleName(String localeName) {
    // An unknown name gives -1, which JTabbedPane accepts as clearing the selection.
    int index = rootPanel.indexOfTab(localeName);
    rootPanel.setSelectedIndex(index);
  }
  
  /**
   * Scans every tab and also every locale in originalMap without stopping early, so a removed tab
   * that had loaded values still counts as edited: its list was emptied and no longer matches.
   * Example: loaded {a=1} and the value field now reads 2 gives {a=2}, which is not equal, so the
   * result is true. Rows with blank keys are ignored, so added empty rows never count as an edit.
   */
  public boolean isEdited() {
    boolean isEdited = false;
    Iterator localeNames = getLocaleNames();
    while (localeNames.hasNext()) {
      String localeName = (String)localeNames.next();
      // Creates an empty record for a tab that was never loaded, so any non-blank row typed there
      // counts as an edit.
      Map originalMap = prepareOriginalValueMap(localeName);
      Map currentMap = getParameterAndValues(localeName);
      if (!originalMap.equals(currentMap)) isEdited = true;
    }
    for (Iterator names = originalMap.keySet().iterator(); names.hasNext();) {
      String localeName = (String)names.next();
      if (!((Map)originalMap.get(localeName)).equals(getParameterAndValues(localeName))) isEdited = true;
    }
    
    return isEdited;
  }
  
  
  /** 
   * localeName のタブがすでに作成されていれば作成済みのものに値を上書き,
   * 存在しなければ新規作成してそこに値を追加. 
   */
  public void setParameterAndValues(String localeName, Map values) {
    int index = rootPanel.indexOfTab(localeName);
    // A new tab already gets one empty row from addLocale, which clearControlls discards just
    // below.
    if (index < 0) {
      addLocale(localeName);
      index = rootPanel.indexOfTab(localeName);
    }

    List controls = (List)controlsMap.get(localeName);
    // The tab component is the scroll pane made in buildUpLocalePanel, and its view is the row
    // panel.
    JScrollPane scrollPane = (JScrollPane)rootPanel.getComponentAt(index);
    JPanel panel = (JPanel)scrollPane.getViewport().getView();
    
    clearControlls(controls);
    
    List keyList = new ArrayList(values.keySet());
    // Rows come out in sorted key order; keys must be mutually comparable Strings. Example: {b=2,
    // a=1} gives rows a=1, b=2, then one blank row.
    Collections.sort(keyList);

    // The record is rewritten to exactly the loaded pairs, which isEdited later compares against.
    Map map = prepareOriginalValueMap(localeName);
    map.clear();
    int i=0;
    for (Iterator keys = keyList.iterator(); keys.hasNext();i++) {
      String key = (String)keys.next();
      String value = (String)values.get(key);
      ParameterAndValueControll controll = new ParameterAndValueControll(panel);
      controll.setParameterAndValue(key, value);
      controls.add(controll);
      map.put(key, value);
    }
    // Leaves a trailing empty row for new input.
    add(localeName);
    updateLayout(localeName);
  }
  
  /**
   * Returns the live map held in originalMap, creating and storing an empty one first, so callers
   * that clear or put change the saved record directly.
   */
  private Map prepareOriginalValueMap(String localeName) {
    Map map = (Map)originalMap.get(localeName);
    if (map == null) {
      map = new HashMap();
      originalMap.put(localeName, map);
    }
    return map;
  }
  

  /**
   * Returns null when no tab is selected.
   */
  private List getControlls() {
    int index = rootPanel.getSelectedIndex();
    if (index < 0) return null;
    
    String title = rootPanel.getTitleAt(index);
    return (List)controlsMap.get(title);
  }
  
  /**
   * Only detaches fields and empties the list; callers must run updateLayout or add afterwards to
   * regrid the panel.
   */
  private void clearControlls(List controls) {
    for (Iterator i = controls.listIterator(); i.hasNext();) {
      ParameterAndValueControll controll = (ParameterAndValueControll)i.next();
      controll.remove();
    }
    controls.clear();
  }
  

  /**
   * A snapshot of the titles in tab order, so the caller may add or remove tabs while iterating.
   */
  public Iterator getLocaleNames() {
    List names = new ArrayList();
    int size = rootPanel.getTabCount();
    for (int i=0; i<size; i++) {
      String name = rootPanel.getTitleAt(i);
      names.add(name);
    }
    return names.iterator();
  }
  
  /**
   * Returns an empty map for an unknown locale. Keys are not trimmed, so " a" and "a" are
   * different keys, and if two rows share a key the later row's value wins.
   */
  public Map getParameterAndValues(String localeName) {
    Map result = new HashMap();
    List controls = (List)controlsMap.get(localeName);
    if (controls == null) return result;
    
    for (Iterator i = controls.listIterator(); i.hasNext();) {
      ParameterAndValueControll controll = (ParameterAndValueControll)i.next();
      String key = controll.getParameter();      
      if (key == null || "".equals(key.trim())) continue; // 空欄になってないかどうか.
      String value = controll.getValue();
      result.put(key, value);
    }
    return result;
  }
  
  
  /** localeName のタブに、設定入力用の行を追加する。 */
  public void add(String localeName) {
    // Only names that already have a tab are accepted.
    int index = rootPanel.indexOfTab(localeName);
    if (index < 0) {
      throw new IllegalArgumentException("Unknown locale name. name=" + localeName);
    }
    List controls = (List)controlsMap.get(localeName);
    JScrollPane scrollPane = (JScrollPane)rootPanel.getComponentAt(index);
    JPanel panel = (JPanel)scrollPane.getViewport().getView();
    ParameterAndValueControll controll = new ParameterAndValueControll(panel);
    
    controls.add(controll);

    updateLayout(localeName);
  }
  
  /** 既存の Panel を削除する */
  public void remove(String localeName, String parameter) {
    List controls = (List)controlsMap.get(localeName);
    if (controls == null) return;

    // Removes the first row whose key equals parameter, or the first blank-key row when parameter
    // is null.
    for (Iterator i = controls.iterator(); i.hasNext();) {
      ParameterAndValueControll controll = (ParameterAndValueControll)i.next();
      if (isTargetControll(controll, parameter)) {

        controll.remove();
        // Changing the list during iteration is safe here only because the method returns right
        // after.
        controls.remove(controll);
        // 残りが0の場合は1つ分追加
        if (controls.size() == 0) {
          add(localeName);          
        }

        updateLayout(localeName);
        return;
      }
    }
  }

  /**
   * A key of spaces only is treated as blank and matched only when parameter is null.
   */
  private boolean isTargetControll(ParameterAndValueControll controll, String parameter) {
    if (parameter == null) {
      String p = controll.getParameter();
      return p == null || "".equals(p.trim()); 
    }
    
    return parameter.equals(controll.getParameter());
  }
  
  /** 該当ロケール設定の値をクリア */
  public void clear(String localeName, boolean confirmToClear) {
    List controls = (List)controlsMap.get(localeName);
    if (controls == null) return;
    
    // The dialog is shown only when confirmation is requested and at least one row has a non-blank
    // key.
    if (confirmToClear) {
      Map values = getParameterAndValues(localeName);
      if (values.size() > 0) {
        int confirm = JOptionPane.showConfirmDialog(rootPanel,
            Messages.getString("TestSettingPanel.1"),
            Messages.getString("TestSettingPanel.21"),
            JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        if (confirm != JOptionPane.YES_OPTION) return;
      }
    }
    
    clearControlls(controls);
    // The tab keeps one empty row, and its record is emptied so the cleared tab counts as unedited
    // until something is typed.
    add(localeName);
    Map map = prepareOriginalValueMap(localeName);
    map.clear();
  }

  private void updateLayout(String localeName) {
    List controls = (List)controlsMap.get(localeName);
    if (controls == null) return;
    
    // Renames the fields by current position 0..n-1, so the names stay consecutive after a row is
    // removed.
    for (int i=0; i<controls.size(); i++) {
      ParameterAndValueControll controll = (ParameterAndValueControll)controls.get(i); 
      controll.setName(i);
    }
    
    // Example: two rows give three grid rows of two cells, the header labels followed by each
    // key/value pair; this relies on each row adding its key field before its value field.
    int row = controls.size() + 1; // +1はヘッダの行数.   
    int index = rootPanel.indexOfTab(localeName);
    JScrollPane scrollPane = (JScrollPane)rootPanel.getComponentAt(index);
    JPanel panel = (JPanel)scrollPane.getViewport().getView();
    SpringLayoutUtil.makeGrid(panel, 
        row, 2, // rows, cols
        7, 2, // initX, initY
        7, 2, // xPad, yPad
        DEFAULT_HEIGHT, 0);
    panel.revalidate();
    panel.repaint();
  }
  
  /**
   * One settings row: two text fields added straight to the tab's panel, key first, then value.
   * After remove() its references are null and the object must not be used.
   */
  class ParameterAndValueControll {
    private Container root;
    private SpringTextField paramTextField;
    private SpringTextField valueTextField;
    
    ParameterAndValueControll(Container root) {
      this.root = root;
      // internal component
      paramTextField = new SpringTextField(COMPONENT_WIDHT);
      paramTextField.setColumns(TEXT_COLUMNS);
      root.add(paramTextField);
      valueTextField = new SpringTextField(COMPONENT_WIDHT);
      valueTextField.setColumns(TEXT_COLUMNS);
      root.add(valueTextField);
    } 

    void setName(int n) {
      paramTextField.setName("DEFAULT_PARAMETER.PARAMETER." + n);
      valueTextField.setName("DEFAULT_PARAMETER.VALUE." + n);
    }

    void setParameterAndValue(String key, String value) {
      paramTextField.setText(key);
      valueTextField.setText(value);
    }
    
    String getParameter() {
      return paramTextField.getText();
    }
    
    String getValue() {
      return valueTextField.getText();
    }
    
    void remove() {
      root.remove(paramTextField);
      root.remove(valueTextField);
      paramTextField = null;
      valueTextField = null;
      root = null;
    }
  }

}
