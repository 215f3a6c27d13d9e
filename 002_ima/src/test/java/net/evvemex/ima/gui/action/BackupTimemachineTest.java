package net.evvemex.ima.gui.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fad.app.impl.Application;
import fad.swingXt.action.ActionExecutionListener;
import fad.swingXt.action.Swing_action_base;
import fad.swingXt.task.Task;
import fad.swingXt.task.Task_base;
import fad.swingXt.task.Task_event_object;
import fad.swingXt.task.Task_listener;

import invers.app.Desktop;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import net.evvemex.ima.IMA_Custom_URL_Handler;
import net.evvemex.ima.IMA_app_advisor;
import net.evvemex.ima.backup.BackupTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The backup of the time machine, run by its command in the running program; needs a display
 * (xvfb-run).
 */
public class BackupTimemachineTest {

  /**
   * Filled by the task listener and read at the end of the cancel test.
   */
  private final List<Task> started = new CopyOnWriteArrayList<>();
  /**
   * Counted down once, by the first BackupTask that finishes.
   */
  private final CountDownLatch backed_up = new CountDownLatch(1);
  private IMA_app_advisor advisor;

  @Before
  public void start() throws Exception {
    advisor = Desktop.start(Desktop.new_home());
    // Version 1 of this resource is what the backup is expected to copy, under timemachine/xml in
    // the target.
    advisor.timemachine().checkIn(new ByteArrayInputStream("<Customer/>".getBytes(StandardCharsets.UTF_8)),
        "/db/ima/Customer/c.xml", "xml");
    Task_base.register(new Task_listener() {
      @Override
      public void on_task_running(Task_event_object e) {
        started.add(e.task());
      }

      @Override
      public void on_task_finish(Task_event_object e) {
        if (e.task() instanceof BackupTask)
          backed_up.countDown();
      }
    });
  }

  /**
   * No dialog is left open.
   */
  private static void assert_only_the_main_window_shows() throws Exception {
    // The empty invokeAndWait lets pending Swing events run first; Window.getWindows also lists
    // hidden windows, so only isShowing counts.
    SwingUtilities.invokeAndWait(() -> {});
    for (Window window : Window.getWindows())
      assertTrue(window == Desktop.frame() || !window.isShowing());
  }

  @After
  public void close() throws Exception {
    Desktop.close();
  }

  @Test
  public void backsTheTimeMachineUpIntoTheGivenFolder() throws Exception {
    File target = Files.createTempDirectory("backup").toFile();

    // The target path is URL-encoded so that it arrives as one query parameter of the command
    // cmd_backup_timemachine.
    IMA_Custom_URL_Handler.handle_custom_url(
        "ima://cmd_backup_timemachine?backup_path=" + URLEncoder.encode(target.getPath(), StandardCharsets.UTF_8));

    // Waits up to 30 s for the backup task to finish before the file is read.
    assertTrue(backed_up.await(30, TimeUnit.SECONDS));
    assertEquals("<Customer/>", Files.readString(new File(target, "timemachine/xml/db/ima/Customer/c.xml/1").toPath()));
    assert_only_the_main_window_shows();
  }

  @Test
  public void aCancelledChooserStartsNoBackup() throws Exception {
    // Counted down in postExecution, which marks the end of the command even when the chooser is
    // cancelled.
    CountDownLatch executed = new CountDownLatch(1);
    ((Swing_action_base) Application.getInstance().getBean("cmd_backup_timemachine"))
        .addActionExecutionListener(new ActionExecutionListener() {
          @Override
          public void preExecution(Swing_action_base source) {
          }

          @Override
          public void postExecution(Swing_action_base source) {
            executed.countDown();
          }
        });
    // The second item of the Extras menu, checked by its text.
    JMenuItem item = Desktop.menu("Extras").getItem(1);
    assertEquals("Time Machine sichern", item.getText());
    // Desktop.opened clicks on the Swing thread and waits for the dialog that opens.
    JDialog dialog = Desktop.opened(JDialog.class, item::doClick);
    assertEquals("Zielverzeichnis wählen", dialog.getTitle());
    // The chooser is the content pane's first component; it is cancelled later on the Swing
    // thread.
    SwingUtilities.invokeLater(() -> ((JFileChooser) dialog.getContentPane().getComponent(0)).cancelSelection());
    assertTrue(executed.await(30, TimeUnit.SECONDS));
    // No task that ran may be a backup.
    for (Task task : started)
      assertTrue(!(task instanceof BackupTask));
    assert_only_the_main_window_shows();
  }
}
