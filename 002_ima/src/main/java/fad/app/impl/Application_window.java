package fad.app.impl;

import fad.app.IApplicationPage;
import fad.swingXt.Swing_frame;
import fad.swingXt.action.Swing_action;
import fad.swingXt.action.Swing_action_list;
import fad.swingXt.task.Task;
import fad.swingXt.task.Task_base;
import fad.swingXt.task.Task_event_object;
import fad.swingXt.task.Task_listener;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/**
 * The main window: a frame titled with the advisor's title and version, with a menu bar and a
 * tool bar built from action lists, and the current page below them. Actions of the lists that
 * have no controller of their own run through this window. While a talkable task runs, the
 * frame's wait panel covers the window and shows the task's messages.
 */
public class Application_window extends Abstract_application_window
{
	private final Swing_frame frame = new Swing_frame();

	public Application_window(Application_advisor advisor, Swing_action_list menu_bar, Swing_action_list tool_bar)
	{
		getWindowConfigurer().setTitle((advisor.application_title() + " " + advisor.getVersion()).trim());
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				close();
			}
		});
		JMenuBar menus = new JMenuBar();
		for (Action action : menu_bar)
			menus.add(menu_item(action));
		frame.setJMenuBar(menus);
		JToolBar tools = new JToolBar();
		for (Action action : tool_bar)
			tools.add(controlled(action));
		frame.getContentPane().add(tools, BorderLayout.NORTH);
		setComponent(frame);
		frame.wait_panel();
		Task_base.register(new Task_listener()
		{
			@Override
			public void on_task_running(Task_event_object e)
			{
				Task task = e.task();
				if (task instanceof Task_base && ((Task_base) task).isTalkable())
				{
					task.addProgressListener(frame.wait_panel());
					task.addMessageListener(frame.wait_panel());
				}
			}

			@Override
			public void on_task_finish(Task_event_object e)
			{
				e.task().removeProgressListener(frame.wait_panel());
				e.task().removeMessageListener(frame.wait_panel());
			}
		});
	}

	private JMenu menu(Swing_action_list list)
	{
		JMenu menu = new JMenu(list);
		for (Action action : list)
			menu.add(menu_item(action));
		return menu;
	}

	private JMenuItem menu_item(Action action)
	{
		return action instanceof Swing_action_list ? menu((Swing_action_list) action) : new JMenuItem(controlled(action));
	}

	private Action controlled(Action action)
	{
		if (action instanceof Swing_action && ((Swing_action) action).getController() == null)
			((Swing_action) action).setController(this);
		return action;
	}

	@Override
	protected void prepareWindowForView(Container c)
	{
		super.prepareWindowForView(c);
		frame.setTitle(getWindowConfigurer().getTitle());
	}

	@Override
	protected void updatePageComponent(IApplicationPage oldpage)
	{
		if (oldpage != null)
			frame.getContentPane().remove(oldpage.getComponent());
		frame.getContentPane().add(currentPage.getComponent(), BorderLayout.CENTER);
		frame.getContentPane().revalidate();
		frame.repaint();
	}
}
