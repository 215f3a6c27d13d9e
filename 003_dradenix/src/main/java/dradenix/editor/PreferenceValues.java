package dradenix.editor;

import java.util.prefs.Preferences;

public class PreferenceValues {
	private boolean autoRestart;
	
	public PreferenceValues() {
		loadDefaults();
	}
	
	/**
	 * Changes the value in memory only; saveSettings persists it.
	 */
	public void setAutoRestart(boolean autoRestart) {
		this.autoRestart = autoRestart;
	}

	public boolean isAutoRestart() {
		return this.autoRestart;
	}

	/**
	 * A missing stored value defaults to true. The node is the package node of dradenix.editor,
	 * which RecordingDialog shares under a different key.
	 */
	private void loadDefaults() {
		Preferences pref = 
			Preferences.userNodeForPackage(preferenceDialogClass==null ? (preferenceDialogClass = loadClass("dradenix.editor.PreferenceDialog")) : preferenceDialogClass); //$NON-NLS-1$
		autoRestart = pref.getBoolean("autoRestart", true);
	}

	public void saveSettings() {
		Preferences pref = Preferences.userNodeForPackage(preferenceDialogClass==null ? (preferenceDialogClass = loadClass("dradenix.editor.PreferenceDialog")) : preferenceDialogClass); //$NON-NLS-1$
		pref.putBoolean("autoRestart", autoRestart);
	}
	
	/**
	 * Cached on first use. A missing class surfaces as NoClassDefFoundError, with the
	 * ClassNotFoundException as its cause.
	 */
	static Class preferenceDialogClass;
	static Class loadClass(String className) {
	    try {
	        return Class.forName(className);
	    } catch (ClassNotFoundException e) {
	        throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
	    }
	}

}
