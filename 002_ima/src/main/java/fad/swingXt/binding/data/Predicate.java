package fad.swingXt.binding.data;

/**
 * A condition on a field of a document: the field stands to the value as the operator says. The
 * operators are those of XPath (=, !=, &lt;, &lt;=, &gt;, &gt;=) and eq (the field has the value),
 * ne (it has not, also where the field is missing) and like (it contains the value, case aside).
 * A predicate with a name is the same as any other of that name, so that a fetch request can
 * remove it by a new one of its name.
 */
public class Predicate
{
	private String name;
	private String field = "";
	private String operator = "=";
	private String value = "";

	public Predicate()
	{
	}

	public Predicate(String field, String operator, String value)
	{
		this(null, field, operator, value);
	}

	public Predicate(String name, String field, String operator, String value)
	{
		this.name = name;
		this.field = field;
		this.operator = operator;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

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
		String literal = "\"" + value.replace("\"", "") + "\"";
		switch (operator)
		{
		case "eq":
			return field + " = " + literal;
		case "ne":
			return "not(" + field + " = " + literal + ")";
		case "like":
			return "contains(lower-case(" + field + "), lower-case(" + literal + "))";
		default:
			return field + " " + operator + " " + literal;
		}
	}

	@Override
	public boolean equals(Object other)
	{
		return other == this || name != null && other instanceof Predicate && name.equals(((Predicate) other).name);
	}

	@Override
	public int hashCode()
	{
		return name != null ? name.hashCode() : System.identityHashCode(this);
	}
}
