package fad.swingXt.binding.data;

/**
 * Describes a field of a data model: its name and the class of its values.
 */
public class Meta_data
{
	private final String name;
	private Class<?> element_class = Object.class;

	public Meta_data(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public Class<?> getElementClass()
	{
		return element_class;
	}

	public void setElementClass(Class<?> element_class)
	{
		this.element_class = element_class;
	}
}
