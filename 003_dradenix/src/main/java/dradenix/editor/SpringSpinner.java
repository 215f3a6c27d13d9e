/*
 * Spinner for SpringLayout: its maximum height is pinned to the preferred height, its minimum
 * width is 1, and an optional fixed preferred width keeps the height JSpinner computes.
 */
package dradenix.editor;

import java.awt.Dimension;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

/**
 * スプリングレイアウト対応版スピナ
 * 
 * デフォルトでのJSpinnerの場合、最大値と総体は数値として大きい値
 * （・・・だがこの値自体意味はふつうないはずだが）を返すようになっているが、
 * それを抑えるようにするためにスピナを自作する。
 * ただし配置上の問題として表示幅を指定することは可能とする。
 */
public class SpringSpinner extends JSpinner {

	private static final long serialVersionUID = -7620967584809222061L;

	/** 表示幅 */
	private int preferredWidth;
	
	public SpringSpinner(SpinnerModel model)
	{
		super(model);
		// -1 means no fixed width, so getPreferredSize returns JSpinner's own size.
		this.preferredWidth = -1;
	}
	
	public SpringSpinner(SpinnerModel model, int preferredWidth)
	{
		super(model);
		this.preferredWidth = preferredWidth;
	}
	
	public Dimension getMaximumSize()
	{
		int height = getPreferredSize().height;
		return new Dimension(Integer.MAX_VALUE, height);
	}
	
	// 表示幅が指定されていればその幅を使う
	public Dimension getPreferredSize()
	{
		// Example: with preferredWidth 120 and a computed size of 80x22, this returns 120x22.
		Dimension original = super.getPreferredSize();
		if (preferredWidth >= 0) {
			return new Dimension(preferredWidth, original.height);
		} else {
			return original;
		}
	}
	
	// 最小の幅は1とする
	public Dimension getMinimumSize()
	{
		int height = getPreferredSize().height;
		return new Dimension(1, height);
	}
}
