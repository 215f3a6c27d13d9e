/*
 * Serves as both view and view descriptor for a page. getComponent resolves the component anew on
 * each call from the ui document: either the document's whole component, or the object that the
 * document's processor holds for the element at the XPath. createView hands back this same
 * instance, so the descriptor always yields this one view. The store and close settings are only
 * held here for callers to read.
 */
package net.evvemex.ida.gui;

import fad.app.IApplicationPage;
import fad.app.IView;
import fad.app.IViewDescriptor;

import javax.swing.JComponent;

import managed_data.Managed_ui_document;

import ixrerix.XML_element;

/**
 * The view of a ui document, or of a part of it: the component that the element at an XPath of the
 * document builds, without an XPath the document's own. It is its own descriptor unless another
 * built it, and keeps how its document is stored on closing.
 */
public class Managed_app_view implements IView, IViewDescriptor
{
	private Managed_ui_document document;
	private String xpath;
	private IApplicationPage page;
	private IViewDescriptor descriptor;
	private String name = "";
	private String legacy_page_id;
	private String store_description = "";
	private String store_title = "";
	/**
	 * Storing on close is on by default, while closing the window on the last view is off until
	 * set.
	 */
	private boolean store_on_close_automatically = true;
	private boolean close_window_on_last_view;

	public Managed_app_view()
	{
	}

	/**
	 * With a null xpath the view shows the whole document's component.
	 */
	public Managed_app_view(Managed_ui_document document, String xpath)
	{
		this.document = document;
		this.xpath = xpath;
	}

	@Override
	public IViewDescriptor getDescriptor()
	{
		// Without a descriptor set, the view describes itself, in line with createView returning
		// this.
		return descriptor != null ? descriptor : this;
	}

	public void setDescriptor(IViewDescriptor descriptor)
	{
		this.descriptor = descriptor;
	}

	public Managed_ui_document ui_document()
	{
		return document;
	}

	public void ui_document(Managed_ui_document document)
	{
		this.document = document;
	}

	public void setPage(IApplicationPage page)
	{
		this.page = page;
	}

	@Override
	public JComponent getComponent()
	{
		if (xpath == null)
			return (JComponent) document.getComponent();
		// Where the XPath selects no element, the view has no component and null is returned.
		XML_element element = document.getRootElement().xpath_elem(xpath);
		return element == null ? null : (JComponent) document.processor().getObject(element);
	}

	@Override
	public String getId()
	{
		// The legacy id wins over the XPath; a whole-document view with no legacy id has a null
		// id.
		return legacy_page_id != null ? legacy_page_id : xpath;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public IViewDescriptor name(String name)
	{
		this.name = name;
		// Returns this so calls chain, e.g. new Managed_app_view(doc, null).name("x").
		return this;
	}

	@Override
	public IView createView(IApplicationPage page)
	{
		// The page is ignored.
		return this;
	}

	public void legacy_page_id(String id)
	{
		legacy_page_id = id;
	}

	public void setStoreDescription(String description)
	{
		store_description = description;
	}

	public String getStoreDescription()
	{
		return store_description;
	}

	public void setStoreTitle(String title)
	{
		store_title = title;
	}

	public String getStoreTitle()
	{
		return store_title;
	}

	public void setStoreOnCloseAutomatically(boolean store)
	{
		store_on_close_automatically = store;
	}

	public boolean isStoreOnCloseAutomatically()
	{
		return store_on_close_automatically;
	}

	public void setCloseWindowOnLastView(boolean close)
	{
		close_window_on_last_view = close;
	}

	public boolean isCloseWindowOnLastView()
	{
		return close_window_on_last_view;
	}
}
