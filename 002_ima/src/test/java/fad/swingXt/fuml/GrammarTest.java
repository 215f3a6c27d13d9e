/*
 * Loads markup resources into Managed_ui_document instances on the Swing event thread and checks
 * that the Swing objects built for their elements behave as the markup describes. Each test builds
 * one resource with build, takes objects out by element id with object, and drives them on the
 * event thread before checking layout, values, filtering, rendering, command dispatch or loaded
 * data. Both grammars are registered once for the class, before any build. Two tests point the
 * default managed context at an XML database in the temporary folder and store documents before
 * building. The action test adds a recording window to Open_windows and removes it again in a
 * finally block.
 */
package fad.swingXt.fuml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fad.app.IApplicationWindow;
import fad.app.impl.Application;
import fad.app.impl.Open_windows;
import fad.cache.impl.LocalCacheCoordinator;
import fad.markup.Processor;
import fad.messaging.IMA_msg_handler;
import fad.swingXt.AspectRatioPanel;
import fad.swingXt.DatePanel;
import fad.swingXt.INDirectoryChooserPane;
import fad.swingXt.Swing_filter_field;
import fad.swingXt.Swing_formatted_text_field;
import fad.swingXt.Swing_web_editor_pane;
import fad.swingXt.action.AbstractActionController;
import fad.swingXt.action.ActionFace;
import fad.swingXt.action.Swing_action;
import fad.swingXt.action.Swing_action_list;
import fad.swingXt.binding.data.Data_model_base;
import fad.swingXt.fuml.elm.Amount_label_node;
import fad.swingXt.fuml.elm.EmptyNumberFormatter;
import fad.swingXt.task.Task_base;
import fad.xml.db.IDADatabase;

import ima.ui.IMA_markup_grammer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import managed_data.File_line;
import managed_data.Managed_configuration;
import managed_data.Managed_context;
import managed_data.Managed_document;
import managed_data.Managed_document_id;
import managed_data.Managed_ui_document;
import managed_data.XMLDB_persistent_store;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

import ima.ui.Swing_price_busy_label;
import model.Mail_incoming_data_model;

/**
 * Markup files of each element family built through the Processor with the Grammar, as the
 * program reads its menus; needs a display (xvfb-run).
 */
public class GrammarTest {

  /**
   * A new temporary folder for each test; it serves as the database folder and as an ordinary
   * directory for the file filter and the folder chooser.
   */
  @Rule
  public final TemporaryFolder folder = new TemporaryFolder();

  @BeforeClass
  public static void grammars() {
    // Registration runs once for the class and before the first build, so every markup resource is
    // read with both grammars known to the Processor.
    Processor.register_grammar(Grammar.class);
    Processor.register_grammar(IMA_markup_grammer.class);
  }

