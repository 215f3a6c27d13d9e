package fad.app;

import javax.swing.JComponent;

/**
 * A page that a window shows, made of views.
 */
public interface IApplicationPage
{
	String getId();

	JComponent getComponent();
}
