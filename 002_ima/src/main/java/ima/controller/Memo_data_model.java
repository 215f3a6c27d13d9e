package ima.controller;

import managed_data.Managed_context;
import managed_data.Managed_data_model;
import managed_data.Managed_fetch_request;

/**
 * The memos of the XML database: the Memo documents (collection ima/Memo), read when the model
 * is first read.
 */
public class Memo_data_model extends Managed_data_model
{
	public Memo_data_model()
	{
		super(new Managed_fetch_request.ManagedIdFetchRequest("Memo"), Managed_context.getDefaultContext().getDefaultPersistentStore(), null,
				"memo_model");
	}
}
