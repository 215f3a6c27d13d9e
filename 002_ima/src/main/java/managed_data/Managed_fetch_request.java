package managed_data;

import fad.swingXt.binding.data.Predicate;
import fad.swingXt.binding.data.SortDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Asks a store for the documents of entities, in the order of a sort descriptor: the XQuery it
 * makes runs over the collections ima/&lt;Entity&gt;. Without subentities only the documents directly
 * in an entity's collection count; with them those of its sub collections too (all of them, or the
 * added ones). Fixtures (documents named "fixture-...") are included, excluded or the only ones.
 */
public abstract class Managed_fetch_request<E> {

	public enum Fixtures_result_type {
		INCLUDE, EXCLUDE, ONLY
	}

	private final Set<String> entities = new LinkedHashSet<>();
	private final Set<Managed_configuration> configurations = new LinkedHashSet<>();
	private final List<String> subentities = new ArrayList<>();
	private boolean include_subentities;
	private Fixtures_result_type fixtures_result_type = Fixtures_result_type.INCLUDE;
	private SortDescriptor sort_descriptor;
	private final List<Predicate> predicates = new ArrayList<>();
	private final Map<String, Object> properties = new HashMap<>();
	private boolean prefetching_enabled;

	protected Managed_fetch_request(String... entities) {
		this.entities.addAll(Arrays.asList(entities));
	}

	protected Managed_fetch_request(Set<Managed_configuration> configurations) {
		this.configurations.addAll(configurations);
		for (Managed_configuration configuration : configurations)
			entities.add(configuration.entity_base_name());
	}

	public void fixtures_result_type(Fixtures_result_type type) {
		this.fixtures_result_type = type;
	}

	public void include_subentities(boolean include) {
		this.include_subentities = include;
	}

	public void add_subentity(String subentity) {
		subentities.add(subentity);
	}

	public void setSortDescriptor(SortDescriptor sort_descriptor) {
		this.sort_descriptor = sort_descriptor;
	}

	public SortDescriptor getSortDescriptor() {
		return sort_descriptor;
	}

	/**
	 * Only the documents whose root element the predicate holds for are asked for.
	 */
	public void add(Predicate predicate) {
		predicates.add(predicate);
	}

	/**
	 * Removes the predicate, or one of its name.
	 */
	public void remove(Predicate predicate) {
		predicates.remove(predicate);
	}

	/**
	 * @return a copy of the predicates
	 */
	public List<Predicate> getPredicates() {
		return new ArrayList<>(predicates);
	}

	/**
	 * @param enabled whether the documents are loaded with their ids
	 */
	public void setPrefetchingEnabled(boolean enabled) {
		prefetching_enabled = enabled;
	}

	public boolean isPrefetchingEnabled() {
		return prefetching_enabled;
	}

	public void putProperty(String key, Object value) {
		properties.put(key, value);
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	/**
	 * Asks the default context's store.
	 */
	public Fetch_request_result<E> execute() throws Managed_exception {
		return Managed_context.getDefaultContext().getDefaultPersistentStore().execute(this);
	}

	/**
	 * @return the configurations asked for, empty where the request names entities only
	 */
	public Collection<Managed_configuration> getEntities() {
		return Collections.unmodifiableSet(configurations);
	}

	/**
	 * @return the query giving the root elements of the documents asked for, in order
	 */
	public String xquery() {
		List<String> conditions = new ArrayList<>();
		for (String entity : entities) {
			String base = Managed_document_id.DB_ROOT + entity + "/";
			String rest = "substring-after(@id, '" + base + "')";
			if (!include_subentities)
				conditions.add("(starts-with(@id, '" + base + "') and not(contains(" + rest + ", '/')))");
			else if (subentities.isEmpty())
				conditions.add("starts-with(@id, '" + base + "')");
			else {
				conditions.add("(starts-with(@id, '" + base + "') and not(contains(" + rest + ", '/')))");
				for (String subentity : subentities)
					conditions.add("(starts-with(@id, '" + base + subentity + "/') and not(contains(substring-after(@id, '"
							+ base + subentity + "/'), '/')))");
			}
		}
		StringBuilder query = new StringBuilder("for $d in (");
		List<String> collections = new ArrayList<>();
		for (String entity : entities)
			collections.add("collection('ima/" + entity + "')/*");
		query.append(String.join(", ", collections)).append(")[").append(String.join(" or ", conditions)).append("]");
		for (Predicate predicate : predicates)
			query.append("[").append(predicate.xpath()).append("]");
		String name = "tokenize(string($d/@id), '/')[last()]";
		if (fixtures_result_type == Fixtures_result_type.ONLY)
			query.append(" where starts-with(").append(name).append(", 'fixture-')");
		else if (fixtures_result_type == Fixtures_result_type.EXCLUDE)
			query.append(" where not(starts-with(").append(name).append(", 'fixture-'))");
		if (sort_descriptor != null) {
			List<String> keys = new ArrayList<>();
			for (String key : sort_descriptor.keys())
				keys.add("string($d" + sort_path(key) + ")" + (sort_descriptor.ascending() ? " ascending" : " descending"));
			query.append(" order by ").append(String.join(", ", keys));
		}
		return query.append(" return $d").toString();
	}

	private String sort_path(String key) {
		for (Managed_configuration configuration : configurations) {
			Managed_meta_data field = configuration.getMetaData(key);
			if (field != null)
				return field.xpath().substring(2);
		}
		switch (key) {
		case "id":
		case "config":
		case "description":
		case "type":
			return "/@" + key;
		default:
			return "/" + key;
		}
	}

	/**
	 * Asks for the ids of the documents.
	 */
	public static class ManagedIdFetchRequest extends Managed_fetch_request<Managed_document_id> {
		public ManagedIdFetchRequest(String... entities) {
			super(entities);
		}

		public ManagedIdFetchRequest(Set<Managed_configuration> configurations) {
			super(configurations);
		}
	}

	/**
	 * Asks for the documents, read with their ids.
	 */
	public static class ManagedDocumentFetchRequest<E> extends Managed_fetch_request<E> {
		public ManagedDocumentFetchRequest(String... entities) {
			super(entities);
			setPrefetchingEnabled(true);
		}

		public ManagedDocumentFetchRequest(Set<Managed_configuration> configurations) {
			super(configurations);
			setPrefetchingEnabled(true);
		}
	}

	/**
	 * Asks for fields of the documents of configurations: a row of the fields' texts per document.
	 */
	public static class ManagedFieldFetchRequest extends Managed_fetch_request<String[]> {
		private final List<String> fields;

		public ManagedFieldFetchRequest(Set<Managed_configuration> configurations, List<String> fields) {
			super(configurations);
			this.fields = fields;
		}

		public List<String> getFields() {
			return fields;
		}
	}
}
