/*
 * Provides a markup element whose component shows only the first line of a text in a read-only
 * field, with a button that opens the full text for editing in an OK/Cancel dialog. The "text"
 * attribute goes through setText, which also refreshes the field.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Attr_connector;
import fad.markup.Mapper;
import fad.markup.Processor;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import ixrerix.XML_element;

/**
 * A one-line field whose full text is edited in a dialog of its own: "text".
 */
public class ModalTextAreaElement extends Component_node_base
{
  public ModalTextAreaElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  @Override
  public void init() {
    super.init();
    register_connector("text", (Attr_connector) (n, a, v) -> ((ModalTextArea) n.object()).setText(v));
  }

  /**
   * The field shows the first line; its button opens the whole text in a dialog.
   */
  public static class ModalTextArea extends JPanel {
    private final JTextField line = new JTextField(20);
    private final JButton edit = new JButton("...");
    /**
     * The whole text; the field only shows its first line.
     */
    private String text = "";

    public ModalTextArea() {
      super(new BorderLayout());
      line.setEditable(false);
      add(line, BorderLayout.CENTER);
      add(edit, BorderLayout.EAST);
      edit.addActionListener(e -> {
        final JTextArea area = new JTextArea(text, 10, 40);
        // Only OK stores the edited text; Cancel or closing the dialog leaves text unchanged.
        if (JOptionPane.showConfirmDialog(this, new JScrollPane(area), "", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
          setText(area.getText());
      });
    }

    public String getText() {
      return text;
    }

    public void setText(final String text) {
      this.text = text;
      // split with limit 2 keeps the first line: "a\nb\nc" shows "a"; text without a newline is
      // shown whole.
      line.setText(text.split("\n", 2)[0]);
    }
  }
}
