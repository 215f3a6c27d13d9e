/*
 * Starts the updater with an Update_app_advisor for vendor invers and name ima. Its main calls
 * launch directly instead of main_method, so version_future stays unset, and this class's
 * createAppAdvisor does not read it.
 */
package invers.app;

import fad.app.impl.ApplicationConfiguration;
import fad.app.impl.Application_advisor;
import fad.app.impl.Application_launcher;

import net.evvemex.update.Update_app_advisor;

public class Updater_main extends Bootstrap_main {

    private Application_launcher launcher;

    public Updater_main(ApplicationConfiguration configuration) {
        super(configuration);
    }

    @Override
    protected Application_advisor createAppAdvisor() {

        Update_app_advisor app_advisor = new Update_app_advisor();
        app_advisor.setVendor("invers");
        app_advisor.setName("ima");
        return app_advisor;
    }

    public static void main(String[] args) {

        ima.app.ApplicationConfiguration configuration = new ima.app.ApplicationConfiguration("invers", "ima");
        Updater_main main = new Updater_main(configuration);

        main.launch(null, args);
    }
}
