/*
 * Resolves URIs met during XSL processing and returns a parsed document, a managed document or a
 * shared error document. resolveImpl asks the base class first. If that yields nothing, it asks a
 * sub-resolver picked by namespace(uri) from a table built lazily per instance. As a last step it
 * asks a fresh instance of the static default resolver class. The constructor takes the managed
 * context from the target document's model document, or the default context, and uses that
 * context's global cache coordinator when none is passed in. Sub-resolvers share their creator's
 * table, and the parameters map is cleared after every resolution.
 */
package managed_data;

import fad.app.error.Error_support;
import fad.cache.api.CacheCoordinator;
import fad.cache.impl.CacheTypes;
import fad.util.Assert;
import fad.util.BeanUtil;
import fad.util.io.Files;
import fad.xml.dom.Document;
import fad.xml.dom.XSL_uri_resolver;
import fad.xml.xslt.resolve.DBResolver;
import fad.xml.xslt.resolve.FADResolver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import net.sf.saxon.trans.XPathException;

import org.xml.sax.InputSource;

import ixrerix.Xml;
import ixrerix.XmlDocument;

public abstract class Managed_xsl_uri_resolver extends XSL_uri_resolver {

    private final Object target;
    /**
     * Holds a single empty Error element, parsed once at class load. getError hands it out
     * whenever resolution yields null or throws.
     */
    public static final Document error;
    /**
     * Static and changeable through setDefaultResolver, so a change affects every later
     * resolveImpl fallback and createDefaultResolver call in all instances.
     */
    private static Class<? extends Managed_xsl_uri_resolver> defaultResolver = FADResolver.class;
    /**
     * Maps a namespace key to the resolver class that handles it. Each instance creates its own
     * objects from this registry on first use in getResolver.
     */
    private static final Map<String, Class<? extends Managed_xsl_uri_resolver>>
    defaultResolvers = new HashMap<String, Class<? extends Managed_xsl_uri_resolver>>();
    /**
     * Built on first use. The same map object is handed to every sub-resolver it creates, so a
     * lookup from any of them reuses these instances instead of building new ones.
     */
    private Map<String, Managed_xsl_uri_resolver> resolvers;
    protected final Managed_context managedContext;

