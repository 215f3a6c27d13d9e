/*
 * Starts a backup into a target directory. The directory comes from the backup_path parameter, or
 * from a directory chooser when that parameter is filechooser. A BackupTask for the resolved path
 * then runs in a Progress_dialog tied to the parent application window. doExecute only delegates
 * to doBackup and always returns true.
 */
package net.evvemex.ima.gui.action;

import fad.app.impl.dialog.Progress_dialog;
import fad.swingXt.INDirectoryChooser;
import fad.swingXt.action.Swing_action_base;
import fad.swingXt.task.Task;
import fad.util.Assert;

import fusion.lang.Strings;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;

import net.evvemex.ima.backup.BackupTask;

public class BackupTimemachine extends Swing_action_base {

    public BackupTimemachine() {
        setActionCommand("cmd_backup_timemachine");
    }

    private void doBackup() {
        // nullToEmpty turns a missing parameter into the empty string, which later skips the
        // backup.
        String path = Strings.nullToEmpty(getParameter("backup_path"));
        if (path.equals("filechooser")) {
            INDirectoryChooser chooser = new INDirectoryChooser();
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            chooser.setDialogTitle("Zielverzeichnis wählen");
            final JLabel accessory = new JLabel("Bitte wählen Sie ein Verzeichnis aus");
            chooser.setAccessory(accessory);
            chooser.setApproveButtonText("Auswählen");
            // The dialog is anchored to the action source, which is cast to JComponent.
            int OK_option = chooser.showOpenDialog((JComponent) getSource());
            // Cancelling leaves path at filechooser, and the check below then refuses to start a
            // backup.
            if (OK_option == JFileChooser.APPROVE_OPTION) {
                try {
                    path = chooser.getSelectedFile().getAbsolutePath();
                } catch (Exception e) {
                    // If reading the selected file fails, path stays filechooser and no backup
                    // starts.
                    Assert.debug(e);
                }
            }
        }
        // A backup runs only for a real path. An empty value or an unresolved chooser request does
        // nothing.
        if (!path.isEmpty() && !path.equals("filechooser")) {
            BackupTask task = new BackupTask(path);
            new Progress_dialog(parent_app_window(), new Task[]{task}).show();
        }
    }

    @Override
    protected boolean doExecute() throws Throwable {
        doBackup();
        return true;
    }
}
