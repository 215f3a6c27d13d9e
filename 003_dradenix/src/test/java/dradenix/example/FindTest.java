/*
 * Runs a scenario find model over the example editor's tree. It steps forward and back through
 * nodes whose labels match and checks which node each search leaves selected.
 */
package dradenix.example;

import junit.framework.TestCase;
import dradenix.editor.FindModel;
import dradenix.editor.ScenarioFindModel;

public class FindTest extends TestCase {
	public void testFindMovesThroughTheTreeWithoutWrapping() throws Exception {
		Example example = new Example();
		FindModel model = new ScenarioFindModel(example.scenarioPanel);
		assertEquals("Find in the scenario tree", model.getSearchMessage());
		// The lower case "verifytext" with true still finds VerifyText nodes, so true here allows
		// a case-insensitive match.
		assertTrue(model.searchNext("verifytext", true));
		assertEquals("VerifyText name=\"ORDERS.STATUS\" text=\"2 orders\"", selected(example));
		assertTrue(model.searchNext("verifytext", true));
		assertEquals("VerifyText label=\"Save\" text=\"Save\"", selected(example));
		// A third forward search fails instead of wrapping to the first match.
		assertFalse(model.searchNext("verifytext", true));
		// With false the lower case text matches nothing, while the exact case on the next line
		// finds the previous VerifyText.
		assertFalse(model.searchPrevious("verifytext", false));
		assertTrue(model.searchPrevious("VerifyText", false));
		assertEquals("VerifyText name=\"ORDERS.STATUS\" text=\"2 orders\"", selected(example));
		// the selection is the tree's: the editor follows it
		assertEquals("Arrange the order table", example.scenarioBar.getScenarioName());
	}

	/**
	 * Returns the label of the node now selected in the example's tree.
	 */
	static String selected(Example example) {
		return example.scenarioPanel.getTree().getLastSelectedPathComponent().toString();
	}
}
