/*
 * Runs the updater and the desktop entry points against a local update server that serves a
 * generated archive and a properties file giving its version, file name, checksum and an update
 * step. Before each test the archive and the properties file are written to a temporary folder,
 * the server is started, its URL is set as the update setting, and user.home is redirected so
 * downloads land in a temporary home. After each test these are restored and all application
 * windows and dialogs are closed. Tests wait for named tasks through latches from
 * Desktop.finish_of, then check the downloaded bytes, the database backup and the state shown in
 * the download view.
 */
package net.evvemex.update;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fad.app.IApplicationWindow;
import fad.app.impl.Application;
import fad.app.impl.Application_window;
import fad.swingXt.task.Task_base;

import invers.app.Desktop;

import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.pelvilin.storage.BrokerPool;
import org.pelvilin.xmldb.DatabaseImpl;
import org.xmldb.api.DatabaseManager;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.Database;
import org.xmldb.api.base.Resource;
import org.xmldb.api.modules.CollectionManagementService;
import org.xmldb.api.modules.XMLResource;

import invers.app.Main;
import invers.app.Updater_main;
import update_server.Update_server;

/**
 * The updater start and the desktop's background update download against the update server
 * replacement, which offers version 5.3.0 (the program is 5.2.0); needs a display (xvfb-run).
 */
