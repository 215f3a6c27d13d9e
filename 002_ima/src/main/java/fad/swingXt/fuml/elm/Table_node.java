package fad.swingXt.fuml.elm;

import fad.markup.Mapper;
import fad.markup.Processor;
import fad.swingXt.Swing_table;
import fad.swingXt.binding.data.Data_model_base;
import fad.swingXt.binding.data.Meta_data;
import fad.swingXt.fuml.Grammar;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import ixrerix.XML_element;

/**
 * A table over a data model: "model", the id of the element that gives the model. Each Column
 * child is a column: "name" the field, "title" its header, and its first child renderer the
 * renderer of its cells.
 */
public class Table_node extends Component_node_base
{
  public Table_node(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  @Override
  protected void on_connected(final boolean do_reflow) {
    final String model_id = attr_val("model");
    if (model_id.isEmpty()) return;
    final Data_model_base model = (Data_model_base) processor().getObject(node().owner_document().getElementById(model_id));
    final List<Meta_data> fields = new ArrayList<>();
    final List<String> titles = new ArrayList<>();
    final List<Object> renderers = new ArrayList<>();
    for (final XML_element column : nodes(Grammar.ColumnMetaData.tagname())) {
      fields.add((Meta_data) processor().getObject(column));
      titles.add(column.attr_val("title"));
      Object renderer = null;
      for (final XML_element child : column.child_elements())
        if (renderer == null && processor().getObject(child) instanceof TableCellRenderer)
          renderer = processor().getObject(child);
      renderers.add(renderer);
    }
    final JTable table = (JTable) object();
    table.setModel(new Data_model_adapter(model, fields, titles));
    ((Swing_table) table).data_model(model);
    for (int k = 0; k < renderers.size(); k++)
      if (renderers.get(k) != null)
        table.getColumnModel().getColumn(k).setCellRenderer((TableCellRenderer) renderers.get(k));
  }
}
