/*
 * Checks, on the Swing event thread, that the viewer, loaded with snapshots of the open windows,
 * finds a button by its text and shows its properties. It also checks that reloading the snapshots
 * moves the selection to a new node for the same button. Values are gathered inside invokeAndWait
 * and asserted afterwards on the test thread.
 */
package dradenix.viewer;

import java.awt.EventQueue;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTree;

import junit.framework.TestCase;
import dradenix.Fixture;
import dradenix.net.ContainerNode;
import dradenix.net.Node;

public class ComponentViewerPanelTest extends TestCase {
	public void testViewerFindsShowsAndKeepsAComponent() throws Exception {
		final JFrame viewed = new JFrame("Viewed");
		final JFrame viewerFrame = new JFrame("Viewer");
		final ComponentViewerPanel viewer = new ComponentViewerPanel();
		// Slots: 0 search outcome, 1 node before reload, 2 property text, 3 node after reload, 4
		// tree label of the selection.
		final Object[] result = new Object[5];
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				JButton button = new JButton("Press me");
				button.setName("PRESS");
				button.setMnemonic('P');
				viewed.getContentPane().add(button);
				viewed.pack();
				// Both frames are shown before getWindowNodes is called at the snapshot step
				// below.
				viewed.setVisible(true);
				viewerFrame.getContentPane().add(viewer);
				viewerFrame.setSize(600, 500);
				viewerFrame.setVisible(true);
				viewer.setNodeData(ContainerNode.getWindowNodes());
				result[0] = Boolean.valueOf(viewer.searchNext("press me", true));
				result[1] = viewer.getSelectedNode();
				JTable table = Fixture.find(viewer, JTable.class, "COMPONENT_VIEW.PROPERTY");
				// Column 1 of rows 3, 4 and 2 holds text, mnemonic and name, giving "Press me P
				// PRESS".
				result[2] = table.getValueAt(3, 1) + " " + table.getValueAt(4, 1) + " " + table.getValueAt(2, 1);
				// a refresh takes new snapshots; the selection moves to the same button's new node
				viewer.setNodeData(ContainerNode.getWindowNodes());
				result[3] = viewer.getSelectedNode();
				result[4] = Fixture.find(viewer, JTree.class, "COMPONENT_VIEW.TREE").getLastSelectedPathComponent().toString();
			}
		});
		assertEquals(Boolean.TRUE, result[0]);
		assertEquals("Press me P PRESS", result[2]);
		// The reload yields a different node object, while its name shows it still stands for the
		// PRESS button.
		assertNotSame(result[1], result[3]);
		assertEquals("PRESS", ((Node) result[3]).getName());
		assertEquals("javax.swing.JButton", result[4]);
		viewed.dispose();
		viewerFrame.dispose();
	}
}
