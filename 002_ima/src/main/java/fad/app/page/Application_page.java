package fad.app.page;

import fad.app.IApplicationPage;
import fad.app.IApplicationWindow;
import fad.app.IView;
import fad.app.IViewDescriptor;
import fad.app.impl.Abstract_application_window;
import fad.app.impl.Application;
import fad.swingXt.Memento;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Collections;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.evvemex.ida.gui.Managed_app_view;

/**
 * A page that shows the view of its descriptor; without a view descriptor the page is empty. The
 * page keeps no settings of its own.
 */
public class Application_page implements IApplicationPage
{
	private final String id;
	private final JPanel component = new JPanel(new BorderLayout());
	private IView view;

	public Application_page(SingleViewPageDescriptor descriptor)
	{
		id = descriptor.getId();
		IViewDescriptor view_descriptor = descriptor.getViewDescriptor();
		if (view_descriptor != null)
		{
			view = view_descriptor.createView(this);
			component.add(view.getComponent(), BorderLayout.CENTER);
		}
	}

	@Override
	public String getId()
	{
		return id;
	}

	@Override
	public JComponent getComponent()
	{
		return component;
	}

	@Override
	public IView active_view()
	{
		return view;
	}

	/**
	 * Takes the page's view off it, so that the page is empty; a view that closes its window with its
	 * last view (that of a markup Dialog or of cmd_open_as_dialog) closes the window that shows the page.
	 */
	@Override
	public void close(IView view)
	{
		if (view != null && view == this.view)
		{
			component.remove(view.getComponent());
			component.revalidate();
			component.repaint();
			this.view = null;
			IApplicationWindow window = Application.getWindowManager().getAppWindow(component);
			if (view instanceof Managed_app_view && ((Managed_app_view) view).isCloseWindowOnLastView()
					&& window instanceof Abstract_application_window)
				((Abstract_application_window) window).close();
		}
	}

	/**
	 * @return those of the view where it gives any
	 */
	@Override
	public Collection<Action> actions_for_button_bar()
	{
		return view instanceof Button_bar_action_supplier ? ((Button_bar_action_supplier) view).actions_for_button_bar()
				: Collections.emptyList();
	}

	@Override
	public void saveState(Memento memento)
	{
	}

	@Override
	public void restoreState(Memento memento)
	{
	}
}
