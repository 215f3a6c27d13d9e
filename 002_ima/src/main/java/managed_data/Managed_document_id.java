package managed_data;

import fad.swingXt.binding.data.ID;

import java.io.File;
import java.net.URI;

/**
 * The id of a managed document: its absolute path. A document of the XML database has an id
 * "/db/ima/&lt;Entity&gt;[/&lt;sub collection&gt;...]/&lt;name&gt;.xml"; any other id is the path of a file on the
 * local disk. Documents whose name starts with "fixture-" are fixtures shipped with the program.
 */
public class Managed_document_id implements ID {
	static final String DB_ROOT = "/db/ima/";

	private final String absolute_id;
	private Managed_configuration configuration;

	public Managed_document_id(String absolute_id) {
		this.absolute_id = absolute_id;
	}

	/**
	 * @return the id of a file
	 */
	public static Managed_document_id get(File file) {
		return new Managed_document_id(file.getAbsolutePath());
	}

	/**
	 * @return the id of that text
	 * @throws Invalid_document_id_error where the text is neither the path of a database document
	 *         (/db/ima/&lt;Entity&gt;/...) nor an absolute file path
	 */
	public static Managed_document_id get(String id) throws Invalid_document_id_error {
		if (id.startsWith(DB_ROOT) ? id.indexOf('/', DB_ROOT.length()) < 0 : !new File(id).isAbsolute())
			throw new Invalid_document_id_error(id);
		return new Managed_document_id(id);
	}

	public String absolute_id() {
		return absolute_id;
	}

	public boolean is_file_id() {
		return !absolute_id.startsWith(DB_ROOT);
	}

	public boolean is_fixture() {
		return name().startsWith("fixture-");
	}

	/**
	 * @return the entity, i.e. the collection below /db/ima, or the folder of a file
	 */
	public String entity_name() {
		if (is_file_id())
			return new File(absolute_id).getParentFile().getName();
		String rest = absolute_id.substring(DB_ROOT.length());
		return rest.substring(0, rest.indexOf('/'));
	}

	/**
	 * @return the path of the collection or folder that holds the document
	 */
	String collection_path() {
		return absolute_id.substring(0, Math.max(absolute_id.lastIndexOf('/'), absolute_id.lastIndexOf(File.separatorChar)));
	}

	/**
	 * @return the document's name in its collection or folder
	 */
	String name() {
		return absolute_id.substring(Math.max(absolute_id.lastIndexOf('/'), absolute_id.lastIndexOf(File.separatorChar)) + 1);
	}

	/**
	 * @return the file URI of a file id, else the URI of the document in the XML database
	 */
	public URI toURI() {
		return is_file_id() ? new File(absolute_id).toURI() : URI.create("xmldb:exist://" + absolute_id);
	}

	public Managed_configuration configuration() {
		return configuration;
	}

	public void configuration(Managed_configuration configuration) {
		this.configuration = configuration;
	}

	/**
	 * @return the file store for a file id, else the default context's store
	 */
	public Persistent_store persistent_store() {
		return is_file_id() ? DirectFilePersistentStore.instance()
				: Managed_context.getDefaultContext().getDefaultPersistentStore();
	}

	@Override
	public int compareTo(ID other) {
		return absolute_id.compareTo(other.toString());
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Managed_document_id && absolute_id.equals(((Managed_document_id) other).absolute_id);
	}

	@Override
	public int hashCode() {
		return absolute_id.hashCode();
	}

	@Override
	public String toString() {
		return absolute_id;
	}
}
