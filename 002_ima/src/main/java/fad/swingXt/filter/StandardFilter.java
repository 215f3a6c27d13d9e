package fad.swingXt.filter;

/**
 * The field, predicate ("equals" unless set) and value that a filter element of the markup gives.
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
}
