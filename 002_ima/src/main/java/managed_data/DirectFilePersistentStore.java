/*
 * Stores each managed document as an XML file at the location its id gives through toURI. store
 * writes document.toXml(true) there. load and xml_string read the file back, pick the
 * configuration named by the root's config attribute, create an empty document from it and fill it
 * through load_document. insertion_required checks whether the file is absent, remove_document
 * deletes it, and refresh rereads a RICH document in place. Querying, counting and id creation are
 * not file-backed: those methods return null or 0, or throw UnsupportedOperationException.
 */
package managed_data;

import fad.app.impl.Application;
import fad.cache.api.CacheCoordinator;
import fad.util.Assert;
import fad.util.io.Files;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import ixrerix.Xml;
import ixrerix.XmlDocument;

@SuppressWarnings("unchecked")
public class DirectFilePersistentStore extends Persistent_store_base {

	/**
	 * Specify this Property to use DirectFilePersistentStore.
	 */

	public static String PATH_PROPERTY = "__direct_file_persistent_store_path__";
	/**
	 * Created lazily by the synchronized instance(), with no cache coordinator and the
	 * application's global execution service, so concurrent first calls share one store.
	 */
	private static DirectFilePersistentStore INSTANCE;

	private final ThreadLocal<Boolean> lwaEnabled = new ThreadLocal<Boolean>() {
		@Override
		protected Boolean initialValue() {
			return false;
		};
	};

	private DirectFilePersistentStore(CacheCoordinator coordinator, ExecutorService backgroundService){
		super(coordinator, backgroundService);
	}

	@Deprecated
	public final static synchronized DirectFilePersistentStore instance(){
		if (INSTANCE == null){
			INSTANCE = new DirectFilePersistentStore(null, Application.global_execution_service());
		}
		return INSTANCE;
	}
	
	@Override
	public void store(Managed_document document, File_line history) throws Managed_exception {
		Managed_document_id id = document.id();

		// Missing parent directories are created first so that writing to a new location succeeds.
		File file = new File(id.toURI());
		file.getParentFile().mkdirs();
		try {
			Files.writeFile(file, document.toXml(true));
		} catch (FileNotFoundException e) {
			throw new Managed_exception(e);
		} catch (IOException e) {
			throw new Managed_exception(e);
		}

	}

	/**
	 * Returns null when no file exists for the id.
	 */
	private final <E extends Managed_document> E loadDocument(Managed_document_id id)
			throws Managed_exception {
		File file = new File(id.toURI());

		if (!file.exists())
			return null;

		try{
			XmlDocument document = Xml.load(file, Xml.DocumentType.JAXP_TREE);
			// The root element's config attribute selects the configuration, which creates the
			// instance and is attached to it before the content is read.
			Managed_configuration configuration = Managed_configuration.config_by_path(document
					.getRootElement().attr_val("config"));

			Managed_document instance = configuration.create(id);
			instance.configuration(configuration);

			return  (E) load_document(id, instance, document);


		}catch (IOException e){
			throw new Managed_exception(e);
		}
	}

	/**
	 * A null id has no file location, so it is rejected; otherwise insertion is required exactly
	 * when no file exists yet.
	 */
	@Override
	public boolean insertion_required(Managed_document_id id) throws Managed_exception {
		if (id == null)
			throw new Managed_exception("unable to store document. Please use IDADocument.putProperty(DirectFilePersistentStore.PATH_PROPERTY)");

		return !(new File(id.toURI())).exists();
	}


	@Override
	public int documentCount(String collection_name) throws Managed_exception {
		return 0;
	}



	@Override
	public boolean remove_document(Managed_document document,
			File_line historty) throws Managed_exception {
		return remove_document(document.id(), historty);
	}

	@Override
	public boolean remove_document(Managed_document_id id, File_line transactionProtocol, boolean validate)
			throws Managed_exception {
		URI uri = id.toURI();

		File file = new File(uri);

		// A missing file is only logged; delete then returns false, and that is the result.
		if (!file.exists()){
			Assert.debug("file " + file.getAbsolutePath() + " doesn't exists.");
		}

		boolean removed = file.delete();
		return removed;
	}

	public String createId(String config, String path)
			throws Managed_exception {
		throw new UnsupportedOperationException(
				"DirectFilePersistentStore doesn't support this operation");
	}

	@Override
	public boolean refresh(Managed_document document,
			Managed_document.StateType state) throws Managed_exception {
		// Only the RICH state rereads the file into the existing document; THIN does nothing.
		if (state == Managed_document.StateType.RICH) {
			File file = new File(document.id().toURI());
			file.getParentFile().mkdirs();

			try{
				XmlDocument xdocument = Xml.load(file, Xml.DocumentType.JAXP_TREE);
				load_document(document.id(), document, xdocument);
			}catch (IOException e){
				throw new Managed_exception(e);
			}

		} else if (state == Managed_document.StateType.THIN) {
		}

		// In every state the document ends up marked unchanged and true is returned.
		document.setChanged(false);
		return true;
	}

	@Override
	public <E extends Managed_document> E load(Managed_document.StateType state, 
			Managed_document_id id) throws Managed_exception {
		return (E) loadDocument(id);
	}


	@Override
	public Managed_document_id createId(String id) throws Managed_exception {
		return null;
	}

	@Override
	public <E extends Managed_document> E create(Managed_configuration config, Managed_document instance) throws Managed_exception {
		return null;
	}

	public List<String> getDocumentIdentifier(long limit, String ... projections)
			throws Managed_exception {
		return null;
	}

	public List<String> getDocumentIdentifier(long limit, Set<Map<String, String>> criteria)
	throws Managed_exception {
		return  null;
	}

	public List<Managed_document> getDocuments(long limit, boolean all_attributes, String ... projections)
			throws Managed_exception {
		return null;
	}

	public List<Managed_document> getDocuments(long limit, boolean all_attributes, Set<Map<String, String>> criteria)
	throws Managed_exception {
		return null;
	}

	@Override
	public <E extends Managed_document> E load(Managed_document_id id, E document, Managed_document.StateType state)
			throws Managed_exception {
		return null;
	}

	@Override
	public <E> Fetch_request_result<E> execute(Managed_fetch_request<E> fr)
	throws Managed_exception {
		return null;
	}

	@Override
	public Fetch_request_iterator_base iterator(Managed_fetch_request<Managed_document_id> fr)
	throws Managed_exception {
		return null;
	}

	@Override
	public final String xml_string(String documentId) throws Managed_exception {
		// Wraps the raw string in a new id; returns null when no file exists for it.
		Managed_document document = loadDocument(new Managed_document_id(documentId));
		return document == null ? null : document.toXml();
	}

}
