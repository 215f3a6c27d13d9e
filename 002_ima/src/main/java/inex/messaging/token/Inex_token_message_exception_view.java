/*
 * Shows an Inex_token_message_exception as an alert, reading the exception's message once when the
 * view is built, so the shown text is fixed at that moment.
 */
package inex.messaging.token;

import fad.app.impl.dialog.Message;
import fad.app.page.Alert_message_view;

import java.util.Collection;

import javax.swing.Action;

public class Inex_token_message_exception_view extends Alert_message_view {
    private final Inex_token_message_exception exception;
    
    public Inex_token_message_exception_view(Inex_token_message_exception exception) {
        this.exception = exception;
        setMessage(new Message(exception.getMessage()));
    }
    @Override
    public Collection<Action> actions_for_button_bar() {
        return super.actions_for_button_bar();
    }
}
