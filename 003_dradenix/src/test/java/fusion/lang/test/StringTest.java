/*
 * Runs a regex replacement and prints the result; nothing is asserted.
 */
package fusion.lang.test;

import java.util.regex.Pattern;

import junit.framework.TestCase;

public class StringTest extends TestCase {

  
  
  public void testSubstrAfter() {
    Pattern p = Pattern.compile("(.*)/Person");
    // The greedy match covers "/db/ima/Person", so "hallo/Test" is printed.
    System.out.println(p.matcher("/db/ima/Person/Test").replaceFirst("hallo"));
  }
    
  public void testSubstrAfter(String source, String pattern, String expectation)
  {
  }
}
