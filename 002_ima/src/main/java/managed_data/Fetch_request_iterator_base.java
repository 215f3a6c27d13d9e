/*
 * Abstract iterator over Managed_document_id values that also implements Count_aware and names its
 * Query_persistent_store.
 */
package managed_data;

import core.Count_aware;

import fad.collection.Iterators;

public abstract class Fetch_request_iterator_base extends
Iterators.Iterator_base<Managed_document_id> implements Count_aware {

	public abstract Query_persistent_store persistentStore();

}
