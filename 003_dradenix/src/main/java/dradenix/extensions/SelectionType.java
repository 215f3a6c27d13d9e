package dradenix.extensions;

/**
 * How a node is selected: SINGLE_SELECTION selects it alone, by a plain click.
 */
public enum SelectionType {
	SINGLE_SELECTION
}
