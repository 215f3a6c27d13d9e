package fad.xml.xslt.resolve;

import ixrerix.Xml;
import ixrerix.XmlDocument;

import managed_data.Managed_document;
import managed_data.Managed_fetch_request;
import managed_data.Managed_xsl_uri_resolver;

/**
 * Resolves "db:id" to the managed document of that id, which becomes a child of the document
 * being transformed, and "db:Entity" (a name without "/") to a document "documents" that holds
 * the stored documents of the entity.
 */
public class DBResolver extends Managed_xsl_uri_resolver
{
	public DBResolver(Object target)
	{
		super(target);
	}

	@Override
	public Object handle(String name, String relationName) throws Exception
	{
		if (name.indexOf('/') >= 0)
			return on_resolve(Managed_document.load(name));
		XmlDocument documents = Xml.create("documents", Xml.DocumentType.JAXP_TREE);
		for (Managed_document document : new Managed_fetch_request.ManagedDocumentFetchRequest<Managed_document>(name).execute())
			documents.getRootElement().append_child(document.xml_root_element());
		return documents;
	}
}
