package dradenix.editor;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * UI texts of the editor, from dradenix/editor/messages.properties.
 */
public class Messages {
	private static final String BUNDLE_NAME = "dradenix.editor.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/** @return the text, or the key between '!' marks when it is missing */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
