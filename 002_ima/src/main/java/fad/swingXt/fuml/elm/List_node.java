package fad.swingXt.fuml.elm;

import fad.markup.Mapper;
import fad.markup.Processor;
import fad.swingXt.binding.data.Data_model_base;
import fad.swingXt.binding.data.Data_model_loader;
import fad.swingXt.binding.data.Meta_data;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;

import managed_data.File_line;
import managed_data.Managed_document;
import managed_data.Managed_exception;

import ixrerix.XML_element;

/**
 * A list over a data model: "model", the id of the element that gives the model, and "field",
 * the field that each row shows (without one, the record's data). Once bound, it starts the
 * model's loader where the model is neither loaded nor loading. With "binding", the path of a
 * field of the ui document's model document, it is a pick list: choosing a row sets that field to
 * the row's id (a document's id, a field's value) and stores the document.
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
    final JList<Object> list = (JList<Object>) object();
    list.setModel(new Data_model_adapter(model, fields, new ArrayList<>()));
    final Data_model_loader loader = model.current_loader();
    if (loader != null && !loader.is_loading() && !loader.isLoaded()) loader.start_loading(model);
    final String binding = attr_val("binding");
    if (!binding.isEmpty())
      list.addListSelectionListener(e -> {
        if (e.getValueIsAdjusting() || list.getSelectedIndex() < 0) return;
        final Managed_document document = ui_document().model_document();
        try {
          document.set_value(binding, model.getRecord(list.getSelectedIndex()).getId().toString());
          document.store(File_line.file_line("pick list " + binding));
        } catch (final Managed_exception ex) {
          throw new IllegalStateException(ex);
        }
      });
  }
}
