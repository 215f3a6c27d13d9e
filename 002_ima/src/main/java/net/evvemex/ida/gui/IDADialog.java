package net.evvemex.ida.gui;

import fad.app.impl.dialog.Application_dialog;
import fad.app.page.SingleViewPageDescriptor;

import java.awt.Window;

/**
 * interim: the dialog that the markup's Dialog element builds, with the members that its node
 * calls; the owner branch of the dialogs keeps the full class.
 * <p>
 * An application dialog under its own id that shows one page, made by its page descriptor.
 */
public class IDADialog extends Application_dialog
{
	private String id;
	private Class<?> page_class;
	private SingleViewPageDescriptor page_descriptor;

	public IDADialog(Window parent)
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

	public Class<?> getPageClass()
	{
		return page_class;
	}

	public void setPageClass(Class<?> page_class)
	{
		this.page_class = page_class;
	}

	public void setPageDescriptor(SingleViewPageDescriptor page_descriptor)
	{
		this.page_descriptor = page_descriptor;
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
