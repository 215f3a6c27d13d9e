/*
 * Registers this class in UIManager as the UI class for text areas, text fields, text panes and
 * editor panes. Swing then calls createUI for each such component, which adds cut, copy and paste
 * bindings, text data flavors and a caret listener before returning the normal delegate.
 */
package fad.swingXt;

import fad.swingXt.action.Swing_cut_copy_paste_helper;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;

public final class UIFactory {

  public static void registerFactory() {
    UIManager.put("ClassLoader", UIFactory.class.getClassLoader());
    UIManager.put("TextAreaUI", UIFactory.class.getName());
    UIManager.put("TextFieldUI", UIFactory.class.getName());
    UIManager.put("TextPaneUI", UIFactory.class.getName());
    UIManager.put("EditorPaneUI", UIFactory.class.getName());
  }

  public static ComponentUI createUI(JComponent c) {
    if (c instanceof JTextComponent) {
      Swing_cut_copy_paste_helper.registerCutCopyPasteBindings(c);
      Swing_cut_copy_paste_helper.register_data_flavors(c, Swing_cut_copy_paste_helper.TEXT_FLAVORS);
      ((JTextComponent)c).addCaretListener(new CaretHandler());
      // The put calls in registerFactory do not change the look-and-feel defaults, so this returns
      // the look and feel's own delegate.
      return UIManager.getLookAndFeelDefaults().getUI(c);
    }
    
    return null;
  }

  /**
   * Copy needs a selection, cut needs a selection and an editable component, and paste needs only
   * an editable component. For example, dot 3 with mark 7 is a selection.
   */
  public static final class CaretHandler implements CaretListener {
    public void caretUpdate(CaretEvent ev) {
      JTextComponent c = (JTextComponent)ev.getSource();
      Caret caret = c.getCaret();
      boolean selection = (caret.getDot() != caret.getMark());
      boolean editable = c.isEditable();
      Swing_cut_copy_paste_helper.setCopyEnabled(c, selection);
      Swing_cut_copy_paste_helper.setCutEnabled(c, editable && selection);
      Swing_cut_copy_paste_helper.setPasteEnabled(c, editable);
    }
  }
}
