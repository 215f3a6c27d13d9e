/*
 * Runs the updater as an application. initialize sets the window's title, version and bars, and
 * registers one page whose component holds the shared view. started asks the shared item for a
 * newer version, and once the download yields a file it runs the listed update steps as a task.
 * The same view shows the progress of both the download and the steps. initialize ties the view to
 * the item, so it has to run before started.
 */
package net.evvemex.update;

import fad.app.IApplicationPage;
import fad.app.IApplicationWindow;
import fad.app.impl.Application;
import fad.app.impl.Application_advisor;
import fad.app.impl.Application_version;
import fad.app.page.Application_page;
import fad.app.page.SingleViewPageDescriptor;
import fad.swingXt.task.Task_base;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The advisor of the updater: its window shows the download of the newer version that the update
 * server offers (see {@link BackgroundDownloadUpdateItem}), then runs the version's update steps,
 * each built with the path of the program's folder, the working directory.
 */
public class Update_app_advisor extends Application_advisor {

    public static final String UPDATE_STEPS_TASK = "update_steps";

    /** The package of the update steps: the description's steps name no classes outside it. */
    private static final String STEPS_PACKAGE = "de.dordavan.editor.update.";

    private final BackgroundDownloadUpdateItem item = new BackgroundDownloadUpdateItem();

    private final BackgroundDownloadView view = new BackgroundDownloadView();

    @Override
    public void initialize() {
        application_title("IMA Update");
        setVersion(installed_version());
        setMenuBarActionListId("updateMenuBar");
        setToolBarActionListId("updateToolBar");
        setStartingPageId("updatePage");
        // Registers the view with the item here, before started calls item.start, so that the
        // download is shown.
        view.setDownloadSequenceItem(item);
        JPanel component = new JPanel(new BorderLayout());
        component.add(view, BorderLayout.NORTH);
        SingleViewPageDescriptor page = new SingleViewPageDescriptor() {
            @Override
            public IApplicationPage create_page() {
                return new Application_page(this) {
                    @Override
                    public JComponent getComponent() {
                        return component;
                    }
                };
            }
        };
        // The page's id equals the starting page id, so the window opens on this page.
        page.setId(getStartingPageId());
        Application.getInstance().registerBean(page.getId(), page);
    }

    /**
     * @return the version in version.properties of the working directory, else of the class path
     */
    private static Application_version installed_version() {
        File file = new File(System.getProperty("user.dir"), "version.properties");
        Properties properties = new Properties();
        // The file in the working directory wins; where neither exists, in is null and the version
        // is built from empty properties.
        try (InputStream in = file.isFile() ? new FileInputStream(file) : Update_app_advisor.class.getResourceAsStream("/version.properties")) {
            if (in != null)
                properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("could not read the version", e);
        }
        return new Application_version(properties);
    }

    /**
     * Downloads the newer version and runs its update steps.
     */
    @Override
    public void started(IApplicationWindow main_window) {
        view.show("Suche nach einer neueren Version als " + getVersion());
        // start completes with null both when no newer version exists and when the download
        // failed. getUpdate tells these cases apart, since it stays null only in the first. A
        // failed download leads to no message here.
        item.start().whenComplete((file, error) -> {
            if (error != null)
                view.show("Keine Verbindung zum Update-Server");
            else if (item.getUpdate() == null)
                view.show("IMA " + getVersion() + " ist aktuell");
            else if (file != null)
                run_steps(item.getUpdate());
        });
    }

    private void run_steps(Properties update) {
        Task_base steps = new Task_base(UPDATE_STEPS_TASK) {
            @Override
            protected void asyncExecution() throws Exception {
                // Steps are comma-separated class names, each trimmed: " a.B,a.C" gives two steps.
                // An absent property gives one blank name, which is skipped but still counted in
                // the progress.
                String[] names = update.getProperty("steps", "").split(",");
                start_progress(0, names.length);
                setText("Update auf " + update.getProperty("version"));
                for (String name : names) {
                    if (!name.isBlank()) {
                        setDescription(name.trim());
                        // The prefix is checked before the class is loaded; a name outside the
                        // package throws, which stops the loop, so the later steps do not run.
                        if (!name.trim().startsWith(STEPS_PACKAGE))
                            throw new IllegalArgumentException("invalid update step: " + name.trim());
                        // Each step needs a public constructor that takes a String, the program
                        // folder. Only that constructor runs, and the instance is not kept.
                        Class.forName(name.trim()).getConstructor(String.class).newInstance(System.getProperty("user.dir"));
                    }
                    increment_progress();
                }
                setDescription("Update auf " + update.getProperty("version") + " abgeschlossen");
                end_progress();
            }
        };
        // The view subscribes before execute, so it receives the task's progress from the start.
        view.show(steps, "Update auf " + update.getProperty("version"));
        steps.execute();
    }
}
