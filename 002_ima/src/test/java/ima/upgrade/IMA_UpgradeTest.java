package ima.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fad.app.impl.Application;
import fad.cache.impl.LocalCacheCoordinator;
import fad.xml.db.IDADatabase;

import invers.app.Desktop_start;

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
    XMLDB_persistent_store store = new XMLDB_persistent_store(new IDADatabase(new File(user_data, "db/2.2")),
        new LocalCacheCoordinator(), Application.global_execution_service());
    Collection product = store.emplace_collection("Product");
    Desktop_start.put(product, "product_1.xml", "<Product/>");
    Desktop_start.put(product, "my_fixture.xml", "<Product/>");
    Desktop_start.put(product, "fixture-product.xml", "<Product/>");
    Desktop_start.put(store.emplace_collection("Class"), "class_1.xml", "<Class/>");
    Desktop_start.put(store.emplace_collection("Customer"), "customer_1.xml", "<Customer/>");
    Collection cache = store.emplace_collection_by_path("/db/ima/cache");
    Desktop_start.put(cache, "a.xml", "<cache/>");
    Desktop_start.put(cache, "b.xml", "<cache/>");
    store.database().shutdown();
    write(new File(user_data, "db/timemachine/version"), "20");
  }

  private static List<String> resources(IMA_app_advisor advisor, String path) throws Exception {
    List<String> names = Arrays.asList(advisor.xml_database().emplace_collection_by_path(path).listResources());
    names.sort(null);
    return names;
  }

  @Test
  public void startMovesTheDatabaseAndPreferencesOfA51Installation() throws Exception {
    File home = Desktop_start.new_home();
    File user_data = Desktop_start.user_data(home);
    write(new File(user_data, "db/2.1/data/store"), "2.1");
    write(new File(user_data, "preferences.xml"),
        "<Preferences config=\"evvemex/ima/preferences/1.0/config.xml\"><Name>Muster</Name></Preferences>");
    write(new File(user_data, "application.xml"), "<Application/>");

    Desktop_start.start(home);
    Desktop_start.close();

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
    File home = Desktop_start.new_home();
    database_20(Desktop_start.user_data(home));

    IMA_app_advisor advisor = Desktop_start.start(home);
    try {
      assertEquals(Arrays.asList("fixture-product.xml"), resources(advisor, "/db/ima/Product"));
      assertEquals(Arrays.asList(), resources(advisor, "/db/ima/Class"));
      assertEquals(Arrays.asList("customer_1.xml"), resources(advisor, "/db/ima/Customer"));
      assertEquals(Arrays.asList(), resources(advisor, "/db/ima/cache"));
      assertEquals(21, advisor.timemachine().getVersion());
    } finally {
      Desktop_start.close();
    }
  }

  @Test
  public void aSecondStartUpgradesNothingAgain() throws Exception {
    File home = Desktop_start.new_home();
    File user_data = Desktop_start.user_data(home);
    database_20(user_data);
    write(new File(user_data, "preferences.xml"), "<Preferences config=\"evvemex/ima/preferences/1.0/config.xml\"/>");
    IMA_app_advisor advisor = Desktop_start.start(home);
    Desktop_start.put(advisor.xml_database().emplace_collection("Product"), "product_2.xml", "<Product/>");
    Desktop_start.close();
    write(new File(user_data, "application.xml"), "<Application/>");
    write(new File(user_data, "ima_sync/preferences.xml"), "<Preferences/>");

    advisor = Desktop_start.start(home);
    try {
      assertEquals(Arrays.asList("fixture-product.xml", "product_2.xml"), resources(advisor, "/db/ima/Product"));
      assertTrue(new File(user_data, "application.xml").exists());
      assertEquals("<Preferences/>", read(new File(user_data, "ima_sync/preferences.xml")));
      assertEquals(21, advisor.timemachine().getVersion());
    } finally {
      Desktop_start.close();
    }
  }
}
