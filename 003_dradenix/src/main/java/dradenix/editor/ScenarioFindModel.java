/*
 * Adapts a ScenarioPanel to the FindModel interface. It passes forward and backward searches to
 * the panel's tree search, and it supplies the localized prompt text for the find dialog.
 */
package dradenix.editor;

public class ScenarioFindModel implements FindModel {
    
    private ScenarioPanel panel;

    public ScenarioFindModel(ScenarioPanel panel) {
        this.panel = panel;
    }

    public String getSearchMessage() {
        return Messages.getString("ScenarioFindModel.0"); //$NON-NLS-1$
    }

    public boolean searchNext(String targetString, boolean ignoreCase) {
        return panel.searchNext(targetString, ignoreCase);
    }

    public boolean searchPrevious(String targetString, boolean ignoreCase) {
        return panel.searchPrevious(targetString, ignoreCase);
    }
}
