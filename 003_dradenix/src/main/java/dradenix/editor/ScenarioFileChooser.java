/*
 * Wraps Swing file dialogs for opening and saving scenario files, and keeps the last used
 * directory in user preferences. The constructor reads the stored path into currentFile through
 * loadDefaults, and both dialogs start from currentFile. setCurrentFile records a chosen file,
 * marks it available and stores its parent directory. The save-as dialog asks before returning a
 * file that already exists. isCurrentFileAvailable is true only after setCurrentFile has been
 * given a non-directory file and setCurrentFileUnavailable has not been called since.
 */
package dradenix.editor;

import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ScenarioFileChooser {
    
    /* instance fields ********************************************************/
    private JFrame ownerFrame;
    /**
     * Set false by the constructor and by setCurrentFileUnavailable, and true only by
     * setCurrentFile.
     */
    private boolean isAvailable;
    /**
     * Right after construction this holds the remembered directory rather than a file; after
     * setCurrentFile it holds the chosen file.
     */
    private File currentFile;
    
    /* constructors ***********************************************************/
    public ScenarioFileChooser(JFrame ownerFrame) {
        this.ownerFrame = ownerFrame;
        this.isAvailable = false;
        loadDefaults();
    }
    
    /* instance methods *******************************************************/
    public void setCurrentFile(File file) {
        this.currentFile = file;
        this.isAvailable = true;
        saveDefaults();
    }

    public void setCurrentFileUnavailable() {
        this.isAvailable = false;
    }
    
    public File getCurrentFile() {
        return currentFile;
    }    
    
    public File getOpenScenarioFile() {
        // When currentFile is null, JFileChooser opens in the user's default directory.
        JFileChooser fileChooser = new JFileChooser(currentFile);
        fileChooser.setName("OPEN.SCENARIO");

        String title = getOpenTitle();
        fileChooser.setDialogTitle(title);
        // A file selected before cancelling stays selected, so only an approval counts.
        if (fileChooser.showOpenDialog(ownerFrame) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return fileChooser.getSelectedFile();
    }
    
    private String getOpenTitle() {
        String windowTitle = ownerFrame.getTitle();
        return new StringBuffer()
            .append(windowTitle)
            .append(Messages.getString("ScenarioFileChooser.1")) //$NON-NLS-1$
            .toString(); //$NON-NLS-1$
    }
    
    public File getSaveAsScenarioFile() {
        JFileChooser fileChooser = new JFileChooser(currentFile);
        fileChooser.setName("SAVE_AS.SCENARIO");

        String title = getSaveAsTitle();
        fileChooser.setDialogTitle(title);
        if (fileChooser.showSaveDialog(ownerFrame) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File result = fileChooser.getSelectedFile();
        
        // The overwrite confirmation appears only for an existing file; choosing No or closing the
        // dialog returns null, so the caller saves nothing.
        if (result != null && result.exists()) {
            String message = Messages.getString("ScenarioFileChooser.3"); //$NON-NLS-1$
            int selectedOption = JOptionPane.showConfirmDialog(
                ownerFrame, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            if (selectedOption != JOptionPane.YES_OPTION) {
                // save cancel
                return null;
            }
        } 
        return result;
    }
    
    public boolean isCurrentFileAvailable() {
        if (currentFile == null) {
            return false;
        }
        
        // Rejects the directory that loadDefaults restores, so a freshly started chooser reports
        // no current file until one is set.
        if (currentFile.isDirectory()) {
            return false;
        }
        return isAvailable;
    }
    
    private String getSaveAsTitle() {
        String windowTitle = ownerFrame.getTitle();
        return new StringBuffer()
            .append(windowTitle)
            .append(Messages.getString("ScenarioFileChooser.4"))
            .toString(); //$NON-NLS-1$
    }
    
    private void loadDefaults() {
        Preferences pref = Preferences.userNodeForPackage(ScenarioFileChooser.class);
        // The key holds the parent directory written by saveDefaults, and it is absent until a
        // file has been set once.
        String currentFilePath = pref.get("currentFilePath", null); //$NON-NLS-1$
        if (currentFilePath != null) {
            this.currentFile = new File(currentFilePath);
        } else {
            this.currentFile = null;
        }
    }
    
    private void saveDefaults() {
        Preferences pref = Preferences.userNodeForPackage(ScenarioFileChooser.class);
        if (currentFile != null) {
            // Only the parent directory is stored, so the next session opens its dialogs in the
            // folder of the last file.
            pref.put("currentFilePath", currentFile.getParent()); //$NON-NLS-1$
        }
    }
}
