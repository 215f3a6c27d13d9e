package managed_data;

import fad.collection.event.ObservableList;
import fad.swingXt.binding.data.SortDescriptor;

import fusion.collect.Collections;

import java.util.Comparator;
import java.util.List;

/**
 * Returns a set of id's representing documents, that matches the given fetch
 * request.
 * 
 */
public abstract class Fetch_request_result<E> extends ObservableList<E> {
	private boolean autoArrange = true;
	private Comparator<Managed_document_id> comparator;
	private SortDescriptor sortDescriptor;
	/**
	 * Field initializers run before subclass constructors, so an overriding
	 * instantiateArrangedResult or createComparator runs before subclass fields are assigned.
	 */
	protected final List<Managed_document_id> list = instantiateArrangedResult();

	private Managed_fetch_request<E> fr;

	/**
	 * The fetch request stays null when this constructor is used.
	 */
	protected Fetch_request_result() {

	}

	protected Fetch_request_result(Managed_fetch_request<E> fr) {
		this();
		this.fr = fr;
	}

	public Managed_fetch_request<E> getFetchRequest(){
		return this.fr;
	}

	public boolean isAutoArrangeEnabled(){
		return autoArrange;
	}

	protected List<Managed_document_id> instantiateArrangedResult() {
		// The list is sorted by createComparator(), which returns null unless overridden, and is
		// wrapped for synchronized access.
		List<Managed_document_id> list = Collections.factory().makeSortedList(
				createComparator());
		return Collections.synchronizedList(list);
	}

	public abstract Managed_document_id getId(int index);

	public boolean arrangeResult() {
		// Arranges without a listener.
		return arrangeResult((ArrangeListener) null);
	}

	public abstract boolean arrangeResult(ArrangeListener<E> listener);

	public void setAutoArrangeEnabled(boolean enabled){
		this.autoArrange = enabled;
	}

	public SortDescriptor getSortDescriptor(){
		return this.sortDescriptor;
	}

	public void setSortDescriptor(SortDescriptor descriptor){
		this.sortDescriptor = descriptor;
		// Clears the cached comparator so that getComparator() builds it again.
		this.comparator = null;
	}

	@SuppressWarnings("unchecked")
	public Comparator<Managed_document_id> getComparator(){
		if(comparator == null)
			comparator = createComparator();
		return comparator;
	}

	@SuppressWarnings("unchecked")
	protected Comparator<Managed_document_id> createComparator(){
		return null;
	}

	@Override
	public boolean isEmpty() {
		return this.list.isEmpty();
	}

	public interface ArrangeListener<E>{
		/**
		 * Informs this listener, that the result list at {@link Fetch_request_result} has changed.
		 * @return returns whether the arrange operation should be continued.
		 */
		boolean arrangeResultChanged(List<E> arranged);
		
		/**
		 * Method is called when a new arrangement task is scheduled.
		 */
		boolean arrangeScheduled();
		
		/**
		 * Method is called when an arrangement task has finished.
		 */
		void arrangeFinished(Fetch_request_result<E> fetch_result);
	}
}
