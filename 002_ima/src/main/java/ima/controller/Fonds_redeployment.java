package ima.controller;

import managed_data.File_line;
import managed_data.Managed_document;
import managed_data.Managed_document_id;
import managed_data.Managed_exception;

/**
 * The fund redeployment that the broker prepares: the managed document
 * /user_data/fonds_redeployment.xml of the configuration
 * evvemex/ima/fonds_redeployment/1.1/config.xml, its funds the elements of its root, written on
 * first use.
 */
public class Fonds_redeployment extends Managed_document
{
	public static final String CONFIG = "evvemex/ima/fonds_redeployment/1.1/config.xml";

	private static Fonds_redeployment instance;

	public Fonds_redeployment(Managed_document_id id)
	{
		super(id);
	}

	/**
	 * @return the redeployment in the /user_data mounted now
	 */
	public static synchronized Fonds_redeployment instance()
	{
		Managed_document_id id = Preferences.user_data_id("/user_data/fonds_redeployment.xml");
		if (instance == null || !instance.id().equals(id))
			instance = (Fonds_redeployment) Preferences.user_data_document(id, CONFIG);
		return instance;
	}

	/**
	 * Removes the funds and writes the empty redeployment.
	 */
	public void clear() throws Managed_exception
	{
		while (!xml_root_element().child_elements().isEmpty())
			xml_root_element().remove_child(xml_root_element().child_elements().get(0));
		setChanged();
		store(File_line.file_line("Fonds_redeployment.clear"));
	}
}
