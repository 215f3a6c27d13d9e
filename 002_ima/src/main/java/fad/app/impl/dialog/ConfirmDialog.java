/*
 * Message dialog that shows its message in a confirmation view. The view's buttons are labelled Ja
 * and Nein and issue cmd_ok and cmd_cancel.
 */
package fad.app.impl.dialog;

import fad.app.IApplicationWindow;
import fad.app.page.Alert_message_view;
import fad.swingXt.action.Swing_action;

public class ConfirmDialog extends Message_dialog {

    public ConfirmDialog() {
    }

    public ConfirmDialog(String message, String caption) {
        super(message, caption);
    }

    public ConfirmDialog(String caption, IApplicationWindow parent, Message msg) {
        super(caption, parent, msg);
    }

    public ConfirmDialog(IApplicationWindow parent) {
        super(parent);
    }

    @Override
    protected Alert_message_view createAlertMessagePage() {
        // The new view receives the dialog's current message.
        Alert_message_view alert_message_page = new Confirm_message_view();
        alert_message_page.setMessage(this.getMessage());
        return alert_message_page;
    }

    /**
     * Replaces only the cancel and finish action factories; layout and message display come from
     * Alert_message_view.
     */
    private class Confirm_message_view extends Alert_message_view {

        protected Swing_action create_cancel_action() {
            Swing_action cancel_action = new Swing_action();
            cancel_action.setActionCommand("cmd_cancel");
            cancel_action.setName("Nein");
            return cancel_action;
        }

        public Swing_action create_finish_action() {
            Swing_action ok_action = new Swing_action();
            ok_action.setActionCommand("cmd_ok");
            ok_action.setName("Ja");
            return ok_action;
        }
    }
}
