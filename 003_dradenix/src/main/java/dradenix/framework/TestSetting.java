package dradenix.framework;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Key/value settings of one scenario. The values without a locale are the default ones; each
 * locale may override them with its own.
 */
public class TestSetting {
	/** Locale (null for the default values) to a map of key to value, both in insertion order. */
	private Map values = new LinkedHashMap();

	public TestSetting() {
	}

	/**
	 * @param fallBack when true, a key missing for the locale is looked up in its parent locales
	 * and then in the default values; when false, only the values of the locale itself count
	 * @return the value, or defaultValue when there is none
	 */
	public String getString(String key, String defaultValue, Locale locale, boolean fallBack) {
		Locale l = locale;
		while (true) {
			Map map = (Map) values.get(l);
			if (map != null && map.containsKey(key)) {
				return (String) map.get(key);
			}
			if (!fallBack || l == null) {
				return defaultValue;
			}
			l = getParent(l);
		}
	}

	private static Locale getParent(Locale l) {
		if (l.getVariant().length() > 0) {
			return new Locale(l.getLanguage(), l.getCountry());
		}
		if (l.getCountry().length() > 0) {
			return new Locale(l.getLanguage());
		}
		return null;
	}

	/** @return the keys that have a default value */
	public Iterator getSpecifiedKeys() {
		return getSpecifiedKeys(null);
	}

	/** @return the keys that have a value for exactly this locale (null for the default values) */
	public Iterator getSpecifiedKeys(Locale locale) {
		Map map = (Map) values.get(locale);
		List result = map == null ? new ArrayList() : new ArrayList(map.keySet());
		return result.iterator();
	}

	/** @return the locales that have at least one value of their own */
	public Iterator getSpecifiedLocales() {
		List result = new ArrayList();
		for (Iterator i = values.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			if (e.getKey() != null && !((Map) e.getValue()).isEmpty()) {
				result.add(e.getKey());
			}
		}
		return result.iterator();
	}

	public void setString(String key, String value) {
		setString(key, value, null);
	}

	public void setString(String key, String value, Locale locale) {
		Map map = (Map) values.get(locale);
		if (map == null) {
			map = new LinkedHashMap();
			values.put(locale, map);
		}
		map.put(key, value);
	}

	public void remove(String key, Locale locale) {
		Map map = (Map) values.get(locale);
		if (map != null) {
			map.remove(key);
		}
	}

	/** Removes every value of the locale (null for the default values). */
	public void clear(Locale locale) {
		values.remove(locale);
	}

	/**
	 * Returns one testSetting element per locale that has values, the default values first. Every
	 * line starts with indent and ends with lineSeparator.
	 */
	public String getXMLBody(String indent, String lineSeparator) {
		StringBuffer buf = new StringBuffer();
		List locales = new ArrayList();
		locales.add(null);
		for (Iterator i = getSpecifiedLocales(); i.hasNext();) {
			locales.add(i.next());
		}
		for (Iterator i = locales.iterator(); i.hasNext();) {
			Locale locale = (Locale) i.next();
			Iterator keys = getSpecifiedKeys(locale);
			if (!keys.hasNext()) {
				continue;
			}
			AttributeStrings attr = new AttributeStrings(true);
			attr.add("locale", locale == null ? null : locale.toString());
			buf.append(indent).append("<testSetting").append(attr).append(">").append(lineSeparator);
			while (keys.hasNext()) {
				String key = (String) keys.next();
				AttributeStrings property = new AttributeStrings(true);
				property.add("key", key);
				property.add("value", getString(key, null, locale, false));
				buf.append(indent).append(indent).append("<property").append(property).append("/>").append(lineSeparator);
			}
			buf.append(indent).append("</testSetting>").append(lineSeparator);
		}
		return buf.toString();
	}

	/** @return the locale written as by Locale.toString, such as ja_JP */
	public static Locale toLocale(String name) {
		String[] parts = name.split("_", 3);
		return new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
	}
}
