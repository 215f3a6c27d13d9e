package ima.controller;

import managed_data.Managed_context;
import managed_data.Managed_document;
import managed_data.Managed_document_id;
import managed_data.Managed_exception;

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
		try
		{
			if (app_customize == null || Managed_context.getDefaultContext().registered(app_customize.id()) != app_customize)
				app_customize = (Customize) Managed_document.create(CONFIG);
			return app_customize;
		}
		catch (Managed_exception e)
		{
			throw new IllegalStateException("could not create " + CONFIG, e);
		}
	}
}
