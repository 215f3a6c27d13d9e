package fad.swingXt.renderer;

/**
 * Shows a comma separated list of tags, each in brackets.
 */
public class TagRenderer extends LabelRendererController
{
	@Override
	protected String text(Object value)
	{
		StringBuilder tags = new StringBuilder();
		for (String tag : super.text(value).split(","))
			if (!tag.trim().isEmpty())
				tags.append(tags.length() == 0 ? "" : " ").append('[').append(tag.trim()).append(']');
		return tags.toString();
	}
}
