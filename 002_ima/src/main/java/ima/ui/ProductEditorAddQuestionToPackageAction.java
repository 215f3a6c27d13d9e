/*
 * Command cmd_producteditor_add_question_to_package gets the ProductEditor model of the parent
 * managed UI document and forwards the action parameters to addQuestionToPackage. It then calls
 * transform(true) on the document and reports success.
 */
package ima.ui;

import ima.controller.ProductEditor;

import managed_data.Managed_ui_document;

import net.evvemex.ida.gui.action.Managed_abstract_action;

public class ProductEditorAddQuestionToPackageAction extends Managed_abstract_action {

    public ProductEditorAddQuestionToPackageAction() {
        super("cmd_producteditor_add_question_to_package");
    }

    @Override
    protected boolean doExecute() throws Throwable {
        ProductEditor pe = (ProductEditor) ((Managed_ui_document) parent_ui_document().get()).model_document();
        pe.addQuestionToPackage(getParameters());
        ((Managed_ui_document) parent_ui_document().get()).transform(true);
        return true;
    }

}
