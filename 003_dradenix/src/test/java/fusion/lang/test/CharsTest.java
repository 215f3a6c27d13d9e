package fusion.lang.test;

import fusion.lang.Strings;

import junit.framework.TestCase;

public class CharsTest extends TestCase {

  public void testStrip() {
    testStrip("z-", "-", "z"); // test end
    testStrip("-z-", "-", "z"); // test both
    testStrip("/var/www/", "/", "var/www"); // test both
    testStrip("/var/www/", "-", "/var/www/"); // test nothing
    testStrip("z--", "-", "z"); // test multiple match
    testStrip("--z--", "-", "z"); // test both
    testStrip("--z", "-", "z"); // test beginning
    testStrip("z-z", "-", "z-z"); // test none
    testStrip("----", "-", ""); // test all
    // The filter characters are a set, so their order does not matter.
    testStrip("xyztest123zxy", "yzx", "test123"); // test set of -- complex
    testStrip("-z--", "-", "z"); // test both
    testStrip("--z-", "-", "z"); // test both
    
    // Only the leading and trailing runs are removed; the inner dashes stay.
    testStrip("-z-z-z-z-------z-", "-", "z-z-z-z-------z");
  }
  
  
  public void testStrip(String source, String filter, String expected) {
    assertEquals(expected, Strings.strip(source, filter));
  }
  
}
