/*
 * Edits a Parameter's value in a wrapping text area, wrapped in a scroll pane that scrolls only
 * vertically, named after the parameter. The constructor builds both components, and
 * setComponentOn must run before removeParameterValueComponent, which removes the scroll pane from
 * the container stored there. After removal the text area reference is null, so the value, enable
 * and focus methods can no longer be used.
 */
package dradenix.editor;

import java.awt.Container;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import dradenix.definition.Parameter;

class TextAreaParameterControl implements ParameterControl {
  
  static final int COMPONENT_WIDHT = 10;
  static final int LINE = 3;
  static final int COLUMN = 1;
  private Parameter param;
  private Container container;
  private JScrollPane scrollPane;
  private JTextArea textArea;

  TextAreaParameterControl(Parameter param) {
    this.param = param;
    textArea = new SpringTextArea(COMPONENT_WIDHT);
    textArea.setLineWrap(true); // 1行が長くなった時の折り返し
    textArea.setName(param.getName() + ".TEXTAREA");
    scrollPane = new JScrollPane(textArea,
        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, //縦スクロールバーは必要に応じて表示
        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER); //横スクロールバーは決して表示しない
  }
  
  public String getValue() {
    return textArea.getText();
  }

  public void setParameterValueComponentEnabled(boolean enabled) {
    textArea.setEnabled(enabled);
  }

  public void removeParameterValueComponent() {
    // Removing the scroll pane also takes the text area inside it off the container.
    container.remove(scrollPane);
    scrollPane = null;
    textArea = null;
  }

  public void setValue(String value) {
    textArea.setText(value);
  }

  public String getLabelName() {
    return param.getName();
  }

  public void setComponentOn(Container container) {
    this.container = container;
    container.add(scrollPane);
  }

  public Parameter getParameter() {
    return param;
  }

  public void requestFocusInWindow() {
    textArea.requestFocusInWindow();
  }

}
