package fad.app;

/**
 * Describes a view and builds it for a page.
 */
public interface IViewDescriptor
{
	String getId();

	String getName();

	IViewDescriptor name(String name);

	IView createView(IApplicationPage page);
}
