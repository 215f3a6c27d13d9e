/*
 * Builds the test case and test result lists from markup resources and checks which names they
 * show. The grammars are registered once for the class; loaded builds a markup on the Swing
 * thread, listens on the model and waits until its loader reports it loaded, keeping the markup's
 * "list" in a static field that names reads. The test case list reads documents from a database in
 * a temporary folder made the default persistent store, while the result list reads files under
 * ../tariffs, which the test creates and deletes around its checks.
 */
package ima.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fad.cache.impl.LocalCacheCoordinator;
import fad.markup.Processor;
import fad.swingXt.binding.data.Data_model_base;
import fad.swingXt.binding.data.Data_model_loader;
import fad.swingXt.fuml.Grammar;
import fad.xml.db.IDADatabase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import managed_data.File_line;
import managed_data.Managed_configuration;
import managed_data.Managed_context;
import managed_data.Managed_document;
import managed_data.Managed_ui_document;
import managed_data.XMLDB_persistent_store;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

/**
 * The test case and test result lists as their markup elements build them; needs a display
 * (xvfb-run). The tests run in target/work, so ../tariffs is target/tariffs.
 */
public class TariffTestModelsTest {


  /**
   * The product the listed test cases must refer to.
   */
  private static final String PRODUCT = "/db/ima/Product/sovag/wgv/wohngebaeude.xml";

  @Rule
  public final TemporaryFolder folder = new TemporaryFolder();

  @BeforeClass
  public static void grammars() {
    // Both grammars are registered before any markup is loaded, so loaded can build elements of
    // either.
    Processor.register_grammar(Grammar.class);
    Processor.register_grammar(IMA_markup_grammer.class);
  }

  /**
   * The list of the markup last built by loaded; names reads it, so it must be called after
   * loaded.
   */
  private static JList<?> list;

  /**
   * Builds the markup and waits until its list's model is loaded.
   */
  private static Data_model_base loaded(final String markup, final String model_id) throws Exception {
    final AtomicReference<Data_model_base> model = new AtomicReference<>();
    final CountDownLatch loaded = new CountDownLatch(1);
    // An exception thrown in the Swing task is kept here and rethrown on the test thread.
    final Exception[] failure = new Exception[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        final Managed_ui_document ui = Managed_ui_document.load(
            new InputSource(TariffTestModelsTest.class.getResourceAsStream(markup)), markup, null);
        model.set((Data_model_base) ui.processor().getObject(ui.getElementById(model_id)));
        // The latch counts down only once the current loader reports the data loaded, not on
        // earlier events.
        model.get().addDataModelListener(e -> {
          if (model.get().current_loader().isLoaded()) loaded.countDown();
        });
        list = (JList<?>) ui.processor().getObject(ui.getElementById("list"));
      }
      catch (final Exception e) {
        failure[0] = e;
      }
    });
    if (failure[0] != null) throw failure[0];
    // Fails the test if the model is not loaded within 20 seconds.
    assertTrue(loaded.await(20, TimeUnit.SECONDS));
    return model.get();
  }

  /**
   * @return the names that the list shows
   */
  private static List<Object> names() {
    final List<Object> names = new ArrayList<>();
    for (int row = 0; row < list.getModel().getSize(); row++)
      names.add(list.getModel().getElementAt(row));
    return names;
  }

  private static void testcase(final String name, final String product, final String line) {
    // Each call creates a new test case document with the given name, product and line and stores
    // it with the file line "test".
    final Managed_document testcase = Managed_configuration.config_by_path("evvemex/ima/app/testcase/1.1/config.xml").create();
    testcase.set("Name", name);
    testcase.set("Product", product);
    testcase.set("Sparte", line);
    testcase.store(File_line.file_line("test"));
  }

  @Test
  public void testcaseListHoldsTheProductsTestcasesThatMeetThePredicates() throws Exception {
    // A database in the temporary folder, made the default store so the stored test cases and the
    // list's query use the same one.
    final XMLDB_persistent_store store = new XMLDB_persistent_store(new IDADatabase(folder.getRoot()),
        new LocalCacheCoordinator(), Executors.newSingleThreadExecutor());
    Managed_context.getDefaultContext().setDefaultPersistentStore(store);
    try {
      testcase("Neubau", PRODUCT, "Wohngebäude");
      testcase("Altbau", PRODUCT, "Wohngebäude");
      testcase("Hausrat", PRODUCT, "Hausrat");
      // Another product with the same line, so it is left out; "Hausrat" has the right product but
      // another line and is left out too. The names are sorted since the list's order is not
      // checked.
      testcase("Anderes Produkt", "/db/ima/Product/sovag/wgv/hausrat.xml", "Wohngebäude");

      loaded("testcases.xml", "cases");
      final List<Object> names = names();
      names.sort(null);
      assertEquals(List.of("Altbau", "Neubau"), names);
    }
    finally {
      // The database is shut down in finally, also when an assertion fails.
      store.database().shutdown();
    }
  }

  private static void result(final String path, final String name) throws Exception {
    // The path is relative to the working directory, target/work.
    final File file = new File("../tariffs/" + path);
    file.getParentFile().mkdirs();
    // The id comes from the parent folder's name, e.g. ".../neubau/ergebnis.xml" gives
    // "/db/ima/Testresult/neubau.xml".
    Files.writeString(file.toPath(), "<Testresult id=\"/db/ima/Testresult/" + file.getParentFile().getName()
        + ".xml\"><Name>" + name + "</Name><Ergebnis>ok</Ergebnis></Testresult>", StandardCharsets.UTF_8);
  }

  @Test
  public void testresultListHoldsTheResultsUnderTariffsByName() throws Exception {
    final File tariffs = new File("../tariffs");
    // Clears what an earlier run may have left.
    FileUtils.deleteDirectory(tariffs);
    try {
      result("sovag/wgv/wohngebaeude/testcases/neubau/ergebnis.xml", "Zweiter Fall");
      result("sovag/wgv/hausrat/testcases/einbruch/ergebnis.xml", "Erster Fall");
      // beside the pattern: not read (it is no XML either)
      Files.writeString(new File(tariffs, "sovag/wgv/wohngebaeude/notiz.xml").toPath(), "keine Testfälle");

      loaded("testresults.xml", "results");
      // The list is ordered by name: "Erster Fall" comes first though it was written second.
      assertEquals(List.of("Erster Fall", "Zweiter Fall"), names());

      // without the folder the list is empty (read here in the test's thread, as nothing signals it)
      FileUtils.deleteDirectory(tariffs);
      // A new model is loaded synchronously, so the count can be read right after start_loading.
      final Tariff_testresult_data_model none = new Tariff_testresult_data_model();
      final Data_model_loader loader = none.current_loader();
      loader.setAsynchronLoadingEnabled(false);
      loader.start_loading(none);
      assertEquals(0, none.getRecordCount());
    }
    finally {
      // The folder is removed in finally, also when an assertion fails.
      FileUtils.deleteDirectory(tariffs);
    }
  }
}
