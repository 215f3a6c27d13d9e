package ima.controller;

import managed_data.Managed_document;
import managed_data.Managed_document_id;

/**
 * The page "Anpassen": what the broker customises in the program, a document of the configuration
 * evvemex/ima/customize/1.1/config.xml that is not stored; the program keeps it open for its page.
 */
public class Customize extends Managed_document
{
	public static final String CONFIG = "evvemex/ima/customize/1.1/config.xml";

	private static Customize app_customize;

	public Customize(Managed_document_id id)
	{
		super(id);
	}

	/**
	 * @return the one open in the program, made where none is
	 */
	public static synchronized Customize app_customize()
	{
		app_customize = (Customize) Preferences.open_document(app_customize, CONFIG);
		return app_customize;
	}
}
