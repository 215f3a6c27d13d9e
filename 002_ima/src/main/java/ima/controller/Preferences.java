package ima.controller;

/**
 * INTERIM (issue 16) until the preferences document comes with the pages: the program's
 * preferences, which the licence task re-renders after it stored a licence and transforms after
 * each run. Without its document and stylesheet both leave it as it is.
 */
public class Preferences
{
	private static final Preferences app_preferences = new Preferences();

	public static Preferences app_preferences()
	{
		return app_preferences;
	}

	public void render()
	{
	}

	public void transform()
	{
	}
}
