/*
 * Runs the fetch request's XQuery against the store and turns each returned resource into one row
 * of field values. arrangeResult starts every row with one null per requested field. It then
 * parses the resource with a SAX handler holding a FieldXPathMatcher for each field and entity
 * configuration, and each matcher writes its matched text into its own column. get converts a row
 * to a String array, keeping null for fields that matched nothing.
 */
package managed_data;

import java.util.ArrayList;
import java.util.List;

import org.xmldb.api.base.ResourceSet;
import org.xmldb.api.modules.XMLResource;

public class FetchRequestFieldResult extends XMLDB_fetch_request_result<String[]> {

	private List<List<CharSequence>> result = new ArrayList<List<CharSequence>>();
	
	@Override
	public String[] get(int index) {
		List<CharSequence> row = this.result.get(index);
		String[] values = new String[row.size()];
		for (int j = 0; j < values.length; j++) {
			CharSequence value = row.get(j);
			values[j] = value == null ? null : value.toString();
		}
		return values;
	}

	@Override
	public int size() {
		return this.result.size();
	}

	@Override
	public boolean isEmpty() {
		return this.result.isEmpty();
	}
	
	@Override
	public Managed_fetch_request.ManagedFieldFetchRequest getFetchRequest(){
		return (Managed_fetch_request.ManagedFieldFetchRequest) super.getFetchRequest();
	}
	
	@Override
	public boolean arrangeResult() {
		try {
			// Clearing first makes repeated calls replace the rows rather than append to them.
			this.result.clear();
			String xquery = getXQuery();
			ResourceSet resultset = store.getXQueryService().queryResourceSet(xquery);
			int queried_node_count = (int) resultset.getSize();
			int field_count = getFetchRequest().getFields().size();
			
			for (int i = 0; i < queried_node_count; i++) {
				XMLResource xmlResource = (XMLResource) resultset.getResource(i);
				List<CharSequence> field_list = new ArrayList<CharSequence>(field_count);
				// Pre-filled so that set(col, text) has a slot; with fields [name, age] a row
				// starts as [null, null].
				for (int f = 0; f < field_count; f++) {
					field_list.add(null);
				}
				xmlResource.getContentAsSAX(new SAXHandler(field_list));
				this.result.add(field_list);
			}			
		} catch (Exception e) {
			// Any query or parse failure surfaces as an unchecked RuntimeException; otherwise the
			// result is true.
			throw new RuntimeException(e);
		} 
		return true;
	}

	private class SAXHandler extends Matching_sax_handler{

		public SAXHandler(final List<CharSequence> list) {
			int i = 0;
			// Column i follows the request's field order; every entity adds a matcher for the same
			// column, so when several match, the text written last stays.
			for(String field : getFetchRequest().getFields()){
				for(Managed_configuration config : getFetchRequest().getEntities()){
					String path = config.getMetaData(field).getPath();
					add_matcher(new FieldXPathMatcher(list, i, path));
				}
				i++;
			}
		}
	}

	private class FieldXPathMatcher extends Simple_xpath_matcher{

		private List<CharSequence> row;
		private int col;

		FieldXPathMatcher(List<CharSequence> list, int col, final String path) {
			super("/*/" + (path));
			this.row = list;
			this.col = col;
		}

		@Override
		protected void matchText(String uri, String name, Attribute_set set, CharSequence text){
			// The row holds one slot per field, so set(index, e) fills the column in place.
			this.row.set(col, text);
		}
	}
}
