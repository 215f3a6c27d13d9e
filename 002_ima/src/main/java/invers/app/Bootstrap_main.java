/*
 * Starts the desktop application. main_method submits library loading, launcher creation and
 * version loading as tasks on the global execution service, then calls launch with the launcher
 * future. The version task waits for the launcher in order to find version.properties, and
 * createAppAdvisor waits for the version, so version_future must be assigned before that method
 * runs. createAppAdvisor sets up the advisor, two message handlers for the same URL, several
 * application beans and the two embedded browser protocol handlers.
 */
package invers.app;

import fad.app.impl.Application;
import fad.app.impl.ApplicationConfiguration;
import fad.app.impl.Application_advisor;
import fad.app.impl.Application_launcher;
import fad.app.impl.Application_version;
import fad.messaging.IMA_msg_handler;
import fad.swingXt.Swing_chrome_view;
import fad.util.ClassPathModifier;
import fad.util.LogUtils;
import fad.util.Stopwatch;
import fad.util.SystemUtil;
import fad.util.Version;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.evvemex.ima.IMA_app_advisor;
import net.evvemex.update.BackgroundDownloadUpdateItem;
import net.evvemex.update.BackgroundDownloadView;

public class Bootstrap_main extends ima.app.Main {

    public static final String BEAN_ID_INVERS_MESSAGE_HANDLER = "inversMessageHandler";

    /**
     * Set by main_method and read in createAppAdvisor, whose get() blocks until the version task
     * finishes and rethrows its failure wrapped in an ExecutionException.
     */
    private Future<Application_version> version_future;

    public Bootstrap_main(ApplicationConfiguration configuration) {
        super(configuration);
    }

    @Override
    protected Application_advisor createAppAdvisor() throws Exception {

        IMA_app_advisor app_advisor = new IMA_app_advisor();
        app_advisor.application_title("IMA");
        app_advisor.setVendor("invers");
        app_advisor.setVendorCaption("Examplesoft");
        app_advisor.setName("ima");
        app_advisor.setMenuBarActionListId("menuBar");
        app_advisor.setToolBarActionListId("toolBar");
        app_advisor.setStartingPageId("homePage");
        app_advisor.setVersion(version_future.get());

        // global update item
        BackgroundDownloadUpdateItem item = new BackgroundDownloadUpdateItem();
        app_advisor.setUpdateDownloader(item);

        BackgroundDownloadView backgroundDownloadView = new BackgroundDownloadView();
        backgroundDownloadView.setDownloadSequenceItem(item);

        IMA_msg_handler messageHandler = new IMA_msg_handler();
        messageHandler.setSecure(false);
        // The system property ima.message.url overrides the default destination, and both handlers
        // below use the same value.
        String message_url = System.getProperty("ima.message.url", "http://www.examplesoft.example/ima.public.message.script");
        messageHandler.setDestinationURL(message_url);
        app_advisor.setMessageHandler(messageHandler);

        // the licence messages, signed with the keys of the key exchange
        IMA_msg_handler secureMessageHandler = new IMA_msg_handler();
        secureMessageHandler.setDestinationURL(message_url);

        // The beans are registered by name on the application instance, so these ids are the keys
        // for later lookups.
        Application.getInstance().registerBean("app_advisor", app_advisor);
        Application.getInstance().registerBean("inversMessageHandler", messageHandler);
        Application.getInstance().registerBean("evvemexSecureMessageHandler", secureMessageHandler);
        Application.getInstance().registerBean("showSyncWelcome", true);
        Application.getInstance().registerBean("usePageAndViewConfigurer", true);

        // the embedded browser asks these for the URLs local:... and ima:...
        Swing_chrome_view.register_protocol_handler(new Embedded_file_protocol_handler());
        Swing_chrome_view.register_protocol_handler(new Embedded_protocol_handler());
        return app_advisor;
    }

