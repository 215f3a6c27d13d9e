/*
 * Markup component node for a directory chooser pane; the "align" attribute fixes its alignment at
 * creation, and "onchoose" sets the action command it fires.
 */
package fad.swingXt.fuml.elm;

import fad.lang.Types;
import fad.markup.Attr_connector;
import fad.markup.Mapper;
import fad.markup.Node;
import fad.markup.Processor;
import fad.swingXt.INDirectoryChooserPane;

import fusion.lang.Strings;

import javax.swing.SwingConstants;

import ixrerix.XML_element;

/**
 * {@link INDirectoryChooserPane} node implementation
 */
public class Directory_chooser_node extends Component_node_base
{
  public Directory_chooser_node(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
  @Override
  public Object instantiate() {
    final String align = attr_val("align");
    // The alignment defaults to SwingConstants.LEFT when "align" is empty; otherwise the text is
    // decoded into a Swing constant.
    int pos = SwingConstants.LEFT;
    if (!Strings.isEmpty(align))
      pos = Types.decodeConstant(align);
    return new INDirectoryChooserPane(pos);
  }
  @Override
  public void init() {
    super.init();
    register_connector("onchoose", onchooseConnector);
  }
  public final static Attr_connector onchooseConnector = new Attr_connector() {
    public void connect(Node p, String a, String v) {
      ((INDirectoryChooserPane) p.object()).setActionCommand(v);
    }
  };
}
