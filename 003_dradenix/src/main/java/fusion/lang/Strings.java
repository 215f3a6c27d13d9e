package fusion.lang;

import fusion.collect.Collections;
import fusion.collect.Maps;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Strings {

  
  public static final CharSequence EMPTY = "";

  /**
   * Converts the specified <code>object</code> to a string.
   *
   * @param object Object to stringify.
   * @return A string converted from object or empty string if object is <code>null</code>.
   */
  public static String nullToEmpty(Object object) {
    // Unlike isEmpty, whitespace is kept: " " stays " ".
    return object == null ? "" : object.toString();
  } 

  /**
   * Tests whether the specified object is <code>null</code> or stringifies to an empty string.
   */
  public static boolean isEmpty(Object object) {
    return object == null || "".equals(object.toString());
  }

  /**
   * Joins the specified <code>strings</code> without a separator.
   *
   * @param strings String list to join.
   * @return A joined string.
   */
  public static String join(String... strings) {
    // A null separator joins with no separator: ("a", "b") gives "ab".
    return join(strings, null);
  }

  /**
   * Joins the specified <code>objects</code> without a separator.
   *
   * @param objects Object for join to stringify.
   * @return A joined string.
   */
  public static String join(Object... objects) {
    return join(objects, null);
  }

  /**
   * Joins the specified <code>items</code> with specified <code>separator</code>.
   *
   * @param items Items to join.
   * @param separator Separator to separate strings.
   * @return A joined string.
   */
  public static <T> String join(T[] items, String separator) {
    return join(Arrays.asList(items), separator, null);
  }
  
  public interface ToStringHandler<T> {
    @SuppressWarnings("unchecked")
    public String toString(T object);
  }


  /**
   * Joins the specified <code>items</code> with specified <code>separator</code>.
   *
   * @param items Items to join.
   * @param separator Separator to separate strings.
   * @return A joined string.
   */
  public static <T> String join(Iterable<T> items, CharSequence separator) {
    return join(items, separator, null);
  }

  /**
   * Joins the specified <code>items</code> with specified <code>separator</code>.
   *
   * @param items Items to join.
   * @param separator Separator to separate strings.
   * @return A joined string.
   */
  public static <T> String join(Iterable<T> items, CharSequence separator, ToStringHandler<T> handler) {
    if (separator == null) {
      separator = Strings.EMPTY;
    }
    if (handler == null) {
      handler = new ToStringHandler<T>() {
        @SuppressWarnings("unchecked")
        public String toString(T object) {
          return object.toString();
        }
      };
    }
    Iterator<T> i = items.iterator();
    StringBuffer buffer = new StringBuffer();
    while (i.hasNext()) {
      T object = i.next();
      // A null item adds nothing, but its separator is still written: ["a", null, "b"] with ","
      // gives "a,,b".
      if (object != null) {
        buffer.append(handler.toString(object));
      }
      if (i.hasNext()) {
        buffer.append(separator);
      }
    }
    return buffer.toString();
  }

  /**
   * Capitalize specified string.
   *
   * @param s Error string to capitalize.
   * @return Capitalized string.
   */
  public static String capitalize(String s) {
    // s must hold at least one character, or substring(0, 1) throws. The rest is lowercased:
    // "hELLO" gives "Hello". Case mapping uses the default locale.
    return join(new String[] {
      Assert.checkNotNull(s).substring(0, 1).toUpperCase(),
      s.substring(1).toLowerCase()
    });
  }
  
  /**
   * Attempts to strip the specified prefixes and suffixes from specified source.
   *
   * @see Chars#anyOf(CharSequence)
   */
  public static String strip(CharSequence source, CharSequence prefixes) {
    // prefixes is a set of characters, not a literal prefix: "xyztest123zxy" stripped of "yzx"
    // gives "test123".
    return stripEnd(stripStart(source, prefixes), prefixes);
  }
  
  public static String stripStart(CharSequence source, CharSequence prefixes) {
    Chars chars = Chars.anyOf(prefixes);
    int index = 0;
    int size = source.length();
    // Stops at the first character outside the set; if every character is in it, the result is "".
    while ((index != size) && chars.apply(source.charAt(index))) {
      index++;
    }
    return source.subSequence(index, size).toString();
  }
  
  public static String stripEnd(CharSequence source, CharSequence suffixes) {
    Chars chars = Chars.anyOf(suffixes);
    int index = source.length();
    while ((index != 0) && chars.apply(source.charAt(index -1))) {
      index--;
    }
    return source.subSequence(0, index).toString();
  }
  
  /**
   * Compiles a regexp pattern using wildcard format with specified dir separator.
   * 
   * @param pattern Pattern input
   * @return Regex pattern
   */
  private static Pattern compileWildcardPattern(String pattern, char separator) {
    // '*' alone equivalent to '**'
    if (pattern.startsWith("*") && !pattern.startsWith("**")) {
      // A leading single '*' becomes '**', so a leading wildcard can also match across separators.
      pattern = pattern.replaceFirst("\\*", "**");
    }
    // add separator if not present
    if (pattern.isEmpty() || pattern.charAt(0) != separator) {
      // The separator is prepended, so the source must also begin with it for the pattern to
      // match.
      pattern = Strings.join(separator, pattern);
    }
    char[] p = pattern.toCharArray();
    String r = "";
    for (int k = -1; k < pattern.length() - 1;) {
      k++;        
      if (p[k] == '*') {
        // A run of two or more '*' becomes one group that may cross separators; a single '*'
        // cannot cross one.
        if (k != p.length - 1 && p[k + 1] == '*') {
          for (; k + 1 < p.length && p[k + 1] == '*'; k++)
            ;
            r = Strings.join(r, "(.*)");
            continue;
        }
        else {
          r = Strings.join(r, "([^", Pattern.quote(String.valueOf(separator)), "]*)");
          continue;
        }
      }

      // Only "\\" and "\*" are escapes for a literal character; before any other character the
      // backslash is kept as a literal.
      if (p[k] == '\\' && k + 1 < p.length) {
        k++;
        if (p[k] != '\\' && p[k] != '*') {
          r = Strings.join(r, "\\\\");
        }
      }
      if (p[k] >= 'a' && p[k] <= 'z' || 
          p[k] >= 'A' && p[k] <= 'Z' || 
          p[k] >= '0' && p[k] <= '9' || 
          p[k] == '/')
      {
        // repair the path separator symbol
        if (p[k] == '/') {
          r = Strings.join(r, "\\/"); 
        }
        else {
          r = Strings.join(r, p[k]);
        }
      }
      else {
        r = Strings.join(r, '\\', p[k]);
      }
    }
    return compilePattern(Strings.join(r, '$'));
  }
  
  public static boolean startsWith(String s, String... sws) {
    for (String sw : sws) {
      // True if any prefix matches; with no prefixes the result is false.
      if (s.startsWith(sw)) return true;
    }
    return false;
  }
  
  public static boolean isNumeric(String s) {
    // Only ASCII digits count: a sign, decimal point or space gives false, and a null s throws.
    char[] c = s.toCharArray(); boolean r = true;
    for (int k = 0; k < c.length; k++) {
      if (c[k] < '0' || c[k] > '9') {
        r = false; break;
      }
    }
    // An empty string has no non-digit, so it is rejected here.
    return r && !isEmpty(s);
  }
  
  private static Pattern compilePattern(String pattern) {
    Pattern p = regexCache.get(pattern);
    // The check and put are not atomic, so two threads may each compile the same pattern; both
    // results are equivalent.
    if (p == null) {
      regexCache.put(pattern, p = Pattern.compile(pattern));
    }
    return p;
  }
  
  private static Map<String, Pattern> regexCache =
    Maps.factory().softValues().makeConcurrentMap();

  /**
   * Splits the source string with specified wildcard pattern and returns the
   * parts matched by the wildcards.
   * 
   * <p>
   * For example, following source will be splitted with the pattern:
   * <blockquote>
   * Source:        "/db/Persons/42"
   * Pattern:       "/db/Persons/*"
   * </blockquote> 
   * and ["42"] will be returned as extracted:
   * <blockquote>
   * Separate:      ["42"]  
   * </blockquote> 
   * </p>
   * 
   * @param source String to separate.
   * @param separator Separator not matched by a single wildcard.
   * @param pattern Pattern of source to separate.
   * @return Separated parts or null if failed to matches the specified pattern.
   */
  public static List<String> wildcardSplit(String source, char separator, String pattern) {
    Matcher m = compileWildcardPattern(pattern, separator).matcher(source);
    if (m != null && m.matches()) {
      List<String> list = Collections.factory().makeList();
      // Each wildcard run gives one group, so the list holds one entry per wildcard, in pattern
      // order.
      for (int k = 1; k <= m.groupCount(); k++) {
        list.add(m.group(k));
      }
      return list;
    } 
    // A mismatch gives null, not an empty list.
    return null;
  }
  
}