    static {
        addResolver("fad", FADResolver.class);
        addResolver("db", DBResolver.class);
        // An IOException here is rethrown unchecked, which makes the class fail to initialise
        // rather than leave error unset.
        try {
            InputSource source = Xml.xml_input_source(new StringReader("<Error/>"));
            error = new Document(Xml.load(source, Xml.DocumentType.TINY_TREE));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public Managed_xsl_uri_resolver() {
        this(null, (CacheCoordinator) null);
    }

    public Managed_xsl_uri_resolver(Object target) {
        this(target, (CacheCoordinator) null);
    }

    /**
     * The context is the first non-null of: target document, its model document, that document's
     * assigned context; otherwise the default context. When no coordinator is given and a context
     * exists, the context's global coordinator replaces the one the base constructor set up.
     */
    public Managed_xsl_uri_resolver(Object target, CacheCoordinator cacheCoordinator) {
        super(cacheCoordinator);
        this.target = target;

        Abstract_document doc = getManagedDocument();
        Managed_document model_document = doc != null ? doc.model_document() : null;
        Managed_context context = model_document != null ? model_document.assigned_context() : null;
        this.managedContext = context != null ? context : Managed_context.getDefaultContext();
        if (cacheCoordinator == null && this.managedContext != null) {
            this.cache_coordinator = this.managedContext.getGlobalCacheCoordinator();
        }
    }


    public CacheCoordinator getCacheCoordinator() {
        return this.cache_coordinator;
    }

    /**
     * Synchronized so two threads cannot build the table twice. The first call creates one
     * instance per registered class, each with this resolver's target. An instance that fails to
     * allocate is logged and skipped, so its key later returns null. Classes registered after the
     * first call are not seen by this instance.
     */
    private synchronized Managed_xsl_uri_resolver getResolver(String uriName) {
        if (this.resolvers == null) {
            this.resolvers = new HashMap<String, Managed_xsl_uri_resolver>();
            for (String relationName : defaultResolvers.keySet()) {
                Class<? extends Managed_xsl_uri_resolver> clazz = defaultResolvers.get(relationName);
                Managed_xsl_uri_resolver uriResolver = BeanUtil.instantiate(clazz, this.target);
                if (uriResolver == null) {
                    Assert.debug("%s(%s) error allocating object", clazz, this.target);
                    continue;
                }
                uriResolver.resolvers = this.resolvers;
                resolvers.put(relationName, uriResolver);
            }
        }
        return resolvers.get(uriName);
    }

    public Object getTarget() {
        return this.target;
    }
    @Override
    public Object getFile(URI path) throws XPathException, MalformedURLException {
        URL url = path.toURL();
        String urlStr = url.toExternalForm();
        String extension = Files.getExtension(urlStr);
        switch (extension) {
            case "xml":
            case "html":
                return getCacheCoordinator()
                        .getCache(CacheTypes.URL_TO_XML_DOCUMENT)
                        .get(url);
            default:
                return super.getFile(path);
        }
    }


    /**
     * Byte arrays and files are parsed anew on every call, and a parse failure is wrapped in a
     * RuntimeException. Any other target type, including null, raises a RuntimeException.
     */
    public XmlDocument getSource() {
        if (this.target instanceof XmlDocument) {
            return (XmlDocument) this.target;
        } else if (this.target instanceof Abstract_document) {
            return ((Abstract_document) this.target).xml_root_element().owner_document();
        } else if (this.target instanceof byte[]) {
            try {
                return Xml.load(new ByteArrayInputStream((byte[]) this.target), Xml.DocumentType.TINY_TREE);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        } else if (this.target instanceof File) {
            try {
                return Xml.load(new FileInputStream(((File) this.target)), Xml.DocumentType.TINY_TREE);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        } else {
            throw new RuntimeException(String.format("%s: invalid source object", this));
        }
    }

    public Abstract_document getManagedDocument() {
        if (this.target instanceof Abstract_document) {
            return ((Abstract_document) this.target);
        }
        return null;
    }

    public final Managed_document getMNDocument() {
        Abstract_document mnDoc = getManagedDocument();
        return mnDoc != null ? mnDoc.model_document() : null;
    }

    public static void addResolver(String relationName, Class<? extends Managed_xsl_uri_resolver> clazz) {
        defaultResolvers.put(relationName, clazz);
    }

    public static Class<? extends Managed_xsl_uri_resolver> getDefaultResolver() {
        return Managed_xsl_uri_resolver.defaultResolver;
    }

    /**
     * Uses whichever default class is set at the time of the call.
     */
    public static Managed_xsl_uri_resolver createDefaultResolver(Object target) {
        return BeanUtil.instantiate(getDefaultResolver(), target);
    }

    public static Managed_xsl_uri_resolver createDefaultResolver() {
        return BeanUtil.instantiate(getDefaultResolver());
    }

    public static void setDefaultResolver(Class<? extends Managed_xsl_uri_resolver> defaultResolver) {
        Managed_xsl_uri_resolver.defaultResolver = defaultResolver;
    }

    @Override
    protected Object resolveImpl(String uri, String relationName) {
        try {
            Object result;
            result = super.resolveImpl(uri, relationName);
            if (result == null && namespace(uri) != null) {
                Managed_xsl_uri_resolver uriResolver = getResolver(namespace(uri));
                // A resolver never hands a URI back to itself.
                if (uriResolver != null && !uriResolver.equals(this)) {
                    result = uriResolver.handle(names(uri), relationName);
                    // Takes on the cache type of the sub-resolver that answered.
                    cache_type(uriResolver.cache_type());
                }
            }
            if (result == null) {
                // A new instance is built each time here, not the one stored in the resolvers
                // table.
                result = BeanUtil.instantiate(defaultResolver, this.target).href(uri).handle(names(uri), relationName);
            }
            return result == null ? getError() : on_return_result(result);
        } catch (Exception e) {
            Error_support.report(e);
            return getError();
        } finally {
            // Clearing in finally keeps parameters set for one resolution from leaking into the
            // next, even after an exception.
            this.parameters.clear();
        }
    }


    /**
     * Attaches the resolved document as a child of the target's model document, but only when the
     * target is an Abstract_document whose model document is non-null. The argument is returned
     * unchanged in every case.
     */
    protected Managed_document on_resolve(final Managed_document managed_document) throws Managed_exception {
        if (managed_document != null) {
            Object source = getTarget();
            if (source == null) return managed_document;
            if (!(source instanceof Abstract_document)) return managed_document;
            Managed_document parent = ((Abstract_document) source).model_document();
            if (parent == null) return managed_document;
            parent.add_child(managed_document);
        }
        return managed_document;
    }

    /**
     * Managed documents are raised to the RICH state before being returned; other results pass
     * through as they are.
     */
    private final Object on_return_result(Object result) throws Managed_exception {
        if (result instanceof Managed_document) {
            final Managed_document managed_document = ((Managed_document) result);
            managed_document.turn_into(Managed_document.StateType.RICH);
        }
        return result;
    }

    protected Object getError() {
        return error;
    }

    protected Map<Object, Object> getParameters() {
        return getParameters(new String[0]);
    }

    /**
     * Returns a copy without the named keys, so the live parameters map is left untouched. With no
     * names given it is a full copy.
     */
    protected Map<Object, Object> getParameters(String... exceptParameters) {
        Map<Object, Object> result = new HashMap<Object, Object>();
        result.putAll(this.parameters);
        for (String exceptParameter : exceptParameters) {
            result.remove(exceptParameter);
        }
        return result;
    }

    /**
     * A missing parameter comes back as an empty string, so callers need no null check.
     */
    protected String getParameter(String param) {
        String s = this.parameters.get(param);
        if (s == null)
            return "";
        return s;
    }
}
