/*
 * Repairs the stored documents whose records are shown in the Swing tables of the window this
 * action was started from. It collects their ids and loads each one. For each document it removes
 * references that point to missing documents, or from one Person to another Person with the same
 * name. It stores changed documents, then prints every id whose loading, repair or transformation
 * threw. The action runs asynchronously with progress reporting. ctx and db are taken once per
 * instance from the default managed context.
 */
package ima.ui.action;

import fad.collection.Lists;
import fad.swingXt.Swing;
import fad.swingXt.Swing_table;
import fad.swingXt.action.GlobalCommandIds;
import fad.swingXt.action.Swing_action_base;
import fad.swingXt.binding.data.Data_model;
import fad.util.Assert;

import java.awt.Container;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jcorekit.text.Strings;

import managed_data.File_line;
import managed_data.Managed_context;
import managed_data.Managed_document;
import managed_data.Managed_document_id;
import managed_data.Managed_exception;
import managed_data.Query_persistent_store;

public class Database_repair_action extends Swing_action_base
{
	private final Managed_context			ctx					= Managed_context
																	.getDefaultContext();

	private final Query_persistent_store	db					= (Query_persistent_store) ctx
																	.getDefaultPersistentStore();

	public Database_repair_action()
	{
		setActionCommand((String) GlobalCommandIds.ACTION_DATA_REPAIR);
		setAsyncExecutionEnabled(true);
		setProgressText("Daten-Reparatur");
	}


	@SuppressWarnings("unchecked")
	protected Collection<Managed_document_id> managed_ids_to_repair_by_swing_table_context()
	{
		// Without a source window the list is empty, so doExecute only starts and ends progress
		// and returns true.
		if (false == source_window_ancestor().isPresent()) return Collections.EMPTY_LIST;
		List<Swing_table> tables = Swing.find_swing_tables((Container) source_window_ancestor()
				.get());

		// The set keeps a model that backs several tables from being read twice, and the ids set
		// drops ids that appear in more than one model.
		Set<Data_model> models = new HashSet<>();
		for (Swing_table table : tables) models.add(table.data_model());

		if (0 == models.size()) return Collections.EMPTY_LIST;

		Set<Managed_document_id> ids = new HashSet<>();
		for (Data_model model : models)
		{
			for (int i = 0; i < model.getRecordCount(); i += 1)
			{
				fad.swingXt.binding.data.ID id = model.getRecord(i).getId();
				// Records whose id is some other ID type are not repaired.
				if (id instanceof Managed_document_id)
					ids.add((Managed_document_id) id);
			}
		}
		return ids;
	}

	@Override
	protected boolean doExecute() throws Throwable
	{
		setProgressText("Daten-Reparatur");
		// Progress is started once before the ids are collected and again with the real count once
		// it is known.
		fireProgressStarted(-1, -1);

		Managed_document document = null;
		Collection<Managed_document_id> ids = managed_ids_to_repair_by_swing_table_context();
		Iterator<Managed_document_id> iterator = ids.iterator();
		int size = ids.size();
		Set<Managed_document_id> failed_ids = new HashSet<>();

		fireProgressStarted(0, size);
		int i = 0;
		while (iterator.hasNext())
		{
			// id is declared outside the try so the catch knows which document failed; if
			// iterator.next() throws, id stays null and nothing is recorded.
			Managed_document_id id = null;
			try
			{
				i += 1;
				id = iterator.next();

				document = new Managed_document();
				document = db.load(id, document, Managed_document.StateType.RICH);

				setProgressDescription(String.format("%s von %s", i, size));
				if (repair_references(document))
				{
					document.transform(true);
					db.store(document, File_line.file_line("database_repair"));
					Managed_context.store_xml_string_in_timemachine(document);
				}

				// Every document is transformed again, changed or not, and an exception left in
				// its transformation chain is rethrown so that its id ends up in failed_ids.
				document.transform(true);
				if (document.transformation_chain().last_exception() != null)
					throw document.transformation_chain().last_exception();
			}
			catch (Throwable e)
			{
				// Any Throwable is caught per document so the loop goes on, and progress is
				// incremented for failed documents too.
				if (null != id)
					failed_ids.add(id);
			}
			fireProgressIncremented();
		}

		for (Managed_document_id id : failed_ids)
		{
			Managed_document d = new Managed_document();
			String description = null;
			try
			{
				// A document that is gone or does not load has no description.
				if (db.load(id, d, Managed_document.StateType.THIN) != null)
					description = d.description();
			}
			catch (Exception e)
			{
				// A failing reload is only debug-logged; the id is still printed, with a null
				// description.
				Assert.debug(e);
			}
			System.out.println("document error: " + id + " " + description);
		}
		fireProgressEnded();
		// The result is true even when documents failed, because failures only show up as printed
		// lines.
		return true;
	}

	/**
	 * For every non-fixture reference, the reference is removed under each of its relation names
	 * when the target has no XML resource in db, or when both documents are Persons with equal
	 * Name and Vorname. The method returns true if any remove_reference call reported a change; a
	 * missing target linked under two relation names gives two calls.
	 */
	@SuppressWarnings("unchecked")
	private boolean repair_references(Managed_document document)
			throws Managed_exception
	{
		Lists.ImmutableList<Managed_document_id> ids = document.references();
		boolean changed = false;
		for (Managed_document_id id : ids)
		{
			Set<CharSequence> r_names = document.findRelationNameFor(id);
			if (id.is_fixture()) continue;
			if (db.xml_resource(id) != null)
			{/*
				 * test if reference exists in db
				 */
				Managed_document d = new Managed_document();
				db.load(id, d, Managed_document.StateType.THIN);
				// An existing target that is not a same-named Person keeps its reference.
				if (false == is_person_equal_by_name(document, d)) continue;
			}

			for (CharSequence name : r_names)
			{
				Assert.debug("remove reference : " + id + " " + name + " for "
						+ document.id());
				if (document.remove_reference(id, (String) name)) changed = true;
			}
		}
		return changed;
	}

	/**
	 * Null names count as empty, so two Persons with neither Name nor Vorname set are treated as
	 * equal.
	 */
	private boolean is_person_equal_by_name(Managed_document d1,
			Managed_document d2)
	{
		if (false == d1.id().entity_name().equals("Person")) return false;
		if (false == d2.id().entity_name().equals("Person")) return false;

		final String n1 = Strings.nullToEmpty((String) d1.get("Name", false)),
				n2 = Strings.nullToEmpty((String) d2.get("Name", false)),
				vn1 = Strings.nullToEmpty((String) d1.get("Vorname", false)),
				vn2 = Strings.nullToEmpty((String) d2.get("Vorname", false));
		return n1.equals(n2) && vn1.equals(vn2);
	}

}
