/*
 * Checks wildcard splitting, which yields the text each star matched or null on a mismatch, and
 * join, capitalize and isNumeric.
 */
package fusion.lang;

import java.util.Arrays;

import junit.framework.TestCase;

public class StringsTest extends TestCase {

  public void testWildcardSplit() {
    assertEquals(Arrays.asList("42"), Strings.wildcardSplit("/db/Persons/42", '/', "/db/Persons/*"));
    // A single star does not cross a separator, a double star does.
    assertNull(Strings.wildcardSplit("/db/Persons/42/x", '/', "/db/Persons/*"));
    assertEquals(Arrays.asList("Persons", "42/x"), Strings.wildcardSplit("/db/Persons/42/x", '/', "/db/*/**"));
  }

  public void testJoinAndChecks() {
    // A null element joins as empty text.
    assertEquals("a,,b", Strings.join(Arrays.asList("a", null, "b"), ","));
    assertEquals("Hello", Strings.capitalize("hELLO"));
    assertTrue(Strings.isNumeric("0815"));
    // The minus sign is not a digit, and empty text does not count as numeric.
    assertFalse(Strings.isNumeric("-1"));
    assertFalse(Strings.isNumeric(""));
  }
}
