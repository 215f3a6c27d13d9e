package fad.swingXt.binding.data;

/**
 * interim: a condition on a field, as the markup's predicate element builds it; the owner branch
 * of binding.data keeps the full class.
 * <p>
 * The field stands to the value as the operator says (=, !=, &lt;, &lt;=, &gt;, &gt;=); as an XPath
 * condition the value is quoted.
 */
public class Predicate
{
	private String field = "";
	private String operator = "=";
	private String value = "";

	public String getField()
	{
		return field;
	}

	public void setField(String field)
	{
		this.field = field;
	}

	public String getOperator()
	{
		return operator;
	}

	public void setOperator(String operator)
	{
		this.operator = operator;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	/**
	 * @return the condition as an XPath, e.g. Name = "Maier"
	 */
	public String xpath()
	{
		return field + " " + operator + " \"" + value.replace("\"", "") + "\"";
	}
}
