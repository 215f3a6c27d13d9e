/*
 * A registry maps Integer, Double and Float to a converter, and get gives null for any other
 * class. The shared Converter base does the formatting and parsing, and each subclass supplies its
 * plain text form, its narrowing from double and its largest value.
 */
package fusion.lang;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Converters between numbers and their text. A pattern is a {@link DecimalFormat} pattern; without
 * one, numbers are written plainly. Text decodes to 0 when it is blank or not a number, and a value
 * beyond the int range decodes to the type's largest value.
 */
public final class Converters {
	private static final Map<Class<?>, Converter> converters = new HashMap<Class<?>, Converter>();
	static {
		converters.put(Integer.class, new IntegerConverter());
		converters.put(Double.class, new DoubleConverter());
		converters.put(Float.class, new FloatConverter());
	}

	private Converters() {}

	public static Converter get(Class<?> type) {
		return converters.get(type);
	}

	public abstract static class Converter {

		public String encode(String pattern, Object value) {
			Number number = (Number) value;
			if( pattern == null ) return plain(number);
			DecimalFormat format = new DecimalFormat(pattern);
			// Lets a subclass change the format before use. The integer converter drops all
			// fraction digits, so the pattern "0.00" writes 2.6 as "3".
			adjust(format);
			return format.format(number.doubleValue());
		}

		public Object decode(String pattern, String text) {
			double value;
			try {
				// Null or unparsable text throws here and so decodes to 0. With a pattern, parsing
				// stops at the first character that doesn't fit, so "12abc" reads as 12.
				value = pattern == null ? Double.parseDouble(text.trim()) : new DecimalFormat(pattern).parse(text.trim()).doubleValue();
			} catch( Exception e ) {
				value = 0;
			}
			if( Double.isNaN(value) ) value = 0;
			// For example, "3e9" decodes to Integer.MAX_VALUE with the integer converter, since
			// 3e9 exceeds 2147483647.
			if( Math.abs(value) > Integer.MAX_VALUE ) return max();
			return valueOf(value);
		}

		protected void adjust(DecimalFormat format) {
		}

		protected abstract String plain(Number number);

		protected abstract Object valueOf(double value);

		protected abstract Object max();
	}

	public static class IntegerConverter extends Converter {
		@Override
		protected void adjust(DecimalFormat format) {
			format.setMaximumFractionDigits(0);
			format.setMinimumFractionDigits(0);
			format.setDecimalSeparatorAlwaysShown(false);
		}

		@Override
		protected String plain(Number number) {
			return Integer.toString(number.intValue());
		}

		@Override
		protected Object valueOf(double value) {
			// Narrowing truncates toward zero, so 3.7 becomes 3 and -3.7 becomes -3.
			return (int) value;
		}

		@Override
		protected Object max() {
			return Integer.MAX_VALUE;
		}
	}

	public static class DoubleConverter extends Converter {
		@Override
		protected String plain(Number number) {
			return Double.toString(number.doubleValue());
		}

		@Override
		protected Object valueOf(double value) {
			return value;
		}

		@Override
		protected Object max() {
			return Double.MAX_VALUE;
		}
	}

	public static class FloatConverter extends Converter {
		@Override
		protected String plain(Number number) {
			return Float.toString(number.floatValue());
		}

		@Override
		protected Object valueOf(double value) {
			return (float) value;
		}

		@Override
		protected Object max() {
			return Float.MAX_VALUE;
		}
	}
}
