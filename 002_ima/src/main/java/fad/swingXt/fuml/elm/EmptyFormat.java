/*
 * Wraps a Format so that one chosen value formats as nothing and the empty string parses back to
 * that value.
 */
package fad.swingXt.fuml.elm;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;

public final class EmptyFormat extends Format {
  private final Format format;
  private final Object emptyValue;
  
  public EmptyFormat(final Format format) {
    this(format, (Object) null);
  }
  public EmptyFormat(final Format format, final Object emptyValue) {
    this.format = format;
    this.emptyValue = emptyValue;
  }
  /**
   * Boxes the int so the equality check in format compares it as an Integer.
   */
  public EmptyFormat(final Format format, final int emptyValue) {
    this.format = format;
    this.emptyValue = Integer.valueOf(emptyValue);
  }
  @Override
  public StringBuffer format(final Object object, final StringBuffer toAppendTo, final FieldPosition pos) {
    // A value equal to emptyValue, with two nulls counting as equal, appends nothing; any other
    // value goes to the wrapped format.
    return equals(object, emptyValue) ? toAppendTo : format.format(object, toAppendTo, pos);
  }
  @Override
  public Object parseObject(final String source) throws ParseException {
    // Only a zero-length string maps to emptyValue; " " is passed on. Format.parseObject(String)
    // then calls the two-argument version, which delegates to the wrapped format.
    return source.length() == 0 ? emptyValue : super.parseObject(source);
  }
  @Override
  public Object parseObject(final String source, final ParsePosition pos) {
    return format.parseObject(source, pos);
  }
  private boolean equals(final Object x, final Object y) {
    return (x != null) && (y != null) && (x.equals(y)) || (x == null && y == null);
  }
}
