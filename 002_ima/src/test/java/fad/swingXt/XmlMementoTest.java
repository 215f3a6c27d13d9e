/*
 * Writes settings with a typed and named child and a plain one through XML_memento, reads them
 * back from the text, and checks the values, the defaults, and the lookup, creation and removal of
 * children.
 */
package fad.swingXt;

import java.io.StringReader;
import java.io.StringWriter;

import junit.framework.TestCase;

import org.xml.sax.InputSource;

public class XmlMementoTest extends TestCase {

  public void testSaveAndRead() throws Exception {
    XML_memento settings = new XML_memento("settings", "ima");
    Memento window = settings.createChild("window", "main");
    window.putInteger("width", 800);
    window.putBoolean("maximized", true);
    window.putString("title", "IMA 'main'");
    settings.getChild("paths").putString("last", "/tmp/a.xml");
    StringWriter out = new StringWriter();
    settings.save(out);

    XML_memento read = XML_memento.read(new InputSource(new StringReader(out.toString())));
    assertEquals("settings", read.getType());
    assertEquals("ima", read.getId());
    Memento main = read.getChildById("window", "main");
    assertEquals(Integer.valueOf(800), main.getInteger("width"));
    assertEquals(Boolean.TRUE, main.getBoolean("maximized"));
    assertEquals("IMA 'main'", main.getString("title"));
    // A missing key gives the default passed in, 5; without one, as with getLong, it gives null.
    assertEquals(Integer.valueOf(5), main.getInteger("height", 5));
    assertNull(main.getLong("height"));
    assertEquals("/tmp/a.xml", read.getChild("paths", false).getString("last"));
    // Two children: window and the paths child that getChild made while writing.
    assertEquals(2, read.getChildMemento().length);

    // a missing child is created only on request
    assertNull(read.getChildById("dialog"));
    // A null type creates nothing even when creation is asked for.
    assertNull(read.getChildById(null, "dialog", true));
    assertEquals("dialog", read.getChildById("window", "dialog", true).getId());
    read.removeChild("window", "main");
    assertNull(read.getChildById("main"));
    // With main removed, the created dialog is found by its id alone.
    assertEquals("window", read.getChildById("dialog").getType());
  }
}
