package invers.app;

import fad.app.IApplicationWindow;
import fad.app.impl.Abstract_application_window;
import fad.app.impl.Application;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import net.evvemex.ima.IMA_app_advisor;

import org.xmldb.api.base.Collection;
import org.xmldb.api.base.Resource;
import org.xmldb.api.modules.XMLResource;

/**
 * Starts the desktop program for a test, with a home folder of its own; needs a display.
 */
public class Desktop_start {

  private static final String user_home = System.getProperty("user.home");

  /**
   * @return a new home folder whose user data folder (.invers/ima) exists
   */
  public static File new_home() throws Exception {
    File home = Files.createTempDirectory("home").toFile();
    user_data(home).mkdirs();
    return home;
  }

  public static File user_data(File home) {
    return new File(home, ".invers/ima");
  }

  /**
   * Starts the program as Main does, with the home folder and the arguments.
   */
  public static IMA_app_advisor start(File home, String... args) throws Exception {
    System.setProperty("user.home", home.getPath());
    try {
      Main.main(args);
    } finally {
      System.setProperty("user.home", user_home);
    }
    return (IMA_app_advisor) Application.app_advisor();
  }

  public static JFrame frame() {
    IApplicationWindow[] windows = Application.getWindowManager().getWindows();
    return (JFrame) windows[0].getComponent();
  }

  /**
   * @return the main window's menu of that text
   */
  public static JMenu menu(String text) {
    JMenuBar bar = frame().getJMenuBar();
    for (int i = 0; i < bar.getMenuCount(); i++)
      if (bar.getMenu(i).getText().equals(text))
        return bar.getMenu(i);
    throw new AssertionError("no menu " + text);
  }

  /**
   * Closes the main window, which stops the database.
   */
  public static void close() throws Exception {
    SwingUtilities.invokeAndWait(
        () -> ((Abstract_application_window) Application.getWindowManager().getWindows()[0]).close());
    SwingUtilities.invokeAndWait(() -> {});
  }

  public static void put(Collection collection, String name, String xml) throws Exception {
    Resource resource = collection.createResource(name, XMLResource.RESOURCE_TYPE);
    resource.setContent(xml);
    collection.storeResource(resource);
  }
}
