package fad.app;

import javax.swing.JComponent;

/**
 * A view on a page, built by its descriptor.
 */
public interface IView
{
	IViewDescriptor getDescriptor();

	JComponent getComponent();
}
