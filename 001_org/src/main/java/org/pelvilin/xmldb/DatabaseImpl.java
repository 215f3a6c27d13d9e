package org.pelvilin.xmldb;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.pelvilin.EXistException;
import org.pelvilin.security.PermissionDeniedException;
import org.pelvilin.security.Subject;
import org.pelvilin.storage.BrokerPool;
import org.xml.sax.SAXException;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.Database;
import org.xmldb.api.base.ErrorCodes;
import org.xmldb.api.base.XMLDBException;

/**
 * The database's XML:DB driver: the embedded database, named "exist", whose collections are reached
 * by URIs such as "xmldb:exist:///db/docs". The property "configuration" names the database's
 * conf.xml, whose data-dir attribute names the data folder relative to conf.xml's folder; that
 * folder also holds the store's DBOptions.xml and ColumnFamilyOptions.xml, if any. getCollection
 * uses the broker pool running on the data folder; with the property "create-database" set to
 * "true" it starts the pool if none runs.
 */
public class DatabaseImpl implements Database {

    public static final String NAME = "exist";

    /**
     * A path in the database, such as /db/docs/a.xml, after this is the path's URI.
     */
    static final String URI_PREFIX = "xmldb:" + NAME + "://";

    public static final String ROOT_URI = URI_PREFIX + XmldbURI.ROOT_COLLECTION_URI;

    private static final String LOCAL_PREFIX = NAME + ":///";

    private final Map<String, String> properties = new HashMap<>();

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String[] getNames() {
        return new String[] {NAME};
    }

    /**
     * The embedded database takes "xmldb:exist:///path", and "exist:///path" as DatabaseManager
     * hands it on.
     */
    @Override
    public boolean acceptsURI(final String uri) {
        return uri.startsWith("xmldb:" + LOCAL_PREFIX) || uri.startsWith(LOCAL_PREFIX);
    }

    /**
     * The collection at uri as the user sees it, or null if there is none.
     */
    @Override
    public Collection getCollection(final String uri, final String user, final String password) throws XMLDBException {
        if (!acceptsURI(uri)) {
            throw new XMLDBException(ErrorCodes.INVALID_URI, "Not a URI of the embedded database: " + uri);
        }
        final BrokerPool pool = getPool();
        final Subject subject;
        try {
            subject = pool.getSecurityManager().authenticate(user, password);
        } catch (final PermissionDeniedException e) {
            throw new XMLDBException(ErrorCodes.PERMISSION_DENIED, e.getMessage(), e);
        }
        final LocalCollection collection = new LocalCollection(pool, subject, toPath(uri));
        return collection.exists() ? collection : null;
    }

    private BrokerPool getPool() throws XMLDBException {
        final String configuration = properties.get("configuration");
        if (configuration == null) {
            throw new XMLDBException(ErrorCodes.INVALID_DATABASE, "The property \"configuration\" names no conf.xml");
        }
        final Path conf = Paths.get(configuration).toAbsolutePath();
        try {
            final String data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(conf.toFile()).getDocumentElement().getAttribute("data-dir");
            if (data.isEmpty()) {
                throw new XMLDBException(ErrorCodes.INVALID_DATABASE, conf + " names no data-dir");
            }
            final Path dataDir = conf.resolveSibling(data);
            synchronized (DatabaseImpl.class) {
                final BrokerPool running = BrokerPool.getInstance(dataDir);
                if (running != null) {
                    return running;
                }
                if (!"true".equals(properties.get("create-database"))) {
                    throw new XMLDBException(ErrorCodes.INVALID_DATABASE, "No database runs on " + dataDir);
                }
                return new BrokerPool(conf.getParent(), dataDir);
            }
        } catch (final IOException | SAXException | ParserConfigurationException | EXistException e) {
            throw new XMLDBException(ErrorCodes.INVALID_DATABASE, "The database of " + conf + " cannot start: " + e.getMessage(), e);
        }
    }

    /**
     * The path in the database that a URI of the embedded database names; a path not starting
     * with '/' is taken relative to the root collection.
     */
    static XmldbURI toPath(final String uri) {
        final String local = uri.startsWith("xmldb:") ? uri.substring("xmldb:".length()) : uri;
        final String path = local.startsWith(LOCAL_PREFIX) ? local.substring(LOCAL_PREFIX.length() - 1) : local;
        return (path.startsWith("/") ? XmldbURI.create(path) : XmldbURI.ROOT_COLLECTION_URI.append(path)).toCollectionPathURI();
    }

    /**
     * The embedded database offers the core services (XML:DB core level 0).
     */
    @Override
    public String getConformanceLevel() {
        return "0";
    }

    @Override
    public String getProperty(final String name) {
        return properties.get(name);
    }

    @Override
    public void setProperty(final String name, final String value) {
        properties.put(name, value);
    }
}
