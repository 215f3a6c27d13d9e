package fad.swingXt.fonts;

import java.awt.Font;

import javax.swing.UIManager;

/**
 * The fonts of the program by family name.
 */
public final class Swing_font_mgr
{
	private Swing_font_mgr()
	{
	}

	/**
	 * @return the plain font of the family at the label font's size; the label font where no
	 *         family is named
	 */
	public static Font font_for_name(String family)
	{
		Font label = UIManager.getFont("Label.font");
		return family == null || family.isEmpty() ? label : new Font(family, Font.PLAIN, label.getSize());
	}
}
