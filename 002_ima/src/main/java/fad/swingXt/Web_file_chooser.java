/*
 * Component that fills itself with a browser view showing a bundled HTML page. Any failure while
 * loading the page is rethrown unchecked from the constructor. main is a demo that initializes
 * Swing and the browser before building the frame on the event thread.
 */
package fad.swingXt;

import fad.lang.Resources;
import fad.util.io.Streams;

import java.awt.BorderLayout;

import javax.swing.JComponent;

public class Web_file_chooser extends JComponent
{
  private final Swing_chrome_view chrome_view = new Swing_chrome_view(Swing_chrome_view.Mode.LIGHT, true, toString());
  
  public Web_file_chooser() {
    try
    {
      String html = Streams.toString(Resources.getResourceAsStream(Web_file_chooser.class, "web_file_chooser.html"));
      chrome_view.load_text(html);
    }
    catch (Exception ex)
    {
      throw new RuntimeException(ex);
    }
    
    setLayout(new BorderLayout());
    add(chrome_view);
  }
  

  public static void main(String[] args)
  {
    Swing.swing_initialize();
    Swing_chrome_view.initialize_chrome();
    
    Swing.dispatch_to_edt(() -> {
      Swing_frame swing_frame = new Swing_frame();
      swing_frame.getContentPane().add(new Web_file_chooser());
      swing_frame.setSize(640, 480);
      swing_frame.setVisible(true);
    });
  }
}
