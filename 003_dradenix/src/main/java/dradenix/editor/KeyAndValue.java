package dradenix.editor;

/**
 * A parameter name with its value.
 */
public class KeyAndValue {
	private String key;
	private String value;

	public KeyAndValue(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
