package fad.swingXt.fuml.elm;

import fad.swingXt.binding.data.Data_model_base;
import fad.swingXt.binding.data.Meta_data;

import java.util.List;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.AbstractTableModel;

/**
 * Shows a data model in a list and a table: a row a record; the columns are the given fields, a
 * list shows the first of them (the record's data where none is given). A change of the data
 * model redraws all rows.
 */
class Data_model_adapter extends AbstractTableModel implements ListModel<Object>
{
  private final Data_model_base model;
  private final List<Meta_data> fields;
  private final List<String> titles;

  Data_model_adapter(final Data_model_base model, final List<Meta_data> fields, final List<String> titles) {
    this.model = model;
    this.fields = fields;
    this.titles = titles;
    model.addDataModelListener(e -> {
      model.clearRecordCache();
      fireTableDataChanged();
      final ListDataEvent event = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, Integer.MAX_VALUE);
      for (final ListDataListener l : listenerList.getListeners(ListDataListener.class))
        l.contentsChanged(event);
    });
  }

  @Override
  public int getRowCount() {
    return model.getRecordCount();
  }

  @Override
  public int getColumnCount() {
    return fields.size();
  }

  @Override
  public String getColumnName(final int column) {
    return titles.get(column);
  }

  @Override
  public Object getValueAt(final int row, final int column) {
    return model.getRecord(row).getValue(fields.get(column));
  }

  @Override
  public int getSize() {
    return getRowCount();
  }

  @Override
  public Object getElementAt(final int index) {
    return fields.isEmpty() ? model.getRecord(index).getData() : getValueAt(index, 0);
  }

  @Override
  public void addListDataListener(final ListDataListener l) {
    listenerList.add(ListDataListener.class, l);
  }

  @Override
  public void removeListDataListener(final ListDataListener l) {
    listenerList.remove(ListDataListener.class, l);
  }
}
