/*
 * Command cmd_producteditor_remove_completion_from_product gets the ProductEditor of the parent
 * managed UI document and forwards the action parameters to removeCompletionFromProduct. It then
 * runs transform(true) on the document and reports success.
 */
package ima.ui;

import ima.controller.ProductEditor;

import managed_data.Managed_ui_document;

import net.evvemex.ida.gui.action.Managed_abstract_action;

public class ProductEditorRemoveCompletionFromProductAction extends Managed_abstract_action {

    public ProductEditorRemoveCompletionFromProductAction() {
        super("cmd_producteditor_remove_completion_from_product");
    }

    @Override
    protected boolean doExecute() throws Throwable {
        ProductEditor pe = (ProductEditor) ((Managed_ui_document) parent_ui_document().get()).model_document();
        pe.removeCompletionFromProduct(getParameters());
        ((Managed_ui_document) parent_ui_document().get()).transform(true);
        return true;
    }

}
