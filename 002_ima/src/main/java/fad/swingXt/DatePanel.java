/*
 * Wraps a formatted text field whose strict dd.MM.yyyy formatter turns text into a Date value; in
 * optional mode blank text gives null instead of a parse error.
 */
package fad.swingXt;

import java.awt.BorderLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.text.DateFormatter;

/**
 * A date field that reads and shows dates as dd.MM.yyyy. An optional one takes an empty text as
 * no date.
 */
public class DatePanel extends JPanel
{
	private final JFormattedTextField field;
	private boolean optional;

	public DatePanel()
	{
		super(new BorderLayout());
		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
		// Non-lenient parsing rejects impossible dates such as a 31st of February instead of
		// rolling them over.
		format.setLenient(false);
		field = new JFormattedTextField(new DateFormatter(format)
		{
			@Override
			public Object stringToValue(String text) throws java.text.ParseException
			{
				// The flag is read at parse time, so setOptional takes effect on the next commit.
				return optional && text.trim().isEmpty() ? null : super.stringToValue(text);
			}
		});
		field.setColumns(10);
		add(field, BorderLayout.CENTER);
	}

	public void setOptional(boolean optional)
	{
		this.optional = optional;
	}

	public boolean isOptional()
	{
		return optional;
	}

	public JFormattedTextField getField()
	{
		return field;
	}

	public Date getDate()
	{
		return (Date) field.getValue();
	}

	public void setDate(Date date)
	{
		field.setValue(date);
	}
}
