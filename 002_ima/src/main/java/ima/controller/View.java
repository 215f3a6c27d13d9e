package ima.controller;

import managed_data.Managed_document;
import managed_data.Managed_document_id;

/**
 * The page "360 Grad Sicht": the all-round view of the broker's documents, a document of the
 * configuration evvemex/ima/view/1.1/config.xml that is not stored; the program keeps it open for its page.
 */
public class View extends Managed_document
{
	public static final String CONFIG = "evvemex/ima/view/1.1/config.xml";

	private static View app_view;

	public View(Managed_document_id id)
	{
		super(id);
	}

	/**
	 * @return the one open in the program, made where none is
	 */
	public static synchronized View app_view()
	{
		app_view = (View) Preferences.open_document(app_view, CONFIG);
		return app_view;
	}
}
