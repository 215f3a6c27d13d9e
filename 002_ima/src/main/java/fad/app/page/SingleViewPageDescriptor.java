package fad.app.page;

import fad.app.IApplicationPage;
import fad.app.IViewDescriptor;

/**
 * Describes a page of one view: its id, the view, and the class of the page, which is built with
 * a constructor taking this descriptor.
 */
public class SingleViewPageDescriptor
{
	private String id;
	private IViewDescriptor view_descriptor;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public IViewDescriptor getViewDescriptor()
	{
		return view_descriptor;
	}

	public void setViewDescriptor(IViewDescriptor view_descriptor)
	{
		this.view_descriptor = view_descriptor;
	}

	public Class<? extends IApplicationPage> page_class()
	{
		return Application_page.class;
	}

	public IApplicationPage create_page() throws ReflectiveOperationException
	{
		return page_class().getConstructor(SingleViewPageDescriptor.class).newInstance(this);
	}
}
