/*
 * Tests what the desktop start does to old user data. It checks that a 2.1 database is moved aside
 * and the preferences are rewritten and copied. It also checks that legacy fixture documents and
 * the cache are dropped from a database whose time machine says version 20. A second start must
 * change nothing. Files are written straight into the user data folder before Desktop.start and
 * read back either from disk after close or through the advisor's database while the program runs.
 */
package ima.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fad.app.impl.Application;
import fad.cache.impl.LocalCacheCoordinator;
import fad.xml.db.IDADatabase;

import invers.app.Desktop;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import managed_data.XMLDB_persistent_store;

import net.evvemex.ima.IMA_app_advisor;

import org.junit.Test;
import org.xmldb.api.base.Collection;

/**
 * The upgrades that the desktop start runs; needs a display (xvfb-run).
 */
public class IMA_UpgradeTest {

  /**
   * mkdirs comes first so nested paths such as db/2.1/data/store can be written into a fresh home;
   * writeString replaces any existing file.
   */
  private static void write(File file, String text) throws Exception {
    file.getParentFile().mkdirs();
    Files.writeString(file.toPath(), text, StandardCharsets.UTF_8);
  }

  private static String read(File file) throws Exception {
    return Files.readString(file.toPath(), StandardCharsets.UTF_8);
  }

  /**
   * A database 2.2 whose time machine is at version 20, holding legacy fixture documents, a fixture
   * of today's naming, a customer and two cache documents.
   */
  private static void database_20(File user_data) throws Exception {
    // Opens the 2.2 database directly, outside the program, with a local cache coordinator, only
    // to seed documents.
    XMLDB_persistent_store store = new XMLDB_persistent_store(new IDADatabase(new File(user_data, "db/2.2")),
        new LocalCacheCoordinator(), Application.global_execution_service());
    Collection product = store.emplace_collection("Product");
    // The start is expected to drop product_1.xml and my_fixture.xml and to keep
    // fixture-product.xml.
    Desktop.put(product, "product_1.xml", "<Product/>");
    Desktop.put(product, "my_fixture.xml", "<Product/>");
    Desktop.put(product, "fixture-product.xml", "<Product/>");
    Desktop.put(store.emplace_collection("Class"), "class_1.xml", "<Class/>");
    Desktop.put(store.emplace_collection("Customer"), "customer_1.xml", "<Customer/>");
    Collection cache = store.emplace_collection_by_path("/db/ima/cache");
    Desktop.put(cache, "a.xml", "<cache/>");
    Desktop.put(cache, "b.xml", "<cache/>");
    // The store is shut down before the start, which opens the same database folder again.
    store.database().shutdown();
    // Version 20 is what makes the start run the fixture and cache cleanup; afterwards the version
    // is expected to be 21.
    write(new File(user_data, "db/timemachine/version"), "20");
  }

  private static List<String> resources(IMA_app_advisor advisor, String path) throws Exception {
    // Arrays.asList gives a fixed-size list, which still allows sort. sort(null) uses natural
    // order, so comparisons with the expected lists do not depend on the listing order.
    List<String> names = Arrays.asList(advisor.xml_database().emplace_collection_by_path(path).listResources());
    names.sort(null);
    return names;
  }

  @Test
  public void startMovesTheDatabaseAndPreferencesOfA51Installation() throws Exception {
    File home = Desktop.new_home();
    File user_data = Desktop.user_data(home);
    // This stands in for an old 2.1 database; its text "2.1" is later looked for under db/2.1-old
    // to show the folder was moved, not rewritten.
    write(new File(user_data, "db/2.1/data/store"), "2.1");
    write(new File(user_data, "preferences.xml"),
        "<Preferences config=\"evvemex/ima/preferences/1.0/config.xml\"><Name>Muster</Name></Preferences>");
    write(new File(user_data, "application.xml"), "<Application/>");

    Desktop.start(home);
    // The program is closed before the files are read, so the assertions see what the start left
    // on disk.
    Desktop.close();

    assertFalse(new File(user_data, "db/2.1").exists());
    assertEquals("2.1", read(new File(user_data, "db/2.1-old/data/store")));
    assertTrue(new File(user_data, "db/2.2/conf.xml").isFile());
    String preferences = read(new File(user_data, "preferences.xml"));
    assertTrue(preferences, preferences.contains("config=\"evvemex/ima/preferences/1.1/config.xml\""));
    assertTrue(preferences, preferences.contains("<Name>Muster</Name>"));
    String ima_sync = read(new File(user_data, "ima_sync/preferences.xml"));
    assertTrue(ima_sync, ima_sync.contains("config=\"evvemex/imaSync/preferences/config.xml\""));
    assertTrue(ima_sync, ima_sync.contains("<Name>Muster</Name>"));
    assertFalse(new File(user_data, "application.xml").exists());
  }

  @Test
  public void startDropsTheLegacyFixturesAndTheCacheOfADatabase20() throws Exception {
    File home = Desktop.new_home();
    database_20(Desktop.user_data(home));

    IMA_app_advisor advisor = Desktop.start(home);
    try {
      assertEquals(Arrays.asList("fixture-product.xml"), resources(advisor, "/db/ima/Product"));
      // The Class fixture and both cache documents are expected gone, while the customer document
      // is kept.
      assertEquals(Arrays.asList(), resources(advisor, "/db/ima/Class"));
      assertEquals(Arrays.asList("customer_1.xml"), resources(advisor, "/db/ima/Customer"));
      assertEquals(Arrays.asList(), resources(advisor, "/db/ima/cache"));
      assertEquals(21, advisor.timemachine().getVersion());
    } finally {
      Desktop.close();
    }
  }

  @Test
  public void aSecondStartUpgradesNothingAgain() throws Exception {
    File home = Desktop.new_home();
    File user_data = Desktop.user_data(home);
    database_20(user_data);
    // Old-style preferences are written so the first start also runs the preferences upgrade.
    write(new File(user_data, "preferences.xml"), "<Preferences config=\"evvemex/ima/preferences/1.0/config.xml\"/>");
    IMA_app_advisor advisor = Desktop.start(home);
    // product_2.xml is added after the first upgrade; its survival on the second start shows the
    // fixture cleanup does not run again.
    Desktop.put(advisor.xml_database().emplace_collection("Product"), "product_2.xml", "<Product/>");
    Desktop.close();
    // These files are written after the first start; the second start must leave application.xml
    // in place and ima_sync/preferences.xml unchanged.
    write(new File(user_data, "application.xml"), "<Application/>");
    write(new File(user_data, "ima_sync/preferences.xml"), "<Preferences/>");

    advisor = Desktop.start(home);
    try {
      assertEquals(Arrays.asList("fixture-product.xml", "product_2.xml"), resources(advisor, "/db/ima/Product"));
      assertTrue(new File(user_data, "application.xml").exists());
      assertEquals("<Preferences/>", read(new File(user_data, "ima_sync/preferences.xml")));
      assertEquals(21, advisor.timemachine().getVersion());
    } finally {
      Desktop.close();
    }
  }
}
