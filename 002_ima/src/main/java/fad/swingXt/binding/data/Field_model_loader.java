/*
 * Collects the distinct values that one field of an entity takes in the XML database, to offer
 * them as choices. readData inserts the fixed entry "all" and then runs an XQuery over the
 * entity's collection and its base collection. Each distinct non-empty result is gathered into a
 * set, any failure is only logged, and then the load is scheduled. When the load finishes, the
 * loader is marked loaded and the values are appended in lexical order, without clearing.
 */
package fad.swingXt.binding.data;

import core.Sorted_array_list;

import fad.collection.Sorting;
import fad.util.Assert;

import java.util.HashSet;
import java.util.StringJoiner;

import managed_data.Managed_configuration;
import managed_data.Managed_context;
import managed_data.Managed_exception;

import org.xmldb.api.base.Resource;
import org.xmldb.api.base.ResourceIterator;
import org.xmldb.api.base.ResourceSet;
import org.xmldb.api.base.XMLDBException;

public  class Field_model_loader extends Data_model_loader {
	
	
	/**
	 * Distinct non-empty results of read(); a value found in both collections is kept once.
	 */
	private HashSet<String> arranging_set = new HashSet();

	@Override
	protected void loadMetaData( Data_model dm ) {
		// The model has one column, named after the field.
		dm.addField( new Meta_data( ((Field_data_model) dm).field_name() ));
	}

	@Override
	protected void readData( Data_model dm ) {

		final String entity_name = ((Field_data_model) dm).entity();
		final String field_name = ((Field_data_model) dm).field_name();
		
		try {
			// "all" is inserted before the query runs, so it is present even when the query fails
			// and the catch only logs.
			add_empty_entry(dm);
			this.read(entity_name, field_name);
		} catch ( Exception  e) {
			Assert.debug(e);
		}
		
		scheduleLoad(dm,true);
	}
	
	private void add_empty_entry( Data_model dm )
	{
		Sorted_array_list<String> entries = new Sorted_array_list<>(String.CASE_INSENSITIVE_ORDER);
		entries.add("all");
		((Field_data_model) dm).insert( entries );
	}

	@SuppressWarnings("unchecked")
	private void read(String entity_name, String field_name) 
			throws Managed_exception, XMLDBException
	{
		Managed_configuration cfg = Managed_configuration.forName(entity_name);
		String infinity_base_name = cfg.entity_base_name();
		String base_name = infinity_base_name.equals(entity_name) ? entity_name : infinity_base_name;
		
		String attribute_path[] = cfg.getMetaData(field_name).xpath().split("/");
		StringJoiner path_builder = new StringJoiner("/");
		for (int iter = 2; iter < attribute_path.length; iter++) path_builder.add(attribute_path[iter]);
		String path = path_builder.toString();
		
		String xquery = ""
				
				+ "for $r in "
				+ "distinct-values(("
					+ "collection('ima/"+ entity_name + "')" + "|"
					+ "collection('ima/"   + base_name + "')" 
					+  ")/*"
					+    "/" + path 
				+ ") "
				+ "return $r";
		
		ResourceSet rs = Managed_context.getDefaultContext()
											.getFirstQueryService()
											.queryResourceSet(xquery);

	    ResourceIterator iter = rs.getIterator();

	    while (iter.hasMoreResources()) 
        { 
            Resource res = iter.nextResource();
            String str = (String) res.getContent();
            // Empty strings are skipped, so no blank choice is added.
            if (!str.equals(""))
            	arranging_set.add( str );
        }
	}
	
	private boolean is_loaded = false;

	@Override
	public boolean isLoaded() {
		return  is_loaded;
	}

	@Override
	protected void load_data_finished( Data_model dm ){
		// The flag is set before loadData, so isLoaded already reports true while the values are
		// appended.
		is_loaded = true;
		loadData(dm);
	}

	@Override
	protected void loadData( Data_model dm ) {
		
		Sorted_array_list<String> entries = new Sorted_array_list<>( Sorting.LEXICAL_COMPARATOR );
		entries.addAll(arranging_set);
		((Field_data_model) dm).insert_without_clear( entries );
	}

}
