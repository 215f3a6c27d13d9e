package fad.app;

import java.awt.Container;

/**
 * A window of the application: a frame, a dialog or an overlay.
 */
public interface IApplicationWindow
{
	String getId();

	Container getComponent();

	/**
	 * @return the page that the window shows, null for a window without pages
	 */
	default IApplicationPage getPage()
	{
		return null;
	}
}
