/*
 * A JUnit test case class that declares no test methods.
 */
package fusion.lang.test;

import junit.framework.TestCase;

public class MapsTest extends TestCase {
}
