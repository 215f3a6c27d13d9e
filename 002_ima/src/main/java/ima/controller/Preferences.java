package ima.controller;

import java.io.File;

import jcorekit.io.Virtual_file;

import managed_data.File_line;
import managed_data.Managed_configuration;
import managed_data.Managed_context;
import managed_data.Managed_document;
import managed_data.Managed_document_id;
import managed_data.Managed_exception;

/**
 * The program's preferences: the managed document /user_data/preferences.xml of the configuration
 * evvemex/ima/preferences/1.1/config.xml, written on first use. Its dialogs "homepage" and
 * "dashboard" are the home page and the classic dashboard.
 */
public class Preferences extends Managed_document
{
	public static final String CONFIG = "evvemex/ima/preferences/1.1/config.xml";

	private static Preferences app_preferences;

	public Preferences(Managed_document_id id)
	{
		super(id);
	}

	/**
	 * @return the preferences in the /user_data mounted now
	 */
	public static synchronized Preferences app_preferences()
	{
		Managed_document_id id = user_data_id("/user_data/preferences.xml");
		if (app_preferences == null || !app_preferences.id().equals(id))
			app_preferences = (Preferences) user_data_document(id, CONFIG);
		return app_preferences;
	}

	/**
	 * @return the id of the file at the path below /user_data
	 */
	static Managed_document_id user_data_id(String path)
	{
		File file = new Virtual_file(path).to_physical_file().to_file();
		return Managed_document_id.get(file);
	}

	/**
	 * @return the document of the file, read where it is there, else new of the configuration and
	 * written there
	 */
	static Managed_document user_data_document(Managed_document_id id, String config)
	{
		try
		{
			Managed_document document = Managed_document.existingDocument(id);
			if (document == null)
			{
				document = Managed_configuration.config_by_path(config).create(id);
				document.store(File_line.file_line("preferences"));
			}
			return document;
		}
		catch (Managed_exception e)
		{
			throw new IllegalStateException("could not read " + id, e);
		}
	}

	/**
	 * @return the document where it is still open in the program, else a new one of the
	 * configuration, which is not stored
	 */
	static Managed_document open_document(Managed_document document, String config)
	{
		try
		{
			if (document == null || Managed_context.getDefaultContext().registered(document.id()) != document)
				document = Managed_document.create(config);
			return document;
		}
		catch (Managed_exception e)
		{
			throw new IllegalStateException("could not create " + config, e);
		}
	}

	/**
	 * Brings the preferences up to date after the licence changed: they pass through their
	 * stylesheets again.
	 */
	public void render()
	{
		transform();
	}

	/**
	 * Passes the preferences through their stylesheets; a failing stylesheet is kept as the
	 * chain's last exception.
	 */
	@Override
	public void transform()
	{
		try
		{
			super.transform();
		}
		catch (Managed_exception e)
		{
			// kept in transformation_chain().last_exception()
		}
	}
}
