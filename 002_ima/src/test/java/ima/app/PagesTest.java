/*
 * Starts the whole desktop program once for the class and drives its main window on the event
 * thread. The page shown in the centre of the content pane is treated as the current page. The
 * first test opens every page id found in the menu bar, checks what each page shows, and checks
 * that an unknown id leaves the page unchanged. The second test stores products and customers and
 * reads them back from the list pages. Methods run in name order because the first test expects
 * empty tables, which holds only before the second test stores its documents.
 */
package ima.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fad.app.IViewDescriptor;
import fad.app.impl.Abstract_application_window;
import fad.app.impl.Application;
import fad.swingXt.action.Swing_action;

import invers.app.Desktop;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import managed_data.File_line;
import managed_data.Managed_configuration;
import managed_data.Managed_document;
import managed_data.Managed_fetch_request;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The pages of the running desktop program; needs a display (xvfb-run). The first test begins on the home page of the
 * start.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PagesTest {
  /**
   * Set once in start and shared by all tests; the frame is the main window's component.
   */
  private static Abstract_application_window window;
  private static JFrame frame;

  @BeforeClass
  public static void start() throws Exception {
    Desktop.start(Desktop.new_home());
    window = Desktop.main_window();
    frame = (JFrame) window.getComponent();
  }

  @AfterClass
  public static void stop() throws Exception {
    Desktop.close();
  }

  private interface Edt_work {
    void run() throws Throwable;
  }

  /**
   * Runs the work on the event thread and lets its failure surface unchanged. Any throwable is
   * wrapped in a RuntimeException, which invokeAndWait wraps again in an
   * InvocationTargetException, so unwrapping twice gives back the original error, such as an
   * AssertionError.
   */
  private static void on_edt(final Edt_work work) throws Throwable {
    try {
      SwingUtilities.invokeAndWait(() -> {
        try {
          work.run();
        } catch (final Throwable e) {
          throw new RuntimeException(e);
        }
      });
    } catch (final InvocationTargetException e) {
      throw e.getCause().getCause();
    }
  }

  private static Component page() {
    // The component in the CENTER slot of the content pane's BorderLayout counts as the page
    // currently shown.
    return ((BorderLayout) frame.getContentPane().getLayout()).getLayoutComponent(BorderLayout.CENTER);
  }

  /**
   * Asks the window to show a page by sending cmd_show_page with the page id as the "id"
   * parameter.
   */
  private static void show(final String id) throws Throwable {
    final Map<Object, Object> parameters = new HashMap<>();
    parameters.put("id", id);
    on_edt(() -> window.execute("cmd_show_page", parameters));
  }

  /**
   * Walks the tree depth first and collects every component of the given type, the start component
   * included, with parents ahead of their children.
   */
  private static <T extends Component> List<T> find(final Component c, final Class<T> type) {
    final List<T> found = new ArrayList<>();
    if (type.isInstance(c))
      found.add(type.cast(c));
    if (c instanceof Container)
      for (final Component child : ((Container) c).getComponents())
        found.addAll(find(child, type));
    return found;
  }

  /**
   * Walks a menu and its submenus and keys each plain item's Swing_action by its "id" parameter.
   * Items without an id land under the null key. A later item with an id already seen replaces the
   * earlier action but keeps the earlier position in the LinkedHashMap.
   */
  private static void page_actions(final JMenu menu, final Map<String, Swing_action> actions) {
    for (final Component item : menu.getMenuComponents())
      if (item instanceof JMenu)
        page_actions((JMenu) item, actions);
      else
        actions.put((String) ((Swing_action) ((JMenuItem) item).getAction()).getParameter("id"),
            (Swing_action) ((JMenuItem) item).getAction());
  }

  @Test
  public void everyRegisteredPageOpensFromTheMenu() throws Throwable {
    // the desktop start shows the home page: the way to the pages
    final List<String> buttons = new ArrayList<>();
    // At start the home page shows exactly these buttons, in the order they are found.
    for (final AbstractButton b : find(page(), AbstractButton.class))
      buttons.add(b.getText());
    assertEquals(Arrays.asList("Kunden & Kontakte", "Verträge", "Angebote", "Posteingang", "Wiedervorlagen", "Notizen",
        "Vermittler wählen"),
        buttons);

    final Map<String, Swing_action> actions = new LinkedHashMap<>();
    for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++)
      page_actions(frame.getJMenuBar().getMenu(i), actions);
    // Drops the actions of items that carry no page id.
    actions.remove(null);
    // The menu bar offers 67 distinct page ids.
    assertEquals(67, actions.size());
    for (final Map.Entry<String, Swing_action> entry : actions.entrySet()) {
      final Component before = page();
      // The key passed as the assertion message names the page that failed. Each action runs with
      // no parameters and must report success.
      on_edt(() -> assertTrue(entry.getKey(), entry.getValue().execute(new HashMap<>())));
      assertNotSame(entry.getKey(), before, page());
      // the page shows the view of its dialog
      assertEquals(entry.getKey(), 1, ((JPanel) page()).getComponentCount() - find(page(), javax.swing.JToolBar.class).size());
      // No documents have been stored yet, so every table must be empty; the customer page and the
      // dashboard are left out of this check.
      if (!find(page(), JTable.class).isEmpty() && !Arrays.asList("customersPage", "dashboard").contains(entry.getKey()))
        assertEquals(entry.getKey(), Collections.emptyList(), rows());
    }

    // the two extra views build from their configurations
    for (final String view : new String[] { "documentsView", "inactivityView" })
      on_edt(() -> assertEquals(view, 1, find(((IViewDescriptor) Application.getInstance().getBean(view)).createView(null)
          .getComponent(), JTable.class).size()));

    // an id that no page has: the window's showPage fails, the page stays
    final Component before = page();
    try {
      // Showing an unknown id is expected to throw a NullPointerException, and the current page
      // must stay in place.
      show("noSuchPage");
      fail();
    } catch (final NullPointerException e) {
      assertSame(before, page());
    }
  }

  /**
   * @return the rows of the page's table, sorted, read on the event thread as the table reads them
   */
  private static List<Object> rows() throws Throwable {
    // Reads the first column of the first table on the current page. The values are sorted by
    // their string form, so the result does not depend on the table's own order.
    final List<Object> rows = new ArrayList<>();
    on_edt(() -> {
      final JTable table = find(page(), JTable.class).get(0);
      for (int i = 0; i < table.getRowCount(); i++)
        rows.add(table.getValueAt(i, 0));
    });
    Collections.sort(rows, (a, b) -> String.valueOf(a).compareTo(String.valueOf(b)));
    return rows;
  }

  @Test
  public void theListPagesListTheStoredDocumentsAndTheCustomerPageCreatesOne() throws Throwable {
    // Stores two products, each with only its name set, before the products page is shown.
    for (final String name : new String[] { "Hausrat Basis", "Wohngebäude Plus" }) {
      final Managed_document product = Managed_configuration.config_by_path("evvemex/ima/product/1.1/config.xml").create();
      product.set("Name", name);
      product.store(File_line.file_line("test"));
    }
    show("productsPage");
    assertEquals(Arrays.asList("Hausrat Basis", "Wohngebäude Plus"), rows());

    for (final String[] name : new String[][] { { "Maier", "Max" }, { "Albers", "Anna" } }) {
      final Managed_document customer = Managed_configuration.config_by_path("evvemex/ima/app/customer/1.2/config.xml").create();
      customer.set("Name", name[0]);
      customer.set("Vorname", name[1]);
      customer.store(File_line.file_line("test"));
    }
    show("customersPage");
    // Customers appear as "Name, Vorname" and sorted, so "Albers, Anna" comes first.
    assertEquals(Arrays.asList("Albers, Anna", "Maier, Max"), rows());

    AbstractButton new_customer = null;
    // Takes the button labelled "Neu"; if several match, the last one found is used.
    for (final AbstractButton b : find(page(), AbstractButton.class))
      if ("Neu".equals(b.getText()))
        new_customer = b;
    final Component before = page();
    final Swing_action new_action = (Swing_action) new_customer.getAction();
    // Running the action opens another page, and rows then reads that page's first table, which
    // now also lists "Neuer Kunde".
    on_edt(() -> assertTrue(new_action.execute(new HashMap<>())));
    assertNotSame(before, page());
    assertEquals(Arrays.asList("Albers, Anna", "Maier, Max", "Neuer Kunde"), rows());
    // The new customer has been stored, so fetching Customer ids yields three documents.
    assertEquals(3, new Managed_fetch_request.ManagedIdFetchRequest("Customer").execute().size());
  }
}
