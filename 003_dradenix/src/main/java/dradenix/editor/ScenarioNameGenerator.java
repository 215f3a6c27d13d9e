/*
 * Produces scenario names of the form "New scenario(n)" that the given scenario does not yet
 * contain.
 */
package dradenix.editor;

import dradenix.framework.Scenario;

public class ScenarioNameGenerator {
    
    private int newScenarioNameCounter;
    
    public ScenarioNameGenerator() {
        newScenarioNameCounter = 0;
    }
    
    public String getNewScenarioName(Scenario scenario) {
        // The counter survives across calls, so one generator never offers the same number twice.
        // For example, if "New scenario(1)" already has contents, the result is "New scenario(2)".
        while (true) {
            newScenarioNameCounter++;
            String newScenarioName = new StringBuffer()
                .append("New scenario(")
                .append(newScenarioNameCounter)
                .append(")")
                .toString();
            int contents = scenario.getNumberOfContents(newScenarioName);
            if (contents == 0) {
                return newScenarioName;
            }
        }
    }
}
