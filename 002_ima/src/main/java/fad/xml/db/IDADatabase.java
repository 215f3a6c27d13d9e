package fad.xml.db;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.pelvilin.storage.BrokerPool;
import org.pelvilin.xmldb.DatabaseImpl;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.XMLDBException;

/**
 * The program's embedded XML database in a folder: the folder holds its conf.xml (written on first
 * start) and the data folder "data". Opened through the XML:DB driver DatabaseImpl as admin.
 */
public class IDADatabase
{
	private final File folder;
	private DatabaseImpl database;

	public IDADatabase(File folder)
	{
		this.folder = folder;
	}

	/**
	 * Starts the database where it does not run yet.
	 *
	 * @return the root collection /db
	 */
	public synchronized Collection root_collection() throws XMLDBException
	{
		if (database == null)
		{
			File conf = new File(folder, "conf.xml");
			try
			{
				if (!conf.exists())
				{
					Files.createDirectories(folder.toPath());
					Files.write(conf.toPath(), "<configuration data-dir=\"data\"/>\n".getBytes(StandardCharsets.UTF_8));
				}
			}
			catch (IOException e)
			{
				throw new XMLDBException(org.xmldb.api.base.ErrorCodes.INVALID_DATABASE, e.getMessage(), e);
			}
			database = new DatabaseImpl();
			database.setProperty("configuration", conf.getAbsolutePath());
			database.setProperty("create-database", "true");
		}
		return database.getCollection(DatabaseImpl.ROOT_URI, "admin", "");
	}

	/**
	 * Stops the database of this folder.
	 */
	public synchronized void shutdown()
	{
		BrokerPool pool = BrokerPool.getInstance(new File(folder, "data").toPath().toAbsolutePath());
		if (pool != null)
			pool.shutdown();
		database = null;
	}
}
