/*
 * Swing_scrollbar is a JScrollBar that takes its UI from the look-and-feel addon registry, works
 * out unit and block increments from the enclosing scroll pane's view unless they were set
 * explicitly, and turns mouse wheel input into pixel moves. on_mouse_wheel_event gets a delta from
 * precise_delta, clamps it to the scroll range and keeps sub-pixel fractions in
 * fractional_remainder. It then passes the whole pixels to setValue. setValue either applies the
 * value at once or hands it to the interpolator, which writes through setCurrentValue. The private
 * Model, installed only by the five-argument constructor, mutes ScrollBarUI listeners while the
 * value is adjusting and scrollbar interpolation is on.
 */
package fad.swingXt;

import fad.swingXt.plaf.Swing_laf_addon_registry;
import fad.swingXt.plaf.Swing_scroll_bar_ui_addon;
import fad.util.SystemUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.MouseWheelEvent;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ScrollBarUI;

import jcorekit.core.Function;

/**
 Configured for small-pixel scrolling and "smooth scrolling": when enabled,
 value changes are smoothly interpolated towards the target value.
 */
public class Swing_scrollbar extends JScrollBar {

  public static final String UI_CLASS_ID = "ScrollBarUI";

  static {
    // provide an addon mechanism to work with look-and-feel implementations
    Swing_laf_addon_registry.put_addon(new Swing_scroll_bar_ui_addon());
  }

  public Swing_scrollbar(int orientation) {
    super(orientation);
    init();
  }

  public Swing_scrollbar(int orientation, int value, int extent, int min, int max) {
    super(orientation, value, extent, min, max);
    // The super constructor installs a plain DefaultBoundedRangeModel, and this swaps in Model
    // with the same numbers so that listener filtering applies. The other constructors keep the
    // plain model.
    setModel(new Model(value, extent, min, max));

    init();
  }

  public Swing_scrollbar() {
    init();
  }

  /**
   * setUnitIncrement and setBlockIncrement clear this property again once an increment is given
   * explicitly.
   */
  private void init() {
    putClientProperty("JScrollBar.fastWheelScrolling", Boolean.TRUE);
  }

  private static final class Model extends DefaultBoundedRangeModel {

    private Model(int value, int extent, int min, int max) {
      super(value, extent, min, max);
    }

    /**
     * EventListenerList stores pairs of class and listener, so the loop steps by two from the end
     * and reads the listener at i + 1. A ScrollBarUI listener is matched by its class name and
     * skipped only while interpolating. The single ChangeEvent is created lazily and reused.
     */
    @Override
    protected void fireStateChanged() {
      /*
      While the value is adjusting and scrollbar interpolation is enabled,
      every change listener except the ScrollBarUI ones is notified.
       */
      final Object[] listeners = listenerList.getListenerList();
      final boolean interpolate = getValueIsAdjusting() &&
          Scroll_source.SCROLLBAR.is_interpolation_enabled();
      for (int i = listeners.length - 2; i >= 0; i -= 2) {
        if (listeners[i] == ChangeListener.class) {
          final ChangeListener listener = (ChangeListener) listeners[i + 1];
          if (!interpolate || !(listener.getClass().getName().contains("ScrollBarUI"))) {
            if (changeEvent == null) changeEvent = new ChangeEvent(this);
            listener.stateChanged(changeEvent);

          }
        }
      }
    }
  }

  /**
   * Clamps delta into [min, max], for example min -30, max 30, delta 45 gives 30.
   */
  private static double bound_delta(double min, double max, double delta) {
    return Math.max(min, Math.min(max, delta));
  }

  /**
   * Callers treat a null result as meaning the bar has no enclosing scroll pane.
   */
  private JScrollPane scrollpane() {
    return (JScrollPane) Swing.ancestor(this,
        (Function<Container, Boolean>) container -> container instanceof JScrollPane);
  }

  private JViewport getViewport() {
    final JScrollPane p = scrollpane();
    if (p == null) {
      return null;
    }
    return p.getViewport();
  }

