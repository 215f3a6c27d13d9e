/*
 * Command cmd_producteditor_remove_reference_from_product gets the ProductEditor model of the
 * parent managed UI document and passes the action parameters to removeReferenceFromProduct. The
 * document is transformed with true after that call, and the action returns true.
 */
package ima.ui;

import ima.controller.ProductEditor;

import managed_data.Managed_ui_document;

import net.evvemex.ida.gui.action.Managed_abstract_action;

public class ProductEditorRemoveReferenceFromProductAction extends Managed_abstract_action {

    public ProductEditorRemoveReferenceFromProductAction() {
        super("cmd_producteditor_remove_reference_from_product");
    }

    @Override
    protected boolean doExecute() throws Throwable {
        ProductEditor pe = (ProductEditor) ((Managed_ui_document) parent_ui_document().get()).model_document();
        pe.removeReferenceFromProduct(getParameters());
        ((Managed_ui_document) parent_ui_document().get()).transform(true);
        return true;
    }

}
