package net.evvemex.ida.gui;

import fad.app.IApplicationPage;
import fad.app.page.SingleViewPageDescriptor;

import managed_data.Managed_ui_document;

/**
 * Describes a page that shows a ui document: its view is the document's component, its page of
 * the class that the dialog showing it asks for (by default an Application_page).
 */
public class IDAPageDescriptor extends SingleViewPageDescriptor
{
	private Class<? extends IApplicationPage> page_class;

	public IDAPageDescriptor(Managed_ui_document document)
	{
		setId(document.processor().getIdentifier());
		setViewDescriptor(new Managed_app_view(document, null));
	}

	void page_class(Class<? extends IApplicationPage> page_class)
	{
		this.page_class = page_class;
	}

	@Override
	public Class<? extends IApplicationPage> page_class()
	{
		return page_class != null ? page_class : super.page_class();
	}
}
