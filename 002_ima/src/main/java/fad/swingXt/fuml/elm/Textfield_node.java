/*
 * Connects a text-field element's attributes to its field object, which may be a Swing JTextField
 * or an AWT TextField. "text" and "columns" handle both kinds, while "accept" and "max" install
 * DocumentFilters and need a Swing text component with an AbstractDocument. Each filter is kept as
 * a client property on the field under its own key. Setting either attribute rebuilds the
 * document's filter from both stored entries: one filter alone, or accept chained before max.
 */
package fad.swingXt.fuml.elm;

import fad.lang.Types;
import fad.markup.Attr_connector;
import fad.markup.Mapper;
import fad.markup.Processor;
import fad.swingXt.fuml.attr.TextFieldAttributes;

import java.awt.TextComponent;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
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
      // The Swing class is tested first; any other object is cast to the AWT TextField, so a
      // different type fails with a ClassCastException.
      if (n.object() instanceof javax.swing.JTextField) ((javax.swing.JTextField) n.object()).setColumns(Types.decodeInt(v));
      else ((java.awt.TextField) n.object()).setColumns(Types.decodeInt(v));
    });
    register_connector("accept", (Attr_connector) (n, a, v) -> {
      // A null result from TextFieldAttributes.filter leaves the field's current filters
      // untouched.
      final DocumentFilter filter = TextFieldAttributes.filter(v);
      if (filter != null) set_filter(n.object(), ACCEPT_FILTER, filter);
    });
    register_connector("max", (Attr_connector) (n, a, v) ->
      set_filter(n.object(), MAX_FILTER, TextFieldAttributes.max_length(Types.decodeInt(v))));
  }

  private static AbstractDocument document(final Object field) {
    return (AbstractDocument) ((JTextComponent) field).getDocument();
  }

  private static final String ACCEPT_FILTER = "Textfield_node.accept", MAX_FILTER = "Textfield_node.max";

  /**
   * Stores the new filter under its key, then reads both keys back, so the document receives the
   * combination of every filter the field now holds, not just the one just set.
   */
  private static void set_filter(final Object field, final String key, final DocumentFilter filter) {
    final JTextComponent c = (JTextComponent) field;
    c.putClientProperty(key, filter);
    final DocumentFilter accept = (DocumentFilter) c.getClientProperty(ACCEPT_FILTER);
    final DocumentFilter max = (DocumentFilter) c.getClientProperty(MAX_FILTER);
    document(field).setDocumentFilter(accept == null ? max : max == null ? accept : chain(accept, max));
  }

  /**
   * The combined filter calls first with a bypass whose edits go on through second, and second
   * writes through the real bypass. If first drops an inserted character, second never sees it;
   * otherwise max checks the text accept let through.
   */
  private static DocumentFilter chain(final DocumentFilter first, final DocumentFilter second) {
    return new DocumentFilter() {
      // A fresh wrapper is made per edit so second gets that edit's real bypass; getDocument
      // passes straight through.
      private DocumentFilter.FilterBypass next(final DocumentFilter.FilterBypass fb) {
        return new DocumentFilter.FilterBypass() {
          @Override public Document getDocument() { return fb.getDocument(); }
          @Override public void remove(final int o, final int l) throws BadLocationException { second.remove(fb, o, l); }
          @Override public void insertString(final int o, final String s, final AttributeSet at) throws BadLocationException { second.insertString(fb, o, s, at); }
          @Override public void replace(final int o, final int l, final String s, final AttributeSet at) throws BadLocationException { second.replace(fb, o, l, s, at); }
        };
      }
      @Override public void remove(final DocumentFilter.FilterBypass fb, final int o, final int l) throws BadLocationException { first.remove(next(fb), o, l); }
      @Override public void insertString(final DocumentFilter.FilterBypass fb, final int o, final String s, final AttributeSet at) throws BadLocationException { first.insertString(next(fb), o, s, at); }
      @Override public void replace(final DocumentFilter.FilterBypass fb, final int o, final int l, final String s, final AttributeSet at) throws BadLocationException { first.replace(next(fb), o, l, s, at); }
    };
  }

  /**
   * The AWT TextComponent is tested first; everything else is cast to JTextComponent.
   */
  private static final Attr_connector text = (n, a, v) -> {
    if (n.object() instanceof TextComponent) ((TextComponent) n.object()).setText(v);
    else ((JTextComponent) n.object()).setText(v);
  };
}
