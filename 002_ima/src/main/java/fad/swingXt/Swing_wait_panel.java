/*
 * Shows a wait screen inside a frame while tasks or progress sources run, and switches to an error
 * screen when a message event carries a throwable. task_attached and on_start_progress put sources
 * into one set, and on_progress_end removes them. Once the set is empty, the frame's waiting state
 * is cleared, or, in the error state, only the wait cursor is hidden. Message events without a
 * throwable replace the text in an embedded HTML page through JavaScript. The panel holds one of
 * two sub-panels at a time, chosen by the stored panel state, and re-adds it each time it becomes
 * visible.
 */
package fad.swingXt;

import fad.app.error.Error_support;
import fad.app.impl.dialog.Message;
import fad.app.impl.dialog.Message_supplier;
import fad.lang.Resources;
import fad.lang.Types;
import fad.swingXt.event.Message_event_object;
import fad.swingXt.event.Progress_event_object;
import fad.swingXt.event.Swing_message_listener;
import fad.swingXt.event.Swing_progress_event_listener;
import fad.swingXt.layout.VerticalFlowLayout;
import fad.swingXt.task.Task_base;
import fad.util.Assert;
import fad.util.io.Streams;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Set;

import javax.swing.UIManager;

public class Swing_wait_panel extends Swing_panel 
implements Swing_progress_event_listener,
           Swing_message_listener

