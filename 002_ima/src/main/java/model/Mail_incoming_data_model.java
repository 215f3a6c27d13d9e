/*
 * Collects the ids of Mail documents whose type attribute is incoming, including those of
 * sub-entities, into a list sorted in natural order. The constructor hands a new loader to the
 * base model and starts it. In the loader, readData runs the fetch and fills the list, then
 * schedules the load. loadData then gives that list to the model as its domain data and marks the
 * loader loaded.
 */
package model;

import core.Sorted_array_list;

import fad.swingXt.binding.data.Data_model;
import fad.swingXt.binding.data.Data_model_loader;
import fad.swingXt.binding.data.Predicate;

import java.io.IOException;
import java.util.Comparator;

import managed_data.Fetch_request_result;
import managed_data.Managed_data_model;
import managed_data.Managed_document_id;
import managed_data.Managed_exception;
import managed_data.Managed_fetch_request;

/**
 * The incoming mails of the XML database: the Mail documents (collection ima/Mail and its sub
 * collections) whose type is "incoming", by id. They are read in the background when the model
 * is made.
 */
public class Mail_incoming_data_model extends Managed_data_model
{
	public Mail_incoming_data_model()
	{
		super(new Loader(), "Mail_incoming");
		current_loader().start_loading(this);
	}

	private static class Loader extends Data_model_loader
	{
		/**
		 * Nothing here clears it, so a repeated readData adds to the ids already held.
		 */
		private final Sorted_array_list<Managed_document_id> ids = new Sorted_array_list<>(Comparator.naturalOrder());
		private boolean loaded;

		@Override
		protected void loadMetaData(Data_model data_model)
		{
		}

		@Override
		protected void readData(Data_model data_model) throws IOException
		{
			Managed_fetch_request.ManagedIdFetchRequest request = new Managed_fetch_request.ManagedIdFetchRequest("Mail");
			request.include_subentities(true);
			Predicate incoming = new Predicate();
			incoming.setField("@type");
			incoming.setValue("incoming");
			request.add(incoming);
			try
			{
				Fetch_request_result<Managed_document_id> result = request.execute();
				for (int i = 0; i < result.size(); i++)
					ids.add(result.getId(i));
			}
			catch (Managed_exception e)
			{
				// A fetch failure leaves as an IOException wrapping it, and the scheduling calls
				// below are not reached.
				throw new IOException(e);
			}
			// Both calls run only after every fetched id has been added.
			scheduleLoad(data_model);
			scheduleLoad(data_model, true);
		}

		@Override
		protected void loadData(Data_model data_model)
		{
			((Managed_data_model) data_model).setDomainData(ids);
			// isLoaded turns true only once loadData has handed the ids over.
			loaded = true;
		}

		@Override
		public boolean isLoaded()
		{
			return loaded;
		}
	}
}
