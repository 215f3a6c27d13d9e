/*
 * Turns a markup element into a Swing container and attaches its child nodes' components and
 * actions to it. init() registers a component connector for every component tag and an action
 * connector for the three action tags. post_connect_children() later runs those connectors over
 * the connected children. reflow() walks the same connectors to reflow child components.
 * on_connected() compares a structural hash from new_hash_code() with the stored one and rebuilds
 * a panel's layout before connecting when the two differ.
 */
package fad.swingXt.fuml.elm;

import fad.lang.Types;
import fad.markup.Connector;
import fad.markup.Mapper;
import fad.markup.Node;
import fad.markup.Node_base;
import fad.markup.Processor;
import fad.swingXt.Swing_panel;
import fad.swingXt.fuml.Grammar;
import fad.util.Stopwatch;
import fad.util.SystemUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;

import javax.swing.Action;
import javax.swing.JComponent;

import managed_data.MnUiContext;

import ixrerix.XML_element;
import ixrerix.XML_node;

public class Container_node_base extends Component_node_base
{
  public Container_node_base(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
  
  @Override
  public boolean reflow() {
    // reflow the connected child components (panels excluded); stop as soon as one of them
    // does not need a reflow
    if (reflow_if_needed()) {
      final BiFunction<Node, Connector, Boolean> p =
        (n, c) -> c == null || !is_component(n) || !((Node_base) n).reflow();
      if (!doConnectNodes(connectors_after, Optional.of(p))) {
        return true;
      }
    }
    return super.reflow();
  }
  /**
   * Panels are excluded because they are containers handled on their own, not leaf components to
   * reflow here.
   */
  private boolean is_component(final Node n) {
    return (n instanceof Component_node_base) && !(n instanceof Panel_node_base); 
  }
  @Override
  protected int new_hash_code() {
    final List<?> elements = child_nodes();
    final List<Integer> hashes = new ArrayList<>(elements.size());
    hashes.add(this.fingerprint());
    hashes.add(elements.size());
    node().attributes();

    final Set<String> replace_if_exists = new HashSet<>();
    replace_if_exists.add(Grammar.RelationTable.tagname());
    replace_if_exists.add(Grammar.RelationField.tagname());
    replace_if_exists.add(Grammar.ButtonPanel.tagname());
    for (int ei=0; ei < elements.size(); ei++) {
      final XML_element e = (XML_element) elements.get(ei);
      final String e_local_name = e.getLocalName();
      if (replace_if_exists.contains(e_local_name)) {
        hashes.add(new_hash_code(e));
      }
      hashes.add((ei+1) ^ e_local_name.hashCode());
      for (final XML_node a : e.attributes()) {
        final String a_name = a.getName();
        if (!a_name.startsWith("xmlns")) {
          final String a_val = a.text();
          // In this class is_attr_constrain always returns false, so no attribute value reaches
          // the hash here.
          if (is_attr_constrain(a_name)) {
            hashes.add(a_name.hashCode() ^ a_val.hashCode());
          }
        }
      }
    }
    final Integer []ar = new Integer[hashes.size()];
    return Arrays.hashCode(hashes.toArray(ar));
  }
  /**
   * A hook that decides which attribute names take part in new_hash_code. The base version
   * includes none.
   */
  protected boolean is_attr_constrain(final String a_name) {
    return false;
  }

  @Override
  protected void on_connected(final boolean do_reflow) {
    final Stopwatch timer = Stopwatch.emplace_started();
    // Only a panel that is not reflowing and whose structure hash changed gets its children
    // removed and a new layout before connecting. The timing warning sits in finally, so it is
    // logged even when connecting throws.
    try {
      final boolean is_panel = this instanceof Panel_node_base;
      final int new_hc = new_hash_code();
      if (is_panel && !do_reflow && hash_code() != new_hc) {
        reset_layout();
      }
      super.on_connected(do_reflow);
    }
    finally {
      if (timer.is_slow_for_rendering()) {
        SystemUtil.logger.warning(
          String.format("Container_node_base::on_connected(%s, do_reflow=%s)",
            this, do_reflow) + timer);
      }
    }
  }
  /**
   * The cast to Panel_node_base holds because on_connected calls this only when this node is a
   * panel.
   */
  protected void reset_layout() {
    final JComponent target = (JComponent) object();
    target.removeAll();
    target.setLayout(((Panel_node_base) this).createLayout(target));
  }
  @Override
  public void on_should_connect() {
    super.on_should_connect();
    // Nodes that are also a managed UI context are pushed onto the document as they are about to
    // connect.
    if (this instanceof MnUiContext) {
      ui_document().pushMnUiContext((MnUiContext) this);
    }
  }
  protected int component_count() {
    return (this instanceof Panel_node_base) ? ((JComponent) object()).getComponentCount() : 0;
  }
  @Override
  protected void post_connect_children(final boolean do_reflow) {
    // The count is read once, before any child is connected. A panel that already holds Swing
    // components therefore gets no child added by the component connector, which avoids adding the
    // same components twice. Every other connector always connects. The predicate returns true for
    // every node.
    final int component_count = component_count();
    final BiFunction<Node, Connector, Boolean> p = (n, c) -> {
      if (c == null) {
        return true;
      }
      else {
        if ((c == this.component_connector()) && (this instanceof Panel_node_base)) {
          if (component_count == 0) {
            this.connect(this, n, c);
          }
        }
        else {
          this.connect(this, n, c);
        }
        return true;
      }
    };
    doConnectNodes(connectors_after, Optional.of(p));
  }
  @Override
  public void init() {
    super.init();
    final Mapper [] component_mappers =
      processor().getNodeObjectMapper(Component_node_base.class);

    // level nodes are treated as containers, like panels
    final boolean is_container =
      (this instanceof Panel_node_base) || (this instanceof Scrollbox_node) || (this instanceof Level_node);

    for (final Mapper m : component_mappers) {
      register_connector(m.tagname(), component_connector(), is_container);
    }

    // register action connector
    register_connector(Grammar.Action.tagname(), action_connector(), true);
    register_connector(Grammar.CompoundAction.tagname(), action_connector, true);
    register_connector(Grammar.ActionList.tagname(), action_connector, true);
  }

  @Override
  public Object instantiate() {
    return new Swing_panel(new BorderLayout());
  }
  protected Component_connector component_connector() {
    return component_connector;
  }
  /**
   * Connectors for child components delegate connect() to _connect(), which subclasses supply to
   * decide how a child's Swing object is placed in its parent.
   */
  protected static abstract class Component_connector extends Types implements Connector {
    public void connect(final Node p, final Node c) {
      _connect(p, c);
    }
    protected abstract void _connect(final Node p, final Node c);
  }
  protected Connector action_connector() {
    return action_connector;
  }
  /**
   * Registers the child's Swing Action with the child's UI document, so the action is known
   * document-wide.
   */
  protected final static Connector action_connector = (p, c) -> {
    final Action action = (Action) c.object();
    final String name = (String) action.getValue(Action.ACTION_COMMAND_KEY);
    ((Node_base) c).ui_document().addAction(action);
  };
  /**
   * The default placement adds the child's Component to the parent's AWT Container with no layout
   * constraint.
   */
  private final static Component_connector component_connector = new Component_connector() {
    protected void _connect(final Node p, final Node c) {
      ((Container) p.object()).add((Component) c.object());
    }
  };
}