public class UpdateTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * 500,000 bytes of archive content that the download is compared with byte for byte.
     */
    private final byte[] content = new byte[500_000];
    private File served;
    private Update_server server;
    private String user_home;
    private File home;

    @Before
    public void serve() throws Exception {
        // The fixed seed makes the content the same on every run.
        new Random(5).nextBytes(content);
        served = folder.newFolder("served");
        Files.write(new File(served, "ima-5.3.0.zip").toPath(), content);
        // The md5 line is computed from the same bytes, so the download passes its check unless a
        // test rewrites it; steps names the class the updater runs after a download.
        Files.writeString(new File(served, "update.properties").toPath(), "version=5.3.0\nfile=ima-5.3.0.zip\nmd5="
                + HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(content))
                + "\nsteps=de.dordavan.editor.update.update_1_1_0.BackupDB\n");
        // Port 0 lets the server pick a free port, and its URL is read back on the next line.
        server = new Update_server(served, 0, null, null);
        Desktop.setting(BackgroundDownloadUpdateItem.UPDATE_URL_PROPERTY, server.url());
        // The previous user.home is kept so stop can restore it.
        user_home = System.getProperty("user.home");
        home = folder.newFolder("home");
        System.setProperty("user.home", home.getPath());
    }

    @After
    public void stop() throws Exception {
        // Restored before anything that can fail, so later tests see the real home even if closing
        // throws.
        System.setProperty("user.home", user_home);
        Desktop.restore_settings();
        server.stop();
        // Each window is closed on the event thread, so the next test's program finds no windows
        // left from this one.
        for (IApplicationWindow window : Application.getWindowManager().getWindows())
            SwingUtilities.invokeAndWait(() -> ((Application_window) window).close());
        for (Window window : Window.getWindows())
            if (window instanceof JDialog)
                SwingUtilities.invokeAndWait(window::dispose);
    }

    private File downloaded() {
        // The download is expected under the redirected home.
        return new File(home, ".invers/ima/update/ima-5.3.0.zip");
    }

    @Test
    public void desktopDownloadsTheNewerVersionInTheBackgroundShownInItsView() throws Exception {
        // The latch is taken before the start, so a quick finish is not missed; the task is named
        // after the offered version.
        CountDownLatch downloaded = Desktop.finish_of("Update 5.3.0");
        Main.main(new String[0]);
        assertTrue(downloaded.await(30, TimeUnit.SECONDS));

        assertArrayEquals(content, Files.readAllBytes(downloaded().toPath()));
        SwingUtilities.invokeAndWait(() -> {
            BackgroundDownloadView view = null;
            // The download view is the first content component of the visible dialog titled IMA
            // Update.
            for (Window window : Window.getWindows())
                if (window instanceof JDialog && window.isVisible() && "IMA Update".equals(((JDialog) window).getTitle()))
                    view = (BackgroundDownloadView) ((JDialog) window).getContentPane().getComponent(0);
            // The view's children are, in order, the title label, the progress bar and the state
            // label.
            assertEquals("Update 5.3.0 wird geladen", ((JLabel) view.getComponent(0)).getText());
            JProgressBar bar = (JProgressBar) view.getComponent(1);
            // A finished download leaves the bar at its maximum.
            assertEquals(bar.getMaximum(), bar.getValue());
            assertEquals("Fertig", ((JLabel) view.getComponent(2)).getText());
        });
    }

    @Test
    public void updaterDownloadsTheNewerVersionAndBacksUpTheDatabase() throws Exception {
        File program = folder.newFolder("program");
        // The conf.xml from the test resources configures the embedded database in the program
        // folder.
        try (InputStream in = getClass().getResourceAsStream("/conf.xml")) {
            Files.copy(in, new File(program, "conf.xml").toPath());
        }
        DatabaseImpl database = new DatabaseImpl();
        database.setProperty("configuration", new File(program, "conf.xml").getPath());
        database.setProperty("create-database", "true");
        // With create-database set, opening the root collection creates the database; one document
        // is stored in the ima collection, so the backup has something to copy.
        Collection root = database.getCollection(DatabaseImpl.ROOT_URI, "admin", "");
        Collection ima = ((CollectionManagementService) root.getService("CollectionManagementService", "1.0")).createCollection("ima");
        Resource resource = ima.createResource("a.xml", XMLResource.RESOURCE_TYPE);
        resource.setContent("<a>text</a>");
        ima.storeResource(resource);
        // Stops the database so the updater can open the same files itself.
        BrokerPool.stopAll(false);

        String user_dir = System.getProperty("user.dir");
        // The updater takes user.dir as its program folder; the value is restored in finally.
        System.setProperty("user.dir", program.getPath());
        try {
            CountDownLatch updated = Desktop.finish_of(Update_app_advisor.UPDATE_STEPS_TASK);
            Updater_main.main(new String[0]);
            assertTrue(updated.await(60, TimeUnit.SECONDS));
        } finally {
            System.setProperty("user.dir", user_dir);
            // Deregisters every database registered while opening, so later tests register their
            // own.
            for (Database registered : DatabaseManager.getDatabases())
                DatabaseManager.deregisterDatabase(registered);
        }

        assertArrayEquals(content, Files.readAllBytes(downloaded().toPath()));
        // Exactly one backup folder must exist, holding a copy of the stored document under
        // db/ima.
        File[] backups = program.listFiles((dir, name) -> name.startsWith("backup-"));
        assertEquals(1, backups.length);
        assertEquals("<a>text</a>", new String(Files.readAllBytes(new File(backups[0], "db/ima/a.xml").toPath()), UTF_8));
        // The data folder must exist and be empty after the step.
        assertEquals(0, new File(program, "data").list().length);
    }

    @Test
    public void updaterRunsNoStepWhereTheDownloadFails() throws Exception {
        File properties = new File(served, "update.properties");
        // Replaces the served checksum with one that does not match the content, so the download
        // fails its check.
        Files.writeString(properties.toPath(), Files.readString(properties.toPath()).replaceAll("md5=\\w+", "md5=00000000000000000000000000000000"));
        File program = folder.newFolder("program");
        // A file under data that the step would handle; it survives only if no step ran.
        File document = new File(program, "data/000005.log");
        document.getParentFile().mkdirs();
        Files.writeString(document.toPath(), "database");

        String user_dir = System.getProperty("user.dir");
        System.setProperty("user.dir", program.getPath());
        try {
            // The download task still finishes, even though it fails.
            CountDownLatch downloaded = Desktop.finish_of("Update 5.3.0");
            Updater_main.main(new String[0]);
            assertTrue(downloaded.await(30, TimeUnit.SECONDS));
        } finally {
            System.setProperty("user.dir", user_dir);
        }

        // No update-steps task is running, the data file is still there and no backup was made.
        assertTrue(Task_base.running_tasks(Update_app_advisor.UPDATE_STEPS_TASK).isEmpty());
        assertTrue(document.isFile());
        assertEquals(0, program.listFiles((dir, name) -> name.startsWith("backup-")).length);
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = (JFrame) Application.getWindowManager().getWindows()[0].getComponent();
            // The updater's first window holds the download view inside the second component of
            // its content pane; the third child of the view is the state label.
            BackgroundDownloadView view = (BackgroundDownloadView) ((JPanel) frame.getContentPane().getComponent(1)).getComponent(0);
            JLabel state = (JLabel) view.getComponent(2);
            // The state label reports the failed checksum instead of Fertig.
            assertEquals("Fehler: java.io.IOException: WRONG CHECKSUM!", state.getText());
        });
    }
}
