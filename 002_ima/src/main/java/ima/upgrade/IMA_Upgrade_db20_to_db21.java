/*
 * Database upgrade for time machine version 20. Under a write lock it removes legacy fixture
 * resources from eight entity collections. If anything was removed it empties the /db/ima/cache
 * collection. It then sets the version to 21, so required() no longer holds.
 */
package ima.upgrade;

import fad.timemachine.INTimeMachine;
import fad.util.Assert;

import java.io.IOException;

import managed_data.Managed_exception;
import managed_data.XMLDB_persistent_store;

import net.evvemex.ima.IMA_app_advisor;

import org.xmldb.api.base.Collection;
import org.xmldb.api.base.XMLDBException;

public class IMA_Upgrade_db20_to_db21 extends IMA_Upgrade
{
	private final IMA_app_advisor	app_advisor;

	public IMA_Upgrade_db20_to_db21(IMA_app_advisor advisor)
	{
		this.app_advisor = advisor;
	}

	/**
	 * Names starting with "fixture-" are kept; other names are removed if they contain the
	 * lowercase entity name or "fixture". In Product, "product-1.xml" and "my_fixture.xml" go,
	 * while "fixture-product.xml" stays.
	 */
	private boolean remove_legacy_fixture_files() throws IMA_upgrade_error
	{
		XMLDB_persistent_store db = app_advisor.xml_database();
		String[] entities =
		{ "Class", "Product", "Paper", "Assetgroup", "Release", "Supplier",
				"Stage", "Template" };

		// The lock is taken before the try and released in finally, so it is freed on success and
		// on error.
		db.acquire_write();
		Collection col;
		try
		{
			boolean something_removed = false;
			for (String entity : entities)
			{
				col = db.emplace_collection(entity);
				for (String name : col.listResources())
				{
					if (false == name.startsWith("fixture-"))
						if (name.contains(entity.toLowerCase())
								|| name.contains("fixture"))
						{
							col.removeResource(col.getResource(name));
							something_removed = true;
						}
				}
			}
			return something_removed;
		}
		catch (Managed_exception | XMLDBException e)
		{
			Assert.debug(e);
			// The cause is only debug-logged; the error carries the upgrade but not the cause.
			throw new IMA_upgrade_error(this);
		}
		finally
		{
			db.release_write();
		}
	}

	@Override
	boolean upgrade() throws IMA_upgrade_error
	{
		// The cache is cleared only when a fixture resource was removed.
		boolean flushed = remove_legacy_fixture_files();
		if (flushed)
		{
			remove_db_cache_folder();
		}

		INTimeMachine timemachine = app_advisor.timemachine();
		try
		{
			// The version is written last, so if an earlier step throws, the version stays 20 and
			// the upgrade is still required on the next run.
			timemachine.set_version(21);
		}
		catch (IOException e)
		{
			throw new IMA_upgrade_error(this);
		}
		return true;
	}

	private void remove_db_cache_folder() throws IMA_upgrade_error
	{
		XMLDB_persistent_store db = app_advisor.xml_database();

		try
		{
			// Every resource in the cache collection is removed, but the collection itself stays.
			Collection col = db.emplace_collection_by_path("/db/ima/cache");
			for (String name : col.listResources())
				col.removeResource(col.getResource(name));
		}
		catch (Managed_exception | XMLDBException e)
		{
			throw new IMA_upgrade_error(this);
		}
	}

	@Override
	protected boolean required()
	{
		return app_advisor.timemachine().getVersion() == 20;
	}

	@Override
	protected boolean db_required()
	{
		return true;
	}
}