  /**
   * Reads the named resource relative to this class's package and parses it on the event thread.
   * The lambda cannot throw checked exceptions, and invokeAndWait would wrap them anyway, so any
   * load failure is stored and rethrown on the calling thread as the original exception.
   */
  private static Managed_ui_document build(final String markup) throws Exception {
    // Locals captured by the lambda must be effectively final, so the result leaves the event
    // thread through this reference.
    final AtomicReference<Managed_ui_document> document = new AtomicReference<>();
    final Exception[] failure = new Exception[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        document.set(Managed_ui_document.load(new InputSource(GrammarTest.class.getResourceAsStream(markup)), markup, null));
      }
      catch (final Exception e) {
        failure[0] = e;
      }
    });
    if (failure[0] != null) throw failure[0];
    return document.get();
  }

  @SuppressWarnings("unchecked")
  private static <T> T object(final Managed_ui_document document, final String id) {
    return (T) document.processor().getObject(document.getElementById(id));
  }

  /**
   * Lays out the tree from the top down without a visible window. A parent sets its children's
   * bounds first, so each child is laid out with its final size.
   */
  private static void layout(final Container c) {
    c.doLayout();
    for (final Component child : c.getComponents())
      if (child instanceof Container) layout((Container) child);
  }

  /**
   * Opens an XML database in the given folder, wraps it in a store with a local cache coordinator
   * and a single-thread executor, and makes it the default store of the default context. Later
   * create and store calls, and the data the markup loads, then go through this database. The
   * caller shuts the database down in a finally block.
   */
  private static XMLDB_persistent_store database(final File folder) throws Exception {
    final XMLDB_persistent_store store =
      new XMLDB_persistent_store(new IDADatabase(folder), new LocalCacheCoordinator(), Executors.newSingleThreadExecutor());
    Managed_context.getDefaultContext().setDefaultPersistentStore(store);
    return store;
  }

  private static void store(final String config, final String field, final String value) throws Exception {
    final Managed_document document = Managed_configuration.config_by_path(config).create();
    if (field.startsWith("/")) document.set_value(field, value);
    else document.set(field, value);
    document.store(File_line.file_line("test"));
  }

  @Test
  public void panelsLayOutTheirChildren() throws Exception {
    final Managed_ui_document ui = build("panels.xml");
    final JPanel root = object(ui, "root");
    final JPanel flow = object(ui, "flow");
    // The panel is never shown, so it gets an explicit size; without one the layout would work
    // with zero bounds.
    root.setSize(400, 200);
    layout(root);

    assertSame(flow, ((BorderLayout) root.getLayout()).getLayoutComponent(BorderLayout.NORTH));
    assertSame(object(ui, "ratio"), ((BorderLayout) root.getLayout()).getLayoutComponent(BorderLayout.CENTER));
    // halign="right" puts the row at the right edge, valign="top" both labels at the top of the row
    final JLabel small = object(ui, "small"), tall = object(ui, "tall");
    // The right edge of the tall label sits 5 pixels inside the flow panel. For example, a flow
    // panel 400 wide puts the label's right edge at x = 395.
    assertEquals(flow.getWidth() - 5, tall.getX() + tall.getWidth());
    assertEquals(small.getY(), tall.getY());
    // The height of 40 comes from the markup rather than from the label's text.
    assertEquals(40, tall.getHeight());
    // details: the child in the centre of a white panel
    final JPanel details = object(ui, "details");
    assertEquals(java.awt.Color.white, details.getBackground());
    assertTrue(((BorderLayout) details.getLayout()).getLayoutComponent(BorderLayout.CENTER) instanceof JLabel);
    // aspect ratio 2: the child twice as wide as high, centred
    final AspectRatioPanel ratio = object(ui, "ratio");
    final JLabel wide = object(ui, "wide");
    // The tolerance absorbs rounding of the integer width and height.
    assertEquals(2.0, (double) wide.getWidth() / wide.getHeight(), 0.05);
    // Centred means equal gaps on both sides, so twice x equals the spare width, within one pixel
    // for an odd remainder. For example, ratio 400 wide and label 300 wide give x = 50.
    assertEquals(ratio.getWidth() - wide.getWidth(), 2 * wide.getX(), 1);
    assertEquals("zwei zu eins", wide.getToolTipText());
    // the filler between the labels of a VBox
    final JPanel box = object(ui, "box");
    assertEquals(BoxLayout.Y_AXIS, ((BoxLayout) box.getLayout()).getAxis());
    // Index 1 is the slot between the first and the second label of the box.
    assertTrue(box.getComponent(1) instanceof Box.Filler);
    assertSame(object(ui, "filler"), box.getComponent(1));
  }

  @Test
  public void inputsShowAndTakeValues() throws Exception {
    final Managed_ui_document ui = build("inputs.xml");
    final Data_model_base customers = object(ui, "customers");

    final Swing_filter_field filter = object(ui, "filter");
    // The filter starts with the text "M" from the markup and keeps a minimum width of 120.
    assertEquals("M", filter.getText());
    assertEquals(120, filter.getMinimumSize().width);
    // The record count is read right after invokeAndWait returns, so the filter is expected to
    // update the model within that event. "mü" matches "Müller" regardless of case.
    SwingUtilities.invokeAndWait(() -> filter.setText("mü"));
    assertEquals(1, customers.getRecordCount());
    assertEquals("Müller", customers.getRecord(0).getValue(new fad.swingXt.binding.data.Meta_data("@name")));
    SwingUtilities.invokeAndWait(() -> filter.setText(""));
    assertEquals(3, customers.getRecordCount());

    final Swing_formatted_text_field amount = object(ui, "amount");
    // The formatter maps blank text to null and null to an empty string, so an empty field stands
    // for no value rather than for zero.
    final EmptyNumberFormatter formatter = (EmptyNumberFormatter) amount.getFormatterFactory().getFormatter(amount);
    assertNull(formatter.stringToValue("  "));
    assertEquals("", formatter.valueToString(null));
    SwingUtilities.invokeAndWait(() -> amount.setValue(1234.5));
    // The expected text is formatted in the default locale, so the check does not depend on the
    // separators; a German locale gives "1.234,50".
    assertEquals(new DecimalFormat("#,##0.00").format(1234.5), amount.getText());
    // accept="decimal" refuses letters
    SwingUtilities.invokeAndWait(() -> {
      try {
        // The letter goes in through the field's document, as typed input would. The unchanged
        // text afterwards shows that the insertion was refused. The checked exception cannot leave
        // the Runnable, so it is wrapped.
        amount.getDocument().insertString(0, "x", null);
      }
      catch (final javax.swing.text.BadLocationException e) {
        throw new IllegalStateException(e);
      }
    });
    assertEquals(new DecimalFormat("#,##0.00").format(1234.5), amount.getText());

    final DatePanel date = object(ui, "date");
    SwingUtilities.invokeAndWait(() -> {
      try {
        // commitEdit parses the text and sets the value; committing an empty text afterwards must
        // leave no date at all.
        date.getField().setText("24.12.2026");
        date.getField().commitEdit();
        assertEquals("24.12.2026", new java.text.SimpleDateFormat("dd.MM.yyyy").format(date.getDate()));
        date.getField().setText("");
        date.getField().commitEdit();
      }
      catch (final java.text.ParseException e) {
        throw new IllegalStateException(e);
      }
    });
    assertNull(date.getDate());
    // The picker starts out holding a date.
    assertTrue(((fad.swingXt.Swing_date_picker) object(ui, "picker")).getDate() != null);

    final JFileChooser files = object(ui, "files");
    assertEquals(JFileChooser.FILES_ONLY, files.getFileSelectionMode());
    final List<String> descriptions = new ArrayList<>();
    FileFilter xml = null;
    // Collects every filter's description and keeps the one for XML files, so its accept rules can
    // be checked below.
    for (final FileFilter f : files.getChoosableFileFilters()) {
      descriptions.add(f.getDescription());
      if ("XML-Dateien".equals(f.getDescription())) xml = f;
    }
    assertTrue(descriptions.containsAll(Arrays.asList("XML-Dateien", "PDF-Dateien")));
    assertTrue(xml.accept(new File("a.xml")));
    assertTrue(!xml.accept(new File("a.pdf")));
    // The filter accepts directories, here the temporary folder's root, as well as XML files.
    assertTrue(xml.accept(folder.getRoot()));

    // align="" keeps the button on the left; onchoose is the command of a chosen folder
    final INDirectoryChooserPane chooser = object(ui, "folder");
    // The chooser's button stays in the WEST slot of its BorderLayout.
    assertEquals(BorderLayout.WEST, ((BorderLayout) chooser.getLayout()).getConstraints(chooser.getButton()));
    final List<String> commands = new ArrayList<>();
    chooser.addActionListener(e -> commands.add(e.getActionCommand()));
    // Setting the directory must fire exactly one action event, carrying the command from
    // onchoose.
    chooser.setDirectory(folder.getRoot());
    assertEquals(Arrays.asList("cmd_folder_chosen"), commands);
    assertEquals(folder.getRoot(), chooser.getDirectory());

    final Amount_label_node.Amount_label count = object(ui, "count");
    // The count label builds its text from the number it is given: with no number it shows "keine
    // Verträge", with 1 it uses the singular form, and with 3 it uses the plural form.
    assertEquals("keine Verträge", count.getText());
    count.setText("1");
    assertEquals("1 Vertrag", count.getText());
    count.setText("3");
    assertEquals("3 Verträge", count.getText());

    assertTrue(object(ui, "editor") instanceof Swing_web_editor_pane);
  }

  @Test
  public void renderersShowTheCellsOfATable() throws Exception {
    final Managed_ui_document ui = build("renderers.xml");
    final JTable table = object(ui, "table");
    assertEquals(2, table.getRowCount());
    assertEquals("Nummer", table.getColumnName(0));
    // Two rows and five columns; column 1 renders an icon instead of text, so texts[row][1] stays
    // null.
    final String[][] texts = new String[2][5];
    final Object[] icons = new Object[2];
    // Renderers are prepared on the event thread, as the table does when it paints. Each text or
    // icon is read right after its own prepareRenderer call, because a renderer may hand back the
    // same label for every cell.
    SwingUtilities.invokeAndWait(() -> {
      for (int row = 0; row < 2; row++) {
        for (int column = 0; column < 5; column++) {
          final Component c = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
          if (column == 1) icons[row] = ((JLabel) c).getIcon();
          else texts[row][column] = ((JLabel) c).getText();
        }
      }
    });
    assertEquals("4711", texts[0][0]);
    assertEquals("Kfz", texts[0][2]);
    assertEquals("H", texts[1][2]);
    assertEquals("aktiv", texts[0][3]);
    assertEquals("gekündigt", texts[1][3]);
    assertEquals("übertragen", texts[0][4]);
    assertEquals("open", texts[1][4]);
    assertTrue(icons[0] != null && icons[1] != null);
    // Each row gets its own icon, so the icon depends on the row's value.
    assertNotSame(icons[0], icons[1]);
  }

  /** An open window that records the commands that reach it. */
  private static class Recording_window extends AbstractActionController implements IApplicationWindow {
    private final JPanel component = new JPanel();
    final List<String> commands = new ArrayList<>();
    final List<Object> ids = new ArrayList<>();

    @Override
    public boolean execute(final String action, final Map<Object, Object> parameters) {
      commands.add(action);
      ids.add(parameters.get("id"));
      return true;
    }

    @Override
    public boolean hasAction(final String action) {
      return true;
    }

    @Override
    public boolean isEnabled(final String action) {
      return true;
    }

    @Override
    public ActionFace getFace(final String action) {
      return null;
    }

    @Override
    public String getId() {
      return "recorder";
    }

    @Override
    public Container getComponent() {
      return component;
    }
  }

  @Test
  public void actionsInAMenuReachTheirControllerOnAClick() throws Exception {
    final Recording_window controller = new Recording_window();
    // The window is registered before the markup is built and removed in the finally block, so no
    // other test finds it in Open_windows.
    Open_windows.add(controller);
    try {
    final Managed_ui_document ui = build("actions.xml");
    final Swing_action_list list = object(ui, "menu");
    assertEquals(3, list.size());
    final JMenu menu = new JMenu(list);
    for (final Action a : list)
      menu.add(a instanceof Swing_action_list ? new JMenu(a) : new JMenuItem(a));
    assertEquals("Vertrag", menu.getText());
    assertEquals("Speichern und schließen", menu.getItem(1).getText());

    // Item 0 produces cmd_open, while item 1 produces two commands, cmd_save followed by
    // cmd_close. That accounts for the first three entries of the expected list.
    SwingUtilities.invokeAndWait(() -> menu.getItem(0).doClick());
    SwingUtilities.invokeAndWait(() -> menu.getItem(1).doClick());
    // Takes the first action of the "more" list and clicks it through a menu item built just for
    // this call.
    final Swing_action show_page = (Swing_action) ((Swing_action_list) object(ui, "more")).iterator().next();
    SwingUtilities.invokeAndWait(() -> new JMenuItem(show_page).doClick());

    assertEquals(Arrays.asList("cmd_open", "cmd_save", "cmd_close", "cmd_show_page"), controller.commands);
    // an id parameter becomes a document id, except for cmd_show_page, which keeps the page id
    assertEquals(new Managed_document_id("/db/ima/Contract/c1.xml").absolute_id(), ((Managed_document_id) controller.ids.get(0)).absolute_id());
    assertEquals("homePage", controller.ids.get(3));
    }
    finally {
      Open_windows.remove(controller);
    }
  }

  @Test
  public void fetchRequestDataProviderFeedsAList() throws Exception {
    final XMLDB_persistent_store store = database(folder.newFolder("db"));
    try {
      // Three customers are stored, but the list should show only Maier and Albers. The lists are
      // compared as sets because the order of the fetched documents is not fixed.
      for (final String name : new String[] { "Maier", "Schulz", "Albers" })
        store("managed_data/test/customer/config.xml", "Name", name);
      final Managed_ui_document ui = build("fetch_request.xml");
      final JList<?> list = object(ui, "list");
      final List<Object> names = new ArrayList<>();
      for (int i = 0; i < list.getModel().getSize(); i++)
        names.add(list.getModel().getElementAt(i));
      assertEquals(new HashSet<>(Arrays.asList("Maier", "Albers")), new HashSet<>(names));
    }
    finally {
      // Shutting down in finally closes the database even when an assertion fails.
      store.database().shutdown();
    }
  }

  @Test
  public void priceLabelIsBusyWhileTheCalculationRunsThenShowsThePrice() throws Exception {
    // The handler bean is registered before the markup is built, so it is already in place when
    // the price label is created.
    Application.getInstance().registerBean("calculationMessageHandler", new IMA_msg_handler());
    final Managed_ui_document ui = build("price.xml");
    final Swing_price_busy_label price = object(ui, "price");
    assertEquals("Beitrag abrufen", price.getText());

    // running signals that the task has begun; done keeps the task running until the price has
    // arrived, so the busy state can be observed in between.
    final CountDownLatch running = new CountDownLatch(1), done = new CountDownLatch(1);
    // The task is named "online_calculation", and the label is expected to turn busy while a task
    // of that name runs.
    final Task_base calculation = new Task_base("online_calculation") {
      @Override
      protected void asyncExecution() throws Throwable {
        running.countDown();
        // The timeout ends the task after 10 seconds even if done is never counted down.
        done.await(10, TimeUnit.SECONDS);
      }
    };
    calculation.execute();
    // The busy text is read only after asyncExecution has started.
    assertTrue(running.await(10, TimeUnit.SECONDS));
    assertEquals("Beitrag wird abgerufen", price.getText());
    assertSame(Swing_price_busy_label.LOADER_ICON, price.getIcon());

    // the answer of the calculation, as the message handler hands it to its listeners
    price.partialMessageReceived("<message><body><report product=\"P2\" price=\"99\"/></body></message>");
    // A report for another product that carries no success flag leaves the label busy.
    assertEquals("Beitrag wird abgerufen", price.getText());
    price.partialMessageReceived("<message><body><report product=\"P1\" price=\"1234.5\" success=\"true\"/></body></message>");
    done.countDown();
    // The label formats 1234.5 as "1.234,50 €". A non-breaking space before the currency sign is
    // turned into a plain space before comparing.
    assertEquals("1.234,50 €", price.getText().replace('\u00a0', ' '));
    assertNull(price.getIcon());
    assertEquals(14f, price.getFont().getSize2D(), 0.01);
  }

  @Test
  public void mailListShowsTheIncomingMailsOfItsModel() throws Exception {
    final XMLDB_persistent_store store = database(folder.newFolder("db"));
    try {
      for (final String type : new String[] { "incoming", "outgoing", "incoming" })
        store("managed_data/test/mail/config.xml", "/*/@type", type);
      final Managed_ui_document ui = build("mails.xml");
      final Mail_incoming_data_model mails = object(ui, "mails");
      final CountDownLatch loaded = new CountDownLatch(1);
      // The model may finish loading before or after this check. Either the loader is already
      // done, or the first data-model event is taken as the end of the load; both steps run in one
      // event-thread task.
      SwingUtilities.invokeAndWait(() -> {
        if (mails.current_loader().isLoaded()) loaded.countDown();
        else mails.addDataModelListener(e -> loaded.countDown());
      });
      assertTrue(loaded.await(10, TimeUnit.SECONDS));
      final JList<?> inbox = object(ui, "inbox");
      // Only the two incoming mails appear in the inbox. Each list element is a document id, which
      // is loaded again to read its type.
      assertEquals(2, inbox.getModel().getSize());
      for (int i = 0; i < 2; i++)
        assertEquals("incoming", Managed_document.load((Managed_document_id) inbox.getModel().getElementAt(i)).get("type"));
    }
    finally {
      store.database().shutdown();
    }
  }

  @Test
  public void pickListFromItsFileIsFilteredThroughAFilterField() throws Exception {
    final Managed_ui_document ui = build("pick_list.xml");
    final JList<?> list = object(ui, "list");
    // The list is filled from the file the markup names: four entries, starting with "Beagle".
    assertEquals(4, list.getModel().getSize());
    assertEquals("Beagle", list.getModel().getElementAt(0));
    final Swing_filter_field filter = object(ui, "filter");
    // "ret" leaves only "Labrador Retriever", whose "Ret" matches only when case is ignored.
    SwingUtilities.invokeAndWait(() -> filter.setText("ret"));
    assertEquals(1, list.getModel().getSize());
    assertEquals("Labrador Retriever", list.getModel().getElementAt(0));
  }
}
