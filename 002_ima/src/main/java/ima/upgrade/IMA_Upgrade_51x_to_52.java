/*
 * File upgrade, run in the non-database pass. It renames the 2.1 database folder to 2.1-old. If no
 * copy exists yet, it copies preferences.xml to ima_sync/preferences.xml and stores each file with
 * its own configuration. Finally it deletes application.xml. It is required when 2.1 exists but
 * 2.2 does not, or when the old preferences exist without the ima_sync copy.
 */
package ima.upgrade;

import java.io.File;
import java.io.IOException;

import jcorekit.io.Virtual_file;

import managed_data.DirectFilePersistentStore;
import managed_data.File_line;
import managed_data.Managed_configuration;
import managed_data.Managed_document;
import managed_data.Managed_document_id;
import managed_data.Managed_exception;

public class IMA_Upgrade_51x_to_52 extends IMA_Upgrade
{
	private final Virtual_file	db_2x_folder				= new Virtual_file(
																	"/user_data/db/2.1");
	private final Virtual_file	db_22_folder				= new Virtual_file(
																	"/user_data/db/2.2");
	private final Virtual_file	preferences					= new Virtual_file(
																	"/user_data/preferences.xml");
	private final Virtual_file	ima_sync_preferences_52		= new Virtual_file(
																	"/user_data/ima_sync/preferences.xml");
	private final Virtual_file	application_xml				= new Virtual_file(
																	"/user_data/application.xml");

	@Override
	boolean upgrade() throws IMA_upgrade_error
	{
		// The new name sits beside 2.1 in its parent folder, giving /user_data/db/2.1-old.
		File db_2x = db_2x_folder.parent().to_physical_file().to_file();
		db_2x_folder.to_physical_file().to_file()
				.renameTo(new File(db_2x, "2.1-old"));

		// This is the same test as the second half of required().
		if (preferences.exists() && false == ima_sync_preferences_52.exists())
		{
			// The copy must exist before the configurations are set, since its document id is
			// derived from its physical file.
			copy_51_preferences_to_ima_sync();
			Managed_configuration ima_config = Managed_configuration
					.config_by_path("evvemex/ima/preferences/1.1/config.xml");
			Managed_configuration ima_sync_config = Managed_configuration
					.config_by_path("evvemex/imaSync/preferences/config.xml");
			// The copy is tagged with the imaSync configuration and the original with the IMA
			// preferences configuration.
			set_configuration_path(ima_sync_preferences_52, ima_sync_config);
			set_configuration_path(preferences, ima_config);
		}
		// Deleted whenever the upgrade runs, whichever condition made it required.
		application_xml.delete();
		return true;
	}

	/**
	 * Builds a RICH document whose id comes from the physical file, sets the configuration,
	 * transforms it and stores it through DirectFilePersistentStore; a Managed_exception comes
	 * back as an IMA_upgrade_error for this upgrade.
	 */
	private void set_configuration_path(Virtual_file file,
			Managed_configuration configuration) throws IMA_upgrade_error
	{
		try
		{
			Managed_document_id ima_sync_id = Managed_document_id
					.get(file.to_physical_file().to_file());
			Managed_document ima_sync_document = new Managed_document(
					ima_sync_id);
			ima_sync_document.turn_into(Managed_document.StateType.RICH);
			ima_sync_document.configuration(configuration);
			ima_sync_document.id(ima_sync_id);
			ima_sync_document.transform(true);
			ima_sync_document.setChanged();
			DirectFilePersistentStore.instance().store(ima_sync_document,
					File_line.file_line("set_configuration_path"));
		}
		catch (Managed_exception e)
		{
			throw new IMA_upgrade_error(e, this);
		}
	}

	/**
	 * Creates the parent folders and an empty target if needed, copies the bytes, then stores the
	 * copy through its id's own persistent store with the imaSync configuration.
	 */
	private void copy_51_preferences_to_ima_sync() throws IMA_upgrade_error
	{
		try
		{
			if (false == ima_sync_preferences_52.exists())
			{
				ima_sync_preferences_52.parent().mkdirs();
				ima_sync_preferences_52.create();
			}
			preferences.asByteSource().copyTo(ima_sync_preferences_52.asByteTarget());

			Managed_document_id ima_sync_id = Managed_document_id
					.get(ima_sync_preferences_52.to_physical_file().to_file());

			Managed_configuration config = Managed_configuration
					.config_by_path("evvemex/imaSync/preferences/config.xml");
			Managed_document ima_sync_document = new Managed_document(
					ima_sync_id);
			ima_sync_document.turn_into(Managed_document.StateType.RICH);
			ima_sync_document.configuration(config);
			ima_sync_document.id(ima_sync_id);
			ima_sync_document.transform(true);
			ima_sync_document.setChanged();
			ima_sync_id.persistent_store().store(ima_sync_document,
					File_line.file_line("copy_51_preferences_to_ima_sync"));
		}
		catch (IOException | Managed_exception e)
		{
			throw new IMA_upgrade_error(e, this);
		}
	}

	@Override
	protected boolean db_required()
	{
		return false;
	}

	@Override
	protected boolean required()
	{
		// With 2.1 present and 2.2 absent this is true; with 2.2 present and the ima_sync
		// preferences present it is false.
		return (false == db_22_folder.exists() && db_2x_folder.exists())
				|| (false == ima_sync_preferences_52.exists()
						&& preferences.exists());
	}
}
