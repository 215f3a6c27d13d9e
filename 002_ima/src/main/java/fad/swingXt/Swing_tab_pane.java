/*
 * Swing_tab_pane is a JTabbedPane that runs the action named in the selected tab component's
 * "action" client property when the selection changes during a mouse press. Painting goes through
 * a Paint_delegate_support_default, and componentPainter gives delegates access to the normal
 * JTabbedPane painting. processMouseEvent raises user_interaction around press handling, and the
 * change listener tab_changed dispatches only while it is raised. Keyboard or programmatic
 * selection changes therefore run no action.
 */
package fad.swingXt;

import fad.app.error.Error_support;
import fad.swingXt.action.Action_dispatcher;
import fad.swingXt.decorator.Paint_delegate_base;
import fad.swingXt.decorator.Paint_delegate_support_default;
import fad.swingXt.decorator.Painter_support;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import jcorekit.text.Strings;

public class Swing_tab_pane extends JTabbedPane implements Painter_support {

  public Swing_tab_pane() {
    super();
    init();
  }

  public Swing_tab_pane(int tabPlacement, int tabLayoutPolicy) {
    super(tabPlacement, tabLayoutPolicy);
    init();
  }

  public Swing_tab_pane(int tabPlacement) {
    super(tabPlacement);
    init();
  }

  private Paint_delegate_support_default<Swing_tab_pane> ps;

  /**
   * Set while a mouse press on the pane is handed to the listeners (the look and feel selects the
   * tab there), so a press that changes nothing does not carry over to a later change.
   */
  private boolean user_interaction = false;

  @Override
  protected void processMouseEvent(MouseEvent e) {
    // Only presses mark user interaction, while every other mouse event passes through unchanged.
    if (e.getID() != MouseEvent.MOUSE_PRESSED) {
      super.processMouseEvent(e);
      return;
    }
    user_interaction = true;
    try {
      super.processMouseEvent(e);
    }
    finally {
      user_interaction = false;
    }
  }

  private void init() {
    ps = new Paint_delegate_support_default<>(this);
    // The listener is added in init, so every constructor path wires the action dispatch.
    addChangeListener(e -> tab_changed());


  }

  private void tab_changed() {
    final Component selected = getSelectedComponent();
    if (user_interaction) {
      if (selected instanceof JComponent) {
        final JComponent jcomponent = (JComponent) selected;
        // A missing property becomes the empty string, and an empty string dispatches nothing. A
        // non-String value would fail this cast.
        final String action = Strings.nullToEmpty((String) jcomponent.getClientProperty("action"));
        if (!action.isEmpty()) {
          try {
            Action_dispatcher.getInstance().execute(action, null, this);
          }
          catch (Throwable e) {
            // Failures in the action are reported rather than propagated into the selection
            // change.
            Error_support.report(e);
          }
        }
      }
      // Clearing here lets one press dispatch at most once, even if the selection changes again
      // before the press finishes.
      user_interaction = false;
    }

  }


  @Override
  public void addTab(String title, Icon icon, Component component, String tip) {
    super.addTab(title, icon, component, tip);
  }

  @Override
  public void insertTab(String title, Icon icon, Component component, String tip, int index) {
    super.insertTab(title, icon, component, tip, index);
  }

  @Override
  public void setTitleAt(int index, String title) {
    super.setTitleAt(index, title);
  }

  private final Paint_delegate_base<JComponent> componentPainter = new Paint_delegate_base<JComponent>() {
    @Override
    public void paint(Graphics2D g2, JComponent component, int width, int height) {
      // Calls JTabbedPane's own paintComponent, skipping this class's override so that painting
      // does not loop back into ps.
      Swing_tab_pane.super.paintComponent(g2);
    }

    @Override
    public void doPaint(Graphics2D g2, JComponent component, int width, int height) {
    }
  };

  @Override
  public void setComponentTransparency(float componentTransparency) {
    ps.setComponentTransparency(componentTransparency);
  }

  /**
   * Returns a delegate that paints this tab pane through its normal paintComponent.
   */
  @Override
  public Paint_delegate_base<JComponent> getComponentPainter() {
    return componentPainter;
  }


  @Override
  protected void paintComponent(Graphics graphics) {
    // Painting uses a copy of the graphics context so that delegate changes to it do not leak, and
    // the copy is disposed afterwards.
    final Graphics2D g2 = (Graphics2D) graphics.create();
    ps.paint(g2, this, getWidth(), getHeight());
    g2.dispose();
  }

  public void setPainters(Map<Integer, List<Paint_delegate_base>> painters) {
    ps.setPainters(painters);
  }

  @Override
  public void setPainter(Integer zPosition, Paint_delegate_base delegate) {
    ps.setPainter(zPosition, delegate);
  }

  @Override
  public List<Paint_delegate_base> getPainters() {
    return ps.getPainters();
  }
}
