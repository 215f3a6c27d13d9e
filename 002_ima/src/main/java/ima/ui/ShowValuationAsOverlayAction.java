/*
 * Opens a document as a modal overlay dialog over the window of the control that triggered it.
 * After the user confirms, it copies default values from the shown document into the source
 * document. Before the dialog opens, show_document_as_overlay puts the wizard level and binding
 * parameter into params and hands that map to the source document. The dialog blocks until it
 * closes. setDefaults then reads every Defaults/Default entry of the shown document and writes it
 * at its path in the source document. It uses createJAXPElement to copy element content.
 */
package ima.ui;

import fad.app.page.Application_page;
import fad.swingXt.Swing;
import fad.swingXt.Swing_overlay_dialog;
import fad.util.Assert;

import java.awt.Component;
import java.awt.Window;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import managed_data.Managed_document;
import managed_data.Managed_ui_document;

import net.evvemex.ida.gui.IDADialog;
import net.evvemex.ida.gui.IDAPageDescriptor;
import net.evvemex.ida.gui.action.Show_action;

import ixrerix.XML_element;
import ixrerix.XML_node;
import ixrerix.Xml;
import ixrerix.jaxp.JAXP_document;

@Deprecated
public class ShowValuationAsOverlayAction extends Show_action {

  public ShowValuationAsOverlayAction() {
     super();
    setActionCommand("cmd_show_valuation_as_overlay");
  }
     
  @Override
  protected boolean show_modal() {
    return true;
  }
    
  /**
   * Showing on the event thread also takes the overlay path, so this action never opens its
   * document in any other way.
   */
  @Override
  protected boolean show_document_edt(Managed_ui_document doc, String wizard_level, String binding_param, Optional<Managed_ui_document> source_document, Component source, Map<Object, Object> params) {
     return show_document_as_overlay(doc, wizard_level, binding_param, source_document, source, params);
  }
    
  @Override
  protected boolean show_document_as_overlay(Managed_ui_document doc, String wizard_level, String binding_param, Optional<Managed_ui_document> source_document, Component source, Map<Object, Object> params) {    
    // The same params map is passed on to the source document, so the caller's map is changed too.
    // source_document must be present, because get() on an empty Optional throws
    // NoSuchElementException.
    params.put("wizard_level", wizard_level);
    params.put(Managed_ui_document.BINDING_PARAM_KEY, binding_param);
    source_document.get().putParameters(params);
        
    // get the parent window
    Window window = Assert.notNull(Swing.window_ancestor(source), "no parent window given");
    IDADialog dialog = new IDADialog(window);
    dialog.setPageClass(Application_page.class);
    // Overlay mode is switched on and the overlay component is made modal (show_modal returns
    // true) before any page is shown.
    dialog.setOverlayEnabled(true);
    ((Swing_overlay_dialog) dialog.getComponent()).modal(show_modal());
   
    dialog.getComponent();
      
    // With the modal flag set, showPage returns only after the dialog has closed, so the cancel
    // check below sees the user's choice.
    dialog.showPage(new IDAPageDescriptor(doc));
    // Defaults are copied only when the dialog was confirmed. A cancelled dialog leaves the source
    // document unchanged.
    if (! dialog.isDialogCancelled()) {
      // A failure to copy the defaults goes on to the action, which reports it (Error_support).
      setDefaults(doc.getMNDocument(), source_document.get().getMNDocument());
    }
    return true;
  }


  @Deprecated
  protected void setDefaults(final Managed_document new_doc_, final Managed_document curr_doc) {    
      try {
         // get the default values for the new document
         final List defaults = new_doc_.xpath("/*/Defaults/Default");
         // With a null curr_doc, the defaults are still read but nothing is written.
         if (curr_doc != null) {
         // Transforms stay off while nodes are edited. The finally block turns them back on even
         // when copying fails.
         curr_doc.transform_enabled(false);
         for (int i = 0; i < defaults.size(); i++) {
            final XML_element default_ = (XML_element) defaults.get(i);
            final XML_node update_node = curr_doc.xpath_node(default_.attr_val("path")); 
            if (update_node != null) {         
               // An attribute target simply takes the Default's text.
               if (update_node.isAttribute()) {               
                  update_node.setText(default_.text());               
                  curr_doc.setChanged();               
               } else {                  
                  if (update_node instanceof XML_element) {
                  	List children = default_.child_nodes();                  	
                  	// An element target first loses all its children, so the Default's content
                  	// replaces the old content rather than adding to it.
                  	while (((XML_element)update_node).has_child_nodes()) {
                  		((XML_element)update_node).remove_child(((XML_element)update_node).child_nodes().get(0));                  		
                  	}                  	
                  	for (int j = 0; j < children.size(); j++) {
                  		final XML_node child = (XML_node) children.get(j);
                  		// Text and attribute children become the target's text. Element children
                  		// are appended as copies.
                  		if (child.isAttribute() || child.isText()) {   
                  			update_node.setText(child.text());
                  		} else {
                  			final XML_element replace_node = createJAXPElement(child);
                  			((XML_element)update_node).append_child(replace_node);
                  		} 
                  	}
                  	curr_doc.setChanged();
                  }
               }   
            }
         }
         }
      } catch (Exception e) {            
         // Any failure, including a failed cast or parse, is logged and rethrown as
         // IllegalStateException, which reaches the caller of the action.
         Assert.debug(e);
         throw new IllegalStateException("could not copy defaults", e);
      } finally {
         if (curr_doc != null) {
            curr_doc.transform_enabled(true);
         }
      }
   }
   
   @Deprecated
   private final XML_element createJAXPElement(XML_node node) throws IOException {
   	// The node is serialized with true passed to serialize, then parsed again into its own JAXP
   	// tree. The returned root element is therefore a new node, apart from the document the Default
   	// came from.
   	final String xml_data = node.serialize(true);   	
      final JAXP_document doc = (JAXP_document) Xml.load(Xml.xml_input_source(new StringReader(xml_data)), Xml.DocumentType.JAXP_TREE);
   	final XML_element elem = doc.getRootElement();
   	return elem;
   }
}
