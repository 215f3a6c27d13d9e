package fad.swingXt.binding;

/**
 * A component that can be bound to the value under a path of its binding context.
 */
public interface BindingSupport
{
	void setBindingPath(String path, Object property);

	String getBindingPath();

	/**
	 * @return the context the component is bound in, null while it is not bound
	 */
	BindingContext getBindingContext();

	/**
	 * @return the binding, null while the component is not bound
	 */
	Binding getBinding();

	void unbind();
}
