/*
 * Extends a download destination so that a file counts as verified only when Destination's own
 * check passes and its MD5 matches the expected value. The hash is worked out by reading the whole
 * file through a DigestInputStream and writing the digest as lowercase hex; the comparison ignores
 * case. checksum runs the same test against a hash it is given instead of the stored one.
 */
package appKit.download;

import fad.util.Assert;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * Download-Ziel mit MD5-Prüfsumme: eine Datei gilt erst als verifiziert, wenn
 * ihr MD5-Hash dem erwarteten gleicht.
 */
public class MD5_Destination extends Destination {

    private final String md5;

    public MD5_Destination(File file, String md5, Boolean continueDownloading) throws FileNotFoundException {
        super(file, continueDownloading.booleanValue());
        this.md5 = md5;
    }

    public String md5() {
        return md5;
    }

    @Override
    protected boolean verify_file(File file) {
        // && checks the base class first, so the file is only hashed when that check passes.
        return super.verify_file(file) && md5_of(file).equalsIgnoreCase(md5);
    }

    /**
     * Vergleicht den MD5-Hash der Zieldatei mit dem gegebenen.
     */
    @Override
    public boolean checksum(String md5) {
        return super.verify_file(file) && md5_of(file).equalsIgnoreCase(md5);
    }

    private static String md5_of(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            try (InputStream in = new DigestInputStream(Files.newInputStream(file.toPath()), digest)) {
                // Reading to the end passes every byte through the digest; the bytes themselves
                // are thrown away.
                in.transferTo(OutputStream.nullOutputStream());
            }
            return HexFormat.of().formatHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            // Read or algorithm errors are logged and do not reach the caller; the empty result
            // makes the comparison with the expected hash decide the outcome.
            Assert.debug(e);
            return "";
        }
    }
}
