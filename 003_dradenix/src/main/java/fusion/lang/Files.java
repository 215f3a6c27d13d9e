package fusion.lang;

import fusion.lang.Functions.Predicate;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URI;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The Class Files.
 */
public class Files {

    /** The Constant KB. */
    public static final long KB = 1024;

    /** The Constant MB. */
    public static final long MB = 1024 * 1024;

    /** The Constant GB. */
    public static final long GB = 1024 * 1024 * 1024;

    /** The Constant TB. */
    public static final long TB = 1024L * 1024 * 1024 * 1024;

    /** The Constant UNIX_SEPARATOR. */
    public static final char UNIX_SEPARATOR = '/';

    /** The Constant WINDOWS_SEPARATOR. */
    public static final char WINDOWS_SEPARATOR = '\\';

    /** The Constant SYSTEM_SEPARATOR. */
    public static final char SYSTEM_SEPARATOR = File.separatorChar;

    /** The temp dir. */
    public static final File tempDir = new File(System.getProperty("java.io.tmpdir"));

    /** The formatter. */
    private static final DecimalFormat formatter = new DecimalFormat("#,##0.#");

    /**
     * Instantiates a new files.
     */
    protected Files() {}

    /**
     * Concat.
     * 
     * @param h
     *            the h
     * @param paths
     *            the paths
     * @return the string
     */
    public static String concat(String h, String... paths) {
        // Each segment is resolved against the running result h. An absolute result is
        // canonicalized; a relative one is normalized against the working directory and then
        // re-expressed relative to the working directory.
        try {
            for (String a : paths) {
                File f = new File(h, a);
                if (f.isAbsolute()) {
                    h = f.getCanonicalPath();
                } else {
                    URI href = f.toURI().normalize();
                    if (href != null) {
                        URI uri = href;
                        f = new File(uri);
                        h = Files.getRelativePath(new File("."), f);
                    }
                }
            }
        } catch (IOException io) {
            // The IOException is wrapped unchecked so that concat declares no checked exception.
            throw new RuntimeException(io);
        }
        return h;
    }