{
  //--------------------------------------------------------------------------------
  /** resources
   */
  //--------------------------------------------------------------------------------
  private Set<Object> sources = new HashSet<>();
  private final Swing_busy_label busy_label = new Swing_busy_label();
  
  private final Swing_panel wait_panel = new Swing_panel(new BorderLayout());
  private final Swing_panel error_panel = new Swing_panel(new BorderLayout());
  private final Swing_button close_button = new Swing_button("Weiter");
  private final Swing_label error_caption = new Swing_label("<html><b>technischer Fehler</b></html>");
  private final Swing_hyperlink error_button = new Swing_hyperlink("Fehler anzeigen");
  /**
   * Held weakly, so the panel does not keep the frame reachable; handle_error checks get() for
   * null before using it.
   */
  private final WeakReference<Swing_frame> frame;
  /**
   * The throwable of the latest message event, reset to null by a message without one; clicking
   * the error link throws it wrapped.
   */
  private Throwable error;
  
  
  /**
   * Puts the text into the element with id text. Backslashes are doubled before quotes and line
   * breaks are escaped, so the backslashes added by those later steps are not doubled again: it's
   * becomes it\'s. A null argument becomes the text null through String.valueOf. Any exception is
   * passed only to Assert.debug.
   */
  public void set_html_text(String html) {
    try {
      // escaped for use inside a single-quoted JavaScript string literal
      String text = String.valueOf(html).replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
      html_view().eval_js(String.format("document.getElementById('text').innerHTML = '%s';", text));      
    } catch (Throwable ex) {
      Assert.debug(ex);
    }
  }


  /**
   * Sources that are not tasks are tracked unconditionally. A task is tracked only if it is
   * already running, and then the frame is set to waiting on the event thread.
   */
  @Override
  public void task_attached(Object source) {
    if(!(source instanceof Task_base)) {
      sources.add(source);
      return;
    }
    
    if(((Task_base)source).is_running()) {
      sources.add(source);
      Swing.dispatch_to_edt(() -> frame.get().setWaiting(true));
    }
  }
  
  

  /**
   * Only UPDATE_CAPTION and UPDATE_DESCRIPTION messages supply text. Every other message, an empty
   * value, or the value Einstellungen ends as the default wait text. For example, UPDATE_CAPTION
   * with Einstellungen shows Einen Moment bitte....
   */
  void set_html_text(Message_event_object message_event_object) {
    if((message_event_object == null) ||
       (message_event_object.getMessage() == null)) {return;}
    
    String html = "";
    
    switch(message_event_object.getMessage()) {
      case "UPDATE_CAPTION":
      case "UPDATE_DESCRIPTION":
          html = message_event_object.getValue();
        break;
        
      default: 
        break;
    }
    
    switch(html) {
      case "Einstellungen":
      case "": html = "Einen Moment bitte...";
      break;
    }
    
    set_html_text(html);
  }
   
  
  //--------------------------------------------------------------------------------
  /** Panel-State
   */
  //--------------------------------------------------------------------------------
  private enum PANEL_STATE {WAIT_PANEL, ERROR_PANEL};
  
  Swing_chrome_view html_view = null;
  
  /**
   * Creates the view on first call and caches it. The constructor calls this method, so an
   * override runs before subclass instance fields are initialized; enable_widget calls on this
   * view do nothing.
   */
  protected Swing_chrome_view html_view() {
    if(html_view == null) {
      html_view = new Swing_chrome_view(Swing_chrome_view.Mode.HEAVY, true, "") {
        @Override
        public void enable_widget(boolean enabled) {}
      };
    }
    
    return html_view;
  }

  
  //----------------------------------------------------------------------------------
  /** Konstruktor
   */
  //----------------------------------------------------------------------------------
  public Swing_wait_panel(Swing_frame swing_frame, String name)
  {
    // The white background is set but the panels are non-opaque, so it is not painted.
    setLayout(new BorderLayout());
    setOpaque(false);
    setName(name);
    
    
    setBackground(defaultBackgroundColor());
    wait_panel.setBackground(defaultBackgroundColor());
    error_panel.setBackground(defaultBackgroundColor());
    
    wait_panel.setOpaque(false);
    error_panel.setOpaque(false);
    
    this.frame = new WeakReference<Swing_frame>(swing_frame);
    
    // The view is sized to 96 by 96 and loaded with the spinner page before it is added to the
    // wait panel.
    html_view().setSize(Swing_dimension.create(new Dimension(96,96)));
    html_view().load_text(spinner_html_text());
    wait_panel.add(html_view());
    
    Swing_panel swing_panel = new Swing_panel(new VerticalFlowLayout());  
    swing_panel.setBackground(Color.WHITE);
    swing_panel.setOpaque(false);
    swing_panel.add(error_caption);
    swing_panel.add(error_button);
    swing_panel.add(close_button);
    
    error_panel.add(swing_panel,BorderLayout.CENTER);
    // Continuing returns to the wait panel and hides the frame's wait pane, so the next progress
    // start shows the spinner again.
    close_button.addActionListener((event) -> {panel_state(PANEL_STATE.WAIT_PANEL); swing_frame.setWaitPaneVisible(false);});
    error_button.setFont(error_button.getFont().deriveFont(11.0f));
    // Clicking the error link throws a RuntimeException wrapping the stored error on the event
    // thread.
    error_button.addActionListener((event) -> {throw new RuntimeException(error);});
        
    panel_state(PANEL_STATE.WAIT_PANEL);
  }
 

 
  //----------------------------------------------------------------------------------
  /** removeNotify
   */
  //----------------------------------------------------------------------------------
  @Override public void removeNotify() {
    super.removeNotify();
  }
  
  
  //----------------------------------------------------------------------------------
  /** spinner_html_text
   */
  //----------------------------------------------------------------------------------
  private String spinner_html_text() {
    Types.encodeColor(UIManager.getColor("controlShadow"));
    Types.encodeColor(UIManager.getColor("Panel.background"));
    
    try
    {
      // The spinner page is read as a resource relative to Swing_frame; an IOException is rethrown
      // unchecked, which fails the constructor.
      String html = Streams.toString(Resources.getResourceAsStream(Swing_frame.class, "spinner.html"));
      return html;
    }
    catch (IOException ex)
    {
      throw new RuntimeException(ex);
    }
  }
   
  
  
  //----------------------------------------------------------------------------------
  /** defaultBackgroundColor
   */
  //----------------------------------------------------------------------------------
  private Color defaultBackgroundColor() {
    return new Color(255,255,255);
  }


  /**
   * Errors take priority over text: any throwable goes to the error screen and the message text is
   * not shown.
   */
  @Override
  public void on_message(Message_event_object message_event_object) {
    this.error = message_event_object.getThrowable();
    
    if(error != null) {
      handle_error(error);
    } else {
      set_html_text(message_event_object);
    }
  }
  
  
  /**
   * The caption reads no internet connection for an UnknownHostException or when Error_support
   * reports no connection, and technical error otherwise. A Message_supplier error with non-null
   * message text renders its own message into the caption instead. The error panel is then shown,
   * and the frame's wait pane is made visible if the frame still exists.
   */
  private void handle_error(Throwable error) {
    boolean unavailable = error instanceof UnknownHostException;
    
    if(!unavailable) {
      unavailable = !Error_support.is_internet_connection_available(error);
    }
    
    if(unavailable) {
      error_caption.setText("Keine Internet-Verbindung");
    } else {
      error_caption.setText("Technischer Fehler");
    }
    
    if(error instanceof Message_supplier) {
      Message message = ((Message_supplier)error).message();
      
      if(message.getText() != null) {
        message.renderMessage(error_caption);
      }
    }
    
    panel_state(PANEL_STATE.ERROR_PANEL);
    
    if(frame.get() != null) {
      frame.get().setWaitPaneVisible(true);
    }
  }
    
  
  private PANEL_STATE panel_state()
  {
    return panel_state;
  }
  
  private PANEL_STATE panel_state;
  
  /**
   * Clears all children, then adds the sub-panel for the given state. A null state leaves the
   * panel empty and keeps the previous stored state.
   */
  private void panel_state(PANEL_STATE panel_state)
  {
    removeAll();
    
    if(panel_state != null) {
      switch(panel_state) {
        case WAIT_PANEL:  add(wait_panel,BorderLayout.CENTER); break;
        case ERROR_PANEL: add(error_panel,BorderLayout.CENTER);break;
      }
      
      this.panel_state = panel_state;
    }
  }
  
  
  
  //----------------------------------------------------------------------------------
  /** on_start_progress
   */
  //----------------------------------------------------------------------------------
  @Override
  public void on_start_progress(Progress_event_object progress_event_object)
  {    
    // The source is recorded directly on the calling thread. In the wait state the frame is set to
    // waiting; in the error state only the wait cursor is hidden, so the error screen stays in
    // place.
    sources.add(progress_event_object.getSource());
    
    if(panel_state() == PANEL_STATE.WAIT_PANEL) {
      frame.get().setWaiting(true);
    }
    else {
      frame.get().setWaitCursorVisible(false);
    }
  }
  

  @Override
  public void on_stop_progress(Progress_event_object progress_event_object)
  {
    on_progress_end(progress_event_object);
  }

  
  //----------------------------------------------------------------------------------
  /** on_progress_increment
   */
  //----------------------------------------------------------------------------------
  @Override
  public void on_progress_increment(Progress_event_object progress_event_object)
  {
    busy_label.on_progress_increment(progress_event_object);
  }
  
  
  //----------------------------------------------------------------------------------
  /** on_progress_extent
   */
  //----------------------------------------------------------------------------------
  @Override
  public void on_progress_extent(Progress_event_object progress_event_object)
  {
  }
  
  
  
  /**
   * In Swing_wait_panel_static this disposes the view shared by all its instances.
   */
  public void dispose_browser() {html_view().dispose_browser();}
  
  //----------------------------------------------------------------------------------
  /** on_progress_end
   */
  //----------------------------------------------------------------------------------
  @Override
  public void on_progress_end(Progress_event_object progress_event_object)
  {
    // The set holds each source once, so one end event clears a source even if it started twice.
    // With sources A and B, ending A changes only the busy label; ending B empties the set and
    // clears waiting, or, in the error state, hides only the cursor.
    sources.remove(progress_event_object.getSource());
    
    Swing.dispatch_to_edt(() -> {
            if(sources.isEmpty() && panel_state() == PANEL_STATE.WAIT_PANEL) {
              frame.get().setWaiting(false); 
            } else if(sources.isEmpty()) {
              frame.get().setWaitCursorVisible(false);
            }
            
            busy_label.on_progress_end(progress_event_object);
          });
  }      

  
  //----------------------------------------------------------------------------------
  /** setVisible
   */
  //----------------------------------------------------------------------------------
  @Override public void setVisible(boolean visible) {
    // Hiding drops the children; showing re-adds the sub-panel for the stored state, which the
    // constructor sets to the wait panel.
    if(!visible) {
      removeAll();
    } else {
      panel_state(panel_state());
    }
    
    super.setVisible(visible);
  }
}
