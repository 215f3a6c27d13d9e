/*
 * Indexes the fixture documents of one collection in an XMLDB store. Each fetch keeps the absolute
 * ids, sorted by id, together with the resource set from the same query. get binary-searches each
 * id list in turn and returns the resource at the matching index of the paired set. For "product"
 * a second fetch that includes "Fonds" subentities is added.
 */
package managed_data;

import fad.swingXt.binding.data.SortDescriptor;
import fad.util.Assert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.xmldb.api.base.ResourceSet;
import org.xmldb.api.base.XMLDBException;
import org.xmldb.api.modules.XMLResource;

class Fixture_xml_resource_map {
	/**
	 * Parallel to rs_ids: the n-th resource set belongs to the n-th id list, since init always
	 * appends to both.
	 */
	private final Collection<ResourceSet> rs_sorted_by_id = new ArrayList<>();
	private final Collection<ArrayList<String>> rs_ids = new ArrayList<>();
	private final XMLDB_persistent_store xml_db;

	public Fixture_xml_resource_map(XMLDB_persistent_store xml_db,
			String collections) throws Managed_exception {
		this.xml_db = xml_db;
		// binarySearch in get needs each id list in ascending order, so both fetches ask the store
		// to sort by id.
		final SortDescriptor sort_descriptor = new SortDescriptor(1, new String[] { "id" });
		{
			Managed_fetch_request.ManagedIdFetchRequest fetch_request = new Managed_fetch_request.ManagedIdFetchRequest(collections);
			fetch_request.fixtures_result_type(Managed_fetch_request.Fixtures_result_type.ONLY);
			fetch_request.include_subentities(false);
			fetch_request.setSortDescriptor(sort_descriptor);
			init(fetch_request);
		}
		// Case-insensitive match, so "Product" also gets the second fetch with subentities.
		if ("product".equalsIgnoreCase(collections)) {
			Managed_fetch_request.ManagedIdFetchRequest fetch_request = new Managed_fetch_request.ManagedIdFetchRequest(collections);
			fetch_request.fixtures_result_type(Managed_fetch_request.Fixtures_result_type.ONLY);
			fetch_request.include_subentities(true);
			fetch_request.add_subentity("Fonds");
			fetch_request.setSortDescriptor(sort_descriptor);
			init(fetch_request);
		}
	}

	private void init(Managed_fetch_request.ManagedIdFetchRequest fetch_request) throws Managed_exception {
		XMLDB_persistent_store.XMLDB_fetch_request_iterator iterator = xml_db.iterator(fetch_request);
		ArrayList<String> ids = new ArrayList<>(1024);
		while (iterator.hasNext()) {
			Managed_document_id id = iterator.next();
			ids.add(id.absolute_id());
		}
		// The id list and its resource set are added together, so index i in the list is resource
		// i in the set.
		rs_ids.add(ids);
		// Read only after the iterator is exhausted, so the set covers every id collected above.
		rs_sorted_by_id.add(iterator.resource_set());
	}
	
	XMLResource get(Managed_document_id id) throws XMLDBException {
		Iterator<ResourceSet> it_resource_set = rs_sorted_by_id.iterator();
		Iterator<ArrayList<String>> it_ids = rs_ids.iterator();
		while (it_resource_set.hasNext() && it_ids.hasNext()) {
			final List<String> ids = it_ids.next();
			// A negative result means the id is absent from this list. Otherwise the index is also
			// the resource's position in the paired set.
			int idx = Collections.binarySearch(ids, id.absolute_id());
			final ResourceSet resource_set = it_resource_set.next();
			if (idx >= 0) {
				return (XMLResource) resource_set.getResource(idx);
			}
			// Reported for every list that lacks the id, even when a later list holds it.
			Assert.debug("document not found %s", id);
		}
		// Reached when no list contains the id.
		return null;
	}
}
