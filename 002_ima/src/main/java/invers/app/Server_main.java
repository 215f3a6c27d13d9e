/*
 * Starts the application without a user interface: server mode and headless AWT are set before the
 * configuration is built, and launch runs with no launcher future. The advisor is an
 * IMA_server_app_advisor with a default-constructed version.
 */
package invers.app;

import fad.app.impl.ApplicationConfiguration;
import fad.app.impl.Application_advisor;
import fad.app.impl.Application_version;
import fad.util.SystemUtil;

import net.evvemex.ima.IMA_server_app_advisor;

public class Server_main extends ima.app.Main {

    public Server_main(ApplicationConfiguration configuration) {
        super(configuration);
    }

    @Override
    protected Application_advisor createAppAdvisor() {

        IMA_server_app_advisor app_advisor = new IMA_server_app_advisor();
        app_advisor.setVersion(new Application_version());
        return app_advisor;
    }

    public static void main(String[] args) {

        try {
            // Both settings come first so that code run while the configuration is built and
            // launched already sees server mode.
            SystemUtil.SERVER_MODE = true;
            System.setProperty("java.awt.headless", "true");

            ima.app.ApplicationConfiguration configuration = new ima.app.ApplicationConfiguration("invers", "ima");
            Server_main main = new Server_main(configuration);
            main.launch(null, args);

        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
