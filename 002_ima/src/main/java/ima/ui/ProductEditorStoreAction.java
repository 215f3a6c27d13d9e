/*
 * Command cmd_producteditor_store calls storeAsFile on the ProductEditor of the parent managed UI
 * document and reports success. It passes no parameters and calls no transform afterwards.
 */
package ima.ui;

import ima.controller.ProductEditor;

import managed_data.Managed_ui_document;

import net.evvemex.ida.gui.action.Managed_abstract_action;

public class ProductEditorStoreAction extends Managed_abstract_action {

    public ProductEditorStoreAction() {
        super("cmd_producteditor_store");
    }

    @Override
    protected boolean doExecute() throws Throwable {
        ProductEditor pe = (ProductEditor) ((Managed_ui_document) parent_ui_document().get()).model_document();
        pe.storeAsFile();
        return true;
    }

}
