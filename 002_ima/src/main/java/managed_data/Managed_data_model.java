package managed_data;

import core.Sorted_array_list;

import fad.swingXt.binding.data.AbstractRecord;
import fad.swingXt.binding.data.Data_model;
import fad.swingXt.binding.data.Data_model_base;
import fad.swingXt.binding.data.Data_model_loader;
import fad.swingXt.binding.data.ID;
import fad.swingXt.binding.data.Meta_data;

import java.util.ArrayList;
import java.util.List;

/**
 * A data model whose records are managed documents, given by their ids: a record's data is the id,
 * its values are the document's fields, read when asked for.
 */
public class Managed_data_model extends Data_model_base {
	private final Data_model_loader loader;
	private final String id;
	private List<Managed_document_id> domain_data = new ArrayList<>();

	public Managed_data_model(Data_model_loader loader) {
		this(loader, "");
	}

	public Managed_data_model(Data_model_loader loader, String id) {
		this.loader = loader;
		this.id = id;
	}

	@Override
	public Data_model_loader create_loader() {
		return loader;
	}

	/**
	 * Takes the ids that a loader arranged as the records.
	 */
	public void setDomainData(Sorted_array_list<Managed_document_id> ids) {
		this.domain_data = ids;
		clearRecordCache();
		fireDataChanged();
	}

	@Override
	public List<Managed_document_id> getDomainData() {
		return domain_data;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public int getRecordCount() {
		return domain_data.size();
	}

	@Override
	public Data_model.Record createRecord(int index) {
		final Managed_document_id document_id = domain_data.get(index);
		return new AbstractRecord(index) {
			@Override
			public ID getId() {
				return document_id;
			}

			@Override
			public Object getData() {
				return document_id;
			}

			@Override
			public Object getValue(Meta_data field) {
				try {
					return Managed_document.load(document_id).get(field.getName());
				} catch (Managed_exception e) {
					throw new IllegalStateException(e);
				}
			}

			@Override
			public void setValue(String field_name, Object value) {
				try {
					Managed_document document = Managed_document.load(document_id);
					document.set(field_name, value);
					document.store(File_line.file_line("setValue"));
				} catch (Managed_exception e) {
					throw new IllegalStateException(e);
				}
			}
		};
	}
}
