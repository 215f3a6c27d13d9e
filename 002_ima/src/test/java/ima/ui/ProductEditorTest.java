/*
 * Drives the product editor page of the running desktop program against a local Product_server.
 * Class setup starts the server with a user name and password, points the "ima.product.url"
 * setting at it and takes the main window; each test then shows the page anew through the
 * "cmd_show_page" action and reads its ui document from the window's current page. Helpers click
 * buttons or run their actions on the Swing thread, type into fields and answer the login dialog,
 * while served fetches the server's copy over HTTP, so a test can compare what the editor holds
 * with what was sent. Teardown stops the server before closing the desktop.
 */
package ima.ui;

import static invers.app.Desktop.all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fad.app.IApplicationPage;
import fad.app.impl.Abstract_application_window;
import fad.app.impl.Application_window;
import fad.swingXt.action.Action_dispatcher;
import fad.swingXt.action.Swing_action_base;
import fad.swingXt.dialog.ButtonAreaDialog;

import ima.controller.ProductEditor;

import invers.app.Desktop;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import managed_data.Managed_ui_document;

import net.evvemex.ida.gui.Managed_app_view;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import product_server.Product_server;

/**
 * The product editor page of the running desktop program, its buttons and the product server's
 * replacement; needs a display (xvfb-run).
 */
public class ProductEditorTest {

  /**
   * Shared by all tests, so products sent in one test stay served for the rest; the check in
   * wrongPasswordIsRefused holds only while no other test sends its id.
   */
  private static Product_server server;

  private static Application_window main_window;

  /**
   * The page's ui document, replaced before each test.
   */
  private Managed_ui_document page;

  @Rule
  public final TemporaryFolder folder = new TemporaryFolder();

  @BeforeClass
  public static void start() throws Exception {
    // The server is started with the user name and password it accepts.
    server = new Product_server(0, "meier", "geheim");
    Desktop.setting("ima.product.url", server.url());
    main_window = Desktop.main_window();
  }

  @AfterClass
  public static void stop() throws Exception {
    // The server stops first; the desktop is closed and the settings changed in start are
    // restored.
    server.stop();
    Desktop.close();
    Desktop.restore_settings();
  }

  /**
   * Shows the product editor page anew, with a new product editor.
   */
  @Before
  public void show_page() throws Exception {
    // Parameters for cmd_show_page, naming the page to show by its id.
    final Map<String, Object> id = new HashMap<>();
    id.put("id", "producteditorPage");
    SwingUtilities.invokeAndWait(() -> {
      try {
        // A false result or a thrown error becomes an AssertionError, which invokeAndWait passes
        // on wrapped in an InvocationTargetException, so the setup fails.
        assertTrue(Action_dispatcher.getInstance().execute("cmd_show_page", id));
      }
      catch (final Throwable e) {
        throw new AssertionError(e);
      }
    });
    // currentPage is private, so it is read by reflection; its active view holds the ui document
    // of the page just shown.
    final Field current = Abstract_application_window.class.getDeclaredField("currentPage");
    current.setAccessible(true);
    page = ((Managed_app_view) ((IApplicationPage) current.get(main_window)).active_view()).ui_document();
  }

  private ProductEditor editor() {
    // The page's model document is the ProductEditor, so tests read the product from it directly.
    return (ProductEditor) page.model_document();
  }

  private String product(final String xpath) {
    return (String) editor().get("/*/Product" + xpath);
  }

  private AbstractButton button(final String id) {
    return (AbstractButton) page.processor().getObject(page.getElementById(id));
  }

  private void click(final String id) throws Exception {
    SwingUtilities.invokeAndWait(() -> button(id).doClick());
  }

