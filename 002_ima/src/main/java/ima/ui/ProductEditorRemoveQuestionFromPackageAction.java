/*
 * Command cmd_producteditor_remove_question_from_package gets the ProductEditor model of the
 * parent managed UI document and forwards the action parameters to removeQuestionFromPackage. It
 * then calls transform(true) on that document and reports success.
 */
package ima.ui;

import ima.controller.ProductEditor;

import managed_data.Managed_ui_document;

import net.evvemex.ida.gui.action.Managed_abstract_action;

public class ProductEditorRemoveQuestionFromPackageAction extends Managed_abstract_action {

    public ProductEditorRemoveQuestionFromPackageAction() {
        super("cmd_producteditor_remove_question_from_package");
    }

    @Override
    protected boolean doExecute() throws Throwable {
        ProductEditor pe = (ProductEditor) ((Managed_ui_document) parent_ui_document().get()).model_document();
        pe.removeQuestionFromPackage(getParameters());
        ((Managed_ui_document) parent_ui_document().get()).transform(true);
        return true;
    }

}
