package fad.app.impl.dialog;

import javax.swing.JLabel;

/**
 * A message for the user: its first line is the caption, the lines after it the details. A text
 * that starts with "<" is HTML already and is shown as it is.
 */
public class Message
{
	private final String text;

	public Message(String text)
	{
		this.text = text;
	}

	public String getText()
	{
		return text;
	}

	/**
	 * Shows the message in the label: the caption in bold, the details below it.
	 */
	public void renderMessage(JLabel label)
	{
		label.setText(html());
	}

	String html()
	{
		if (text == null)
			return "";
		if (text.startsWith("<"))
			return "<html>" + text + "</html>";
		String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		int end = escaped.indexOf('\n');
		String caption = end < 0 ? escaped : escaped.substring(0, end);
		String details = end < 0 ? "" : escaped.substring(end + 1).replace("\n", "<br>");
		return "<html><b>" + caption + "</b>" + (details.isEmpty() ? "" : "<br>" + details) + "</html>";
	}
}
