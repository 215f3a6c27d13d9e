package fad.token;

import java.text.ParseException;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;

/**
 * A security token: its identifier and when it expires.
 */
public class Token
{
	private final String identifier;
	private final Date expiration_date;

	public Token(String identifier, Date expiration_date)
	{
		this.identifier = identifier;
		this.expiration_date = expiration_date;
	}

	public String getIdentifier()
	{
		return identifier;
	}

	public Date getExpirationDate()
	{
		return expiration_date;
	}

	/**
	 * @return whether the token has not expired yet
	 */
	public boolean isValid()
	{
		return expiration_date != null && expiration_date.after(new Date());
	}

	/**
	 * @param text an XML Schema dateTime with its offset, e.g. 2026-12-17T18:00:00Z
	 */
	public static Date decodeDate(String text) throws ParseException
	{
		try
		{
			return Date.from(OffsetDateTime.parse(text.trim()).toInstant());
		}
		catch (DateTimeParseException | NullPointerException e)
		{
			throw new ParseException("no date: " + text, 0);
		}
	}

	public static String encodeDate(Date date)
	{
		return DateTimeFormatter.ISO_INSTANT.format(date.toInstant());
	}
}
