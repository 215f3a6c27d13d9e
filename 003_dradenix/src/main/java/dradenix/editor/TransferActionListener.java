/*
 * Forwards an action event to whatever component currently holds permanent keyboard focus. The
 * constructor registers with the focus manager, propertyChange keeps the current owner, and
 * actionPerformed uses the event's action command as a key into that owner's ActionMap.
 */
package dradenix.editor;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JComponent;

public class TransferActionListener implements ActionListener, PropertyChangeListener {
  private JComponent focusOwner = null;

  public TransferActionListener() {
    KeyboardFocusManager manager =
      KeyboardFocusManager.getCurrentKeyboardFocusManager();
    manager.addPropertyChangeListener("permanentFocusOwner", this);
  }
  public void actionPerformed(ActionEvent e) {
    if (focusOwner == null)
      return;
    String actionString = e.getActionCommand();
    Action action = focusOwner.getActionMap().get(actionString);
    if (action != null) {
      // The forwarded event carries the focus owner as its source, so the looked-up action works
      // on that component.
      action.actionPerformed(new ActionEvent(focusOwner, ActionEvent.ACTION_PERFORMED, null));
    }
  }
  public void propertyChange(PropertyChangeEvent evt) {
    Object o = evt.getNewValue();
    if (o instanceof JComponent) {
      focusOwner = (JComponent)o;
    } else {
      focusOwner = null;
    }
  }
}
