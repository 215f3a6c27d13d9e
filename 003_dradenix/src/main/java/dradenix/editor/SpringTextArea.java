/*
 * Text area for SpringLayout with the same sizing as the other Spring components: its height is
 * pinned to the preferred height, its minimum width is 1, and its preferred width can be fixed.
 */
package dradenix.editor;

import java.awt.Dimension;

import javax.swing.JTextArea;

/**
 * スプリングレイアウト対応版テキストエリア
 * 
 * デフォルトでのテキストエリアの最大サイズは数値として大きい値
 * （・・・だがこの値自体意味はあまりないはずだが）を返すようになっているが、
 * それを抑えるようにするためにテキストエリアを自作する。
 * ただし配置上の問題として表示幅を指定することは可能とする。
 */
public class SpringTextArea extends JTextArea {

	private static final long serialVersionUID = 8418278537116463544L;

	/** 表示幅 */
	private int preferredWidth;
	
	public SpringTextArea()
	{
		// -1 leaves the preferred width to JTextArea.
		this.preferredWidth = -1;
	}
	
	public SpringTextArea(int preferredWidth)
	{
		this.preferredWidth = preferredWidth;
	}
	
	/**
	 * @see javax.swing.JTextArea#JTextArea(int, int)
	 */
	public SpringTextArea(int row, int column, int preferredWidth)
	{
		// Rows and columns still drive the computed preferred height, and the width as well when
		// preferredWidth is negative.
		super(row, column);
		this.preferredWidth = preferredWidth;
	}
	
	public Dimension getMaximumSize()
	{
		// Because the maximum height equals the preferred height, the layout gives this area no
		// extra height.
		int height = getPreferredSize().height;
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
