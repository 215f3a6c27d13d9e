package ima.controller;

import fad.lang.Types;

import managed_data.Managed_document;
import managed_data.Managed_document_id;

/**
 * The preferences of the IMA sync: the managed document /user_data/ima_sync/preferences.xml of the
 * configuration evvemex/imaSync/preferences/config.xml, written on first use. Its dialogs are the
 * welcome page "ima-sync-welcome" and the conflict overview "overview".
 */
public class IMA_sync_preferences extends Managed_document
{
	public static final String CONFIG = "evvemex/imaSync/preferences/config.xml";

	private static IMA_sync_preferences ima_sync_preferences;

	public IMA_sync_preferences(Managed_document_id id)
	{
		super(id);
	}

	/**
	 * @return the id of the sync preferences in the /user_data mounted now
	 */
	public static Managed_document_id managed_id()
	{
		return Preferences.user_data_id("/user_data/ima_sync/preferences.xml");
	}

	public static synchronized IMA_sync_preferences ima_sync_preferences()
	{
		Managed_document_id id = managed_id();
		if (ima_sync_preferences == null || !ima_sync_preferences.id().equals(id))
			ima_sync_preferences = (IMA_sync_preferences) Preferences.user_data_document(id, CONFIG);
		return ima_sync_preferences;
	}

	/**
	 * @return whether the broker switched the sync on (the field Activated)
	 */
	public boolean is_activated()
	{
		return Types.bool((String) get("Activated"));
	}

	/**
	 * @return whether the sync's licence is a developer's: only the sync server could say so, and it
	 *         is not here (IMA_sync), so never; a field of this user-editable document grants nothing
	 */
	public boolean has_license_developer()
	{
		return false;
	}
}
