/*
 * Command cmd_producteditor_add_completion_to_product takes the ProductEditor behind the parent
 * managed UI document and hands the action parameters to addCompletionToProduct. After the model
 * change it calls transform(true) on that document and returns true.
 */
package ima.ui;

import ima.controller.ProductEditor;

import managed_data.Managed_ui_document;

import net.evvemex.ida.gui.action.Managed_abstract_action;

public class ProductEditorAddCompletionToProductAction extends Managed_abstract_action {

    public ProductEditorAddCompletionToProductAction() {
        super("cmd_producteditor_add_completion_to_product");
    }

    @Override
    protected boolean doExecute() throws Throwable {
        ProductEditor pe = (ProductEditor) ((Managed_ui_document) parent_ui_document().get()).model_document();
        pe.addCompletionToProduct(getParameters());
        ((Managed_ui_document) parent_ui_document().get()).transform(true);
        return true;
    }

}
