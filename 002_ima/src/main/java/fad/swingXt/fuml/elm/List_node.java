package fad.swingXt.fuml.elm;

import fad.markup.Mapper;
import fad.markup.Processor;
import fad.swingXt.binding.data.Data_model_base;
import fad.swingXt.binding.data.Meta_data;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;

import ixrerix.XML_element;

/**
 * A list over a data model: "model", the id of the element that gives the model, and "field",
 * the field that each row shows (without one, the record's data).
 */
public class List_node extends Component_node_base
{
  public List_node(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  @Override
  @SuppressWarnings("unchecked")
  protected void on_connected(final boolean do_reflow) {
    final String model_id = attr_val("model");
    if (model_id.isEmpty()) return;
    final Data_model_base model = (Data_model_base) processor().getObject(node().owner_document().getElementById(model_id));
    final List<Meta_data> fields = new ArrayList<>();
    if (!attr_val("field").isEmpty()) fields.add(new Meta_data(attr_val("field")));
    ((JList<Object>) object()).setModel(new Data_model_adapter(model, fields, new ArrayList<>()));
  }
}
