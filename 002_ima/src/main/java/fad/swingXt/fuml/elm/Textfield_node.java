package fad.swingXt.fuml.elm;

import fad.lang.Types;
import fad.markup.Attr_connector;
import fad.markup.Mapper;
import fad.markup.Processor;
import fad.swingXt.fuml.attr.TextFieldAttributes;

import java.awt.TextComponent;

import javax.swing.text.AbstractDocument;
import javax.swing.text.DocumentFilter;
import javax.swing.text.JTextComponent;

import ixrerix.XML_element;

/**
 * A text field: "text", "columns"; on a Swing field also "accept", the name of the characters it
 * takes (see TextFieldAttributes.filter), and "max", its longest text.
 */
public class Textfield_node extends Component_node_base
{
  public Textfield_node(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  @Override
  public void init() {
    super.init();
    register_connector("text", text);
    register_connector("columns", (Attr_connector) (n, a, v) -> {
      if (n.object() instanceof javax.swing.JTextField) ((javax.swing.JTextField) n.object()).setColumns(Types.decodeInt(v));
      else ((java.awt.TextField) n.object()).setColumns(Types.decodeInt(v));
    });
    register_connector("accept", (Attr_connector) (n, a, v) -> {
      final DocumentFilter filter = TextFieldAttributes.filter(v);
      if (filter != null) document(n.object()).setDocumentFilter(filter);
    });
    register_connector("max", (Attr_connector) (n, a, v) ->
      document(n.object()).setDocumentFilter(TextFieldAttributes.max_length(Types.decodeInt(v))));
  }

  private static AbstractDocument document(final Object field) {
    return (AbstractDocument) ((JTextComponent) field).getDocument();
  }

  private static final Attr_connector text = (n, a, v) -> {
    if (n.object() instanceof TextComponent) ((TextComponent) n.object()).setText(v);
    else ((JTextComponent) n.object()).setText(v);
  };
}
