package net.evvemex.ida.gui;

import fad.app.IApplicationPage;
import fad.app.IApplicationWindow;
import fad.app.impl.dialog.Application_dialog;
import fad.app.page.SingleViewPageDescriptor;

import java.awt.Window;

/**
 * An application dialog under its own id that shows one page, made by its page descriptor; the
 * page of a ui document (IDAPageDescriptor) is of the dialog's page class where one is set. The
 * markup's Dialog element builds it; with overlay enabled it is drawn over its parent window.
 */
public class IDADialog extends Application_dialog
{
	private String id;
	private Class<? extends IApplicationPage> page_class;
	private SingleViewPageDescriptor page_descriptor;

	public IDADialog(Window parent)
	{
		super(parent);
	}

	/**
	 * @param parent the window to show over, null for the first open window
	 */
	public IDADialog(IApplicationWindow parent)
	{
		super(parent);
	}

	@Override
	public String getId()
	{
		return id != null ? id : super.getId();
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public Class<? extends IApplicationPage> getPageClass()
	{
		return page_class;
	}

	public void setPageClass(Class<? extends IApplicationPage> page_class)
	{
		this.page_class = page_class;
	}

	public void setPageDescriptor(SingleViewPageDescriptor page_descriptor)
	{
		this.page_descriptor = page_descriptor;
	}

	@Override
	public void showPage(SingleViewPageDescriptor descriptor)
	{
		if (descriptor instanceof IDAPageDescriptor && page_class != null)
			((IDAPageDescriptor) descriptor).page_class(page_class);
		super.showPage(descriptor);
	}

	/**
	 * Shows the dialog with the page of its descriptor.
	 */
	@Override
	public void showPage()
	{
		showPage(page_descriptor);
	}
}
