package fad.swingXt.binding.data;

import fad.swingXt.filter.Filterable;

import ixrerix.XML_element;
import ixrerix.Xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the data models: the fields, the records (built on demand by createRecord and kept
 * until the cache is cleared), the listeners and the loader that fills the model.
 */
public abstract class Data_model_base implements Data_model, Filterable
{
	private final List<Meta_data> fields = new ArrayList<>();
	private final Map<Integer, Data_model.Record> records = new HashMap<>();
	private final List<Data_model_listener> listeners = new CopyOnWriteArrayList<>();
	private Data_model_loader loader;

	public abstract Data_model_loader create_loader();

	public abstract Data_model.Record createRecord(int index);

	/**
	 * @return the data the records are read from
	 */
	public abstract Object getDomainData();

	public abstract String getId();

	/**
	 * @return whether the other model is of this kind and id, and so shows the same records
	 */
	public boolean is_same(Data_model other)
	{
		return other != null && other.getClass() == getClass() && getId().equals(((Data_model_base) other).getId());
	}

	public Data_model_loader current_loader()
	{
		return loader;
	}

	/**
	 * Makes the loader the current one; the fields become those the loader describes. Loading is
	 * started separately, through current_loader().start_loading.
	 */
	public void loader(Data_model_loader loader)
	{
		this.loader = loader;
		removeFields();
		loader.loadMetaData(this);
	}

	@Override
	public void addField(Meta_data field)
	{
		fields.add(field);
	}

	public void removeFields()
	{
		fields.clear();
	}

	public List<Meta_data> getMetaDataList()
	{
		return fields;
	}

	/**
	 * @return the field of that name, or null
	 */
	public Meta_data getMetaData(String name)
	{
		for (Meta_data field : getMetaDataList())
			if (field.getName().equals(name))
				return field;
		return null;
	}

	public List<String> getFieldNames()
	{
		List<String> names = new ArrayList<>();
		for (Meta_data field : getMetaDataList())
			names.add(field.getName());
		return names;
	}

	@Override
	public Data_model.Record getRecord(int index)
	{
		return records.computeIfAbsent(index, this::createRecord);
	}

	public Object getValueAt(String field_name, int row)
	{
		return getRecord(row).getValue(getMetaData(field_name));
	}

	public void clearRecordCache()
	{
		records.clear();
	}

	/**
	 * Models that can narrow their rows to a text pattern override this and hasFilterSupport;
	 * the others ignore the pattern.
	 */
	@Override
	public void setFilterPattern(String pattern)
	{
	}

	public boolean hasFilterSupport()
	{
		return false;
	}

	/**
	 * @return the records as a data_model element with one record element each, the values as
	 *         attributes named after the fields
	 */
	public String to_xml()
	{
		XML_element root = Xml.create("data_model", Xml.DocumentType.JAXP_TREE).getRootElement();
		for (int row = 0; row < getRecordCount(); row++)
		{
			XML_element record = root.append_element("record");
			for (Meta_data field : getMetaDataList())
			{
				Object value = getRecord(row).getValue(field);
				record.attr_val(field.getName(), value == null ? null : value.toString());
			}
		}
		return root.serialize();
	}

	public void addDataModelListener(Data_model_listener listener)
	{
		listeners.add(listener);
	}

	protected void fireDataChanged()
	{
		fire(Data_model_event.Type.DATA_CHANGED, 0, getRecordCount() - 1, null);
	}

	protected void fireValueChanged(int first, int count, String field_name)
	{
		fire(Data_model_event.Type.VALUE_CHANGED, first, first + count - 1, field_name);
	}

	protected void fireRecordsInserted(int first, int count)
	{
		fire(Data_model_event.Type.RECORDS_INSERTED, first, first + count - 1, null);
	}

	protected void fireRecordsDeleted(int first, int last)
	{
		fire(Data_model_event.Type.RECORDS_DELETED, first, last, null);
	}

	private void fire(Data_model_event.Type type, int first, int last, String field_name)
	{
		Data_model_event event = new Data_model_event(this, type, first, last, field_name);
		for (Data_model_listener listener : listeners)
			listener.on_data_model_changed(event);
	}
}
