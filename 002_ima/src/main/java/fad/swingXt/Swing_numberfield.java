/*
 * A field that parses and shows numbers through a German-locale number format, right aligned and
 * ten columns wide; subclasses pass their own format.
 */
package fad.swingXt;

import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * A field for a number, written the German way (1.234,5).
 */
public class Swing_numberfield extends Swing_formatted_text_field
{
	public Swing_numberfield()
	{
		this(NumberFormat.getNumberInstance(Locale.GERMANY));
	}

	protected Swing_numberfield(NumberFormat format)
	{
		setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(format)));
		setHorizontalAlignment(RIGHT);
		setColumns(10);
	}
}
