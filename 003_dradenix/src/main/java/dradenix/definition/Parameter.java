package dradenix.definition;

/**
 * One parameter of a robot event case: its name, the kind of control that edits it, and for an
 * array the number of its first element (elements are named name + number).
 */
public class Parameter {
	public static final String TEXT = "text";
	public static final String TEXT_AREA = "textArea";
	public static final String CLASS = "class";
	public static final String ARRAY = "array";

	private String name;
	private String type;
	private int baseNumber;

	public Parameter(String name, String type, int baseNumber) {
		this.name = name;
		this.type = type;
		this.baseNumber = baseNumber;
	}

	public String getName() {
		return name;
	}

	/** @return one of TEXT, TEXT_AREA, CLASS and ARRAY */
	public String getType() {
		return type;
	}

	public int getBaseNumber() {
		return baseNumber;
	}
}
