package fad.swingXt.binding;

/**
 * A component property bound to the value under a path of a binding context.
 */
public final class Binding
{
	private final BindingContext context;
	private final String path;
	private final Object property;

	public Binding(BindingContext context, String path, Object property)
	{
		this.context = context;
		this.path = path;
		this.property = property;
	}
}
