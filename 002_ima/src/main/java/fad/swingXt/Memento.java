/*
 * Declares a tree of stored settings. Each node has an id and a type, keeps values under keys
 * through typed put and get pairs, and finds, creates or removes child nodes by tag and optional
 * id.
 */
package fad.swingXt;

/**
 * Stored settings of an element (window geometry, last used paths, ...): typed values under keys,
 * and child mementos found by tag and id.
 */
public interface Memento
{
	String getId();

	String getType();

	void remove(String name);

	void removeChild(String tag);

	void removeChild(String tag, String id);

	Memento getChildById(String id);

	Memento getChildById(String id, boolean returnIfMissing);

	Memento getChildById(String tag, String id);

	Memento getChildById(String tag, String id, boolean returnIfMissing);

	Memento createChild(String tag);

	Memento createChild(String tag, String id);

	Memento[] getChildMemento();

	Memento getChild(String tag);

	Memento getChild(String tag, boolean createOnDemand);

	void putString(String key, String value);

	/**
	 * The getters return boxed types, so unlike the put parameters they can carry null.
	 */
	String getString(String key);

	void putInteger(String key, int value);

	Integer getInteger(String key);

	Integer getInteger(String key, Integer defaultValue);

	void putFloat(String key, float value);

	Float getFloat(String key);

	void putLong(String key, long value);

	Long getLong(String key);

	void putDouble(String key, double value);

	Double getDouble(String key);

	void putBoolean(String key, boolean value);

	Boolean getBoolean(String key);
}
