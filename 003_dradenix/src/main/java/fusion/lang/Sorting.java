package fusion.lang;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Supports qualified sorting.
 * 
 */
public class Sorting<T> implements Comparator<T> {

  /**
   * When null, compare falls back to natural ordering and then to identity ordering.
   */
  private Comparator<T> comparator;

  public static final Comparator<Object> LEXICAL_COMPARATOR = new Comparator<Object>() {

    public int compare(Object o1, Object o2) {
      // A null compares as an empty string, so it sorts together with "" and before any non-empty
      // string form.
      return Strings.nullToEmpty(o1).compareTo(Strings.nullToEmpty(o2));
    }

  };

  /**
   * Creates a sorter with <code>null</code> comparator.
   */
  public Sorting() {
  }
  
  public Sorting(Comparator<T> comparator) {
    this.comparator = comparator;
  }
  
  public int compare(Comparable<T> c1, T c2) {
    return c1.compareTo(c2);
  }
  /**
   * Compares the specified two objects with constraints on specified comparator.
   * <ol>
   * <li>Compares using comparator if any.</li>
   * <li>Compares as comparable if it may.</li>
   * <li>Compares using <code>identityHash()</code> value.</li>
   * </ol>
   * 
   * @see java.util.Comparator#compare(T,T)
   */ 
  public int compare(T o1, T o2) {
    // A supplied comparator always takes precedence; the fallbacks below are used only when none
    // was given.
    if (comparator != null) {
      return comparator.compare(o1, o2);
    } else {
      Comparable<T> c1 = Objects.cast(o1);
      // A null result falls through to identity ordering.
      if (c1 != null) {
        return compare(c1, o2);
      }
      // The same reference is equal; distinct objects never compare as 0 here.
      if(o1 == o2) {
        return 0;
      }
      // Identity hash codes are fixed only for the life of the object, so this order can differ
      // between runs.
      return identifyCode(o1) < identifyCode(o2) ? -1 : 1;
    }
  }

  /**
   * Lexically sorts a sequence of characters.
   * 
   * @param chars Characters to sort.
   */
  public static List<Character> sort(CharSequence chars) {
    return lexical(Character.class).sort(Chars.chars(chars));
  }
  
  /**
   * Sorts the specified <code>elements</code> with this comparator.
   * 
   * @param elements Elements to sort.
   * @return A sorted elements as list.
   * 
   * @param <E> type of element.
   */
  @SuppressWarnings("unchecked")
  public <E extends T> List<E> sort(Iterable<E> elements) {
    // Elements are copied into a new list, so the input is never reordered.
    List<T> l = new ArrayList<T>();
    for(E e : elements) {
      l.add(e);
    }
    java.util.Collections.sort(l, this);
    // Only E values were added, so the list holds E even though it was typed as T.
    return (List<E>) l;
  }
  
  /**
   * Creates a qualified lexical sorter.
   * 
   * @param forType Type to lexically sorted.
   * @return A sorter.
   */
  public static <E> Sorting<E> lexical(Class<E> forType) {
    Comparator<E> comparator = new Comparator<E>() {
      public int compare(E o1, E o2) {
        // Elements compare by their toString form, with null taken as "".
        return Strings.nullToEmpty(o1).compareTo(Strings.nullToEmpty(o2));
      }
    };
    return new Sorting<E>(comparator) ;
  }
  
  /**
   * Creates a sorting with specified comparator.
   * 
   * @param comparator Comparator to user.
   * @return A qualified sorter.
   */
  public static <T> Sorting<T> from(Comparator<T> comparator) {
    return new Sorting<T>(comparator);
  }
  
  /**
   * Does the binary search on specified sorted list.
   * 
   * @param l The sorted list to binary search on.
   * @param key The key to be searched.
   * @return Index of key element into the list.
   * 
   * @see java.util.Collections#binarySearch(java.util.List, Object, Comparator)
   */
  public int binarySearch(List<? extends T> l, T key) {
    // The list must already be sorted by this same ordering; a missing key gives -(insertion
    // point) - 1.
    return java.util.Collections.binarySearch(l, key, this);
  }
  
  /**
   * Tests the specified elements are sorted in proper order.
   * 
   * @param elements Element to test.
   * @return <code>true</code> if the elements are sorted.
   */
  public boolean isSorted(Iterable<? extends T> elements) {
    // Empty or single-element input is sorted; equal neighbours are allowed, since only a result
    // above 0 fails.
    Iterator<? extends T> i = elements.iterator();
    while (i.hasNext()) {
      T t1 = i.next();
      while (i.hasNext()) {
        T t2 = i.next();
        System.out.print(t1 + "    ");
        if (compare(t1, t2) > 0) {
          System.out.println("ERROR");
          return false;
        } else {
          System.out.println();
        }
        t1 = t2;
      }
    }
    return true;
  }
  
  /**
   * Provides the identify code of the specified object.
   * 
   * @param object Object to identified.
   * @return Identify code.
   */
  protected int identifyCode(Object object) {
    return System.identityHashCode(object);
  }
}
