package fad.swingXt.binding.data;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

/**
 * Converters that show a field's stored value in another form.
 */
public final class Converters
{
	private static final DateTimeFormatter GERMAN_DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy");

	private Converters()
	{
	}

	/**
	 * Converts a stored value for display.
	 */
	public interface Converter<T>
	{
		T convert(Object value);
	}

	private static LocalDate date(Object value)
	{
		String text = String.valueOf(value);
		return text.contains(".") ? LocalDate.parse(text, GERMAN_DATE) : LocalDate.parse(text);
	}

	/**
	 * A birth date (yyyy-MM-dd or dd.MM.yyyy) to the age in years today.
	 */
	public static class AgeConverter implements Converter<Integer>
	{
		@Override
		public Integer convert(Object value)
		{
			return (int) ChronoUnit.YEARS.between(date(value), LocalDate.now());
		}
	}

	/**
	 * A birth date to the days until the next birthday, 0 on the birthday.
	 */
	public static class DaysTillBirthday implements Converter<Long>
	{
		@Override
		public Long convert(Object value)
		{
			LocalDate today = LocalDate.now();
			LocalDate birthday = date(value).withYear(today.getYear());
			if (birthday.isBefore(today))
				birthday = birthday.plusYears(1);
			return ChronoUnit.DAYS.between(today, birthday);
		}
	}
}
