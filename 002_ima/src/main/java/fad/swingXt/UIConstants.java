package fad.swingXt;

/**
 * The spacings grow by 6 pixels: 5, 11, 17. STANDARD_BORDER is 11.
 */
public interface UIConstants {

	/** Number of pixels for spacing between AWT components. */
	int ONE_SPACE = 5;

	/** Number of pixels for spacing between AWT components. */
	int TWO_SPACES = 11;

	/** Number of pixels for spacing between AWT components. */
	int THREE_SPACES = 17;

	/** The length of a simple textfield-like widget. */
	int SIMPLE_FIELD_WIDTH = 20;

	/** Number of pixels for spacing between the dialog boundary and AWT components. */
	int STANDARD_BORDER = TWO_SPACES;

}
