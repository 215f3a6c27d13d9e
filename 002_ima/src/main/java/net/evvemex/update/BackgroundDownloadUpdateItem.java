package net.evvemex.update;

import appKit.download.Destination;
import appKit.download.Download;
import appKit.download.Download_task;
import appKit.download.Downloader;

import fad.app.impl.Application;
import fad.util.Version;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

/**
 * The download of a program update that runs in the background. The update server (setting
 * ima.update.url) describes its newest version in update.properties: version, file (the name of
 * the version's file beside it), md5 (the file's MD5 hash) and steps (the classes of the update
 * steps, separated by commas). A newer version than the running one is downloaded into the folder
 * "update" of the user's local application data; its views show the progress.
 */
public class BackgroundDownloadUpdateItem {

    public static final String UPDATE_URL_PROPERTY = "ima.update.url";

    private static final Logger logger = Logger.getLogger(BackgroundDownloadUpdateItem.class.getName());

    private final List<BackgroundDownloadView> views = new CopyOnWriteArrayList<>();

    private volatile Properties update;

    void add_view(BackgroundDownloadView view) {
        views.add(view);
    }

    /**
     * @return the description of the newer version, null until start has found one
     */
    public Properties getUpdate() {
        return update;
    }

    /**
     * Looks in the background for a newer version and downloads it.
     *
     * @return the downloaded file; null where there is no newer version or its download failed
     */
    public CompletableFuture<File> start() {
        CompletableFuture<File> result = new CompletableFuture<>();
        Application.global_execution_service().execute(() -> {
            try {
                URL base = new URL(System.getProperty(UPDATE_URL_PROPERTY, "https://www.examplesoft.example/ima/update/"));
                Properties offer = new Properties();
                Downloader reader = new Downloader(new URL(base, "update.properties"), (Destination) null);
                reader.connect(0);
                try (InputStream in = reader.getInputStream()) {
                    offer.load(in);
                }
                reader.disconnect();
                String version = offer.getProperty("version");
                if (new Version(version).compareTo(new Version(Application.app_advisor().getVersion().toString())) <= 0) {
                    result.complete(null);
                    return;
                }
                update = offer;
                File folder = new File(Application.app_advisor().getUserData().getLocalAppData(), "update");
                File file = new File(folder, offer.getProperty("file"));
                if (!file.getCanonicalFile().toPath().startsWith(folder.getCanonicalFile().toPath()))
                    throw new IllegalArgumentException("invalid update file: " + offer.getProperty("file"));
                Download download = new Download(new URL(base, offer.getProperty("file")), file, -1, offer.getProperty("md5"));
                Download_task task = new Download_task("Update " + version, List.of(download)) {
                    @Override
                    protected void executionStopped(boolean interrupted) {
                        result.complete(download.get_status() == Download.COMPLETE ? file : null);
                    }
                };
                for (BackgroundDownloadView view : views)
                    view.show(task, "Update " + version + " wird geladen");
                task.execute();
            } catch (Exception e) {
                logger.info("keine Verbindung zum Update-Server: " + e);
                result.completeExceptionally(e);
            }
        });
        return result;
    }
}
