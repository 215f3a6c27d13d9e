/*
 * Answers XQueries through the database's query service and keeps each returned ResourceSet keyed
 * by the exact query text until the store's modification anchor changes. queryResourceSet does the
 * caching and the hit and miss counting. queryDocuments goes through it, parses each resource's
 * string content into a tree and collects the root elements. The counters are read under the same
 * lock that updates them.
 */
package managed_data;

import ixrerix.XML_element;
import ixrerix.Xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmldb.api.base.Collection;
import org.xmldb.api.base.ResourceIterator;
import org.xmldb.api.base.ResourceSet;
import org.xmldb.api.base.XMLDBException;
import org.xmldb.api.modules.XMLResource;

/**
 * Runs XQueries through the database's XQueryService at /db. A query's result is kept until the
 * store is next written to (its modification anchor moves); a repeated query meanwhile is a hit.
 */
public class XMLDB_xquery_service implements XQueryService {
	private final XMLDB_persistent_store store;
	private final Collection root;
	private final Map<String, ResourceSet> cache = new HashMap<>();
	/**
	 * Starts at -1, so the first call finds it differs from the store's anchor unless that anchor
	 * is -1 too.
	 */
	private long cache_anchor = -1;
	private long hits;
	private long misses;

	XMLDB_xquery_service(XMLDB_persistent_store store, Collection root) {
		this.store = store;
		this.root = root;
	}

	@Override
	public synchronized ResourceSet queryResourceSet(String xquery) throws XMLDBException {
		// Checked on every call: with 5 recorded and the store now at 6, the cache is emptied and
		// 6 recorded before any lookup.
		if (cache_anchor != store.modification_anchor()) {
			cache.clear();
			cache_anchor = store.modification_anchor();
		}
		// The key is the exact string, so queries that differ only in whitespace are separate
		// entries.
		ResourceSet result = cache.get(xquery);
		if (result != null) {
			hits++;
			return result;
		}
		misses++;
		result = ((org.xmldb.api.modules.XQueryService) root.getService("XQueryService", "1.0")).query(xquery);
		cache.put(xquery, result);
		return result;
	}

	@Override
	public List<XML_element> queryDocuments(String xquery) throws XMLDBException {
		List<XML_element> elements = new ArrayList<>();
		ResourceIterator iterator = queryResourceSet(xquery).getIterator();
		while (iterator.hasMoreResources()) {
			XMLResource resource = (XMLResource) iterator.nextResource();
			elements.add(Xml.create((String) resource.getContent(), Xml.DocumentType.JAXP_TREE).getRootElement());
		}
		return elements;
	}

	public synchronized long getQueryCacheHits() {
		return hits;
	}

	public synchronized long getQueryCacheMisses() {
		return misses;
	}
}
