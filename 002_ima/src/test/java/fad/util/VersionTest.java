/*
 * Checks that Version compares its numeric parts left to right, so 1.10 follows 1.9 and 17 equals
 * 17.0.
 */
package fad.util;

import junit.framework.TestCase;

public class VersionTest extends TestCase {

  public void testComparesNumberByNumber() {
    assertTrue(new Version("1.8.0_292").compareTo(new Version("1.9")) < 0);
    assertTrue(new Version("17").compareTo(new Version("1.9")) > 0);
    assertTrue(new Version("1.10").compareTo(new Version("1.9")) > 0);
    assertEquals(0, new Version("17").compareTo(new Version("17.0")));
  }
}
