/*
 * Command cmd_producteditor_get calls ProductEditor.get with a user name and password and returns
 * its result as the action outcome. The editor's stored credentials are used unless either one is
 * an empty string; in that case a Login_dialog supplies them.
 */
package ima.ui;

import fad.app.impl.dialog.Login_dialog;

import ima.controller.ProductEditor;

import managed_data.Managed_ui_document;

import net.evvemex.ida.gui.action.Managed_abstract_action;

public class ProductEditorGetAction extends Managed_abstract_action {

    public ProductEditorGetAction() {
        super("cmd_producteditor_get");
    }

    @Override
    protected boolean doExecute() throws Throwable {
        ProductEditor peditor = (ProductEditor) ((Managed_ui_document) parent_ui_document().get()).model_document();
        String user_name = peditor.getUsername();
        String password = peditor.getPassword();
        // ask for login when no credentials are stored
        if (user_name.equals("") || password.equals("")) {
            Login_dialog ld = new Login_dialog();
            ld.show();

            if (ld.isDialogCancelled()) {
                // Cancelling the dialog ends the action with false, and get is never called.
                return false;
            } else {
                // The dialog's values replace both stored values, even when only one of them was
                // empty.
                user_name = ld.getLoginName();
                password = ld.getPassword();
            }
        }
        return peditor.get(user_name, password);
    }

}
