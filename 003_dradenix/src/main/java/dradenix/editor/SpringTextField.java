/*
 * Text field for SpringLayout: its maximum height equals its preferred height, its minimum width
 * is 1, and a non-negative preferredWidth replaces the computed preferred width.
 */
package dradenix.editor;

import java.awt.Dimension;

import javax.swing.JTextField;

/**
 * スプリングレイアウト対応版テキストフィールド
 * 
 * デフォルトでのJTextFieldの場合、最大値と総体は数値として大きい値
 * （・・・だがこの値自体意味はあまりないはずだが）を返すようになっているが、
 * それを抑えるようにするためにテキストフィールドを自作する。
 * ただし配置上の問題として表示幅を指定することは可能とする。
 */
public class SpringTextField extends JTextField {

	private static final long serialVersionUID = 8418278537116463544L;

	/** 表示幅 */
	private int preferredWidth;
	
	public SpringTextField()
	{
		// -1 disables the fixed width; any value of 0 or more is used as it is.
		this.preferredWidth = -1;
	}
	
	public SpringTextField(int preferredWidth)
	{
		this.preferredWidth = preferredWidth;
	}
	
	public Dimension getMaximumSize()
	{
		int height = getPreferredSize().height;
		// A width of Integer.MAX_VALUE lets the layout stretch the field horizontally.
		return new Dimension(Integer.MAX_VALUE, height);
	}
	
	// 表示幅が指定されていればその幅を使う
	public Dimension getPreferredSize()
	{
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
