/*
 * Tests the data repair command by clicking it in the main window's Extras menu of a started
 * desktop program that has its own home folder. Each test writes Customer, Contract or Person
 * documents with Reference elements into the XML database. It then makes a table of those records
 * visible, calls repair(), and reads the documents back. The checks cover which references
 * survived and, for contracts, which documents got a time machine revision. Desktop.close in
 * finally shuts the program down even when an assertion fails.
 */
package ima.ui.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import core.Sorted_array_list;

import fad.swingXt.Swing_table;

import invers.app.Desktop;

import java.awt.Container;
import java.io.File;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import managed_data.Managed_data_model;
import managed_data.Managed_document_id;
import managed_data.XMLDB_persistent_store;

import net.evvemex.ima.IMA_app_advisor;

import org.junit.Test;
import org.xmldb.api.base.Collection;

/**
 * The data repair, run from the menu of the main window over the table of its page; needs a
 * display (xvfb-run).
 */
public class Database_repair_actionTest {

  /**
   * The same string is used to seed the documents and in the contains checks, so attribute order
   * and quoting must stay exactly like this.
   */
  private static String reference(String id, String relation) {
    return "<Reference id=\"" + id + "\" relation=\"" + relation + "\"/>";
  }

  /**
   * Runs the repair from the menu of the main window and waits for it to end.
   */
  private static void repair() throws Exception {
    // The latch is taken before the click, so a repair that ends very quickly is still counted.
    CountDownLatch repaired = Desktop.finish_of("cmd_data_repair");
    JMenu extras = Desktop.menu("Extras");
    // Makes sure index 0 really is the repair item before clicking it.
    assertEquals("Daten-Reparatur", extras.getItem(0).getText());
    // invokeAndWait returns once doClick has run on the Swing thread, but the repair itself may
    // still be running, hence the latch.
    SwingUtilities.invokeAndWait(() -> extras.getItem(0).doClick());
    // Fails the test if the repair has not finished within 30 seconds.
    assertTrue(repaired.await(30, TimeUnit.SECONDS));
  }

  @Test
  public void theRepairStoresTheContractsOfThePageWithoutTheirBrokenReferences() throws Exception {
    File home = Desktop.new_home();
    IMA_app_advisor advisor = Desktop.start(home);
    try {
      XMLDB_persistent_store db = advisor.xml_database();
      // Only x.xml is written, so gone.xml is missing. Contract a has two references to gone.xml
      // (holder and payer), which are expected to go, and a Class reference to a document this
      // test never writes, which is expected to stay.
      Desktop.put(db.emplace_collection("Customer"), "x.xml", "<Customer id=\"/db/ima/Customer/x.xml\"/>");
      Collection contracts = db.emplace_collection("Contract");
      Desktop.put(contracts, "a.xml", "<Contract id=\"/db/ima/Contract/a.xml\"><References>"
          + reference("/db/ima/Customer/x.xml", "holder") + reference("/db/ima/Customer/gone.xml", "holder")
          + reference("/db/ima/Customer/gone.xml", "payer") + reference("/db/ima/Class/fixture-class.xml", "class")
          + "</References></Contract>");
      // Contract b points only at the existing customer; no revision folder for b is expected, so
      // the repair must leave it untouched.
      String intact = "<Contract id=\"/db/ima/Contract/b.xml\"><References>" + reference("/db/ima/Customer/x.xml", "holder")
          + "</References></Contract>";
      Desktop.put(contracts, "b.xml", intact);
      // Contract c has no References, yet it still counts as one of the three rows.
      Desktop.put(contracts, "c.xml", "<Contract id=\"/db/ima/Contract/c.xml\"/>");

      // Seiten > Kunden > Verträge: the page's table lists the three contracts, read on the Swing thread, which fills it
      JMenuItem page = Desktop.item((JMenu) Desktop.item(Desktop.menu("Seiten"), "Kunden"), "Verträge");
      // invokeAndWait makes the page switch finish before the content pane is searched for tables.
      SwingUtilities.invokeAndWait(page::doClick);
      List<Swing_table> tables = Desktop.all(Desktop.frame().getContentPane(), Swing_table.class);
      assertEquals(1, tables.size());
      // A one-element array lets the lambda hand the row count out of the Swing thread.
      int[] rows = new int[1];
      SwingUtilities.invokeAndWait(() -> rows[0] = tables.get(0).getRowCount());
      assertEquals(3, rows[0]);

      repair();

      String a = db.xml_string("/db/ima/Contract/a.xml");
      assertFalse(a, a.contains("gone.xml"));
      assertTrue(a, a.contains(reference("/db/ima/Customer/x.xml", "holder")));
      assertTrue(a, a.contains(reference("/db/ima/Class/fixture-class.xml", "class")));
      assertTrue(db.xml_string("/db/ima/Contract/b.xml").contains(reference("/db/ima/Customer/x.xml", "holder")));
      File revisions = new File(Desktop.user_data(home), "db/timemachine/xml/db/ima/Contract");
      assertTrue(new File(revisions, "a.xml/1").isFile());
      assertFalse(new File(revisions, "b.xml").exists());
    } finally {
      Desktop.close();
    }
  }

  @Test
  public void aPersonLosesItsReferenceToAnExistingPersonOfTheSameNameOnly() throws Exception {
    File home = Desktop.new_home();
    IMA_app_advisor advisor = Desktop.start(home);
    try {
      Collection persons = advisor.xml_database().emplace_collection("Person");
      // twin.xml has the same Name and Vorname as max.xml, while other.xml shares only the Name;
      // only the partner reference to twin.xml is expected to be dropped.
      Desktop.put(persons, "twin.xml", "<Person><Name>Muster</Name><Vorname>Max</Vorname></Person>");
      Desktop.put(persons, "other.xml", "<Person><Name>Muster</Name><Vorname>Eva</Vorname></Person>");
      Desktop.put(persons, "max.xml", "<Person><Name>Muster</Name><Vorname>Max</Vorname><References>"
          + reference("/db/ima/Person/twin.xml", "partner") + reference("/db/ima/Person/other.xml", "partner")
          + "</References></Person>");

      // no page lists persons: a table of the person in the main window
      Managed_data_model model = new Managed_data_model(null);
      Sorted_array_list<Managed_document_id> records = new Sorted_array_list<>(Comparator.naturalOrder());
      records.add(new Managed_document_id("/db/ima/Person/max.xml"));
      model.setDomainData(records);
      // The cast throws ClassCastException if component 1 is not a Container.
      Container page = (Container) Desktop.frame().getContentPane().getComponent(1);
      SwingUtilities.invokeAndWait(() -> {
        Swing_table table = new Swing_table();
        table.data_model(model);
        page.add(table);
      });
      repair();

      String max = advisor.xml_database().xml_string("/db/ima/Person/max.xml");
      assertFalse(max, max.contains("twin.xml"));
      assertTrue(max, max.contains(reference("/db/ima/Person/other.xml", "partner")));
    } finally {
      Desktop.close();
    }
  }
}
