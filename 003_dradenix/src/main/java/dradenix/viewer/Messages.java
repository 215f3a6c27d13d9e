package dradenix.viewer;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * UI texts of the component viewer, from dradenix/viewer/messages.properties.
 */
public class Messages {
	private static final String BUNDLE_NAME = "dradenix.viewer.messages"; //$NON-NLS-1$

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
