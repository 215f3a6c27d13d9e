package ima.controller;

import managed_data.Managed_exception;
import managed_data.Managed_fetch_request;

/**
 * The brokers of the program are the documents of the entity Broker.
 */
public final class Broker
{
	private Broker()
	{
	}

	/**
	 * @return how many brokers are stored
	 */
	public static int count() throws Managed_exception
	{
		return new Managed_fetch_request.ManagedIdFetchRequest("Broker").execute().size();
	}
}
