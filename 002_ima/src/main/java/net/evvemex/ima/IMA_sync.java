package net.evvemex.ima;

import java.util.concurrent.ExecutorService;
import java.util.logging.Logger;

/**
 * Stand-in for the IMA sync, the background synchronisation of the broker's data with the sync
 * server. Neither the sync nor its server is here: the background task only logs that it ran.
 */
public class IMA_sync
{
	private static final Logger logger = Logger.getLogger(IMA_sync.class.getName());

	public void start_ima_sync_background_task(ExecutorService executor)
	{
		executor.submit(() -> logger.info("IMA sync: not here, nothing synchronised"));
	}
}
