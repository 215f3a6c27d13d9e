/*
 * Starts the program as a user does, with user.home pointed at a new temporary folder so that its
 * user data lands there, and restores user.home in finally. The test checks the title against
 * version.properties, the tool bar and starting page, and the XML database open under the user
 * data folder. It then checks that "Schließen" closes the only window, shuts the database down and
 * writes memento.xml.
 */
package invers.app;

import fad.app.IApplicationWindow;
import fad.app.impl.Application;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

import managed_data.Managed_context;

import net.evvemex.ima.IMA_app_advisor;

import org.pelvilin.storage.BrokerPool;

/**
 * Runs the desktop start; needs a display (xvfb-run).
 */
public class MainTest extends TestCase {

  public void testStartOpensTheMainWindowWhoseMenuRunsItsCommands() throws Exception {
    String user_home = System.getProperty("user.home");
    File home = Files.createTempDirectory("home").toFile();
    System.setProperty("user.home", home.getPath());
    try {
      // The checks that follow rely on Main.main returning with the main window already
      // registered.
      Main.main(new String[0]);

      IApplicationWindow[] windows = Application.getWindowManager().getWindows();
      assertEquals(1, windows.length);
      JFrame frame = (JFrame) windows[0].getComponent();
      Properties version = new Properties();
      try (InputStream in = getClass().getResourceAsStream("/version.properties")) {
        version.load(in);
      }
      assertEquals("IMA " + version.getProperty("version"), frame.getTitle());
      // The content pane holds the tool bar at index 0 and the starting page after it, hence the
      // count of 2.
      JToolBar tools = (JToolBar) frame.getContentPane().getComponent(0);
      assertEquals("Übersicht", ((JButton) tools.getComponent(0)).getText());
      // the starting page below the tool bar
      assertEquals(2, frame.getContentPane().getComponentCount());
      // the program's XML database is open in the user data folder
      File db = new File(home, ".invers/ima/db/2.2");
      // The advisor's database is the same object as the default context's persistent store, so
      // managed documents go to it.
      assertSame(((IMA_app_advisor) Application.app_advisor()).xml_database(),
          Managed_context.getDefaultContext().getDefaultPersistentStore());
      assertNotNull(BrokerPool.getInstance(new File(db, "data").toPath()));

      JMenu file = frame.getJMenuBar().getMenu(0);
      assertEquals("Datei", file.getText());
      assertEquals("Schließen", file.getItem(1).getText());
      // invokeAndWait clicks on the Swing thread and returns once the close handler has run.
      SwingUtilities.invokeAndWait(() -> file.getItem(1).doClick());
      assertEquals(0, Application.getWindowManager().getWindows().length);
      assertFalse(frame.isDisplayable());
      // The empty invokeAndWait lets events queued during closing run before the pool and memento
      // are checked.
      SwingUtilities.invokeAndWait(() -> {});
      assertNull(BrokerPool.getInstance(new File(db, "data").toPath()));
      assertTrue(new File(home, ".invers/ima/memento.xml").isFile());
    } finally {
      System.setProperty("user.home", user_home);
    }
  }
}
