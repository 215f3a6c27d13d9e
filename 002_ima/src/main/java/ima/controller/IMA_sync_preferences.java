package ima.controller;

/**
 * Stand-in for the preferences of the IMA sync, which the sync keeps from what its server sends,
 * among it the licence type of the broker's sync account. Neither the sync nor its server is here
 * (see net.evvemex.ima.IMA_sync): no licence type is kept, so there is no developer licence.
 */
public class IMA_sync_preferences
{
	private static final IMA_sync_preferences ima_sync_preferences = new IMA_sync_preferences();

	public static IMA_sync_preferences ima_sync_preferences()
	{
		return ima_sync_preferences;
	}

	/**
	 * @return whether the sync account has a developer licence; never without the sync
	 */
	public boolean has_license_developer()
	{
		return false;
	}
}
