/*
 * Command cmd_producteditor_submit_changes_on_product takes the ProductEditor behind the parent
 * managed UI document and forwards the action parameters to submitChangesOnProduct. It then calls
 * transform(true) on that document and returns true.
 */
package ima.ui;

import ima.controller.ProductEditor;

import managed_data.Managed_ui_document;

import net.evvemex.ida.gui.action.Managed_abstract_action;

public class ProductEditorSubmitChangesOnProduct extends Managed_abstract_action {

    public ProductEditorSubmitChangesOnProduct() {
        super("cmd_producteditor_submit_changes_on_product");
    }

    @Override
    protected boolean doExecute() throws Throwable {
        ProductEditor pe = (ProductEditor) ((Managed_ui_document) parent_ui_document().get()).model_document();
        pe.submitChangesOnProduct(getParameters());
        ((Managed_ui_document) parent_ui_document().get()).transform(true);
        return true;
    }

}
