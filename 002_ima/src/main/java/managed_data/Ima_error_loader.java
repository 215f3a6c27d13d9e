/*
 * Runs four XQuery consistency checks against the default store and gathers the ids of matching
 * documents into a sorted list, skipping those in a "Log" collection. readData fills the list and
 * checks scheduleLoad after each resource and after each query, so a cancelled load stops early.
 * loaded is set in a finally block, so isLoaded turns true even after a failure or early return.
 * loadData then hands the collected ids to a Managed_data_model.
 */
package managed_data;

import core.Sorted_array_list;

import fad.swingXt.binding.data.Data_model;
import fad.swingXt.binding.data.Data_model_loader;

import java.io.IOException;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.xmldb.api.base.Resource;
import org.xmldb.api.base.ResourceIterator;
import org.xmldb.api.base.XMLDBException;

public class Ima_error_loader extends Data_model_loader {
	private boolean loaded = false;
	/**
	 * Evaluated when the loader is constructed. The cast fails with ClassCastException if the
	 * default store is not a Query_persistent_store.
	 */
	private final Query_persistent_store store = (Query_persistent_store) Managed_context
			.getDefaultContext().getDefaultPersistentStore();
	/**
	 * Null until readData runs.
	 */
	private Sorted_array_list<Managed_document_id> arranged_result;

	@Override
	protected void loadMetaData(Data_model model) {
	}

	private static class XQuery {
		private static String incomingMailsWithInvalidConfiguration() {
			// Incoming mails whose config attribute does not contain "incoming".
			return "for $r in collection('ima/Mail')/Mail[@type = 'incoming' and not(contains(@config, 'incoming'))] return $r";
		}

		private static String documentsWithInvalidReferences() {
			// Documents having a reference with an empty id or an empty relation.
			return "collection('ima')/*[References/Reference/@id eq '' or References/Reference/@relation = '']";
		}

		private static String documentsWithInvalidConfiguration() {
			// Documents whose config starts with "/" or with "c:" in any case, or is empty.
			return "collection('ima')/*[starts-with(@config, '/') or starts-with(lower-case(@config), 'c:') or string(@config) eq '']";
		}

		private static String documentsWithInvalidId() {
			// Documents whose id does not start with "/" or is empty.
			return "collection('ima')/*[not(starts-with(@id, '/')) or string(@id) eq '']";
		}
	}

	/**
	 * A HashSet, so the order in which the queries run is not fixed.
	 */
	private Set<String> xqueries() {
		Set<String> queries = new HashSet<>();
		queries.add(XQuery.incomingMailsWithInvalidConfiguration());
		queries.add(XQuery.documentsWithInvalidReferences());
		queries.add(XQuery.documentsWithInvalidConfiguration());
		queries.add(XQuery.documentsWithInvalidId());
		return queries;
	}

	@Override
	protected void readData(Data_model data_model) throws IOException {
		try {
			// A fresh list on each read, so ids from an earlier read are dropped.
			this.arranged_result = new Sorted_array_list<>(new Managed_sorting<>());
			for (String query : xqueries()) {
				ResourceIterator iterator = store.queryResourceSet(query).getIterator();
				while (iterator.hasMoreResources()) {
					Resource resource = iterator.nextResource();
					// skip log documents
					if (!"Log".equals(resource.getParentCollection().getName())) {
						// Resources that yield no id are left out.
						Optional<Managed_document_id> optional = XMLDB_persistent_store.xmldb_resource_to_id(resource);
						if (optional.isPresent()) {
							this.arranged_result.add(optional.get());
						}
					}
					// When scheduleLoad answers false, reading stops and keeps the ids gathered so
					// far.
					if (!scheduleLoad(data_model)) {
						return;
					}
				}
				if (!scheduleLoad(data_model)) {
					return;
				}
			}
		} catch (XMLDBException e) {
			// Both failure types are wrapped, because readData may only throw IOException.
			throw new IOException(e);
		} catch (Managed_exception e) {
			throw new IOException(e);
		} finally {
			// Set even on failure, so isLoaded does not mean the read succeeded.
			loaded = true;
		}
	}

	@Override
	public boolean isLoaded() {
		return loaded;
	}

	@Override
	protected void loadData(Data_model model) {
		// Other model types receive nothing.
		if (model instanceof Managed_data_model) {
			((Managed_data_model) model).setDomainData(this.arranged_result);
		}
	}
	
	@Override
	protected void load_data_finished(Data_model data_model) {
		super.load_data_finished(data_model);
	}
}
