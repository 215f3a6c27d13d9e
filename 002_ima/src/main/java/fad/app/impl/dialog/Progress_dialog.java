/*
 * Runs tasks behind a small dialog. showPage subscribes the dialog to each task's progress and
 * message events, counts the task as running and starts it, then shows the page of the inner
 * Progress_view, which shares the bar and both labels with the dialog. Progress events move the
 * bar and message events set the labels or report an error. Each progress end unsubscribes its
 * task and drops it from the running set, and the end that empties the set closes the dialog.
 */
package fad.app.impl.dialog;

import fad.app.IApplicationPage;
import fad.app.IApplicationWindow;
import fad.app.IView;
import fad.app.IViewDescriptor;
import fad.app.error.Error_support;
import fad.app.impl.view.View_base;
import fad.app.page.Button_bar_action_supplier;
import fad.app.page.SingleViewPageDescriptor;
import fad.swingXt.Swing_label;
import fad.swingXt.Swing_panel;
import fad.swingXt.action.Swing_action;
import fad.swingXt.action.Swing_action_list;
import fad.swingXt.event.Message_event_object;
import fad.swingXt.event.Progress_event_object;
import fad.swingXt.event.Swing_message_listener;
import fad.swingXt.event.Swing_progress_event_listener;
import fad.swingXt.task.Task;
import fad.swingXt.task.Task_base;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JProgressBar;

/**
 * A dialog that starts its tasks when shown, shows their captions, steps and progress, and closes
 * once all of them have ended. Its button "Abbrechen" cancels the tasks. An error that ends a task
 * is reported through Error_support.
 */
public class Progress_dialog extends Application_dialog implements Swing_progress_event_listener, Swing_message_listener
{
	private final Task[] tasks;
	private final boolean cancellable;
	/**
	 * Tasks started and not yet ended, matched by the event source; its becoming empty is the only
	 * close call in this class.
	 */
	private final Set<Object> running = new HashSet<>();
	private final JProgressBar progress_bar = new JProgressBar();
	private final Swing_label caption = new Swing_label(" ");
	private final Swing_label description = new Swing_label(" ");

	public Progress_dialog(Task_base task)
	{
		this(null, new Task[] { task });
	}

	public Progress_dialog(IApplicationWindow parent, Task[] tasks)
	{
		this(parent, true, true, tasks);
	}

	/**
	 * @param modal whether show returns only when the tasks have ended
	 * @param cancellable whether the dialog has the button "Abbrechen"
	 */
	public Progress_dialog(IApplicationWindow parent, boolean modal, boolean cancellable, Task[] tasks)
	{
		super(parent);
		this.tasks = tasks;
		this.cancellable = cancellable;
		getDialog().setModal(modal);
	}

	@Override
	public void show()
	{
		showPage();
	}

	@Override
	public void showPage()
	{
		SingleViewPageDescriptor descriptor = new SingleViewPageDescriptor();
		descriptor.setId(getClass().getName());
		descriptor.setViewDescriptor(new Progress_view());
		setTitle("Bitte warten");
		for (Task task : tasks)
		{
			// The task is counted and subscribed before execute, so events, or an end it reports
			// while starting, are not missed and find it in the set.
			running.add(task);
			task.addProgressListener(this);
			task.addMessageListener(this);
			task.execute();
		}
		showPage(descriptor);
	}

	/**
	 * cmd_cancel cancels the tasks first.
	 */
	@Override
	public boolean execute(String actionCommand, Map<Object, Object> data) throws Throwable
	{
		// The tasks are cancelled before the command is passed on to the dialog base.
		if ("cmd_cancel".equals(actionCommand))
			for (Task task : tasks)
				task.cancel();
		return super.execute(actionCommand, data);
	}

	@Override
	protected void prepareWindowForView(Container c)
	{
		super.prepareWindowForView(c);
		if (c instanceof Window)
			((Window) c).pack();
	}

	@Override
	public void on_start_progress(Progress_event_object e)
	{
		// A maximum below the minimum means an unknown length: the bar turns indeterminate and
		// keeps its old bounds. For min 0, max 100 and value 40 the bar shows 40 of 100.
		progress_bar.setIndeterminate(e.getMaximum() < e.getMinimum());
		if (e.getMaximum() >= e.getMinimum())
		{
			progress_bar.setMinimum(e.getMinimum());
			progress_bar.setMaximum(e.getMaximum());
			progress_bar.setValue(e.getValue());
		}
	}

	@Override
	public void on_progress_increment(Progress_event_object e)
	{
		progress_bar.setValue(e.getValue());
	}

	@Override
	public void on_progress_end(Progress_event_object e)
	{
		// The source is cast to Task, as only tasks get this listener here. With two tasks the
		// first end leaves one in the set and the second closes the dialog; with no tasks nothing
		// here closes it.
		Task task = (Task) e.getSource();
		task.removeProgressListener(this);
		task.removeMessageListener(this);
		running.remove(task);
		if (running.isEmpty())
			close();
	}

	@Override
	public void on_message(Message_event_object e)
	{
		// A throwable wins over the message text; message names other than the two updates are
		// ignored.
		if (e.getThrowable() != null)
			Error_support.report(e.getThrowable());
		else if ("UPDATE_CAPTION".equals(e.getMessage()))
			caption.setText(e.getValue());
		else if ("UPDATE_DESCRIPTION".equals(e.getMessage()))
			description.setText(e.getValue());
	}

	private class Progress_view extends View_base implements IViewDescriptor, Button_bar_action_supplier
	{
		@Override
		protected JComponent create_component()
		{
			Swing_panel panel = new Swing_panel(new BorderLayout(0, 6));
			panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
			panel.add(caption, BorderLayout.NORTH);
			// Only the width is fixed, at 360; the bar keeps its own preferred height.
			progress_bar.setPreferredSize(new Dimension(360, progress_bar.getPreferredSize().height));
			panel.add(progress_bar, BorderLayout.CENTER);
			panel.add(description, BorderLayout.SOUTH);
			return panel;
		}

		@Override
		public Collection<Action> actions_for_button_bar()
		{
			Swing_action_list list = new Swing_action_list();
			if (cancellable)
			{
				// Its controller is this view, which View_base hands on to the window showing it,
				// so cmd_cancel reaches execute above where that window is this dialog.
				Swing_action cancel = new Swing_action();
				cancel.setActionCommand("cmd_cancel");
				cancel.setName("Abbrechen");
				cancel.setController(this);
				list.addGlue();
				list.add(cancel);
			}
			return list;
		}

		@Override
		public void actions_for_button_bar(Collection<Action> actions)
		{
		}

		@Override
		public IView createView(IApplicationPage page)
		{
			return this;
		}

		@Override
		public String getId()
		{
			return Progress_view.class.getName();
		}

		@Override
		public String getName()
		{
			return "";
		}

		@Override
		public IViewDescriptor name(String name)
		{
			return this;
		}
	}
}
