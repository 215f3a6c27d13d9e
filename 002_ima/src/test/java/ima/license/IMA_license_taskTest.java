package ima.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import fad.app.IApplicationWindow;
import fad.app.impl.Abstract_application_window;
import fad.app.impl.Application;
import fad.messaging.IMA_msg_error;
import fad.messaging.IMA_msg_handler;
import fad.messaging.MessagingFactory;

import invers.app.Main;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The licence and messaging jobs in the desktop program, started with its message URL on a free
 * port of this machine; needs a display (xvfb-run).
 */
public class IMA_license_taskTest
{
	private static String user_home;
	private static int port;

	@BeforeClass
	public static void start() throws Exception
	{
		user_home = System.getProperty("user.home");
		File home = Files.createTempDirectory("home").toFile();
		System.setProperty("user.home", home.getPath());
		try (ServerSocket socket = new ServerSocket(0))
		{
			port = socket.getLocalPort();
		}
		System.setProperty("ima.message.url", "http://localhost:" + port + "/ima.public.message.script");
		Main.main(new String[0]);
	}

	@AfterClass
	public static void stop() throws Exception
	{
		for (IApplicationWindow window : Application.getWindowManager().getWindows())
			SwingUtilities.invokeAndWait(() -> ((Abstract_application_window) window).close());
		System.setProperty("user.home", user_home);
	}

	@Test
	public void messageWithNothingListeningEndsInAMessageError() throws Exception
	{
		IMA_msg_handler handler = (IMA_msg_handler) Application.getInstance().getBean("inversMessageHandler");
		try
		{
			handler.message(MessagingFactory.createMessage("", "", "RefreshLicense"));
			fail();
		}
		catch (IMA_msg_error e)
		{
			assertEquals(IMA_msg_error.NOT_SENT, e.getCode());
		}
	}
}
