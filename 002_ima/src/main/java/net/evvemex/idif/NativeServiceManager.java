package net.evvemex.idif;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

/**
 * The services of the desktop the program runs on.
 */
public class NativeServiceManager {

    private static final Logger logger = Logger.getLogger(NativeServiceManager.class.getName());

    private static final NativeServiceManager instance = new NativeServiceManager();

    private final LaunchService launch_service = new LaunchService();

    public static NativeServiceManager getServiceManager() {
        return instance;
    }

    public LaunchService getLaunchService() {
        return launch_service;
    }

    /**
     * Opens files with the program that the desktop has for their type.
     */
    public static class LaunchService {

        /**
         * Hands the file to the desktop's handler, where the machine has one; a failure is logged.
         */
        public void open(File file) {
            if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
                logger.warning("Kein Desktop zum Öffnen von " + file);
                return;
            }
            try {
                Desktop.getDesktop().open(file);
            } catch (IOException e) {
                logger.warning("Öffnen von " + file + " fehlgeschlagen: " + e.getMessage());
            }
        }
    }
}
