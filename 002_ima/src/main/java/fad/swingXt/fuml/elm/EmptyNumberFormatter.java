package fad.swingXt.fuml.elm;

import fad.swingXt.text.DocumentAcceptFilter;

import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.text.DocumentFilter;
import javax.swing.text.NumberFormatter;

/**
 * A {@link NumberFormatter} that maps blank text to a configurable empty value
 * and formats that empty value as the empty string.
 */
public class EmptyNumberFormatter extends NumberFormatter
{
  private DocumentFilter filter;

  private final Number emptyValue;

  public EmptyNumberFormatter() {
    this((Number) null);
  }
  /**
   * Unless setDocumentFilter supplied one, a filter accepting only digits and '.' is created on
   * first use; setting null brings that default back on the next call.
   */
  @Override
  protected DocumentFilter getDocumentFilter() {
    if (filter == null)
      filter = new DocumentAcceptFilter("0123456789.");
    return filter;
  }
  public void setDocumentFilter(final DocumentFilter filter) {
    this.filter = filter;
  }
  public EmptyNumberFormatter(final java.text.NumberFormat format) {
    this(format, null);
  }
  /**
   * This constructor and the no-argument one keep NumberFormatter's default number format.
   */
  public EmptyNumberFormatter(final Number emptyValue) {
    this.emptyValue = emptyValue;
  }
  public EmptyNumberFormatter(final java.text.NumberFormat format, final Number emptyValue) {
    super(format);
    this.emptyValue = emptyValue;
  }
  @Override
  public Object stringToValue(String text) throws ParseException {
    // Text that is null, empty or whitespace only becomes emptyValue instead of being parsed.
    return isBlank(text) ? emptyValue : super.stringToValue(text);
  }
  @Override
  public String valueToString(Object value) throws ParseException {
    return equals(value, emptyValue) ? "" : super.valueToString(value);
  }
  /**
   * Scans from the last character backwards and stops at the first non-whitespace character. For
   * example, "  " is blank and " 1" is not.
   */
  public static boolean isBlank(String string) {
    if (string == null) {
      return true;
    }
    else {
      final int length;
      if ((length = string.length()) == 0) {
        return true;
      }
      else {
        for (int index=length-1; index >= 0; --index) {
          if (!Character.isWhitespace(string.charAt(index))) {
            return false;
          }
        }
        return true;
      }
    }
  }
  public static boolean equals(final Object x, final Object y) {
    return (x != null) && (y != null) && (x.equals(y)) || (x == null && y == null);
  }
}