  @Override
  public void setUnitIncrement(int unitIncrement) {
    unit_increment_set = true;
    putClientProperty("JScrollBar.fastWheelScrolling", null);
    super.setUnitIncrement(unitIncrement);
  }

  @Override
  public void setBlockIncrement(int blockIncrement) {
    block_increment_set = true;
    putClientProperty("JScrollBar.fastWheelScrolling", null);
    super.setBlockIncrement(blockIncrement);
  }

  /**
   * An explicit increment or a missing viewport falls back to JScrollBar. Otherwise a Scrollable
   * view decides, and any other view scrolls by one viewport extent, for example 400 for a
   * vertical bar over a 400-pixel-high viewport.
   */
  @Override
  public int getBlockIncrement(int direction) {
    final JViewport vp = getViewport();
    if (block_increment_set || vp == null) {
      return super.getBlockIncrement(direction);
    }
    final Component c = vp.getView();

    if (c instanceof Scrollable) {
      return ((Scrollable) c).
          getScrollableBlockIncrement(vp.getViewRect(),
              getOrientation(), direction);
    } else {
      if (getOrientation() == VERTICAL) {
        return vp.getExtentSize().height;
      }
      return vp.getExtentSize().width;
    }
  }

  private static Font viewport_font(JViewport viewport) {
    if (viewport == null) {
      return null;
    }
    final Component c = viewport.getView();
    return c == null ? null : c.getFont();
  }

  /**
   * Tried in order: the Scrollable view's unit increment, then the view font's point size (a
   * 12-point font gives 12), then the stored JScrollBar value. The first two apply only while no
   * increment was set explicitly.
   */
  @Override
  public int getUnitIncrement(final int direction) {
    final JScrollPane p = scrollpane();
    final JViewport viewport = p == null ? null : p.getViewport();
    if (p instanceof Swing_scroll_pane) {
      ((Swing_scroll_pane) p).current_scroll_source();
    }

    if (!unit_increment_set && viewport != null && viewport.getView() instanceof Scrollable) {
      final Scrollable view = (Scrollable) viewport.getView();
      return view.getScrollableUnitIncrement(viewport.getViewRect(),
          getOrientation(), direction);
    }
    if (!unit_increment_set) {
      // fall back to the font size of the viewed component
      final Font view = viewport_font(viewport);
      if (view != null) {
        return view.getSize();
      }
    }
    return super.getUnitIncrement(direction);
  }

  @Override
  public void updateUI() {
    setUI((ScrollBarUI) Swing_laf_addon_registry.getUI(this));
  }

  @Override
  public void setUI(ScrollBarUI ui) {
    super.setUI(ui);
  }

  @Override
  public String getUIClassID() {
    return UI_CLASS_ID;
  }

  @Override
  public ScrollBarUI getUI() {
    return (ScrollBarUI) ui;
  }

  private static Font view_font(JViewport viewport) {
    if (viewport == null) {
      return null;
    }
    final Component c = viewport.getView();
    return c == null ? null : c.getFont();
  }

  /**
   * A nonzero rotation argument takes the place of the event's own precise rotation. NaN tells
   * on_mouse_wheel_event to leave the event unhandled.
   */
  private double precise_delta(MouseWheelEvent event, double rotation) {
    final double delta;
    if (rotation != 0) {
      delta = rotation;
    } else {
      delta = event.getPreciseWheelRotation();
    }
    if (Swing_scroll_pane.is_pixel_precise_enabled()) {
      //platform dependent
      if (SystemUtil.is_mac()) {
        return delta * 10;
      }
      final JViewport viewport = getViewport();
      final Font view = viewport == null ? null : view_font(viewport);
      final double font_height = view == null ? Swing.scale(10) : view.getSize();
      // For example, a 12-point font, delta 1.5 and scroll amount 3 give 54 pixels. Without a view
      // font, Swing.scale(10) is used instead.
      return font_height * delta * event.getScrollAmount();
    } else {
      if (Swing_scroll_pane.is_high_precision_enabled()) {
        final int dir = delta < 0 ? -1 : 1;
        final double increment = (getUnitIncrement(dir) * delta) * event.getScrollAmount();
        final double block_increment = getBlockIncrement(dir);
        // never scroll more than one block per event
        return bound_delta(-block_increment, block_increment, increment);
      } else {
        return Double.NaN;
      }
    }
  }

