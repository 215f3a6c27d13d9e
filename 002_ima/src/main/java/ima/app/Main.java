package ima.app;

import fad.app.impl.ApplicationConfiguration;
import fad.app.impl.Application_advisor;
import fad.app.impl.Application_launcher;

import java.util.Properties;
import java.util.concurrent.Future;

/**
 * Starts IMA: a subclass gives the advisor, the launcher it gets or makes opens the application.
 */
public abstract class Main {

    protected final ApplicationConfiguration configuration;

    public Main(ApplicationConfiguration configuration) {
        this.configuration = configuration;
    }

    protected abstract Application_advisor createAppAdvisor() throws Exception;

    /**
     * @param main the start whose class loader finds the application's class path resources
     */
    protected Application_launcher createLauncher(ApplicationConfiguration configuration, Properties properties, Main main) {
        return new Application_launcher(configuration, properties, main.getClass().getClassLoader());
    }

    /**
     * @param launcher_future the launcher being made, or null to make it here from the system properties
     */
    public void launch(Future<Application_launcher> launcher_future, String[] args) {
        try {
            Application_launcher launcher = launcher_future != null ? launcher_future.get()
                    : createLauncher(configuration, System.getProperties(), this);
            launcher.launch(createAppAdvisor());
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