  /**
   * Runs the action of the button with these parameters besides its own, as the page's markup
   * gives them.
   */
  private boolean run(final String id, final Map<Object, Object> parameters) throws Exception {
    // A one-element array carries the result out of the lambda, whose captured locals must be
    // effectively final.
    final boolean[] done = new boolean[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        // Calls execute with the parameters instead of clicking, so a test can pass values the
        // page has no fields for; the boolean tells whether the action succeeded.
        done[0] = ((Swing_action_base) button(id).getAction()).execute(parameters);
      }
      catch (final Throwable e) {
        throw new AssertionError(e);
      }
    });
    return done[0];
  }

  /**
   * Types the texts into the page's fields of the ids.
   */
  private void type(final String... ids_and_texts) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      // Ids and texts alternate, e.g. ("product_name", "Hausrat", "product_id", "hr-1") fills two
      // fields; an odd count would index past the end.
      for (int i = 0; i < ids_and_texts.length; i += 2)
        ((JTextComponent) page.processor().getObject(page.getElementById(ids_and_texts[i]))).setText(ids_and_texts[i + 1]);
    });
  }

  /**
   * Types the product's name and id into the page's fields and takes them ("Übernehmen").
   */
  private void name(final String name, final String id) throws Exception {
    type("product_name", name, "product_id", id);
    click("submit");
  }

  /**
   * Runs "Übernehmen" with the credentials, for which the page has no fields, as parameters.
   */
  private void credentials(final String user_name, final String password) throws Exception {
    final Map<Object, Object> parameters = new HashMap<>();
    // The credentials are put under the keys Username and Password.
    parameters.put("Username", user_name);
    parameters.put("Password", password);
    run("submit", parameters);
  }

  /**
   * Clicks the button, answers the login dialog that it opens with the name and password, or
   * cancels it where the name is null.
   *
   * @return what the action gave
   */
  private boolean through_login(final String button, final String name, final String password) throws Exception {
    // The future carries the action's result or failure out of the callback that Desktop.opened
    // runs, which returns the dialog the callback opens; the result is read only after the dialog
    // is answered.
    final CompletableFuture<Boolean> done = new CompletableFuture<>();
    final ButtonAreaDialog login = Desktop.opened(ButtonAreaDialog.class, () -> {
      try {
        // Empty parameters, so the action gets no credentials from the test, only from the dialog.
        done.complete(((Swing_action_base) button(button).getAction()).execute(new HashMap<>()));
      }
      catch (final Throwable e) {
        done.completeExceptionally(e);
      }
    });
    assertEquals("Anmeldung", login.getTitle());
    SwingUtilities.invokeAndWait(() -> {
      // A null name means cancel: each button labelled "Abbrechen" is clicked and nothing is
      // typed.
      if (name == null) {
        for (final AbstractButton b : all(login.getContentPane(), AbstractButton.class))
          if ("Abbrechen".equals(b.getText())) b.doClick();
        return;
      }
      // The first text field and the first password field get the name and password; the root
      // pane's default button confirms.
      all(login.getContentPane(), JTextField.class).get(0).setText(name);
      all(login.getContentPane(), JPasswordField.class).get(0).setText(password);
      login.getRootPane().getDefaultButton().doClick();
    });
    // Waits at most 20 seconds for the action; a timeout or the action's exception fails the test.
    return done.get(20, TimeUnit.SECONDS);
  }

  /**
   * @return the product that the server holds under the id, "" where it holds none
   */
  private static String served(final String id) throws Exception {
    final HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + id).openConnection();
    // A fixed Basic Authorization header is sent with each request.
    connection.setRequestProperty("Authorization", "Basic bWVpZXI6Z2VoZWlt");
    // A 404 gives "", so tests can assert that a product was never stored; other error codes make
    // getInputStream throw.
    if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) return "";
    return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
  }

  @Test
  public void buttonsAddAndRemoveEachPartOfTheProduct() throws Exception {
    click("add_asset_parameter");
    assertEquals("Neu", product("/AssetParameters/AssetParameter/@name"));
    // the page shows the product again
    assertTrue(SwingUtilities.isDescendingFrom(button("remove_asset_parameter_1"), main_window.getComponent()));
    click("remove_asset_parameter_1");
    assertNull(product("/AssetParameters/AssetParameter"));

    click("add_completion");
    assertEquals("Neu", product("/Completions/Completion/@name"));
    click("remove_completion_1");
    assertNull(product("/Completions/Completion"));

    click("add_package");
    click("add_package");
    // The question goes into the second package, and removing package 1 leaves exactly one.
    click("add_question_2");
    assertEquals("Neue Frage", product("/Packages/Package[2]/Question/@text"));
    click("remove_question_2_1");
    assertNull(product("/Packages/Package[2]/Question"));
    click("remove_package_1");
    assertEquals(1, editor().xpath("/*/Product/Packages/Package").size());

    // add_reference builds a Reference whose id is the target and whose relation is the typed
    // text.
    type("reference_relation", "Supplier", "reference_target", "/db/ima/Supplier/sovag.xml");
    click("add_reference");
    assertEquals("Supplier", product("/References/Reference[@id='/db/ima/Supplier/sovag.xml']/@relation"));
    click("remove_reference_1");
    assertNull(product("/References/Reference"));
  }

  @Test
  public void submitTakesTheProductsNameAndIdFromTheFields() throws Exception {
    name("Wohngebäude", "sovag/wgv/wohngebaeude");
    assertEquals("Wohngebäude", product("/Name"));
    assertEquals("Produkt Wohngebäude (sovag/wgv/wohngebaeude)",
        ((JLabel) page.processor().getObject(page.getElementById("name"))).getText());
    // an empty id is taken as it is
    name("Wohngebäude", "");
    assertEquals("", product("/@id"));
    assertEquals("Produkt Wohngebäude ()", ((JLabel) page.processor().getObject(page.getElementById("name"))).getText());
  }

  @Test
  public void exportPutsTheXmlOnTheClipboardAndStoreWritesItToAChosenFile() throws Exception {
    name("Hausrat", "sovag/hr/hausrat");
    type("reference_relation", "Anbieter", "reference_target", "/db/ima/Supplier/sovag.xml");
    click("add_reference");
    click("export");
    // Reads the system clipboard of the display the tests run on.
    final String xml = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
    assertTrue(xml, xml.startsWith("<?xml") && xml.contains("<Product id=\"sovag/hr/hausrat\"><Name>Hausrat</Name>")
        && xml.contains("<Reference id=\"/db/ima/Supplier/sovag.xml\" relation=\"Anbieter\"/>"));

    final File file = new File(folder.getRoot(), "hausrat.xml");
    // store opens a dialog holding a JFileChooser; choosing the file and approving it writes the
    // product there.
    final JDialog dialog = Desktop.opened(JDialog.class, () -> button("store").doClick());
    SwingUtilities.invokeAndWait(() -> {
      final JFileChooser chooser = all(dialog.getContentPane(), JFileChooser.class).get(0);
      chooser.setSelectedFile(file);
      chooser.approveSelection();
    });
    // The empty task runs only after the events queued by the approval, so the file is read once
    // they have run.
    SwingUtilities.invokeAndWait(() -> {});
    assertEquals(xml, Files.readString(file.toPath()));
  }

  @Test
  public void sendAndGetWithTheStoredCredentials() throws Exception {
    name("Wohngebäude", "sovag/wgv/wohngebaeude");
    // The credentials are kept in the editor, so send and get run without a login dialog.
    credentials("meier", "geheim");
    click("add_package");
    click("send");
    assertTrue(served("sovag/wgv/wohngebaeude").contains("<Package"));

    click("remove_package_1");
    // get replaces the model with the server's copy, bringing back the package removed locally.
    click("get");
    assertEquals(1, editor().xpath("/*/Product/Packages/Package").size());
    assertEquals("Wohngebäude", product("/Name"));
  }

  @Test
  public void sendAndGetThroughTheLoginDialogOrCancelled() throws Exception {
    name("Hausrat Basis", "hr-1");
    click("add_completion");
    assertTrue(through_login("send", "meier", "geheim"));
    assertTrue(served("hr-1").contains("<Product id=\"hr-1\"><Name>Hausrat Basis</Name>"));
    // the dialog's credentials are not kept
    assertEquals("", editor().getUsername());

    click("remove_completion_1");
    // cancelled: nothing is got
    assertFalse(through_login("get", null, null));
    assertNull(product("/Completions/Completion"));

    assertTrue(through_login("get", "meier", "geheim"));
    assertEquals("Neu", product("/Completions/Completion/@name"));
  }

  @Test
  public void wrongPasswordIsRefused() throws Exception {
    name("Unfall", "sovag/unfall/unfall");
    // With a wrong password the action returns false and the server stores nothing.
    credentials("meier", "falsch");
    assertFalse(run("send", new HashMap<>()));
    assertEquals("", served("sovag/unfall/unfall"));
    // Empty credentials make send ask through the login dialog, where a wrong password is refused
    // the same way.
    credentials("", "");
    assertFalse(through_login("send", "meier", "geheimer"));
    assertEquals("", served("sovag/unfall/unfall"));
  }
}
