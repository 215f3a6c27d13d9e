package fad.swingXt.fuml.attr;

import fad.swingXt.text.DocumentAcceptFilter;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * The input filters of text fields.
 */
public final class TextFieldAttributes
{
	private TextFieldAttributes()
	{
	}

	/**
	 * @param name "digits" (0-9), "decimal" (digits, comma, point and minus) or "phone" (digits,
	 *            space, plus, minus, slash and brackets)
	 * @return the filter that takes only those characters, null for another name
	 */
	public static DocumentFilter filter(String name)
	{
		switch (name)
		{
			case "digits":
				return new DocumentAcceptFilter("0123456789");
			case "decimal":
				return new DocumentAcceptFilter("0123456789,.-");
			case "phone":
				return new DocumentAcceptFilter("0123456789 +-/()");
			default:
				return null;
		}
	}

	/**
	 * @return a filter that refuses an edit making the text longer than max characters
	 */
	public static DocumentFilter max_length(int max)
	{
		return new DocumentFilter()
		{
			@Override
			public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException
			{
				replace(fb, offset, 0, text, attr);
			}

			@Override
			public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException
			{
				int added = text == null ? 0 : text.length();
				if (fb.getDocument().getLength() - length + added <= max)
					super.replace(fb, offset, length, text, attrs);
			}
		};
	}
}
