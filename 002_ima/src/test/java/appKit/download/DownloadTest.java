/*
 * Checks the download classes against a local update server that serves a folder holding one file
 * of 300,000 seeded random bytes. Before each test the file and its MD5 hex digest are prepared,
 * each test starts its own server, and the after-method stops it. The tests cover a plain download
 * with progress events and checksum, resuming from a leftover .part file, a server that ignores
 * ranges, user and password, and a task that downloads a file and hands it to the launch service.
 */
package appKit.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import net.evvemex.idif.NativeServiceManager;

import update_server.Update_server;

/**
 * Downloads from the update server replacement on loopback.
 */
public class DownloadTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Filled anew before each test; the fixed seed 17 gives the same bytes on every run, so the
     * digest never changes either.
     */
    private final byte[] content = new byte[300_000];
    private String md5;
    private File served;
    private Update_server server;

    @Before
    public void serve() throws Exception {
        new Random(17).nextBytes(content);
        // Lowercase hex of the MD5 digest, the form in which the downloads are given it to check
        // the finished file.
        md5 = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(content));
        served = folder.newFolder("served");
        Files.write(new File(served, "ima.zip").toPath(), content);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * The file name is appended to server.url() with no separator, so that URL has to end in one.
     */
    private URL url() throws Exception {
        return new URL(server.url() + "ima.zip");
    }

    @Test
    public void downloadsToTheFileWithProgressAndChecksTheMd5() throws Exception {
        server = new Update_server(served, 0, null, null);
        File file = new File(folder.getRoot(), "down/ima.zip");
        Download download = new Download(url(), file, -1, md5);
        List<IDownloadEvent> events = new ArrayList<>();
        download.addIDownloadListener(events::add);

        download.download();

        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
        // Data goes to a .part file beside the target first; after success only the target is
        // left.
        assertFalse(new File(file.getPath() + ".part").exists());
        assertEquals(Download_base.COMPLETE, download.get_status());
        assertTrue(download.checksum());
        assertFalse(events.isEmpty());
        // The last progress event reports the whole size as its total and a received count between
        // 1 and 300,000.
        IDownloadEvent last = events.get(events.size() - 1);
        assertEquals(content.length, last.getTotalBytes());
        assertTrue(last.getTotalBytesReceived() > 0 && last.getTotalBytesReceived() <= content.length);

        try {
            // Spoils the expected digest by replacing every occurrence of its first character with
            // '0', or with '1' if that character is already '0'; a digest starting with 'c' has
            // all its 'c's turned to '0', so it cannot match.
            new Download(url(), new File(folder.getRoot(), "wrong.zip"), -1, md5.replace(md5.charAt(0), md5.charAt(0) == '0' ? '1' : '0')).download();
            fail();
        } catch (Download_Exception e) {
            assertEquals("WRONG CHECKSUM!", e.getCause().getMessage());
        }
        // A download that fails its checksum leaves neither the target nor its .part file behind.
        assertFalse(new File(folder.getRoot(), "wrong.zip").exists());
        assertFalse(new File(folder.getRoot(), "wrong.zip.part").exists());
    }

    @Test
    public void resumesABrokenOffDownloadFromItsPartFile() throws Exception {
        server = new Update_server(served, 0, null, null);
        File file = new File(folder.getRoot(), "ima.zip");
        Download broken = new Download(url(), file, -1, md5);
        // Cancels at the first progress event, so the download stops after some bytes and throws,
        // leaving a partial .part file.
        broken.addIDownloadListener(event -> broken.cancel(true));
        try {
            broken.download();
            fail();
        } catch (Download_Exception e) {
        }
        File part = new File(file.getPath() + ".part");
        assertTrue(part.length() > 0 && part.length() < content.length);

        // resumed by a task, as the background update download does; its progress counts the whole file
        CountDownLatch done = new CountDownLatch(1);
        Download resumed = new Download(url(), file, -1, md5);
        List<IDownloadEvent> events = new ArrayList<>();
        resumed.addIDownloadListener(events::add);
        // The task runs the download off the calling thread; executionStopped is overridden only
        // to release the latch when the task ends.
        new Download_task("Update", List.of(resumed)) {
            @Override
            protected void executionStopped(boolean interrupted) {
                done.countDown();
            }
        }.execute();
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
        // The first event's total is the full 300,000 bytes, not only what remained after the
        // part.
        assertEquals(content.length, events.get(0).getTotalBytes());

        // a file that is there already is complete at once
        Download again = new Download(url(), file, -1, md5);
        again.download();
        assertEquals(Download_base.COMPLETE, again.get_status());

        // a server that answers a range with the whole file: the part is written anew
        HttpServer whole = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        whole.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, content.length);
            exchange.getResponseBody().write(content);
            exchange.close();
        });
        whole.start();
        try {
            File other = new File(folder.getRoot(), "other.zip");
            // Seeds a 1000-byte .part; had the download appended the full body to it, the file
            // would be 301,000 bytes and fail the comparison below.
            Files.write(new File(other.getPath() + ".part").toPath(), Arrays.copyOf(content, 1000));
            new Download(new URL("http://" + whole.getAddress().getHostString() + ":" + whole.getAddress().getPort() + "/ima.zip"), other, -1, md5).download();
            assertArrayEquals(content, Files.readAllBytes(other.toPath()));
        } finally {
            whole.stop(0);
        }
    }

    @Test
    public void downloadsWithUserAndPassword() throws Exception {
        server = new Update_server(served, 0, "broker", "secret");
        File file = new File(folder.getRoot(), "ima.zip");
        // The extra arguments carry the same user and password the server was started with.
        new Download(url(), file, -1, md5, "broker", "secret", false).download();
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));

        try {
            new Download(url(), new File(folder.getRoot(), "other.zip"), -1, md5, "broker", "wrong", false).download();
            fail();
        } catch (Download_Exception e) {
            // The wrong password is refused; the cause's message, also used as the failure text,
            // starts with the 401 status.
            assertTrue(e.getCause().getMessage(), e.getCause().getMessage().startsWith("HTTP error code 401"));
        }
    }

    @Test
    public void downloadAndOpenTaskHandsTheFileToTheLaunchService() throws Exception {
        server = new Update_server(served, 0, null, null);
        File file = new File(folder.getRoot(), "ima.zip");
        CountDownLatch opened = new CountDownLatch(1);
        // this machine's desktop has no program for the file, so the launch service logs that it could not open it
        Logger launch_log = Logger.getLogger(NativeServiceManager.class.getName());
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                if (record.getMessage().contains(file.getPath()))
                    opened.countDown();
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        launch_log.addHandler(handler);
        try {
            new DownloadAndOpenTask("Download", List.of(new Download(url(), file, -1, md5))).execute();
            // Waits up to 20 seconds for that log record, then checks that the file arrived whole.
            assertTrue(opened.await(20, TimeUnit.SECONDS));
            assertArrayEquals(content, Files.readAllBytes(file.toPath()));
        } finally {
            // Removed in finally so the handler does not outlive this test on the shared logger.
            launch_log.removeHandler(handler);
        }
    }
}
