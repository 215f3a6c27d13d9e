package managed_data;

import fad.swingXt.binding.data.Data_model;
import fad.swingXt.binding.data.Data_model_loader;
import fad.swingXt.binding.data.Meta_data;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

/**
 * Loads the documents that a fetch request finds into a Managed_data_model, in the request's
 * order: readData walks the ids that the stores give for fetch_request(), on_visit_id keeps those
 * that pass (where on_visit_document_enabled, the document is read and on_visit_document
 * decides), and each scheduleLoad hands the ids kept so far to the model.
 */
public abstract class Managed_fetch_loader extends Data_model_loader {

	@SuppressWarnings("rawtypes")
	protected Managed_fetch_request fetch_request;

	/**
	 * The stores that the request is asked; the default context's store where none is added.
	 */
	protected final List<Persistent_store> persistent_stores = new ArrayList<>();

	protected final Managed_context managedDocumentContext = Managed_context.getDefaultContext();

	/**
	 * The ids kept while reading, and those last handed to the model.
	 */
	protected List<Managed_document_id> arrangingResult = Collections.synchronizedList(new ArrayList<>());
	protected List<Managed_document_id> arrangedResult = new ArrayList<>();

	protected volatile boolean loaded;

	protected Managed_fetch_loader() {
	}

	protected Managed_fetch_loader(Managed_fetch_request<?> fetch_request) {
		this.fetch_request = fetch_request;
	}

	@SuppressWarnings("rawtypes")
	protected Managed_fetch_request fetch_request() {
		return fetch_request;
	}

	/**
	 * Prepares a read; true where the loader is ready.
	 */
	protected boolean init() {
		return true;
	}

	/**
	 * @return whether each found document is read and passed to on_visit_document
	 */
	protected boolean on_visit_document_enabled() {
		return false;
	}

	/**
	 * @return whether the document is kept
	 */
	protected boolean on_visit_document(Managed_document managed_document) {
		return managed_document != null;
	}

	/**
	 * Keeps the id where its document passes on_visit_document (only asked where enabled).
	 *
	 * @param document the document of the id where the caller has it already
	 * @param refresh whether the document is read from its store even where it is open
	 * @return whether the id was kept
	 */
	protected boolean on_visit_id(Managed_document_id id, Optional<Object> document, boolean refresh,
			Managed_fetch_request<?> request, Data_model data_model) {
		if (on_visit_document_enabled()) {
			Managed_document visited = document.isPresent() ? (Managed_document) document.get()
					: refresh ? Managed_document.load(id) : Managed_document.existingDocument(id);
			if (!on_visit_document(visited))
				return false;
		}
		arrangingResult.add(id);
		return true;
	}

	protected List<Managed_document_id> create_arranged_array(int capacity) {
		return new ArrayList<>(capacity);
	}

	/**
	 * Starts an empty list to keep the ids of the next read in.
	 */
	protected void create_temp_arrays(int capacity) {
		arrangingResult = Collections.synchronizedList(new ArrayList<>(capacity));
	}

	/**
	 * @return the ids that the stores give for the request, store after store
	 */
	@SuppressWarnings("unchecked")
	protected Iterator<Managed_document_id> iterator() {
		List<Persistent_store> stores = new ArrayList<>(persistent_stores);
		if (stores.isEmpty() && managedDocumentContext.getDefaultPersistentStore() != null)
			stores.add(managedDocumentContext.getDefaultPersistentStore());
		List<Managed_document_id> ids = new ArrayList<>();
		for (Persistent_store store : stores)
			store.iterator(fetch_request()).forEachRemaining(ids::add);
		return ids.iterator();
	}

	/**
	 * @return whether the load was stopped
	 */
	protected boolean terminateImmediately() {
		return !is_loading();
	}

	/**
	 * Ends a read; nothing follows a loader's progress here.
	 */
	protected void fireProgressEnded() {
	}

	@Override
	protected void loadMetaData(Data_model data_model) {
		Managed_fetch_request<?> request = fetch_request();
		if (request != null)
			for (Managed_configuration configuration : request.getEntities())
				for (String name : configuration.getFieldNames())
					data_model.addField(new Meta_data(name));
	}

	@Override
	protected void readData(Data_model data_model) throws IOException {
		init();
		try {
			arrangedResult = create_arranged_array(256);
			create_temp_arrays(256);
			Iterator<Managed_document_id> ids = iterator();
			while (ids.hasNext()) {
				if (terminateImmediately())
					return;
				if (on_visit_id(ids.next(), Optional.empty(), false, fetch_request(), data_model))
					scheduleLoad(data_model);
			}
			scheduleLoad(data_model, true);
			loaded = true;
		} catch (RuntimeException e) {
			throw new IOException(e);
		} finally {
			fireProgressEnded();
		}
	}

	@Override
	protected void loadData(Data_model data_model) {
		synchronized (arrangingResult) {
			arrangedResult = new ArrayList<>(arrangingResult);
		}
		((Managed_data_model) data_model).setDomainData(arrangedResult);
	}

	@Override
	protected void load_data_finished(Data_model data_model) {
		loadData(data_model);
	}

	@Override
	public boolean isLoaded() {
		return loaded;
	}
}
