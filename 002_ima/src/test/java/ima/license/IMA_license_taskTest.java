/*
 * Starts the desktop once, with its message URL pointed at a free local port, and runs the licence
 * task from the menu, from the application advisor and directly. A task listener, registered
 * before the start, records each licence task that finishes in a queue and keeps the throwable of
 * each ERROR message it reports. Tests start a Licence_server on that port when a job needs one
 * and stop it in finally. The queue is shared by all tests, so the class start takes out the run
 * at start, and each test takes exactly the tasks it caused. The last test sends a message through
 * a handler bean and expects it to fail as not sent.
 */
package ima.license;

import static invers.app.Desktop.texts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fad.app.IApplicationWindow;
import fad.app.error.Error_support;
import fad.app.impl.Application;
import fad.messaging.IMA_msg_error;
import fad.messaging.IMA_msg_handler;
import fad.messaging.MessagingFactory;
import fad.swingXt.dialog.ButtonAreaDialog;
import fad.swingXt.event.Message_event_listener;
import fad.swingXt.event.Message_event_object;
import fad.swingXt.task.Task;
import fad.swingXt.task.Task_base;
import fad.swingXt.task.Task_event_object;
import fad.swingXt.task.Task_listener;

import invers.app.Desktop;

import java.awt.Window;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import licence_server.Licence_server;

import managed_data.File_line;
import managed_data.Managed_document;

import net.evvemex.ima.IMA_app_advisor;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The licence and messaging jobs in the running desktop program, whose message URL points at a
 * free port of this machine, where the licence server's replacement listens when a job needs it;
 * needs a display (xvfb-run).
 */
public class IMA_license_taskTest
{
	/**
	 * A port that was free when start ran; Licence_server binds the same number later.
	 */
	private static int port;

	/** the licence tasks that finished, in order */
	private static final BlockingQueue<Task> finished = new LinkedBlockingQueue<>();
	/** the error that ended a licence task */
	private static final Map<Task, Throwable> errors = new ConcurrentHashMap<>();

	@BeforeClass
	public static void start() throws Exception
	{
		// Binding to port 0 lets the system pick a free port. The socket closes when the try block
		// ends, which leaves the port for the server.
		try (ServerSocket socket = new ServerSocket(0))
		{
			port = socket.getLocalPort();
		}
		// Set before Desktop.start, so the program is pointed at the local port from the start.
		Desktop.setting("ima.message.url", "http://localhost:" + port + "/ima.public.message.script");
		// Registered before the desktop starts, so the licence run at start is recorded as well.
		Task_base.register(new Task_listener()
		{
			@Override
			public void on_task_running(Task_event_object e)
			{
				// A message listener is added only to licence tasks, as each starts running. It
				// keeps the throwable of the task's ERROR message, keyed by task.
				if (e.task() instanceof IMA_license_task)
					e.task().addMessageListener(new Message_event_listener()
					{
						@Override
						public void on_message(Message_event_object event)
						{
							if ("ERROR".equals(event.getMessage()))
								errors.put(e.task(), event.getThrowable());
						}
					});
			}

			@Override
			public void on_task_finish(Task_event_object e)
			{
				if (e.task() instanceof IMA_license_task)
					finished.add(e.task());
			}
		});
		// Created before the start, so every window that opens from the start onward can be taken
		// from it.
		opened = new Desktop.Opened_windows();
		Desktop.start(Desktop.new_home());
		// the run at start, where the period had passed
		if (!Task_base.running_tasks(IMA_license_task.ID).isEmpty())
			finished.poll(30, TimeUnit.SECONDS);
	}

	@AfterClass
	public static void stop() throws Exception
	{
		// Closes the desktop first, then the window watcher, and finally restores the settings
		// changed in start, including the message URL.
		Desktop.close();
		opened.close();
		Desktop.restore_settings();
	}

	/** the windows that opened */
	private static Desktop.Opened_windows opened;

	private static Task next_finished() throws InterruptedException
	{
		// Waits up to 30 seconds for a finished licence task; on a timeout poll returns null and
		// the assertion fails with its message.
		Task task = finished.poll(30, TimeUnit.SECONDS);
		assertNotNull("no licence task finished", task);
		return task;
	}

	private static void store_login(String login) throws Exception
	{
		IMA_license license = IMA_license.ima_license();
		license.username(login);
		license.setChanged();
		license.store(File_line.file_line("test"));
	}

	/**
	 * @return the licence as stored, without its time stamp
	 */
	private static String stored_license() throws Exception
	{
		// Removes the lastChange attribute so that two stored states differing only in their time
		// stamp compare equal.
		return Managed_document.load(IMA_license.ID).toXml().replaceAll(" lastChange=\"[^\"]*\"", "");
	}

