/*
 * Checks every character of each insert or replacement against a fixed set, then passes the text
 * on unchanged.
 */
package fad.swingXt.text;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A document filter that takes only text made of the accepted characters; other input is
 * refused whole.
 */
public class DocumentAcceptFilter extends DocumentFilter
{
	private final String accepted;

	public DocumentAcceptFilter(String accepted)
	{
		this.accepted = accepted;
	}

	private boolean accepts(String text)
	{
		// Null text passes, so a replace with null only removes the selection; an empty accepted
		// set refuses any non-empty text.
		if (text != null)
			for (int i = 0; i < text.length(); i++)
				if (accepted.indexOf(text.charAt(i)) < 0)
					return false;
		return true;
	}

	@Override
	public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException
	{
		// Refused input is dropped without a partial insert; with digits accepted, pasting "12a"
		// inserts nothing.
		if (accepts(text))
			super.insertString(fb, offset, text, attr);
	}

	@Override
	public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException
	{
		if (accepts(text))
			super.replace(fb, offset, length, text, attrs);
	}
}
