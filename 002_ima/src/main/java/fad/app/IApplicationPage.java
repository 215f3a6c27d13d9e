package fad.app;

import fad.swingXt.Memento;

import java.util.Collection;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * A page that a window shows, made of views.
 */
public interface IApplicationPage
{
	String getId();

	JComponent getComponent();

	/**
	 * @return the view that has the page's focus, null for an empty page
	 */
	IView active_view();

	/**
	 * @return the actions of the buttons that a dialog shows below the page
	 */
	Collection<Action> actions_for_button_bar();

	void saveState(Memento memento);

	void restoreState(Memento memento);
}
