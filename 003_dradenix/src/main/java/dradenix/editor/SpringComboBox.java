/*
 * Combo box for SpringLayout whose maximum height equals its preferred height, whose minimum width
 * is 1 and whose preferred width can be fixed. It also shows tooltips with the full text of the
 * selected item and of list entries.
 */
package dradenix.editor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * スプリングレイアウト対応版コンボボックス
 * 
 * デフォルトでのJComboBoxの場合、最大値と総体は数値として大きい値
 * （・・・だがこの値自体意味はあまりないはずだが）を返すようになっているが、
 * それを抑えるようにするためにコンボボックスを自作する。
 * ただし配置上の問題として表示幅を指定することは可能とする。
 */
public class SpringComboBox extends JComboBox {

	private static final long serialVersionUID = 8488372791347932744L;

	/** 表示幅 */
	private int preferredWidth;
	
	public SpringComboBox(ComboBoxModel model)
	{
		// A width of -1 keeps JComboBox's own preferred width.
		this(model, -1);
	}
	
	public SpringComboBox(ComboBoxModel model, int preferredWidth)
	{
		super(model);
		this.preferredWidth = preferredWidth;
		
		DefaultListCellRenderer renderer = new DefaultListCellRenderer() {
			private static final long serialVersionUID = 6834939594810569644L;
			public Component getListCellRendererComponent(JList list,
				Object value, int index, boolean isSelected, boolean cellHasFocus) {
				// The list tooltip takes the text of the value rendered last; a null value leaves
				// the previous tooltip in place.
				if (value != null) {
					list.setToolTipText(value.toString());
				}
				return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			}
		};
		setRenderer(renderer);
		// Called once here so an item already selected in the model gets its tooltip, then again
		// on each action event.
		setToolTip();
		
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setToolTip();
			}
		});
	}
	
	private void setToolTip()
	{
		Object selectedItem = getSelectedItem();
		if (selectedItem != null) {
			String toolTipText = selectedItem.toString();
			setToolTipText(toolTipText);
		}
		else {
			setToolTipText(null);
		}
	}
	
	public Dimension getMaximumSize()
	{
		int height = getPreferredSize().height;
		// The width is unbounded but the height is fixed, so the layout may stretch it sideways
		// but never make it taller.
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
		// A width of 1 lets the layout shrink it almost completely, while the height still matches
		// the preferred height.
		return new Dimension(1, height);
	}
}
