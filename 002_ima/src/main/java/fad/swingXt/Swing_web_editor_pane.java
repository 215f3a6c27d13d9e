/*
 * Text editor component whose content is shown and edited in an embedded browser view that loads a
 * page from localhost. Text, form values and merge tags are stored in fields and pushed into the
 * page as JavaScript. When the page reports a loading-state change, all stored values are
 * replayed. Painting goes through paint delegates, and bindings are bound on addNotify and unbound
 * on removeNotify.
 */
package fad.swingXt;

import fad.swingXt.binding.Binding;
import fad.swingXt.binding.BindingContext;
import fad.swingXt.binding.BindingSupport;
import fad.swingXt.binding.DefaultBindingSupport;
import fad.swingXt.decorator.Paint_delegate_base;
import fad.swingXt.decorator.Paint_delegate_support_default;
import fad.swingXt.decorator.Painter_support;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.dnd.DropTarget;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.SwingWorker;

import jcorekit.text.Strings;

public class Swing_web_editor_pane extends JEditorPane
  implements BindingSupport,
             Painter_support
{
  /**
   * Gate for emplace_form_values; it is set after the first loading-state callback and reset only
   * by init.
   */
  private boolean loading_state_changed = false;
  private String document_id;
  private String xpath;
  
  /**
   * Merge tags are pushed first. The flag is then set, and it must be set before
   * emplace_form_values, which skips its work otherwise. Form values and text follow.
   */
  private final Swing_chrome_view chrome_view = new Swing_chrome_view() {
    @Override
    protected void on_loading_state_changed()
    {
      emplace_merge_tags();
      loading_state_changed = true;
      emplace_form_values();
      emplace_text();
    }
  };
  
  private Paint_delegate_support_default<Swing_web_editor_pane>paint_support;
  
  /**
   * paint calls the JEditorPane paintComponent directly rather than this class's override; doPaint
   * draws nothing.
   */
  private final Paint_delegate_base<JComponent> componentPainter = new Paint_delegate_base<JComponent>() {

    @Override public void paint(Graphics2D g, JComponent widget, int width, int height) {
      Swing_web_editor_pane.super.paintComponent(g);
    }

    @Override public void doPaint(Graphics2D g, JComponent widget, int width, int height) {
    }
  };
  
  
  public Swing_web_editor_pane() {
    init();
  }
  
  
  /**
   * Replaces the look-and-feel update with a plain invalidate, so setUI is never called from here.
   */
  @Override public void updateUI() {invalidate();}
  
  private String escape_js(String str) {
    if(str == null) {return null;}
    
    StringBuilder builder = new StringBuilder(str.length());
    
    for (char c : str.toCharArray())
    {
      switch(c) {
        case '\b': builder.append("\\b"); break;
        case '\t': builder.append("\\t");break;
        case '\n': builder.append("\\n");break;
        case '\f': builder.append("\\f");break;
        case '\r': builder.append("\\r");break;
        case '\"': builder.append("\\\"");break;
        case '\'': builder.append("\\'");break;
        case '\\': builder.append("\\\\");break;
        case 0x2028: 
        case 0x2029: builder.append(String.format("\\u%04x", (int)c)); break;
        
        default: 
          if(c < 0x20) {builder.append(String.format("\\u%04x", (int)c));}
          else {builder.append(c);}
        break;
      }
    }
    
    return builder.toString();
  }
  
  
  private void init() {
    loading_state_changed = false;
    
    paint_support = new Paint_delegate_support_default<>(this);
    setLayout(new BorderLayout());
    add(chrome_view);
    chrome_view.load_url("http://localhost/vendor/ima/share/redactor/4_3_0/index.html");
  }
  
  
  private String text;
  
  /**
   * Stores the text and pushes it at once; the loading callback pushes it again later.
   */
  @Override
  public void setText(String text) {
    this.text = text;
    emplace_text();
  }
  
  
  /**
   * Null text becomes empty, so it's yields window.app.editor.setContent({html: 'it\'s'}).
   */
  private void emplace_text() {
    String code = "window.app.editor.setContent({html: '" + escape_js(Strings.nullToEmpty(this.text)) + "'})";
    chrome_view.eval_js(code);
  }
  
  
  /**
   * Always returns an empty string and never reads the page content.
   */
  @Override
  public String getText() {
    return "";
  }  

  @Override public Dimension getPreferredSize() {
    return super.getPreferredSize();
  }

  
  @Override public void doLayout() {
    super.doLayout();
  }
  
  
  @Override public void setForeground(Color fg) {
    super.setForeground(fg);
  }
  
  
  @Override public void setFont(Font font) {
    super.setFont(font);
  }
  
  
  public void setPainters(Map<Integer, List<Paint_delegate_base>> f) {
    paint_support.setPainters(f);
  }

  
  public List<Paint_delegate_base> getPainters() {
    return paint_support.getPainters();
  }

  

  @Override public Paint_delegate_base<JComponent> getComponentPainter() {
    return componentPainter;
  }

  
  public void setComponentTransparency(float alpha) {
    paint_support.setComponentTransparency(alpha);
  }
  

  public void setPainter(Integer layer, Paint_delegate_base painter) {
    paint_support.setPainter(layer, painter);
  };
  
  
  /**
   * Hints are set before create so the copy inherits them; painting on the copy, which is then
   * disposed, keeps delegate changes out of the caller's Graphics.
   */
  @Override protected void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D)g;
    
    Swing.setup_text_anti_aliasing(g2);
    g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    
    g2 = (Graphics2D)g2.create();
    paint_support.paint(g2, this, getWidth(), getHeight());
    g2.dispose();
  }
  
  
  private final DefaultBindingSupport binding_support = new DefaultBindingSupport(this);
  
  /**
   * Ignores the argument. After an empty background step, done runs on the event thread and sets
   * the drop target to null.
   */
  @Override synchronized public void setDropTarget(DropTarget dt) {
   new SwingWorker<Void, Void>() { 
     @Override protected Void doInBackground() throws Exception { 
       return null; 
     }
     @Override protected void done() { 
       Swing_web_editor_pane.super.setDropTarget(null); 
     }
   }.execute();
  }
  
  
  @Override public void addNotify() {
    if(!loading_state_changed) {
      
    }
    super.addNotify();
    getBindingSupport().bind();
  }
  
  @Override public void removeNotify() {
    super.removeNotify();
    getBindingSupport().unbind();
  }
  
  @Override public void unbind() {getBindingSupport().unbind();}
  private DefaultBindingSupport getBindingSupport() {return binding_support;}
  @Override public void setBindingPath(String path, Object property) {getBindingSupport().setBindingPath(path, property);}
  @Override public String getBindingPath() {return getBindingSupport().getBindingPath();}
  @Override public BindingContext getBindingContext() {return getBindingSupport().getBindingContext();}
  @Override public Binding getBinding() {return getBindingSupport().getBinding();}
  
  
  /**
   * Demo that sets text right after building the frame; the loading callback pushes it again.
   */
  public static void main(String[] args)
  {
    Swing.invoke_later(() -> {
      Swing.swing_initialize();
      Swing_chrome_view.initialize_chrome();
      Swing_frame swing_frame = new Swing_frame();
      swing_frame.setSize(640, 480);
      Swing_web_editor_pane swing_web_editor_pane = new Swing_web_editor_pane();
      swing_frame.addComponent(swing_web_editor_pane);
      swing_frame.setVisible(true);
      
      swing_web_editor_pane.setText("<html>ein test<br/>tetetetete<br/></html>");
    });
  }

  /**
   * Does nothing before the first loading callback. Each non-null value is written both as the
   * value attribute and as the live value property of its input.
   */
  protected void emplace_form_values()
  {
    if(loading_state_changed) {
      if(document_id != null) {
        String str = "document.getElementById('document_id').setAttribute('value', '" + escape_js(document_id) + "');";
        chrome_view.eval_js(str);
        
        str = "document.getElementById('document_id').value = '" + escape_js(document_id) + "';";
        chrome_view.eval_js(str);
      }
      
      if(xpath != null) {
        String str = "document.getElementById('xpath').setAttribute('value', '" + escape_js(xpath) + "');";
        chrome_view.eval_js(str);
        
        str = "document.getElementById('xpath').value = '" + escape_js(xpath) + "';";
        chrome_view.eval_js(str);
      }
    }
  }
  

  public void document_id(String id) {
    this.document_id = id;
    emplace_form_values();
  }
  
  public void xpath(String xpath) {
    this.xpath = xpath;
    emplace_form_values();
  }
  
  
  private String merge_tags;
  
  /**
   * The model is inserted as raw JavaScript source, without escaping, so it must be a valid
   * expression such as an object literal.
   */
  public void merge_tags(String model) {
    this.merge_tags = model;
    emplace_merge_tags();
  }


  private void emplace_merge_tags()
  {
    if(merge_tags != null) {
      String str = "window.merge_tags = " + merge_tags;
      chrome_view.eval_js(str);
    }
  }
}
