package appKit.download;

import java.io.IOException;
import java.util.List;

import net.evvemex.idif.NativeServiceManager;

/**
 * Ein erweiterter Download-Task, der nach dem Herunterladen die Dateien
 * lokal mit der Anwendung öffnet, mit der sie standardmäßig assoziiert sind.
 */
public class DownloadAndOpenTask extends Download_task {

    /* Constructor */
    public DownloadAndOpenTask(String description, List<Download> list) throws IOException {
        super(description, list);
    }

    @Override
    protected void executionStopped(boolean interrupted) {
        if (interrupted || !dmgr.isComplete()) {
            return;
        }
        /* Die Dateien mit der assoziierten Anwendung öffnen. */
        getDownloads().forEach(download -> {
            NativeServiceManager.getServiceManager().getLaunchService().open(
                    download.getDestination().getDestinationFile());
        });
    }
}
