package fad.swingXt.binding.data;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Fills a data model. loadMetaData describes the fields; start_loading runs readData, which
 * collects the data and calls scheduleLoad to hand it to the model through loadData and, at the
 * end, load_data_finished. Loading runs on a thread of its own and hands the data over on the
 * Swing thread, unless asynchronous loading is switched off: then all of it runs in the caller's
 * thread.
 */
public abstract class Data_model_loader
{
	private static final Logger logger = Logger.getLogger(Data_model_loader.class.getName());

	private boolean asynchronous = true;
	private volatile boolean loading;
	private volatile boolean stopped;

	protected abstract void loadMetaData(Data_model data_model);

	protected abstract void readData(Data_model data_model) throws IOException;

	/**
	 * Hands the data read so far to the model.
	 */
	protected abstract void loadData(Data_model data_model);

	/**
	 * Hands the complete data to the model; by default there is nothing more to hand over.
	 */
	protected void load_data_finished(Data_model data_model)
	{
	}

	public abstract boolean isLoaded();

	public void setAsynchronLoadingEnabled(boolean enabled)
	{
		asynchronous = enabled;
	}

	public boolean is_loading()
	{
		return loading;
	}

	/**
	 * Stops a running load: nothing more is handed to the model.
	 */
	public void stop_loading()
	{
		stopped = true;
		loading = false;
	}

	public void start_loading(Data_model data_model)
	{
		loading = true;
		stopped = false;
		if (asynchronous)
			new Thread(() -> read(data_model), getClass().getSimpleName()).start();
		else
			read(data_model);
	}

	private void read(Data_model data_model)
	{
		try
		{
			readData(data_model);
		}
		catch (IOException | RuntimeException e)
		{
			loading = false;
			logger.log(Level.WARNING, "loading " + getClass().getName() + " failed", e);
		}
	}

	/**
	 * Hands the data read so far to the model.
	 *
	 * @return false once loading was stopped, so that readData can end
	 */
	protected boolean scheduleLoad(Data_model data_model)
	{
		return scheduleLoad(data_model, false);
	}

	/**
	 * @param finished whether the data is complete: load_data_finished, else loadData, takes it
	 * @return false once loading was stopped, so that readData can end
	 */
	protected boolean scheduleLoad(Data_model data_model, boolean finished)
	{
		if (stopped)
			return false;
		Runnable hand_over = () ->
		{
			if (stopped)
				return;
			if (finished)
			{
				load_data_finished(data_model);
				loading = false;
			}
			else
				loadData(data_model);
		};
		if (asynchronous)
			SwingUtilities.invokeLater(hand_over);
		else
			hand_over.run();
		return true;
	}
}
