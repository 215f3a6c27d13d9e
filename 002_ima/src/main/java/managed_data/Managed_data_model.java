package managed_data;

import core.Event_bus;

import fad.swingXt.binding.data.AbstractRecord;
import fad.swingXt.binding.data.Data_model;
import fad.swingXt.binding.data.Data_model_base;
import fad.swingXt.binding.data.Data_model_loader;
import fad.swingXt.binding.data.ID;
import fad.swingXt.binding.data.Meta_data;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * A data model whose records are managed documents, given by their ids: a record's data is the id,
 * its values are the document's fields, read when asked for.
 */
public class Managed_data_model extends Data_model_base {
	private final Data_model_loader loader;
	private final String id;
	private List<Managed_document_id> domain_data = new ArrayList<>();
	protected Managed_fetch_request<Managed_document_id> fetch_request;

	public Managed_data_model(Data_model_loader loader) {
		this(loader, "");
	}

	/**
	 * The loader becomes the current one.
	 */
	public Managed_data_model(Data_model_loader loader, String id) {
		this.loader = loader;
		this.id = id;
		if (loader != null)
			loader(loader);
	}

	/**
	 * The documents of a fetch result.
	 */
	public Managed_data_model(Fetch_request_result<?> result, String id) {
		this((Data_model_loader) null, id);
		for (int i = 0; i < result.size(); i++)
			domain_data.add(result.getId(i));
	}

	/**
	 * The documents that the request finds when the model is first read, so that predicates added
	 * until then count; those that the store removes later leave the model.
	 */
	public Managed_data_model(Managed_fetch_request<Managed_document_id> request,
			Event_bus<Persistent_store_event_listener> persistent_store_event_bus,
			Event_bus<Managed_document_event_handler> managed_document_event_bus, String id) {
		this((Data_model_loader) null, id);
		fetch_request = request;
		domain_data = null;
		Data_model_loader request_loader = create_model_loader(request);
		if (request_loader != null)
			loader(request_loader);
		if (persistent_store_event_bus instanceof Persistent_store_base) {
			final WeakReference<Managed_data_model> model_ref = new WeakReference<>(this);
			((Persistent_store_base) persistent_store_event_bus).add_listener(ids -> {
				Managed_data_model model = model_ref.get();
				if (model == null)
					return;
				model.getDomainData().removeAll(ids);
				model.clearRecordCache();
				model.fireDataChanged();
			});
		}
	}

	/**
	 * @return the request that found the documents, where there is one
	 */
	public Optional<Managed_fetch_request<Managed_document_id>> fetch_request() {
		return Optional.ofNullable(fetch_request);
	}

	/**
	 * @return the loader that reads the request's documents; none here: the request is executed
	 * when the model is first read
	 */
	protected Data_model_loader create_model_loader(Managed_fetch_request<Managed_document_id> request) {
		return null;
	}

	/**
	 * A model over a request reads it again, with the predicates it has now.
	 */
	@Override
	public void setFilterPattern(String pattern) {
		if (fetch_request == null)
			return;
		domain_data = null;
		clearRecordCache();
		fireDataChanged();
	}

	@Override
	public Data_model_loader create_loader() {
		return loader;
	}

	/**
	 * Takes the ids that a loader arranged as the records.
	 */
	public void setDomainData(List<Managed_document_id> ids) {
		this.domain_data = ids;
		clearRecordCache();
		fireDataChanged();
	}

	@Override
	public List<Managed_document_id> getDomainData() {
		if (domain_data == null) {
			domain_data = new ArrayList<>();
			try {
				Fetch_request_result<?> result = fetch_request.execute();
				for (int i = 0; i < result.size(); i++)
					domain_data.add(result.getId(i));
			}
			catch (Managed_exception e) {
				throw new IllegalStateException(e);
			}
		}
		return domain_data;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public int getRecordCount() {
		return getDomainData().size();
	}

	@Override
	public Data_model.Record createRecord(int index) {
		final Managed_document_id document_id = getDomainData().get(index);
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
