package org.pelvilin.backup;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import javax.annotation.Nullable;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.pelvilin.xmldb.DatabaseImpl;
import org.pelvilin.xmldb.XmldbURI;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xmldb.api.DatabaseManager;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.XMLDBException;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Backs up the embedded database, read through its XML:DB driver as a user, into a new folder
 * backup-&lt;date&gt;-&lt;time&gt; (or a zip file of that name) in a target folder. Each collection
 * becomes a folder, under db for the root collection, holding its XML documents as files of their
 * names and a __contents__.xml that lists them and the sub-collections:
 * <pre>
 * &lt;collection name="/db/docs"&gt;&lt;subcollection name="old"/&gt;&lt;resource name="a.xml"/&gt;&lt;/collection&gt;
 * </pre>
 */
public class Backup {

    public static final String CONTENTS = "__contents__.xml";

    private final String user;
    private final String password;
    private final Path target;

    public Backup(final String user, final String password, final String target) {
        this.user = user;
        this.password = password;
        this.target = Paths.get(target);
    }

    /**
     * Writes the backup as a folder, or with zip as a zip file; log, if given, is told the path of
     * each collection as it is backed up. The database must be registered with DatabaseManager.
     */
    public void backup(final boolean zip, @Nullable final PrintStream log) throws XMLDBException, IOException, SAXException {
        final String name = "backup-" + new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
        try (final Collection root = DatabaseManager.getCollection(DatabaseImpl.ROOT_URI, user, password)) {
            if (zip) {
                try (final FileSystem archive = FileSystems.newFileSystem(target.resolve(name + ".zip"), Collections.singletonMap("create", "true"))) {
                    backup(root, XmldbURI.ROOT_COLLECTION_URI, archive.getPath("/db"), log);
                }
            } else {
                backup(root, XmldbURI.ROOT_COLLECTION_URI, target.resolve(name).resolve("db"), log);
            }
        }
    }

    private void backup(final Collection collection, final XmldbURI path, final Path dir, @Nullable final PrintStream log) throws XMLDBException, IOException, SAXException {
        if (log != null) {
            log.println(path);
        }
        Files.createDirectories(dir);
        final String[] resources = collection.listResources();
        final String[] children = collection.listChildCollections();
        for (final String resource : resources) {
            Files.write(dir.resolve(resource), ((String) collection.getResource(resource).getContent()).getBytes(UTF_8));
        }
        try (final OutputStream out = Files.newOutputStream(dir.resolve(CONTENTS))) {
            final TransformerHandler contents = ((SAXTransformerFactory) TransformerFactory.newInstance()).newTransformerHandler();
            contents.setResult(new StreamResult(out));
            contents.startDocument();
            contents.startElement("", "collection", "collection", nameAttribute(path.toString()));
            for (final String child : children) {
                contents.startElement("", "subcollection", "subcollection", nameAttribute(child));
                contents.endElement("", "subcollection", "subcollection");
            }
            for (final String resource : resources) {
                contents.startElement("", "resource", "resource", nameAttribute(resource));
                contents.endElement("", "resource", "resource");
            }
            contents.endElement("", "collection", "collection");
            contents.endDocument();
        } catch (final TransformerConfigurationException e) {
            throw new SAXException(e);
        }
        for (final String child : children) {
            try (final Collection childCollection = collection.getChildCollection(child)) {
                backup(childCollection, path.append(child), dir.resolve(child), log);
            }
        }
    }

    private static AttributesImpl nameAttribute(final String name) {
        final AttributesImpl attributes = new AttributesImpl();
        attributes.addAttribute("", "name", "name", "CDATA", name);
        return attributes;
    }
}
