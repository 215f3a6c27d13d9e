package fad.app.impl;

import fad.app.IApplicationPage;
import fad.app.IApplicationWindow;
import fad.app.IWindowConfigurer;
import fad.app.page.SingleViewPageDescriptor;
import fad.swingXt.Memento;
import fad.swingXt.action.AbstractActionController;
import fad.swingXt.action.ActionFace;
import fad.swingXt.action.ActionFaceManager;
import fad.swingXt.action.Swing_action_base;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.IOException;
import java.util.Map;

/**
 * A window of the application that shows one page at a time. It is the action controller of its
 * commands: cmd_show_page shows the page registered under the parameter "id", cmd_close closes
 * the window, any other command runs the action registered as bean under the command. Its bounds
 * are kept in the application's memento under "window" and the window's id.
 */
public abstract class Abstract_application_window extends AbstractActionController implements IApplicationWindow
{
	protected Container component;

	protected IApplicationPage currentPage;

	private IWindowConfigurer window_configurer;

	/**
	 * @return the id under which the window keeps its state: its class name
	 */
	@Override
	public String getId()
	{
		return getClass().getName();
	}

	@Override
	public Container getComponent()
	{
		return component;
	}

	protected void setComponent(Container c)
	{
		component = c;
	}

	protected IWindowConfigurer initWindowConfigurer()
	{
		return new DefaultWindowConfigurer();
	}

	public IWindowConfigurer getWindowConfigurer()
	{
		if (window_configurer == null)
			window_configurer = initWindowConfigurer();
		return window_configurer;
	}

	public WindowManager getWindowManager()
	{
		return Application.getWindowManager();
	}

	/**
	 * Sizes the window, restores its saved state, and makes it visible.
	 */
	public void show()
	{
		open();
	}

	/**
	 * Does the work of show.
	 */
	protected void open()
	{
		Container c = getComponent();
		prepareWindowForView(c);
		restoreState(window_memento());
		getWindowManager().add(this);
		makeVisible(c, false);
	}

	protected void prepareWindowForView(Container c)
	{
		c.setSize(getWindowConfigurer().getInitialWidth(), getWindowConfigurer().getInitialHeight());
	}

	protected void makeVisible(Container c, boolean isModalPane)
	{
		c.setVisible(true);
	}

	/**
	 * Shows the page registered under the id.
	 */
	public void showPage(String page_id) throws ReflectiveOperationException
	{
		showPage((SingleViewPageDescriptor) Application.getInstance().getBean(page_id));
	}

	@Override
	public IApplicationPage getPage()
	{
		return currentPage;
	}

	public void showPage(SingleViewPageDescriptor descriptor) throws ReflectiveOperationException
	{
		IApplicationPage old_page = currentPage;
		currentPage = descriptor.create_page();
		updatePageComponent(old_page);
	}

	/**
	 * Puts the component of currentPage in the place of the old page's.
	 */
	protected abstract void updatePageComponent(IApplicationPage oldpage);

	/**
	 * Saves the window's state and closes it.
	 * 
	 * @return whether the window closed
	 */
	public boolean close()
	{
		saveState(window_memento());
		getWindowManager().remove(this);
		if (component instanceof Window)
			((Window) component).dispose();
		else if (component != null)
			component.setVisible(false);
		try
		{
			Application.getInstance().store_memento();
		}
		catch (IOException e)
		{
			throw new IllegalStateException("could not store the settings", e);
		}
		return true;
	}

	private Memento window_memento()
	{
		return Application.getInstance().getMemento().getChildById("window", getId(), true);
	}

	public void restoreState(Memento memento)
	{
		Integer width = memento.getInteger("width");
		if (width != null)
			component.setBounds(memento.getInteger("x"), memento.getInteger("y"), width, memento.getInteger("height"));
	}

	public void saveState(Memento memento)
	{
		Rectangle bounds = component.getBounds();
		memento.putInteger("x", bounds.x);
		memento.putInteger("y", bounds.y);
		memento.putInteger("width", bounds.width);
		memento.putInteger("height", bounds.height);
	}

	@Override
	public boolean execute(String command, Map<Object, Object> parameters) throws Throwable
	{
		switch (command)
		{
			case "cmd_show_page":
				showPage((String) parameters.get("id"));
				return true;
			case "cmd_close":
				return close();
			default:
				return command_action(command) != null && command_action(command).execute(parameters);
		}
	}

	@Override
	public boolean hasAction(String command)
	{
		return "cmd_show_page".equals(command) || "cmd_close".equals(command) || command_action(command) != null;
	}

	/**
	 * @return the action that the application registered as bean under the command, else null
	 */
	private static Swing_action_base command_action(String command)
	{
		Object bean = Application.getInstance().getBean(command);
		return bean instanceof Swing_action_base ? (Swing_action_base) bean : null;
	}

	/**
	 * @return whether the window has the command and its action, where it runs one, is enabled
	 */
	@Override
	public boolean isEnabled(String command)
	{
		return hasAction(command) && (command_action(command) == null || command_action(command).isEnabled());
	}

	/**
	 * @return the command's default face
	 */
	@Override
	public ActionFace getFace(String command)
	{
		return ActionFaceManager.instance().getFace(command);
	}
}
