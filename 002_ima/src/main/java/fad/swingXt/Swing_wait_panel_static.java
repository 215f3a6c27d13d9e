/*
 * Variant of the wait panel whose HTML view is a single static instance, created on first use and
 * shared by every instance of this class.
 */
package fad.swingXt;

public class Swing_wait_panel_static extends Swing_wait_panel {

  public Swing_wait_panel_static(Swing_frame swing_frame, String name) {
    super(swing_frame, name);
  }
  
  static Swing_chrome_view html_view = null;
  
  @Override
  protected Swing_chrome_view html_view() {
    if(html_view == null) {
      html_view = new Swing_chrome_view(Swing_chrome_view.Mode.HEAVY, true, "") {
        @Override
        public void enable_widget(boolean enabled) {}
      };
    }
    
    return html_view;
  }
}
