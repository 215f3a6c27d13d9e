package fad.swingXt;

import java.util.Calendar;
import java.util.Date;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * Picks a day: the date shows as dd.MM.yyyy, the arrows and cursor keys step the part under the
 * caret.
 */
public class Swing_date_picker extends JSpinner
{
	public Swing_date_picker()
	{
		super(new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_MONTH));
		setEditor(new JSpinner.DateEditor(this, "dd.MM.yyyy"));
	}

	public Date getDate()
	{
		return (Date) getValue();
	}

	public void setDate(Date date)
	{
		setValue(date);
	}
}
