package fad.app.page;

import java.util.Collection;

import javax.swing.Action;

/**
 * A view that gives the actions of the buttons shown below it in a dialog.
 */
public interface Button_bar_action_supplier
{
	Collection<Action> actions_for_button_bar();

	void actions_for_button_bar(Collection<Action> actions_for_button_bar);
}
