package fad.app.impl.view;

import fad.app.IApplicationWindow;
import fad.app.IView;
import fad.app.IViewDescriptor;
import fad.app.impl.Application;
import fad.swingXt.action.AbstractActionController;
import fad.swingXt.action.ActionFace;
import fad.swingXt.action.ActionFaceManager;
import fad.swingXt.action.Action_controller;

import java.util.Map;

import javax.swing.JComponent;

/**
 * A view whose component is built once, on first use. As the controller of its actions it hands
 * their commands to the window that shows it.
 */
public abstract class View_base extends AbstractActionController implements IView
{
	private JComponent component;

	protected abstract JComponent create_component();

	@Override
	public JComponent getComponent()
	{
		if (component == null)
			component = create_component();
		return component;
	}

	/**
	 * @return the view itself where it is its own descriptor, else null
	 */
	@Override
	public IViewDescriptor getDescriptor()
	{
		return this instanceof IViewDescriptor ? (IViewDescriptor) this : null;
	}

	/**
	 * @return the open window that shows the view, null where none does
	 */
	private Action_controller window()
	{
		if (component == null)
			return null;
		IApplicationWindow window = Application.getWindowManager().getAppWindow(component);
		return window instanceof Action_controller ? (Action_controller) window : null;
	}

	@Override
	public boolean execute(String action, Map<Object, Object> parameters) throws Throwable
	{
		Action_controller window = window();
		return window != null && window.execute(action, parameters);
	}

	@Override
	public boolean hasAction(String action)
	{
		Action_controller window = window();
		return window != null && window.hasAction(action);
	}

	@Override
	public boolean isEnabled(String action)
	{
		Action_controller window = window();
		return window != null && window.isEnabled(action);
	}

	@Override
	public ActionFace getFace(String action)
	{
		return ActionFaceManager.instance().getFace(action);
	}
}
