package fad.swingXt.binding.data;

/**
 * Base of a record that knows its row in the model.
 */
public abstract class AbstractRecord implements Data_model.Record
{
	protected final int index;

	public AbstractRecord(int index)
	{
		this.index = index;
	}
}
