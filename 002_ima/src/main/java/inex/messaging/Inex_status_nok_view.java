/*
 * Shows the message of an Inex_status_nok_exception as an alert view, with the text fixed at
 * construction and the button bar taken unchanged from Alert_message_view.
 */
package inex.messaging;

import fad.app.impl.dialog.Message;
import fad.app.page.Alert_message_view;

import java.util.Collection;

import javax.swing.Action;

/** A view that presents an error message.
 */
public class Inex_status_nok_view extends Alert_message_view {

  private final Inex_status_nok_exception exception;

  public Inex_status_nok_view(Inex_status_nok_exception exception){
    this.exception = exception;
    setMessage( new Message(this.exception.getMessage()) );
  }

  @Override public Collection<Action> actions_for_button_bar() {
    return super.actions_for_button_bar();
  }
}
