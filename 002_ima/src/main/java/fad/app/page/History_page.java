package fad.app.page;

/**
 * A page of a dialog; it shows the view of its descriptor as an Application_page does.
 */
public class History_page extends Application_page
{
	public History_page(SingleViewPageDescriptor descriptor)
	{
		super(descriptor);
	}
}
