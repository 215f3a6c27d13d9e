/*
 * Command cmd_producteditor_add_package_to_product calls addPackageToProduct on the ProductEditor
 * of the parent managed UI document without passing any action parameters. It then runs
 * transform(true) on that document and returns true.
 */
package ima.ui;

import ima.controller.ProductEditor;

import managed_data.Managed_ui_document;

import net.evvemex.ida.gui.action.Managed_abstract_action;

public class ProductEditorAddPackageToProductAction extends Managed_abstract_action {

    public ProductEditorAddPackageToProductAction() {
        super("cmd_producteditor_add_package_to_product");
    }

    @Override
    protected boolean doExecute() throws Throwable {
        ProductEditor pe = (ProductEditor) ((Managed_ui_document) parent_ui_document().get()).model_document();
        pe.addPackageToProduct();
        ((Managed_ui_document) parent_ui_document().get()).transform(true);
        return true;
    }

}
