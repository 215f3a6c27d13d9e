package managed_data;

import java.util.ArrayList;
import java.util.List;

import org.xmldb.api.base.ResourceIterator;
import org.xmldb.api.base.ResourceSet;
import org.xmldb.api.base.XMLDBException;

import fusion.collect.Collections;

/**
 * The ids that a fetch request's XQuery finds in the XML database, in the query's order; the
 * store hands the request in before the result is arranged.
 */
public class XMLDB_fetch_request_result<E> extends Fetch_request_result<E> {
	protected XMLDB_persistent_store store;
	private Managed_fetch_request<E> fetch_request;

	void init(XMLDB_persistent_store store, Managed_fetch_request<E> fetch_request) {
		this.store = store;
		this.fetch_request = fetch_request;
	}

	@Override
	public Managed_fetch_request<E> getFetchRequest() {
		return fetch_request;
	}

	/**
	 * The query sorts, so the list keeps the order in which ids are added.
	 */
	@Override
	protected List<Managed_document_id> instantiateArrangedResult() {
		return Collections.synchronizedList(new ArrayList<Managed_document_id>());
	}

	protected String getXQuery() {
		return fetch_request.xquery();
	}

	@Override
	public boolean arrangeResult(ArrangeListener<E> listener) {
		if (listener != null && !listener.arrangeScheduled())
			return false;
		try {
			ResourceSet resources = store.queryResourceSet(getXQuery());
			list.clear();
			ResourceIterator iterator = resources.getIterator();
			while (iterator.hasMoreResources())
				XMLDB_persistent_store.xmldb_resource_to_id(iterator.nextResource()).ifPresent(list::add);
		} catch (XMLDBException e) {
			throw new IllegalStateException(e);
		}
		if (listener != null)
			listener.arrangeFinished(this);
		return true;
	}

	@Override
	public Managed_document_id getId(int index) {
		return list.get(index);
	}

	/**
	 * @return the id at the index, or its document where the request prefetches
	 */
	@SuppressWarnings("unchecked")
	@Override
	public E get(int index) {
		Managed_document_id id = list.get(index);
		return (E) (fetch_request.isPrefetchingEnabled() ? Managed_context.getDefaultContext().load(id) : id);
	}

	@Override
	public int size() {
		return list.size();
	}
}
