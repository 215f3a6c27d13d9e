package fad.swingXt.calendar;

/**
 * Shows spans of time to the user.
 */
public final class DateUtil
{
	private DateUtil()
	{
	}

	/**
	 * @return the seconds as hours, minutes and seconds, e.g. "1 Std. 2 Min. 5 Sek."; the larger
	 *         units only where they are not zero
	 */
	public static String secondsToDisplayValue(long seconds)
	{
		StringBuilder value = new StringBuilder();
		if (seconds >= 3600)
			value.append(seconds / 3600).append(" Std. ");
		if (seconds >= 60)
			value.append(seconds / 60 % 60).append(" Min. ");
		return value.append(seconds % 60).append(" Sek.").toString();
	}
}
