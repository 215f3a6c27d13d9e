/*
 * Command cmd_producteditor_remove_package_from_product takes the ProductEditor behind the parent
 * managed UI document and hands the action parameters to removePackageFromProduct. After that it
 * calls transform(true) on the document and returns true.
 */
package ima.ui;

import ima.controller.ProductEditor;

import managed_data.Managed_ui_document;

import net.evvemex.ida.gui.action.Managed_abstract_action;

public class ProductEditorRemovePackageFromProductAction extends Managed_abstract_action {

    public ProductEditorRemovePackageFromProductAction() {
        super("cmd_producteditor_remove_package_from_product");
    }

    @Override
    protected boolean doExecute() throws Throwable {
        ProductEditor pe = (ProductEditor) ((Managed_ui_document) parent_ui_document().get()).model_document();
        pe.removePackageFromProduct(getParameters());
        ((Managed_ui_document) parent_ui_document().get()).transform(true);
        return true;
    }

}
