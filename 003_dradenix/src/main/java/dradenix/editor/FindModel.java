package dradenix.editor;

/**
 * What a find dialog searches in.
 */
public interface FindModel {
	/** @return the text the find dialog shows about what is searched */
	String getSearchMessage();

	/** @return true when a match was found and selected */
	boolean searchNext(String targetString, boolean ignoreCase);

	boolean searchPrevious(String targetString, boolean ignoreCase);
}
