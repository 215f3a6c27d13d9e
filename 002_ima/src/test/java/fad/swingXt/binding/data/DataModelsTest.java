/*
 * Runs a filter over a list model built from an observable list of name and age pairs. It checks
 * the filtered names after each change, the events the model sends and a compound model's count. A
 * second test binds a JavaBean's properties as the fields of a one-record model and checks
 * reading, change events, conversions on writing, and swapping the bean.
 */
package fad.swingXt.binding.data;

import fad.collection.event.ObservableList;
import fad.swingXt.binding.data.Filter_data_model.Operator;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

public class DataModelsTest extends TestCase {

  /** People as name and age, in an observable list. */
  private static class People extends ListDataModel<String[]> {
    /**
     * Registers name and age as fields; records map them onto index 0 and 1 of each array.
     */
    People(List<String[]> list) {
      super(list);
      addField(new Meta_data("name"));
      addField(new Meta_data("age"));
    }

    @Override
    public Data_model_loader create_loader() {
      // No loader is needed, since the data is handed over as the list.
      return null;
    }

    @Override
    public Data_model.Record createRecord(int index) {
      return new AbstractRecord(index) {
        public ID getId() { return new String_id(getDomainData().get(index)[0]); }
        public Object getData() { return getDomainData().get(index); }
        // Any field other than name reads index 1, the age.
        public Object getValue(Meta_data field) { return getDomainData().get(index)[field.getName().equals("name") ? 0 : 1]; }
        public void setValue(String field_name, Object value) { }
      };
    }
  }

  /**
   * ObservableList calls these hooks to store elements; its changes reach the model, as the events
   * below show.
   */
  private static class Observable_people extends ObservableList<String[]> {
    private final List<String[]> people = new ArrayList<>();
    public String[] get(int index) { return people.get(index); }
    public int size() { return people.size(); }
    protected void insert_element(int index, String[] person) { people.add(index, person); }
    protected String[] remove_element(int index) { return people.remove(index); }
  }

  /**
   * Reads the name of each record the model shows, in order.
   */
  private static List<Object> names(Data_model_base model) {
    List<Object> names = new ArrayList<>();
    for (int row = 0; row < model.getRecordCount(); row++)
      names.add(model.getValueAt("name", row));
    return names;
  }

  public void testFilterOverListModel() {
    Observable_people list = new Observable_people();
    list.add(new String[] {"Anna", "34"});
    list.add(new String[] {"Bernd", "52"});
    list.add(new String[] {"Carla", "27"});
    People people = new People(list);
    List<Data_model_event> events = new ArrayList<>();
    people.addDataModelListener(events::add);

    Filter_data_model<People> filter = new Filter_data_model<>(people);
    // Names containing "a": Anna and Carla; Bernd has none.
    filter.text_filter("a");
    assertEquals(List.of("Anna", "Carla"), names(filter));
    // Age above 30 gives Anna (34) and Bernd (52); Bernd being shown means the text filter no
    // longer applies.
    filter.filter(people.getMetaData("age"), Operator.greater_then, 30, true);
    assertEquals(List.of("Anna", "Bernd"), names(filter));
    // Only Bernd contains "B".
    filter.filter(people.getMetaData("name"), Operator.contains, "B", false);
    assertEquals(List.of("Bernd"), names(filter));

    // a change of the list reaches the model, whose filter views run their text filter again
    list.add(new String[] {"Dana", "41"});
    list.remove(0);
    // Dana is inserted at index 3 after the first three people, then Anna is deleted at index 0.
    assertEquals(2, events.size());
    assertEquals(Data_model_event.Type.RECORDS_INSERTED, events.get(0).type);
    assertEquals(3, events.get(0).first);
    assertEquals(Data_model_event.Type.RECORDS_DELETED, events.get(1).type);
    assertEquals(0, events.get(1).first);
    // Bernd, Carla and Dana are left, and the text filter "a" keeps Carla and Dana.
    assertEquals(List.of("Carla", "Dana"), names(filter));

    // a compound model tells its listeners of a change of a part
    CompoundDataModel compound = new CompoundDataModel();
    compound.add(people);
    List<Data_model_event> compound_events = new ArrayList<>();
    compound.addDataModelListener(compound_events::add);
    list.add(new String[] {"Emil", "19"});
    assertEquals(1, compound_events.size());
    assertEquals(Data_model_event.Type.DATA_CHANGED, compound_events.get(0).type);
    // Bernd, Carla, Dana and Emil.
    assertEquals(4, compound.getRecordCount());
  }

  public static class Bean {
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private String title = "Dr.";
    private int year = 1970;
    public String getTitle() { return title; }
    /**
     * The old value is read as an argument before the assignment in the next argument yields the
     * new one.
     */
    public void setTitle(String title) { support.firePropertyChange("title", this.title, this.title = title); }
    public int getYear() { return year; }
    /**
     * Fires no event, so a change of year is not reported to listeners.
     */
    public void setYear(int year) { this.year = year; }
    public void addPropertyChangeListener(PropertyChangeListener l) { support.addPropertyChangeListener(l); }
    public void removePropertyChangeListener(PropertyChangeListener l) { support.removePropertyChangeListener(l); }
  }

  public void testJavaBeanModel() throws Exception {
    Bean bean = new Bean();
    JavaBeanDataModel model = new JavaBeanDataModel(bean);
    List<String> changed = new ArrayList<>();
    model.addDataModelListener(event -> changed.add(event.field_name));

    assertEquals("Dr.", model.getValueAt("title", 0));
    assertEquals(1970, model.getValueAt("year", 0));
    bean.setTitle("Prof.");
    assertEquals(List.of("title"), changed);
    // Writing Boolean.FALSE into the String title gives an empty string.
    model.getRecord(0).setValue("title", Boolean.FALSE);
    assertEquals("", bean.getTitle());
    model.getRecord(0).setValue("title", null);
    assertNull(bean.getTitle());
    model.getRecord(0).setValue("year", "1980");
    // A String for the int property is not taken; the year stays 1970.
    assertEquals(1970, bean.getYear());

    model.setJavaBean(null);
    // With no bean bound, values read as null.
    assertNull(model.getValueAt("title", 0));
    try {
      // A plain String is refused as a bean with a RuntimeException.
      model.setJavaBean("no bean");
      fail();
    } catch (RuntimeException expected) {
    }
  }
}
