package net.evvemex.ida.gui.data;

import fad.swingXt.binding.data.AbstractRecord;
import fad.swingXt.binding.data.Data_model;
import fad.swingXt.binding.data.Data_model_loader;
import fad.swingXt.binding.data.ID;
import fad.swingXt.binding.data.ListDataModel;
import fad.swingXt.binding.data.Meta_data;
import fad.swingXt.binding.data.String_id;

import java.util.List;

import org.apache.commons.beanutils.DynaBean;

/**
 * A data model over a list of documents, such as the documents of a relation: a field's value is
 * the document's property of that name (a document is a DynaBean), else the document's text.
 */
public class ManagedDocumentDataModel extends ListDataModel<Object>
{
	@SuppressWarnings("unchecked")
	public ManagedDocumentDataModel(List<?> documents)
	{
		super((List<Object>) documents);
	}

	/**
	 * @return null: the records are given, not loaded
	 */
	@Override
	public Data_model_loader create_loader()
	{
		return null;
	}

	@Override
	public Data_model.Record createRecord(int index)
	{
		Object document = getDomainData().get(index);
		return new AbstractRecord(index)
		{
			@Override
			public ID getId()
			{
				return new String_id(String.valueOf(document));
			}

			@Override
			public Object getData()
			{
				return document;
			}

			@Override
			public Object getValue(Meta_data field)
			{
				return document instanceof DynaBean ? ((DynaBean) document).get(field.getName()) : String.valueOf(document);
			}

			@Override
			public void setValue(String field_name, Object value)
			{
				((DynaBean) document).set(field_name, value);
			}
		};
	}
}
