package fad.lang;

import java.awt.Color;
import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

/**
 * Decodes the values of markup attributes and settings from their text.
 */
public class Types
{
	protected Types()
	{
	}

	/**
	 * @return whether the text is "true", "yes", "on" or "1", in any case
	 */
	public static boolean bool(String text)
	{
		return bool(text, false);
	}

	/**
	 * @return the default where the text is null or empty
	 */
	public static boolean bool(String text, boolean default_value)
	{
		if (text == null || text.trim().isEmpty())
			return default_value;
		switch (text.trim().toLowerCase())
		{
			case "true":
			case "yes":
			case "on":
			case "1":
				return true;
			default:
				return false;
		}
	}

	/**
	 * @return the number (decimal, or hexadecimal after 0x or #), -1 where the text is null or empty
	 */
	public static int decodeInt(String text)
	{
		if (text == null || text.trim().isEmpty())
			return -1;
		String t = text.trim();
		String digits = t.startsWith("-") || t.startsWith("+") ? t.substring(1) : t;
		if (digits.startsWith("0x") || digits.startsWith("0X") || digits.startsWith("#"))
			return Integer.decode(t);
		return Integer.parseInt(t);
	}

	/**
	 * @return the default where the text is null or empty
	 */
	public static double decodeDouble(String text, double default_value)
	{
		if (text == null || text.trim().isEmpty())
			return default_value;
		return Double.parseDouble(text.trim());
	}

	/**
	 * @return a Long for a whole number, else a Double; null where the text is null or empty
	 */
	public static Number decodeNumber(String text)
	{
		if (text == null || text.trim().isEmpty())
			return null;
		String t = text.trim();
		try
		{
			return Long.valueOf(t);
		}
		catch (NumberFormatException e)
		{
			return Double.valueOf(t);
		}
	}

	/**
	 * @return the SwingConstants value of a name such as "left", "center" or "top"
	 * @throws IllegalArgumentException for an unknown name
	 */
	public static int decodeConstant(String name)
	{
		switch (name.trim().toLowerCase())
		{
			case "left":
				return SwingConstants.LEFT;
			case "right":
				return SwingConstants.RIGHT;
			case "center":
				return SwingConstants.CENTER;
			case "top":
				return SwingConstants.TOP;
			case "bottom":
				return SwingConstants.BOTTOM;
			case "leading":
				return SwingConstants.LEADING;
			case "trailing":
				return SwingConstants.TRAILING;
			default:
				throw new IllegalArgumentException("unknown constant " + name);
		}
	}

	/**
	 * @param context the object whose class finds the image, relative to its package
	 * @return the image, null where there is none at the path
	 */
	public static Image decodeImage(String path, Object context)
	{
		URL url = context.getClass().getResource(path);
		return url == null ? null : new ImageIcon(url).getImage();
	}

	/**
	 * @return the colour as "#rrggbb"
	 */
	public static String encodeColor(Color color)
	{
		return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
	}
}
