/*
 * Compiles and runs each query in a new Saxon processor inside the transaction of the service's
 * collection, and turns each result item into an XML resource through
 * LocalCollection.resultResource. The namespace, compile, execute, variable and per-resource query
 * methods throw NOT_IMPLEMENTED.
 */
package org.pelvilin.xmldb;

import java.net.URI;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.XQueryCompiler;
import net.sf.saxon.s9api.XQueryEvaluator;
import net.sf.saxon.s9api.XdmItem;

import org.xmldb.api.base.CompiledExpression;
import org.xmldb.api.base.ErrorCodes;
import org.xmldb.api.base.ResourceSet;
import org.xmldb.api.base.XMLDBException;

/**
 * Runs XQuery over the stored documents with Saxon: fn:collection and fn:doc read the documents
 * of the store, and a relative URI in them is taken from the root collection.
 */
public class LocalXQueryService extends LocalService implements org.xmldb.api.modules.XQueryService {

    LocalXQueryService(final LocalCollection collection) {
        super(collection, SERVICE_NAME);
    }

    /**
     * The items of the query's result as XML resources, read in one transaction.
     */
    @Override
    public ResourceSet query(final String query) throws XMLDBException {
        // with() fails with NO_SUCH_COLLECTION when the service's collection is missing, before
        // the query is compiled; the transaction commits only after every item has become a
        // resource.
        return collection.with((broker, transaction, stored) -> {
            // A processor per query keeps the collection finder, which is set on its configuration
            // and holds this transaction's broker, out of other queries.
            final Processor processor = new Processor(false);
            // One StoredDocuments serves both fn:collection and fn:doc, so a document reached both
            // ways is the same tree and its nodes are identical.
            final StoredDocuments documents = new StoredDocuments(processor, broker, transaction);
            processor.getUnderlyingConfiguration().setCollectionFinder(documents);
            final XQueryCompiler compiler = processor.newXQueryCompiler();
            // Resolving a relative URI replaces what follows the base's last '/', so without this
            // trailing '/' the root's own last segment would be replaced instead of extended.
            compiler.setBaseURI(URI.create(DatabaseImpl.ROOT_URI + "/"));
            final XQueryEvaluator evaluator = compiler.compile(query).load();
            evaluator.setURIResolver(documents);
            final LocalResourceSet result = new LocalResourceSet();
            for (final XdmItem item : evaluator.evaluate()) {
                // resultResource asks documents which stored document a node came from, so it
                // needs this same instance.
                result.addResource(collection.resultResource(item, documents));
            }
            return result;
        });
    }

    /**
     * Shared by each query method that is not supported here, so they all report the same code and
     * message.
     */
    private static XMLDBException notImplemented() {
        return new XMLDBException(ErrorCodes.NOT_IMPLEMENTED, "Queries are run by query(String)");
    }

    @Override
    public void setNamespace(final String prefix, final String uri) throws XMLDBException {
        throw notImplemented();
    }

    @Override
    public String getNamespace(final String prefix) throws XMLDBException {
        throw notImplemented();
    }

    @Override
    public void removeNamespace(final String prefix) throws XMLDBException {
        throw notImplemented();
    }

    @Override
    public void clearNamespaces() throws XMLDBException {
        throw notImplemented();
    }

    @Override
    public ResourceSet queryResource(final String id, final String query) throws XMLDBException {
        throw notImplemented();
    }

    @Override
    public CompiledExpression compile(final String query) throws XMLDBException {
        throw notImplemented();
    }

    @Override
    public ResourceSet execute(final CompiledExpression expression) throws XMLDBException {
        throw notImplemented();
    }

    @Override
    public void declareVariable(final String name, final Object value) throws XMLDBException {
        throw notImplemented();
    }

    /**
     * Saxon runs XQuery 3.1 only.
     */
    @Override
    public void setXPathCompatibility(final boolean backwardsCompatible) {
    }

    /**
     * Queries import no modules.
     */
    @Override
    public void setModuleLoadPath(final String path) {
    }
}
