/*
 * Command cmd_producteditor_add_reference_to_product gets the ProductEditor model of the parent
 * managed UI document and forwards the action parameters to addReferenceToProduct. The document is
 * transformed with true only after that call, and the action returns true.
 */
package ima.ui;

import ima.controller.ProductEditor;

import managed_data.Managed_ui_document;

import net.evvemex.ida.gui.action.Managed_abstract_action;

public class ProductEditorAddReferenceToProductAction extends Managed_abstract_action {

    public ProductEditorAddReferenceToProductAction() {
        super("cmd_producteditor_add_reference_to_product");
    }

    @Override
    protected boolean doExecute() throws Throwable {
        ProductEditor pe = (ProductEditor) ((Managed_ui_document) parent_ui_document().get()).model_document();
        pe.addReferenceToProduct(getParameters());
        ((Managed_ui_document) parent_ui_document().get()).transform(true);
        return true;
    }

}
