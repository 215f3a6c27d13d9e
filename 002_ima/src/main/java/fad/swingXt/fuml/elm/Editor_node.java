/*
 * Markup component node for a web editor pane; its "merge-tags" attribute value is handed to the
 * pane's merge_tags.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Attr_connector;
import fad.markup.Mapper;
import fad.markup.Node;
import fad.markup.Processor;
import fad.swingXt.Swing_web_editor_pane;

import ixrerix.XML_element;

public class Editor_node extends Component_node_base {
  public Editor_node(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
  @Override
  public Object instantiate() {
    return new Swing_web_editor_pane();
  }
  @Override
  public void init() {
    super.init();
    register_connector("merge-tags", merge_tags_connector);
  }
  public final static Attr_connector merge_tags_connector =
    (p,a,v) -> ((Swing_web_editor_pane) p.object()).merge_tags(v);
}