    /**
     * Match wildcard.
     * 
     * @param name
     *            the name
     * @param pattern
     *            the pattern
     * @param matchCase
     *            the match case
     * @return true, if successful
     */
    public static boolean matchWildcard(String name, String pattern, boolean matchCase) {
        // Two nulls count as a match; one null alone never matches.
        if (name == null && pattern == null) {
            return true;
        }
        if (name == null || pattern == null) {
            return false;
        }
        // The pattern is split into literal runs, "?" tokens and "*" tokens, and consecutive stars
        // collapse into one. For example, "a**b?" gives ["a", "*", "b", "?"].
        char[] p = pattern.toCharArray();
        StringBuffer s = new StringBuffer();
        ArrayList<String> l = new ArrayList<String>();
        for (int i = 0; i < p.length; i++) {
            if (p[i] == '?' || p[i] == '*') {
                if (s.length() != 0) {
                    l.add(s.toString());
                    s.setLength(0);
                }
                if (p[i] == '?') {
                    l.add("?");
                } else if (l.size() == 0 || (i > 0 && !l.get(l.size() - 1).equals("*"))) {
                    l.add("*");
                }
            } else {
                s.append(p[i]);
            }
        }
        if (s.length() != 0) {
            l.add(s.toString());
            s.setLength(0);
        }
        for (String e : l) {
            if (e.equals("*")) {
                s.append(".*");
            } else if (e.equals("?")) {
                // "?" becomes ".", so it matches exactly one character. For example, "a?c"
                // matches "abc" but not "ac".
                s.append(".");
            } else {
                // Literal runs are quoted so regex characters match as themselves, e.g. the dot in
                // "*.txt".
                s.append(Pattern.quote(e));
            }
        }
        // matches() requires the whole name to fit the pattern. The expression is compiled anew on
        // every call. Without matchCase, the comparison ignores case, including non-ASCII letters.
        return Pattern.compile(s.toString(), matchCase ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(name).matches();
    }

    /**
     * Separators to system.
     * 
     * @param path
     *            the path
     * @return the string
     */
    public static String separatorsToSystem(String path) {
        // The conversion follows the separator of the running platform.
        if (SYSTEM_SEPARATOR == WINDOWS_SEPARATOR) {
            return separatorsToWindows(path);
        }
        return separatorsToUnix(path);
    }

    /**
     * Separators to unix.
     * 
     * @param path
     *            the path
     * @return the string
     */
    public static String separatorsToUnix(String path) {
        return Assert.checkNotNull(path).replace(WINDOWS_SEPARATOR, UNIX_SEPARATOR);
    }

    /**
     * Separators to windows.
     * 
     * @param path
     *            the path
     * @return the string
     */
    public static String separatorsToWindows(String path) {
        return Assert.checkNotNull(path).replace(UNIX_SEPARATOR, WINDOWS_SEPARATOR);
    }

    /**
     * Gets the relative path.
     * 
     * @param basePath
     *            the base path
     * @param relPath
     *            the rel path
     * @return the relative path
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public static String getRelativePath(File basePath, File relPath) throws IOException {
        // Both paths are canonicalized and compared component by component from the root down.
        return matchPathLists(Files.getPathList(basePath), Files.getPathList(relPath));
    }

    /**
     * Gets the extension.
     * 
     * @param file
     *            the file
     * @return the extension
     */
    public static String getExtension(File file) {
        return getExtension(file.getAbsolutePath());
    }

    /**
     * Gets the extension.
     * 
     * @param path
     *            the path
     * @return the extension
     */
    public static String getExtension(String path) {
        // Only the last name component is examined, so dots in directory names are ignored.
        // "a.tar.gz" gives "gz", ".rc" gives "rc", "a." gives "", and a name without a dot gives
        // null.
        path = new File(path).getName();
        int pos = path.lastIndexOf(".");
        String ext = null;
        if (pos != -1) {
            ext = path.substring(pos + 1, path.length());
        }
        return ext;
    }

    /**
     * Touch.
     * 
     * @param file
     *            the file
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public static void touch(File file) throws IOException {
        // createNewFile leaves an existing file untouched, and its boolean result is ignored here.
        file.createNewFile();
    }

    /**
     * Write.
     * 
     * @param data
     *            the data
     * @param file
     *            the file
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public static void write(byte[] data, File file) throws IOException {
        Streams.write(data, new FileOutputStream(file));
    }

    /**
     * Copy a file, optionally overwriting the target.
     * 
     * @param from
     *            the source file
     * @param to
     *            the target file or directory
     * @param overwrite
     *            whether an existing target file is deleted first
     * @return the number of bytes copied
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public static long copy(File from, File to, boolean overwrite) throws IOException {
        Assert.checkNotNull(from);
        Assert.checkNotNull(to);
        Assert.checkArgument(from.exists(), "File " + from + "doesn't exist.");

        // A directory target means the file is copied into it under the source's name.
        if (to.isDirectory()) {
            to = new File(to, from.getName());
        }
        // Only a regular file is deleted, and the result of delete is not checked.
        if (overwrite && to.exists() && to.isFile()) {
            to.delete();
        }
        // Missing parent directories of the target are created first.
        if (to.getParentFile() != null && !to.getParentFile().exists()) {
            to.getParentFile().mkdirs();
        }
        if (to.exists() && !to.canWrite()) {
            String message = "Unable to open file " + to + "for writing.";
            throw new IOException(message);
        }

        FileChannel source = new FileInputStream(from).getChannel();
        FileChannel destination = null;
        try {
            destination = new FileOutputStream(to).getChannel();
            // This is a single transferFrom call. The returned count is the number of bytes it
            // actually moved.
            long count = destination.transferFrom(source, 0, source.size());
            return count;
        } finally {
            // Closing each channel also closes the stream it came from.
            source.close();
            if (destination != null) {
                destination.close();
            }
        }
    }

    /**
     * To string.
     * 
     * @param file
     *            the file
     * @param charset
     *            the charset
     * @return the string
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public static String toString(File file, Charset charset) throws IOException {
        return new String(toByteArray(file), charset);
    }

    /**
     * To byte array.
     * 
     * @param file
     *            the file
     * @return the byte[]
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public static byte[] toByteArray(File file) throws IOException {
        // A Java array holds at most Integer.MAX_VALUE bytes, so larger files are rejected before
        // allocation.
        Assert.checkArgument(file.length() <= Integer.MAX_VALUE, "file is larger than the largest possible byte array");
        byte[] result = new byte[(int) file.length()];
        FileInputStream input = new FileInputStream(file);
        boolean threw = true;
        try {
            Streams.read(input, result);
            threw = false;
        } finally {
            Streams.close(input, threw);
        }
        return result;
    }

    /**
     * Reads the lines of a file.
     * 
     * @param file
     *            the file
     * @param charset
     *            the charset name
     * @return the lines
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public static List<String> readLines(File file, String charset) throws IOException {
        Charset charsetName = Charset.forName(charset);
        Assert.checkArgument(charsetName != null, "invalid charset name");
        return readLines(file, charsetName);
    }

    /**
     * Reads the lines of a file.
     * 
     * @param file
     *            the file
     * @param charset
     *            the charset
     * @return the lines
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public static List<String> readLines(File file, Charset charset) throws IOException {
        FileInputStream stream = openStream(file);
        List<String> result = null;
        // threw stays true unless reading completes. It is handed to Streams.close so that close
        // knows whether the body failed.
        boolean threw = true;
        try {
            result = Streams.readLines(stream, charset);
            threw = false;
        } finally {
            Streams.close(stream, threw);
        }

        return result;
    }

    /**
     * List all the files of a given directory, including its subdirectories.
     * 
     * @param file
     *            the Directory to search
     * @return The list of files
     */
    public static Collection<File> listFiles(File file) {
        // The listing is recursive and unfiltered. Directories are descended into but are not
        // added themselves.
        Assert.checkArgument(file.isDirectory(), "Parameter 'directory' is not a directory - " + file.getAbsolutePath());

        LinkedList<File> files = new LinkedList<File>();
        Files.listFiles(file, files, null);
        return files;
    }

    /**
     * List the full file full path structure of a given file with full
     * structure.
     * 
     * @param file
     *            the file
     * @param target
     *            the target
     * @param predicate
     *            the predicate
     */
    public static void listFiles(File file, Collection<File> target, Predicate<File> predicate) {
        listFiles(file, target, predicate, true);
    }

    /**
     * List the full file full path structure.
     * 
     * @param file
     *            the file
     * @param target
     *            collecting
     * @param extensions
     *            accepted file extensions
     */
    public static void listFiles(File file, Collection<File> target, boolean subIncluded, String... extensions) {
        // Extensions are wildcard patterns matched case-insensitively against the file name, e.g.
        // "*.java". A bare "java" matches only a file named exactly "java".
        listFiles(file, target, new WildcardPredicate(extensions), subIncluded);
    }

    /**
     * List the files accepted by the predicate, descending into
     * subdirectories when subIncluded is set.
     * 
     * @param file
     *            the file
     * @param target
     *            the target
     * @param predicate
     *            the predicate
     * @param subIncluded
     *            the sub included
     */
    public static void listFiles(File file, Collection<File> target, Predicate<File> predicate, boolean subIncluded) {
        File[] files = null;
        if (predicate != null) {
            if (subIncluded) {
                // Directories must pass the filter to be descended into, so the directory test is
                // OR-ed in.
                predicate = Predicates.or(predicate, DirectoryPredicate.instance());
            }

            // A predicate that is already a FileFilter, such as a FilePredicate, is used directly;
            // any other predicate is wrapped.
            files = file.listFiles(predicate instanceof FileFilter ? (FileFilter) predicate : new FileFilterAdapter(predicate));
        } else {
            files = file.listFiles();
        }

        // File.listFiles returns null for a non-directory or on an I/O error, and that case adds
        // nothing.
        if (files != null) {
            // Sorting by pathname gives a stable order between runs.
            java.util.Arrays.sort(files);
            for (int i = 0; i < files.length; i++) {
                // With subIncluded, directories are recursed into and never added. Without it, a
                // directory that passes the filter is added like a file.
                if (files[i].isDirectory() && subIncluded) {
                    Files.listFiles(files[i], target, predicate, subIncluded);
                } else {
                    target.add(files[i]);
                }
            }
        }
    }

    /**
     * List the full file full path structure of a given file with full
     * structure.
     * 
     * @param dir
     *            the Files or Directory to search
     * @param subIncluded
     *            the sub included
     * @param extensions
     *            accepted file extensions
     * @return The list of full paths
     */
    public static Collection<File> listFiles(String dir, boolean subIncluded, String... extensions) {
        Assert.checkNotNull(dir);

        File file = new File(dir);
        if (!file.isDirectory()) {
            // A path that is not a directory yields null, not an empty collection.
            return null;
        }

        return Files.listFiles(new File(dir), subIncluded, extensions);
    }

    /**
     * List the full file full path structure of a given file with full
     * structure.
     * 
     * @param file
     *            the Files or Directory to search
     * @param subIncluded
     *            the sub included
     * @param extensions
     *            accepted file extensions
     * @return The list of full paths
     */
    public static Collection<File> listFiles(File file, boolean subIncluded, String... extensions) {
        ArrayList<File> files = new ArrayList<File>();
        Files.listFiles(file, files, subIncluded, extensions);
        return files;
    }

    /**
     * List the full file full path structure of a given file with full the files
     * with the extensions given.
     * 
     * @param file
     *            the file
     * @param extensions
     *            accepted file extensions
     * @return the collection
     */
    public static Collection<File> listFiles(File file, String... extensions) {
        ArrayList<File> files = new ArrayList<File>();
        Files.listFiles(file, files, true, extensions);
        return files;
    }

    /**
     * Reads the lines of a file.
     * 
     * @param file
     *            the file
     * @return the lines
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     * @throws FileNotFoundException
     *             the file not found exception
     */
    public static List<String> readLines(File file) throws IOException, FileNotFoundException {
        return readLines(file, (Charset) null);
    }

    /**
     * Determines if files are equal or not.
     * 
     * @param file1
     *            the file1
     * @param file2
     *            the file2
     * @return true, if equal
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public static boolean equal(File file1, File file2) throws IOException {
        // Two missing files count as equal.
        boolean file1Exists = file1.exists();
        if (file1Exists != file2.exists()) {
            return false;
        }

        if (!file1Exists) {
            // both don't exist
            return true;
        }

        if (file1.isDirectory() || file2.isDirectory()) {
            // don't compare directories, only files
            throw new IOException("Can't compare directories");
        }

        long len1 = file1.length();
        long len2 = file2.length();
        // A zero length is not taken as a size, so only two nonzero, differing lengths
        // short-circuit to false.
        if (len1 != 0 && len2 != 0 && len1 != len2) {
            return false;
        }

        // Two paths to the same canonical file are equal without reading any content.
        if (file1.getCanonicalFile().equals(file2.getCanonicalFile())) {
            return true;
        }

        boolean threw = true;
        FileInputStream input1 = openStream(file1);
        FileInputStream input2 = null;
        try {
            input2 = openStream(file2);
            boolean same = Streams.equal(input1, input2);
            threw = false;
            return same;
        } finally {
            Streams.close(input1, threw);
            if (input2 != null) {
                Streams.close(input2, threw);
            }
        }
    }

    /**
     * Open stream.
     * 
     * @param file
     *            the file
     * @return the file input stream
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     * @throws FileNotFoundException
     *             the file not found exception
     */
    public static FileInputStream openStream(File file) throws IOException, FileNotFoundException {
        // Each failure gets its own message. A missing file raises FileNotFoundException; a
        // directory or an unreadable file raises IOException.
        if (file.exists()) {
            if (file.isDirectory()) {
                throw new IOException("File '" + file + "' is a directory");
            }

            if (file.canRead() == false) {
                throw new IOException("File '" + file + "' cannot be read");
            }
        } else {
            throw new FileNotFoundException("File '" + file + "' does not exist");
        }
        return new FileInputStream(file);
    }

    /**
     * Get one temp directory.
     * 
     * @return File
     */
    public static File getTempDir() {
        return tempDir;
    }

    /**
     * Create one temp directory.
     * 
     * @return File
     */
    public static File createTempDir() {
        return createTempDir(getTempDir());
    }

    /**
     * Get one temp file.
     * 
     * @return File
     */
    public static File getTempFile(String prefix, String suffix) throws IOException {
        // The file is removed when the JVM exits normally.
        File file = File.createTempFile(prefix, suffix);
        file.deleteOnExit();
        return file;
    }

    /**
     * Create one temp directory.
     * 
     * @param parent
     *            the parent directory
     * @return File
     */
    public static File createTempDir(File parent) {
        // Names run "<millis>-0", "<millis>-1", and so on. mkdir fails on an existing name, so the
        // first free counter wins. After 10000 failures, including a missing parent, the method
        // throws.
        String baseName = System.currentTimeMillis() + "-";

        for (int counter = 0; counter < 10000; counter++) {
            File tempDir = new File(parent, baseName + counter);
            if (tempDir.mkdir()) {
                return tempDir;
            }
        }
        throw new IllegalStateException("Failed to create temp directory");
    }

    /**
     * Gets the readable bytes.
     * 
     * @param size
     *            the size in bytes
     * @return String the readable bytes
     */
    public static String getReadableBytes(long size) {
        // Units are tried from largest to smallest, and the first one not above size is used. For
        // example, 1536 gives "1.5 KB", 1048576 gives "1 MB" and 500 gives "500 Bytes".
        long[] a = new long[] { TB, GB, MB, KB, 1 };
        String[] b = new String[] { "TB", "GB", "MB", "KB", "Bytes" };

        // Rejecting sizes below 1 guarantees some unit matches, because the last unit is 1.
        if (size < 1) {
            throw new IllegalArgumentException("Invalid file size: " + size);
        }

        String result = null;
        for (int i = 0; i < a.length; i++) {
            long unit = a[i];
            if (size >= unit) {
                result = format(size, unit, b[i]);
                break;
            }
        }
        return result;
    }

    /**
     * Format.
     * 
     * @param size
     *            the size
     * @param divider
     *            the divider
     * @param unitName
     *            the unit name
     * @return the string
     */
    private static String format(long size, long divider, String unitName) {
        double value = size;
        if (divider > 1) {
            // The "#,##0.#" format adds grouping and keeps at most one decimal, e.g. 1610612736 /
            // GB gives "1.5 GB".
            value = (double) size / divider;
        }
        String result = formatter.format(value) + " " + unitName;
        return result;
    }

    /**
     * Gets the path list.
     * 
     * @param file
     *            the file
     * @return the path list
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    private static List<String> getPathList(File file) throws IOException {
        List<String> lst = new ArrayList<String>();
        // Canonicalizing resolves "." and "..". The list runs from leaf to root, and the root's
        // name is "". For example, /a/b gives ["b", "a", ""].
        file = file.getCanonicalFile();
        while (file != null) {
            lst.add(file.getName());
            file = file.getParentFile();
        }
        return lst;
    }

    /**
     * Matches the path list.
     * 
     * @param basePathList
     *            the base path list
     * @param relPathList
     *            the rel path list
     * @return the string
     */
    private static final String matchPathLists(List<String> basePathList, List<String> relPathList) {
        // The walk starts at the root end and skips the shared prefix. Each remaining base entry
        // becomes "..", and the remaining target entries follow. For example, base [b, a, ""] and
        // target [d, c, a, ""] give "../c/d".
        String dots = "";
        int i = basePathList.size() - 1;
        int j = relPathList.size() - 1;

        for (; i >= 0 && j >= 0 && (basePathList.get(i).equals(relPathList.get(j))); i--, j--)
            ;

        for (; i >= 0; i--) {
            dots += ".." + File.separator;
        }

        for (; j >= 1; j--) {
            dots += relPathList.get(j) + File.separator;
        }

        if (j < 0) {
            return dots.length() == 0 ? "." : dots.substring(0, dots.length() - File.separator.length());
        }

        return dots + relPathList.get(j);
    }

    /**
     * The Class DirectoryPredicate.
     */
    public final static class DirectoryPredicate implements Predicate<File> {
        private static DirectoryPredicate instance;

        @Override
        public boolean apply(File a) {
            return a.isDirectory();
        }

        /**
         * Instance.
         * 
         * @return the directory predicate
         */
        public static DirectoryPredicate instance() {
            // Initialization is lazy and unsynchronized. A race can only create an extra instance,
            // and that instance holds no state.
            if (instance == null) {
                instance = new DirectoryPredicate();
            }
            return instance;
        }
    }

    /**
     * The Class WildcardPredicate.
     */
    public static class WildcardPredicate implements Predicate<File> {

        /** The wildcards. */
        private final String[] wildcards;

        /** The case sensitive. */
        private final boolean caseSensitive;

        /**
         * Instantiates a new wildcard predicate.
         * 
         * @param caseSensitive
         *            the case sensitive
         * @param wildcards
         *            the wildcards
         */
        public WildcardPredicate(boolean caseSensitive, String... wildcards) {
            this.caseSensitive = caseSensitive;
            this.wildcards = wildcards;
        }

        /**
         * Instantiates a new wildcard predicate.
         * 
         * @param wildcards
         *            the wildcards
         */
        public WildcardPredicate(String... wildcards) {
            // Matching ignores case unless requested otherwise.
            this(false, wildcards);
        }

        @Override
        public boolean apply(File a) {
            // Only the name is tested, and any one matching wildcard accepts the file. An empty
            // wildcard list accepts nothing.
            String name = a.getName();
            for (int i = 0; i < wildcards.length; i++) {
                if (Files.matchWildcard(name, wildcards[i], caseSensitive)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Adapter of java file Predicate and compatibility.
     */
    private static class FileFilterAdapter implements FileFilter, FilenameFilter {
        private Predicate<File> delegate;

        /**
         * Instantiates a new file filter adapter.
         * 
         * @param filterDelegate
         *            the delegate
         */
        protected FileFilterAdapter(Predicate<File> filterDelegate) {
            setDelegate(filterDelegate);
        }

        /**
         * Sets the delegate.
         * 
         * @param filterDelegate
         *            the new delegate
         */
        protected void setDelegate(Predicate<File> filterDelegate) {
            this.delegate = filterDelegate;
        }

        @Override
        public boolean accept(File file, String name) {
            // FilenameFilter supplies a directory and a name, so both are joined into one File for
            // the predicate.
            return delegate.apply(new File(file, name));
        }

        @Override
        public boolean accept(File file) {
            return delegate.apply(file);
        }
    }

    /**
     * The Class FilePredicate.
     */
    public static abstract class FilePredicate extends FileFilterAdapter implements Predicate<File> {
        /**
         * The adapter delegates to this object itself. A subclass's apply therefore serves both
         * the FileFilter and the FilenameFilter form.
         */
        public FilePredicate() {
            super(null);
            this.setDelegate(this);
        }
    }
}
