/*
 * Command cmd_producteditor_add_asset_parameter_to_product takes the ProductEditor behind the
 * parent managed UI document and passes the action parameters to addAssetParameterToProduct. It
 * then calls transform(true) on that document and reports success.
 */
package ima.ui;

import ima.controller.ProductEditor;

import managed_data.Managed_ui_document;

import net.evvemex.ida.gui.action.Managed_abstract_action;

public class ProductEditorAddAssetParameterToProductAction extends Managed_abstract_action {

    public ProductEditorAddAssetParameterToProductAction() {
        super("cmd_producteditor_add_asset_parameter_to_product");
    }

    @Override
    protected boolean doExecute() throws Throwable {
        ProductEditor pe = (ProductEditor) ((Managed_ui_document) parent_ui_document().get()).model_document();
        pe.addAssetParameterToProduct(getParameters());
        ((Managed_ui_document) parent_ui_document().get()).transform(true);
        return true;
    }

}
