/*
 * Container node whose object is a dialog window. Its header, title area, overlay and page setup
 * are driven by the element's attributes and its DialogHeader child.
 */
package fad.swingXt.fuml.elm;

import fad.app.IApplicationWindow;
import fad.app.impl.Application;
import fad.app.page.Application_page;
import fad.app.page.SingleViewPageDescriptor;
import fad.lang.Types;
import fad.markup.Mapper;
import fad.markup.Processor;
import fad.swingXt.fuml.attr.WindowAttributes;

import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.SwingUtilities;

import net.evvemex.ida.gui.IDADialog;
import net.evvemex.ida.gui.Managed_app_view;

import ixrerix.XML_element;

public class Dialog_node extends Container_node_base 
{
  public Dialog_node(final XML_element n, final Mapper m, final Processor p) {
    super(n, m, p);
  }
  @Override
  public Object instantiate() {
    // An open window whose id equals the processor identifier is returned as is, so the same
    // markup reuses one window instead of opening a second.
    final IApplicationWindow [] w = Application.getWindowManager().getWindows();
    final String id = processor().getIdentifier();
    
    for (final IApplicationWindow a: w) {
      if (a.getId().equals(id)) {
        return a;
      }
    }
    Window parent = null;
    parent = KeyboardFocusManager.
        getCurrentKeyboardFocusManager().
        getActiveWindow();
    
    // The active window is only a fallback; when the UI document has a parent, that parent
    // component's window becomes the owner.
    if (ui_document().getParent() != null)
      parent = SwingUtilities.getWindowAncestor(ui_document().getParent().getComponent());
      
    if (parent == null) {
      throw new IllegalStateException("no parent window");
    }
    final IDADialog d = new IDADialog(parent);
    d.setId(id);
    d.setOverlayEnabled(Types.bool(attr_val("overlay")));
    
    d.setPageClass(Application_page.class);
    
    final Managed_app_view descriptor = new Managed_app_view(ui_document(), "/*/*");
    descriptor.setStoreDescription(attr_val("storeDescription"));
    descriptor.setStoreTitle(attr_val("storeTitle"));
    
    // The "store" attribute works inverted: "true" in any case turns off automatic storing on
    // close, and any other value, including none, turns it on.
    descriptor.setStoreOnCloseAutomatically(!"true".equalsIgnoreCase(attr_val("store")));
    descriptor.setCloseWindowOnLastView(true);
    
    final SingleViewPageDescriptor page_descriptor = new SingleViewPageDescriptor();
    page_descriptor.setViewDescriptor(descriptor);
    d.setPageDescriptor(page_descriptor);
    return d;
  }
  @Override
  public void on_connected(final boolean do_reflow) {
    final IDADialog dialog = (IDADialog) this.object();
    final XML_element hdr_node = node("DialogHeader");
    
    // A header marked error shows its text as the error message and clears the normal message.
    // Otherwise the reverse happens, so only one of the two is ever shown. Without a header the
    // title area is hidden.
    if (hdr_node != null) {
      final String hdr_text = hdr_node.text();
      final String title = hdr_node.attr_val("title");
      if (Types.bool(hdr_node.attr_val("error"))) {
        dialog.setMessage(null);
        dialog.setErrorMessage(hdr_text);
      }
      else {
        dialog.setErrorMessage(null);
        dialog.setMessage(hdr_text);
      }
      dialog.setTitle(title);
      dialog.setTitleAreaVisible(true);
    }
    else {
      dialog.setTitleAreaVisible(false);
    }
  }
  @Override
  protected int new_hash_code() {
    // The hash depends on nothing but the class, so changes in the dialog's children or attributes
    // never change it.
    return Dialog_node.class.hashCode();
  }
  @Override
	public void init() {
		super.init();
		
		register_connector("position",  WindowAttributes.positionConnector);
		register_connector("size",      WindowAttributes.sizeConnector);
		register_connector("resizable", WindowAttributes.resizeableConnector);
		register_connector("title",     WindowAttributes.titleConnector);
	}
  /**
   * With a null connector, super.init() registers child component tags without a placement.
   * post_connect_children then skips those children, so they are not added to the dialog this way.
   */
  @Override
  protected Component_connector component_connector() {
    return null;
  }
}
