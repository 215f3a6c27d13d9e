package fad.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date helpers.
 */
public final class DateUtil
{
	private DateUtil()
	{
	}

	/**
	 * Formats a date and time by a SimpleDateFormat pattern.
	 */
	public static String formatZeit(String pattern, Date date)
	{
		return new SimpleDateFormat(pattern).format(date);
	}
}
