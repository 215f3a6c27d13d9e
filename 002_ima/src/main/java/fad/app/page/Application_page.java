package fad.app.page;

import fad.app.IApplicationPage;
import fad.app.IView;
import fad.app.IViewDescriptor;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A page that shows the view of its descriptor; without a view descriptor the page is empty.
 */
public class Application_page implements IApplicationPage
{
	private final String id;
	private final JPanel component = new JPanel(new BorderLayout());

	public Application_page(SingleViewPageDescriptor descriptor)
	{
		id = descriptor.getId();
		IViewDescriptor view_descriptor = descriptor.getViewDescriptor();
		if (view_descriptor != null)
		{
			IView view = view_descriptor.createView(this);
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
}
