/*
 * Keeps a field's values as a list of strings, with one record per value whose id, data and every
 * field value are that string, and whose setValue ignores writes. insert replaces the list, while
 * insert_without_clear appends to it; both drop cached records and fire a change of all the data.
 */
package fad.swingXt.binding.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The values that a field of an entity's documents takes, as the markup's field_model builds it;
 * its loader, Field_model_loader, reads them from the XML database.
 */
public class Field_data_model extends Data_model_base
{
	private final String entity;
	private final String field_name;
	private final String relation_field;
	private final List<String> values = new ArrayList<>();

	public Field_data_model(String entity, String field_name, String relation_field)
	{
		this.entity = entity;
		this.field_name = field_name;
		this.relation_field = relation_field;
		// Installing the loader here runs its loadMetaData while the constructor is still running,
		// so the fields exist as soon as the model does.
		loader(create_loader());
	}

	public String entity()
	{
		return entity;
	}

	public String field_name()
	{
		return field_name;
	}

	public String relation_field()
	{
		return relation_field;
	}

	/**
	 * The values become these.
	 */
	public void insert(Collection<String> entries)
	{
		values.clear();
		insert_without_clear(entries);
	}

	public void insert_without_clear(Collection<String> entries)
	{
		values.addAll(entries);
		// Cached records hold the value their index had when they were built, so without this step
		// they would keep showing old values after the list changes.
		clearRecordCache();
		fireDataChanged();
	}

	@Override
	public Data_model_loader create_loader()
	{
		return new Field_model_loader();
	}

	@Override
	public Data_model.Record createRecord(int index)
	{
		// The value is read once here, so a cached record keeps it even if the list later changes.
		String value = values.get(index);
		return new AbstractRecord(index)
		{
			@Override
			public ID getId()
			{
				return new String_id(value);
			}

			@Override
			public Object getData()
			{
				return value;
			}

			@Override
			public Object getValue(Meta_data field)
			{
				return value;
			}

			@Override
			public void setValue(String field_name, Object value)
			{
			}
		};
	}

	@Override
	public List<String> getDomainData()
	{
		return values;
	}

	@Override
	public String getId()
	{
		// is_same compares this id, so two models of the same entity and field count as showing
		// the same records.
		return entity + "/" + field_name;
	}

	@Override
	public int getRecordCount()
	{
		return values.size();
	}
}
