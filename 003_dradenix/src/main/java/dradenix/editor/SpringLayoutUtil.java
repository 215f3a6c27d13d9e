package dradenix.editor;

import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Lays out a container's components in a grid with SpringLayout, row by row in the order they
 * were added. Each column is as wide as its widest component and each row as high as its highest,
 * unless a cell size is fixed. Cells beyond the component count stay empty.
 */
public class SpringLayoutUtil {
	private SpringLayoutUtil() {
	}

	public static void makeGrid(Container parent, int rows, int cols, int initialX, int initialY, int xPad, int yPad) {
		makeGrid(parent, rows, cols, initialX, initialY, xPad, yPad, 0, 0);
	}

	/**
	 * @param cellHeight the height of every row, or 0 for the components' own height
	 * @param cellWidth the width of every column, or 0 for the components' own width
	 */
	public static void makeGrid(Container parent, int rows, int cols, int initialX, int initialY, int xPad, int yPad,
			int cellHeight, int cellWidth) {
		SpringLayout layout = new SpringLayout();
		parent.setLayout(layout);
		int count = Math.min(parent.getComponentCount(), rows * cols);

		Spring x = Spring.constant(initialX);
		for (int c = 0; c < cols; c++) {
			Spring width = Spring.constant(0);
			for (int i = c; i < count; i += cols) {
				Spring w = cellWidth > 0 ? Spring.constant(cellWidth) : layout.getConstraints(parent.getComponent(i)).getWidth();
				width = Spring.max(width, w);
			}
			for (int i = c; i < count; i += cols) {
				SpringLayout.Constraints constraints = layout.getConstraints(parent.getComponent(i));
				constraints.setX(x);
				constraints.setWidth(width);
			}
			x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
		}

		Spring y = Spring.constant(initialY);
		for (int r = 0; r < rows; r++) {
			Spring height = Spring.constant(0);
			for (int i = r * cols; i < Math.min(count, (r + 1) * cols); i++) {
				Spring h = cellHeight > 0 ? Spring.constant(cellHeight) : layout.getConstraints(parent.getComponent(i)).getHeight();
				height = Spring.max(height, h);
			}
			for (int i = r * cols; i < Math.min(count, (r + 1) * cols); i++) {
				SpringLayout.Constraints constraints = layout.getConstraints(parent.getComponent(i));
				constraints.setY(y);
				constraints.setHeight(height);
			}
			y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
		}

		SpringLayout.Constraints parentConstraints = layout.getConstraints(parent);
		parentConstraints.setConstraint(SpringLayout.SOUTH, y);
		parentConstraints.setConstraint(SpringLayout.EAST, x);
	}
}
