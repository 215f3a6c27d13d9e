package fad.swingXt.renderer;

/**
 * Shows a value as an underlined link text.
 */
public class LinkRendererController extends LabelRendererController
{
	@Override
	protected String text(Object value)
	{
		return "<html><u>" + super.text(value).replace("&", "&amp;").replace("<", "&lt;") + "</u></html>";
	}
}
