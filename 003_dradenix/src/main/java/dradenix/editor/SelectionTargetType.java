/*
 * Represents the kinds of selection as a fixed set of shared instances; the private constructor
 * means only these six exist, so they are compared by identity and toString gives each one's name.
 */
package dradenix.editor;

/**
 * 選択対象のタイプをあらわすクラス
 */
public class SelectionTargetType {
	// タイプの種類
	public static final SelectionTargetType NONE = new SelectionTargetType("NONE");
	public static final SelectionTargetType DOCUMENT = new SelectionTargetType("DOCUMENT");
	public static final SelectionTargetType SCENARIO = new SelectionTargetType("SCENARIO");
	public static final SelectionTargetType TEST_SETTING = new SelectionTargetType("TEST_SETTING");
	public static final SelectionTargetType TEST_SETTING_CONTENT = new SelectionTargetType("TEST_SETTING_CONTENT");
	public static final SelectionTargetType CONTENT = new SelectionTargetType("CONTENT");
	
	private String name;
	
	private SelectionTargetType(String name)
	{
		this.name = name;
	}
	
	public String toString()
	{
		return this.name;
	}
	
	/**
	 * シナリオまたはシナリオ内の要素を表すタイプであるかを返す
	 * @return シナリオ系のタイプであればtrue、違えばfalse
	 */
	public boolean isScenarioType()
	{
		// Only NONE and DOCUMENT answer false.
		return this == SCENARIO || this == TEST_SETTING || this == TEST_SETTING_CONTENT || this == CONTENT;
	}
}
