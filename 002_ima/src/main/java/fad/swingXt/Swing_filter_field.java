/*
 * Wraps a text field in a panel and hands its text to a Filterable as the filter pattern. Pressing
 * Enter commits every time. With auto commit on, each insertion or removal of text commits too, so
 * the filter follows the typing. Nothing is sent while no filterable is set.
 */
package fad.swingXt;

import fad.swingXt.filter.Filterable;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.PanelUI;

/**
 * A search field: its text is committed to the filterable with Enter, or on every change where
 * auto commit is on.
 */
public class Swing_filter_field extends JPanel
{
	private final JTextField editor = new JTextField(15);
	private Filterable filterable;
	private boolean auto_commit;

	public Swing_filter_field()
	{
		super(new BorderLayout());
		add(editor, BorderLayout.CENTER);
		// Enter fires the field's action, which commits whether or not auto commit is on.
		editor.addActionListener(e -> commit());
		editor.getDocument().addDocumentListener(new DocumentListener()
		{
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				changed();
			}

			@Override
			public void removeUpdate(DocumentEvent e)
			{
				changed();
			}

			// Attribute changes leave the text as it is, so they commit nothing.
			@Override
			public void changedUpdate(DocumentEvent e)
			{
			}
		});
	}

	public Swing_filter_field(PanelUI ui)
	{
		this();
		setUI(ui);
	}

	private void changed()
	{
		if (auto_commit)
			commit();
	}

	/**
	 * Hands the text to the filterable as its pattern.
	 */
	public void commit()
	{
		// Without a filterable the commit does nothing; a later commit sends the text current at
		// that time.
		if (filterable != null)
			filterable.setFilterPattern(editor.getText());
	}

	public JTextField getEditor()
	{
		return editor;
	}

	public String getText()
	{
		return editor.getText();
	}

	public void setText(String text)
	{
		// Replacing the text fires the document listener, so with auto commit on this also
		// commits.
		editor.setText(text);
	}

	public void setAutoCommitOnChangeEnabled(boolean enabled)
	{
		auto_commit = enabled;
	}

	public void setFilterable(Filterable filterable)
	{
		this.filterable = filterable;
	}
}
