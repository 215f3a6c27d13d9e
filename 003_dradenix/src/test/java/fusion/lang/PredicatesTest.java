/*
 * Checks predicate combinators, a two-step function pipeline and the sorting helpers.
 */
package fusion.lang;

import fusion.lang.Functions.Function;
import fusion.lang.Functions.Predicate;

import java.util.Arrays;

import junit.framework.TestCase;

public class PredicatesTest extends TestCase {

  public void testCombinations() {
    Predicate<Integer> five = Predicates.eq(5);
    // As the asserts show, small accepts 2 and rejects 5, so ge(3) holds for values no greater
    // than 3.
    Predicate<Integer> small = Predicates.ge(3);
    assertTrue(Predicates.or(five, small).apply(5));
    assertTrue(Predicates.or(Arrays.asList(five, small)).apply(2));
    assertFalse(Predicates.and(five, small).apply(5));
    // An and of no predicates accepts anything.
    assertTrue(Predicates.<Integer>and().apply(9));
    assertTrue(Predicates.not(five).apply(4));
    assertTrue(Predicates.eq(null).apply(null));
    assertTrue(Predicates.ne("a").apply("b"));
  }

  public void testPipeline() throws Exception {
    Pipeline<Object> pipeline = new Pipeline<Object>();
    Function<Integer, String> length = pipeline.add(new Function<Integer, String>() {
      public Integer apply(String a) { return a.length(); }
    });
    Function<Integer, Integer> twice = pipeline.add(new Function<Integer, Integer>() {
      public Integer apply(Integer a) { return a * 2; }
    });
    // "abcd" has length 4, and twice turns that into 8.
    assertEquals(8, pipeline.run("abcd"));
    assertSame(twice, pipeline.next(length));
    // The last function has no successor.
    assertNull(pipeline.next(twice));
    assertTrue(pipeline.isLast(twice));
    assertFalse(pipeline.isLast(length));
  }

  public void testSorting() {
    // Sorting a string sorts its characters.
    assertEquals(Arrays.asList('a', 'b', 'c'), Sorting.sort("cab"));
    Sorting<Integer> natural = new Sorting<Integer>();
    assertEquals(Arrays.asList(1, 2, 3), natural.sort(Arrays.asList(3, 1, 2)));
    // Lexical order compares the text, so "10" sorts before "9".
    assertEquals(Arrays.asList(10, 9), Sorting.lexical(Integer.class).sort(Arrays.asList(9, 10)));
    // A miss returns minus the insertion point minus one: 2 would go at index 1, giving -2.
    assertEquals(-2, natural.binarySearch(Arrays.asList(1, 3), 2));
  }
}