	@Test
	public void softwareFreischaltenFromTheMenuShowsTheRefusal() throws Exception
	{
		store_login("vm4711");
		String license = stored_license();
		// Collects the log records of Error_support's logger, so the test can check that the
		// refusal was reported.
		BlockingQueue<LogRecord> reports = new LinkedBlockingQueue<>();
		Handler report_handler = new Handler()
		{
			@Override
			public void publish(LogRecord record)
			{
				reports.add(record);
			}

			@Override
			public void flush()
			{
			}

			@Override
			public void close()
			{
			}
		};
		Logger error_logger = Logger.getLogger(Error_support.class.getName());
		error_logger.addHandler(report_handler);
		// Clearing the watcher makes next return only the windows opened from here on.
		opened.clear();
		Licence_server server = new Licence_server(port);
		try
		{
			JFrame frame = Desktop.frame();
			JMenuItem item = frame.getJMenuBar().getMenu(frame.getJMenuBar().getMenuCount() - 1).getItem(0);
			assertEquals("Software freischalten", item.getText());
			long before = System.currentTimeMillis();
			// The click is queued rather than awaited, which leaves the test thread free to pick
			// up the login dialog the click opens.
			SwingUtilities.invokeLater(item::doClick);

			ButtonAreaDialog login = (ButtonAreaDialog) opened.next();
			assertEquals("Anmeldung", login.getTitle());
			SwingUtilities.invokeAndWait(() ->
			{
				// The password is entered and OK clicked in one event-thread task.
				password_field(login).setText("geheim");
				login.getButton("cmd_ok").doClick();
			});
			IMA_license_task task = (IMA_license_task) next_finished();
			long after = System.currentTimeMillis();

			// the replacement refused the key exchange, and the refusal reached the error path
			assertTrue(errors.get(task) instanceof IMA_license_task.LoginException);
			assertEquals("Der Lizenzserver hat die Anmeldung von vm4711 abgelehnt.", errors.get(task).getMessage());
			LogRecord report = reports.poll(30, TimeUnit.SECONDS);
			assertNotNull(report);
			// The report logged for the error carries the same throwable the task reported.
			assertEquals(errors.get(task), report.getThrown());
			Window shown = opened.next();
			assertTrue(shown instanceof ButtonAreaDialog);
			assertTrue(texts(shown).contains("Der Lizenzserver hat die Anmeldung von vm4711 abgelehnt."));
			// The refusal leaves the stored licence as it was.
			assertEquals(license, stored_license());
			assertFalse(task.isSyncStarted());
			assertTrue(task.isSyncError());
			assert_sync_times(task, before, after);
		}
		finally
		{
			server.stop();
			error_logger.removeHandler(report_handler);
			// Disposes of every dialog still open, so none of them turns up in a later test.
			SwingUtilities.invokeAndWait(() ->
			{
				for (Window window : Window.getWindows())
					if (window instanceof ButtonAreaDialog)
						window.dispose();
			});
		}
	}

	/**
	 * the task stamped its last sync while it ran, between the clock readings before and after, and
	 * its next sync one period after a clock reading no earlier than that
	 */
	private static void assert_sync_times(IMA_license_task task, long before, long after)
	{
		// For example, with before = 1000, after = 1500 and period P, lastSync must lie between
		// 1000 and 1500, and nextSync between lastSync + P and 1500 + P.
		long period = IMA_license_task.getPeriod();
		assertTrue(before <= task.getLastSync() && task.getLastSync() <= after);
		assertTrue(task.getLastSync() + period <= task.getNextSync() && task.getNextSync() <= after + period);
	}

	private static JPasswordField password_field(java.awt.Container container)
	{
		for (java.awt.Component component : container.getComponents())
		{
			if (component instanceof JPasswordField)
				return (JPasswordField) component;
			if (component instanceof java.awt.Container)
			{
				JPasswordField field = password_field((java.awt.Container) component);
				if (field != null)
					return field;
			}
		}
		return null;
	}

	@Test
	public void runAtStartWithThePeriodPassedIsRefusedSilently() throws Exception
	{
		store_login("vm4711");
		// Moving nextSync 1 ms into the past makes the run at start find that the period has
		// passed.
		IMA_license_task.getMemento().putLong("nextSync", System.currentTimeMillis() - 1);
		IMA_msg_handler handler = Application.getObject("evvemexSecureMessageHandler", IMA_msg_handler.class);
		// Resetting the transport means the content type read below comes only from this run's
		// exchange.
		handler.transport().reset();
		long before = System.currentTimeMillis();
		Licence_server server = new Licence_server(port);
		try
		{
			IMA_app_advisor advisor = (IMA_app_advisor) Application.app_advisor();
			IApplicationWindow window = Desktop.main_window();
			// Calls the advisor on the event thread, as at program start, which starts the licence
			// run.
			SwingUtilities.invokeAndWait(() -> advisor.started(window));
			IMA_license_task task = (IMA_license_task) next_finished();
			long after = System.currentTimeMillis();

			// the replacement answered, and its refusal ended no run: no error
			assertEquals("text/xml; charset=UTF-8", handler.transport().getContentType());
			assertNull(errors.get(task));
			// the code removes the licence on a message error
			assertEquals("", IMA_license.ima_license().login());
			assertNull(Managed_document.existingDocument(IMA_license.ID));
			assertFalse(task.isSyncStarted());
			assertFalse(task.isSyncError());
			assert_sync_times(task, before, after);
		}
		finally
		{
			server.stop();
		}
	}

	@Test
	public void withNoLoginStoredTheTaskStopsAtTheLoginCheck() throws Exception
	{
		// Removes the stored licence so that the task finds no login.
		IMA_license.ima_license().model_document().remove(File_line.file_line("test"));
		IMA_license_task task = new IMA_license_task(false);
		task.execute();
		// The only licence task running here is the one just started, so it must be the next to
		// finish.
		assertEquals(task, next_finished());

		assertTrue(errors.get(task) instanceof IMA_license_task.LoginException);
		assertTrue(task.isSyncError());
		assertFalse(task.isSyncStarted());
	}

	@Test
	public void messageWithNothingListeningEndsInAMessageError() throws Exception
	{
		IMA_msg_handler handler = (IMA_msg_handler) Application.getInstance().getBean("inversMessageHandler");
		try
		{
			// A RefreshLicense message with empty strings in its first two arguments must fail
			// with the NOT_SENT code.
			handler.message(MessagingFactory.createMessage("", "", "RefreshLicense"));
			fail();
		}
		catch (IMA_msg_error e)
		{
			assertEquals(IMA_msg_error.NOT_SENT, e.getCode());
		}
	}
}
