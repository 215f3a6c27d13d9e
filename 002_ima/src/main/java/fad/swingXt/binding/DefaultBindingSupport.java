/*
 * Holds a component's binding path and property, and on bind looks up an enclosing BindingContext
 * through Swing.ancestor and builds a Binding for it; setBindingPath only stores the values, so
 * bind has to run afterwards for a new path to take effect.
 */
package fad.swingXt.binding;

import java.awt.Container;

import javax.swing.JComponent;

import fad.swingXt.Swing;

/**
 * Binds a component in the nearest container above it that is a BindingContext, once it has a
 * binding path.
 */
public class DefaultBindingSupport
{
	private final JComponent component;
	private String path;
	private Object property;
	private BindingContext context;
	private Binding binding;

	public DefaultBindingSupport(JComponent component)
	{
		this.component = component;
	}

	public void bind()
	{
		// Dropping the old binding first means a bind with no path, or with no context found,
		// leaves the component unbound rather than tied to a stale context.
		unbind();
		if (path == null)
			return;
		Container c = Swing.ancestor(component, container -> container instanceof BindingContext);
		if (c == null)
			return;
		context = (BindingContext) c;
		binding = new Binding(context, path, property);
	}

	public void unbind()
	{
		context = null;
		binding = null;
	}

	public void setBindingPath(String path, Object property)
	{
		// Does not rebind; the new path counts only from the next bind.
		this.path = path;
		this.property = property;
	}

	public String getBindingPath()
	{
		return path;
	}

	public BindingContext getBindingContext()
	{
		return context;
	}

	public Binding getBinding()
	{
		return binding;
	}
}
