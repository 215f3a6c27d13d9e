package net.evvemex.ima.backup;

import fad.swingXt.task.Task_base;

import java.io.File;

import managed_data.Managed_context;

/**
 * Backs the program's time machine up into a folder.
 */
public class BackupTask extends Task_base
{
	private final String path;

	/**
	 * @param path the folder that receives the copy
	 */
	public BackupTask(String path)
	{
		this.path = path;
	}

	@Override
	protected void asyncExecution() throws Throwable
	{
		setText("Time Machine sichern");
		start_progress();
		Managed_context.getDefaultContext().getTimemachine().backup(new File(path));
	}
}