  /**
   * Writes the value directly, bypassing interpolation, with negative values clamped to 0. The
   * finally block drops any carried-over fraction, even when an equal value returns early.
   */
  public void setCurrentValue(int value) {
    try {
      if (getValue() == value) { // this filters out many duplicate actions
        return;
      }
      final JScrollPane p = scrollpane();
      if (p instanceof Swing_scroll_pane) {
        ((Swing_scroll_pane) p).user_input_event = true;
      }
      super.setValue(value < 0 ? 0 : value);
    } finally {
      fractional_remainder = 0;
    }
  }

  /**
   * A positive delay from the scroll pane turns the call into an interpolation target. With smooth
   * scrolling off, or a zero delay, the value is applied at once.
   */
  @Override
  public void setValue(int n) {
    if (!Swing_scroll_pane.is_smooth_scrolling_enabled()) {
      super.setValue(n);
      return;
    }
    final int delay;
    final JScrollPane p = scrollpane();
    if (p instanceof Swing_scroll_pane) {
      delay = (((Swing_scroll_pane) p).initial_delay(this.getValueIsAdjusting()));
    } else {
      delay = 0;
    }
    if (delay > 0) {
      interpolator.setTarget(n, delay);
    } else {
      super.setValue(n);
    }
  }

  public int getTargetValue() {
    return interpolator.getTarget();
  }

  /**
   * The interpolator reads the live value through getValue and writes each step through
   * setCurrentValue.
   */
  private final Interpolator interpolator = new Interpolator(this::getValue, this::setCurrentValue) {

    @Override
    protected void stop_timer() {
      super.stop_timer();
    }

  };

  private static final double THRESHOLD = 1.00001;

  private boolean unit_increment_set;

  private boolean block_increment_set;

  // fraction of a pixel carried over between wheel events
  private double fractional_remainder;

  /**
   * Direction of the last nonzero wheel delta. A reversal discards the leftover fraction so that
   * it cannot pull against the new direction.
   */
  private boolean was_positive_delta;

  /**
   * Returns false to leave the event unconsumed for other handling, and true once it has been
   * consumed.
   */
  boolean on_mouse_wheel_event(MouseWheelEvent e, final double delta) {
    if (e.getScrollType() != MouseWheelEvent.WHEEL_UNIT_SCROLL) {
      //not for block scrolling here
      return false;
    }
    // A vertical bar handles the wheel without Shift and a horizontal bar handles it with Shift.
    if (e.isShiftDown() == (orientation == VERTICAL)) {
      //not handling this
      return false;
    }

    if (!handle_mouse_wheel_event_enabled()) {
      return false;
    }
    final double precise_delta = precise_delta(e, delta);
    if (!Double.isFinite(precise_delta)) {
      return false;
    }

    // Starting from the target rather than the current value lets successive events during an
    // animation add up from where scrolling is heading.
    final int value = getTargetValue();

    // clamp the delta to the scrollbar's minimum and maximum
    final double adjusted = Math.max(getMinimum() - value, Math.min(getMaximum() - getVisibleAmount() - value, precise_delta));
    if (adjusted != 0.) {
      final boolean current_delta_positive = adjusted > 0;
      if (was_positive_delta != current_delta_positive) {
        was_positive_delta = current_delta_positive;
        fractional_remainder = 0;
      }
      final double target = adjusted + fractional_remainder;
      // The cast truncates toward zero. A target of 2.7 moves 2 pixels and keeps 0.7, while -0.4
      // moves nothing and is kept whole.
      final int int_target = (int) target;
      if (int_target == 0) {
        fractional_remainder = target;
      } else {
        fractional_remainder = target - int_target;
        setValue(value + int_target);
      }
    }

    // The event is consumed even when the bar is already at an end and nothing moved.
    e.consume();
    return true;

  }

  boolean handle_mouse_wheel_event_enabled() {
    return isShowing();
  }
}
