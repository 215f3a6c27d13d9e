/*
 * Chains the records of several models into one index range, walking the parts in the order they
 * were added. Any change in a part clears this model's record cache and is passed on as a change
 * of all the data.
 */
package fad.swingXt.binding.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The records of several data models one after another, as the markup's CompoundDataProvider
 * builds it.
 */
public class CompoundDataModel extends Data_model_base
{
	private final List<Data_model_base> models = new ArrayList<>();

	public void add(Data_model_base model)
	{
		models.add(model);
		model.addDataModelListener(e -> {
			clearRecordCache();
			fireDataChanged();
		});
	}

	/**
	 * @return null: the parts load themselves
	 */
	@Override
	public Data_model_loader create_loader()
	{
		return null;
	}

	@Override
	public Data_model.Record createRecord(int index)
	{
		for (Data_model_base model : models)
		{
			// Example: with parts of 3 and 5 records, index 4 is not below 3, so it becomes 1 and
			// gives record 1 of the second part. An index at or past the total runs out of parts
			// and throws.
			if (index < model.getRecordCount())
				return model.getRecord(index);
			index -= model.getRecordCount();
		}
		throw new IndexOutOfBoundsException();
	}

	@Override
	public List<Data_model_base> getDomainData()
	{
		return models;
	}

	@Override
	public String getId()
	{
		return "";
	}

	@Override
	public int getRecordCount()
	{
		int count = 0;
		for (Data_model_base model : models)
			count += model.getRecordCount();
		return count;
	}
}
