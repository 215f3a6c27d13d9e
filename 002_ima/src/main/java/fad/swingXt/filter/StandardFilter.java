package fad.swingXt.filter;

import java.util.Objects;

/**
 * Passes a value of its field that stands to the filter's value as the predicate says: "equals"
 * (the default), "contains" or "startsWith" (both ignoring case), "min" (at least the value) or
 * "max" (at most the value); numbers compare as numbers.
 */
public class StandardFilter
{
	private String field_name;
	private String predicate = "equals";
	private String value;

	public String getFieldName()
	{
		return field_name;
	}

	public void setFieldName(String field_name)
	{
		this.field_name = field_name;
	}

	public String getPredicate()
	{
		return predicate;
	}

	public void setPredicate(String predicate)
	{
		this.predicate = predicate;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public boolean accept(Object field_value)
	{
		String text = field_value == null ? "" : field_value.toString();
		switch (predicate)
		{
			case "contains":
				return text.toLowerCase().contains(String.valueOf(value).toLowerCase());
			case "startsWith":
				return text.toLowerCase().startsWith(String.valueOf(value).toLowerCase());
			case "min":
				return compare(text) >= 0;
			case "max":
				return compare(text) <= 0;
			default:
				return Objects.equals(text, value);
		}
	}

	private int compare(String text)
	{
		try
		{
			return Double.compare(Double.parseDouble(text), Double.parseDouble(value));
		}
		catch (NumberFormatException e)
		{
			return text.compareTo(String.valueOf(value));
		}
	}
}
