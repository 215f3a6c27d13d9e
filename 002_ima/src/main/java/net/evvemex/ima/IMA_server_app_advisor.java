package net.evvemex.ima;

import managed_data.Managed_exception;

/**
 * The advisor of IMA's server mode, which runs headless: it opens the program's XML database as
 * the desktop advisor does, with no window, and stops it when the JVM ends.
 */
public class IMA_server_app_advisor extends IMA_app_advisor {

    /**
     * The desktop program's vendor and name, so its user data folder and database.
     */
    public IMA_server_app_advisor() {
        setVendor("invers");
        setName("ima");
    }

    @Override
    public void initialize() {
        try {
            open_user_data();
            open_xml_database();
        } catch (Managed_exception e) {
            throw new IllegalStateException("could not open the database", e);
        }
        Runtime.getRuntime().addShutdownHook(new Thread(() -> xml_database().database().shutdown()));
    }
}
