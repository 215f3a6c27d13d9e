/*
 * Checks that Converters.get returns a dedicated converter class for Integer, Double and Float,
 * then checks each converter's encode and decode. Each test looks up the converter, asserts its
 * exact class, encodes ints and floats with and without a format pattern, and decodes non-numeric,
 * empty, blank and exponent text.
 */
package fusion.lang.test;

import fusion.lang.Converters;

import java.util.Locale;

import junit.framework.TestCase;

public class ConvertersTest extends TestCase {

  @Override
  protected void setUp() throws Exception {
    super.setUp();
    // testing English format
    Locale.setDefault(Locale.ENGLISH);
  }

  public void testIntegerConverter() {
    Converters.Converter converter = Converters.get(Integer.class);
    // assertSame on the class object demands that exact class, so a subclass returned by get would
    // fail.
    assertSame(Converters.IntegerConverter.class, converter.getClass());
    assertEquals("4", converter.encode(null, (int) 4));
    assertEquals("4", converter.encode(null, (float) 4));
    // The expected "4%" shows 0.04 scaled by 100 under the percent pattern, with no decimal places
    // kept for an integer.
    assertEquals("4%", converter.encode(".00%", (float) 0.04));
    // Float.NaN + "" gives the text "NaN", which must decode to zero, like the empty and blank
    // text below.
    assertEquals(Integer.valueOf(0), converter.decode(null, Float.NaN + ""));
    assertEquals(Integer.valueOf(0), converter.decode(null, Float.NaN + ""));
    assertEquals(Integer.valueOf(0), converter.decode(null, Float.NaN + ""));
    assertEquals(Integer.valueOf(0), converter.decode(null, ""));
    assertEquals(Integer.valueOf(0), converter.decode(null, " "));
    // 1e10 is above Integer.MAX_VALUE (2147483647), so the decoded value is expected to be capped
    // at the largest int.
    assertEquals(Integer.valueOf(Integer.MAX_VALUE), converter.decode(null, "1e10"));
    assertEquals(Integer.valueOf(Integer.MAX_VALUE), converter.decode(null, "1E10"));
  }

  public void testDoubleConverter() {
    Converters.Converter converter = Converters.get(Double.class);
    assertSame(Converters.DoubleConverter.class, converter.getClass());
    // The double converter keeps one decimal digit for whole numbers, so 4 encodes as "4.0", and
    // the percent pattern keeps both decimals.
    assertEquals("4.0", converter.encode(null, (int) 4));
    assertEquals("4.0", converter.encode(null, (float) 4));
    assertEquals("4.00%", converter.encode(".00%", (float) 0.04));
    assertEquals(Double.valueOf(0.0), converter.decode(null, Float.NaN + ""));
    assertEquals(Double.valueOf(0.0), converter.decode(null, Float.NaN + ""));
    assertEquals(Double.valueOf(0.0), converter.decode(null, Float.NaN + ""));
    assertEquals(Double.valueOf(0.0), converter.decode(null, ""));
    assertEquals(Double.valueOf(0.0), converter.decode(null, " "));
    assertEquals(Double.valueOf(Double.MAX_VALUE), converter.decode(null, "1e10"));
    assertEquals(Double.valueOf(Double.MAX_VALUE), converter.decode(null, "1E10"));
  }

  public void testFloatConverter() {
    Converters.Converter converter = Converters.get(Float.class);
    assertSame(Converters.FloatConverter.class, converter.getClass());
    assertEquals("4.0", converter.encode(null, (int) 4));
    assertEquals("4.0", converter.encode(null, (float) 4));
    assertEquals("4.00%", converter.encode(".00%", (float) 0.04));
    assertEquals(Float.valueOf(0.0F), converter.decode(null, Float.NaN + ""));
    assertEquals(Float.valueOf(0.0F), converter.decode(null, Float.NaN + ""));
    assertEquals(Float.valueOf(0.0F), converter.decode(null, Float.NaN + ""));
    assertEquals(Float.valueOf(0.0F), converter.decode(null, ""));
    assertEquals(Float.valueOf(0.0F), converter.decode(null, " "));
    assertEquals(Float.valueOf(Float.MAX_VALUE), converter.decode(null, "1e10"));
    assertEquals(Float.valueOf(Float.MAX_VALUE), converter.decode(null, "1E10"));
  }
}
