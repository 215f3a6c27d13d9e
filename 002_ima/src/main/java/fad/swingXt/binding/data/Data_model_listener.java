package fad.swingXt.binding.data;

import java.util.EventListener;

/**
 * Told when the records of a data model change.
 */
public interface Data_model_listener extends EventListener
{
	void on_data_model_changed(Data_model_event event);
}