    /**
     * Adds an SWT jar to the class path only on ARM or macOS machines, and the ARM test comes
     * first, so an ARM Mac gets the aarch64 jar; elsewhere no jar is chosen and the method
     * returns. For example, swt-x64.jar contains none of linux, win or mac, so none of the three
     * skip tests applies and the jar is added when the JVM is older than 1.9.
     */
    private static void load_libraries() throws IOException {

        File swt = null;
        if (SystemUtil.is_arm()) {
            swt = new File("lib/swt/swt-aarch64.jar");
        } else {
            if (SystemUtil.is_mac()) {
                swt = new File("lib/swt/swt-x64.jar");
            }
        }
        if (swt == null) {
            return;
        }
        String name = swt.getName();
        boolean linux_swt = name.contains("linux");
        boolean win_swt = name.contains("win");
        boolean mac_swt = name.contains("mac");
        // skip a library built for another operating system
        boolean mixed_os_swts = !linux_swt && mac_swt && win_swt;
        if (SystemUtil.is_mac() && !mixed_os_swts && (linux_swt || win_swt)) {
            return;
        }
        if (SystemUtil.is_windows() && !mixed_os_swts && (linux_swt || mac_swt)) {
            return;
        }
        if (SystemUtil.is_unix() && !SystemUtil.is_mac() && !mixed_os_swts && (mac_swt || win_swt)) {
            return;
        }

        // the class path is only extended on JVMs before 1.9
        if (SystemUtil.getRunningJvmVersion().compareTo(new Version("1.9")) < 0) {
            ClassPathModifier.addURL(swt);
        }
    }

    private static final Logger logger = LogUtils.console_logger(Bootstrap_main.class.getName());

    private void main_method(String[] args) {

        try {
            // The Future of this task is not kept, so a failure is only logged and rethrown inside
            // the task, and the later steps do not wait for the libraries.
            Application.global_execution_service().submit(() -> {

                try {
                    Stopwatch watch = Stopwatch.emplace_started();

                    load_libraries();
                    logger.info("loading libraries time: " + watch);

                } catch (Throwable ex) {
                    logger.log(Level.SEVERE, "loading libraries failed", ex);
                    throw new RuntimeException(ex);
                }
            });

            // System properties are copied on this thread, so the launcher task works on a
            // snapshot taken before it is submitted.
            Properties systemProperties = new Properties();
            systemProperties.putAll(System.getProperties());

            Future<Application_launcher> launcher_future = Application.global_execution_service().submit(() -> {

                try {
                    Stopwatch watch = Stopwatch.emplace_started();
                    Application_launcher result = createLauncher(this.configuration, systemProperties, this);
                    logger.info("creating application launcher " + watch);
                    return result;
                } catch (Throwable ex) {
                    throw new RuntimeException(ex);
                }
            });

            // load the application version asynchronously
            version_future = Application.global_execution_service().submit(() -> {

                // Blocks until the launcher exists, since the version file is located through it;
                // a launcher failure surfaces here as an ExecutionException.
                Application_launcher launcher = launcher_future.get();
                try {
                    Stopwatch watch = Stopwatch.emplace_started();
                    Properties versionProperties = new Properties();
                    // Try-with-resources closes the stream after loading; any failure becomes a
                    // RuntimeException held in version_future.
                    try (InputStream version_stream = launcher.find_resource_by_filename_as_stream("version.properties")) {
                        versionProperties.load(version_stream);
                    }
                    logger.info("loading version properties " + watch);
                    return new Application_version(versionProperties);

                } catch (Throwable ex) {
                    throw new RuntimeException(ex);
                }
            });

            launch(launcher_future, args);

        } catch (Throwable ex) {
            // Failures while submitting the tasks or inside launch are rethrown unchecked.
            throw new RuntimeException(ex);
        }
    }

    public static void main(String[] args) {

        ima.app.ApplicationConfiguration configuration = new ima.app.ApplicationConfiguration("invers", "ima");
        Bootstrap_main main = new Bootstrap_main(configuration);
        main.main_method(args);
    }
}
