/*
 * Alert view showing the message of an Incomplete_document_error. It keeps the error and offers
 * the inherited button bar actions unchanged.
 */
package managed_data;

import fad.app.page.Alert_message_view;

import java.util.Collection;

import javax.swing.Action;

public class Incomplete_document_view extends Alert_message_view {
	private final Incomplete_document_error incomplete_exception;

	public Incomplete_document_view(Incomplete_document_error incomplete_exception) {
		// Reads the message before the field is set. A null error throws NullPointerException
		// here.
		setMessage(incomplete_exception.message());
		this.incomplete_exception = incomplete_exception;
	}
	
	public Collection<Action> actions_for_button_bar() {
		return super.actions_for_button_bar();
	}

}
