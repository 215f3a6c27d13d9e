/*
 * Edits a Parameter's value in a single-line field twelve columns wide, named after the parameter.
 * setComponentOn adds the field to a container and records it, and removeParameterValueComponent
 * later removes the field from that container. After removal the field reference is null, so the
 * other field-backed methods can no longer be used.
 */
package dradenix.editor;

import java.awt.Container;

import javax.swing.JTextField;

import dradenix.definition.Parameter;

class TextFieldParameterControl implements ParameterControl {

  static final int COMPONENT_WIDHT = 10;
  private Parameter param;
  private Container container;
  private JTextField textField;

  TextFieldParameterControl(Parameter param) {
    this.param = param;
    textField = new SpringTextField(COMPONENT_WIDHT);
    // Sets the preferred width in columns after construction.
    textField.setColumns(12);
    textField.setName(param.getName() + ".TEXTFIELD");
  }

  @Override
  public String getValue() {
    return textField.getText();
  }

  @Override
  public void setParameterValueComponentEnabled(boolean enabled) {
    textField.setEnabled(enabled);
  }

  @Override
  public void removeParameterValueComponent() {
    this.container.remove(textField);
    textField = null;
  }

  @Override
  public void setValue(String value) {
    textField.setText(value);
  }

  @Override
  public String getLabelName() {
    return param.getName();
  }

  @Override
  public void setComponentOn(Container container) {
    this.container = container;
    container.add(textField);
  }

  @Override
  public Parameter getParameter() {
    return param;
  }

  @Override
  public void requestFocusInWindow() {
    textField.requestFocusInWindow();
  }

}
