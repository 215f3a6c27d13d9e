package fad.swingXt.renderer;

/**
 * Shows the first line of a longer text.
 */
public class MemoRendererController extends LabelRendererController
{
	@Override
	protected String text(Object value)
	{
		String text = super.text(value);
		int end = text.indexOf('\n');
		return end < 0 ? text : text.substring(0, end) + " …";
	}
}
