/*
 * Presents a filtered view of a backing model by keeping a list of backing row numbers that passed
 * a filter, and exposing only those rows. A text filter keeps rows where any column contains the
 * text, ignoring case. A field filter compares one column with a text or numeric operand, either
 * over all rows or only over the rows kept by the previous filter. Each run rebuilds both row
 * maps, clears the record cache and fires a data change. Any change in the backing model reruns
 * the text filter alone.
 */
package fad.swingXt.binding.data;

import java.util.ArrayList;
import java.util.List;

import jcorekit.container.adapter.JcfArrayContainerAdapter;
import jcorekit.container.api.MutableArray;

public class Filter_data_model<E extends Data_model_base> extends Data_model_base
{
    protected final E backing_model;
    public  E backing_model() { return backing_model; }

    /**
     * Filtered row to backing row, in increasing backing order; its size is the record count, so
     * the view is empty until a filter has run.
     */
    protected final MutableArray<Integer> to_previous = new  JcfArrayContainerAdapter(new ArrayList());
    /**
     * Backing row to filtered index, or -1 for a row that is filtered out.
     */
    protected int[]           from_previous;
    /**
     * Backing rows that passed the last filter; a non-reset field filter tests only these rows.
     */
    protected List<Integer>   selected_rows;
    protected String          text_filter;

    public Filter_data_model(E backing_model)
    {
        this.backing_model =  backing_model;
        // Field initialisers run before this body, so event_handler is already set here.
        backing_model.addDataModelListener(this.event_handler);
    }

    @Override
    public Data_model_loader create_loader() { return backing_model.create_loader(); }

    @Override
    public Data_model.Record createRecord(int row) {
        // The filtered row number is first translated to its backing row.
        return backing_model.createRecord(this.map_towards_model(row));
    }

    @Override
    public Object getDomainData() {
        return this.backing_model.getDomainData();
    }

    @Override
    public int getRecordCount() {
        return to_previous.size();
    }

    public int map_towards_model(int row) {
        return to_previous.at(row);
    }

    /**
     * The filter is upper-cased once to match the upper-cased cell text in test(row).
     */
    public void   text_filter(String filter) { text_filter = filter.toUpperCase(); this.apply_filter(); }
    public String text_filter()              { return text_filter; }

    @Override
    public List<Meta_data> getMetaDataList() {
        return backing_model.getMetaDataList();
    }

    public enum Operator {
        less_then,
        less_equals,
        equals,
        greater_then,
        greater_equals,
        not_equals,
        contains
    }

    public void filter(Meta_data mdt, Operator operator, String value, boolean reset) {
        this.apply_filter(mdt, operator, value, reset);
    }

    public void filter(Meta_data mdt, Operator operator, double value, boolean reset) {
        this.apply_filter(mdt, operator, value, reset);
    }

    /**
     * For text operands only equals, not_equals and contains apply; any ordering operator gives
     * false. A null cell compares as "".
     */
    protected boolean test(int row, Meta_data mdt, Operator operator, String operand) {
        String key   = mdt.getName();
        Object value  = backing_model.getValueAt(key, row);
        String value_str =  value == null ? "" : value.toString();
        switch (operator) {
            case equals: {
                return value_str.equals(operand);
            }
            case not_equals: {
                return !value_str.equals(operand);
            }
            case contains: {
                // contains ignores case by lower-casing both sides.
                return value_str.toLowerCase().indexOf(operand.toLowerCase()) >= 0;
            }
        }
        return false;
    }

    protected boolean test(int row, Meta_data mdt, Operator operator, double operand) {
        String key   = mdt.getName();
        Object value  = backing_model.getValueAt(key, row);
        String value_str =  value == null ? "" : value.toString();
        // Non-numeric cells, including null and empty ones, fail every numeric comparison.
        if (!isNumeric(value_str)) return false;
        double value_dbl = Double.valueOf(value_str);
        switch (operator) {
            case less_then: {
                return value_dbl < operand;
            }
            case less_equals: {
                return value_dbl <= operand;
            }
            case equals: {
                return value_dbl == operand;
            }
            case greater_then: {
                return value_dbl > operand;
            }
            case greater_equals: {
                return value_dbl >= operand;
            }
            case not_equals: {
                return value_dbl != Double.valueOf(operand);
            }
            case contains: {
                // The operand is turned into text as a double, so operand 5 searches for "5.0" in
                // the cell text.
                return value_str.indexOf(String.valueOf(operand)) >= 0;
            }
        }
        return false;
    }

    private static boolean isNumeric(String value) {
        try {
            Double.parseDouble(value);
        }
        catch(NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * A row passes when any column's upper-cased text contains the filter; a null filter passes
     * every row that has at least one column.
     */
    protected boolean test(int row) {
        for (Meta_data field : this.getMetaDataList()) {
            String key   = field.getName();
            Object value =  backing_model.getValueAt(key, row);
            value =  value == null ? "" : value.toString();
            String value_str = ((String) value).toUpperCase();

            boolean test_result = text_filter == null || value_str.contains(text_filter());

            if (test_result) return true;
        }
        return false;
    }

    protected int input_size() 
	{ return backing_model.getRecordCount(); }

    protected void reset()
    {
        // Unlike init_from_previous, this discards selected_rows, so the next pass starts from all
        // backing rows.
        from_previous = new int[ this.input_size()];
        selected_rows = new ArrayList<>();

        for (int iter = 0; iter < this.input_size(); iter++)
            from_previous[iter] = -1;

        to_previous.clear();
    }

    protected void init_from_previous()
    {
        from_previous = new int[ this.input_size()];

        for (int iter = 0; iter < this.input_size(); iter++)
            from_previous[iter] = -1;

        to_previous.clear();

        // selected_rows is kept so this pass narrows it; with no earlier filter it starts empty,
        // and no row passes.
        if (selected_rows == null)  selected_rows = new ArrayList<>();
    }

    private void apply_filter()
    {
        this.reset();

        // i counts accepted rows, keeping the two maps inverse: if rows 1 and 4 pass, to_previous
        // is [1,4], from_previous[1]=0 and from_previous[4]=1.
        int i = 0;
        for (int row = 0; row < this.input_size(); row++)
            if (test(row))
            {
                to_previous.append(row);
                from_previous[row] = i++;

                selected_rows.add(row);
            }
        // The cache is cleared before listeners hear of the change, since filtered row numbers now
        // stand for other backing rows.
        this.clearRecordCache();
        this.fireDataChanged();
    }

    private void apply_filter
            ( Meta_data mdt, Operator operator, Object value, boolean reset )
    {
        int i = 0;

        if (reset)
        {
            this.reset();

            for (int row = 0; row < this.input_size(); row++)
            {
                // A String value selects the text test; anything else is cast to Double, which the
                // boxed operand from filter(…, double, …) satisfies.
                if (
                    value instanceof String ?
                    this.test(row, mdt, operator, (String) value) :
                    this.test(row, mdt, operator, (Double) value))
                {
                    to_previous.append(row);
                    from_previous[row] = i++;

                    selected_rows.add(row);
                }
            }
        }
        else
            {
            this.init_from_previous();

            List<Integer> new_rows =  new ArrayList<>();

            // Narrowing example: selected [2,5,7] with row 5 failing gives to_previous [2,7] and
            // selected_rows [2,7].
            for (int row : selected_rows)
            {
                if (
                    value instanceof String ?
                    this.test(row, mdt, operator, (String) value) :
                    this.test(row, mdt, operator, (Double) value))
                {
                    to_previous.append(row);
                    from_previous[row] = i++;

                    new_rows.add(row);
                }
            }

            selected_rows = new_rows;
        }
        this.clearRecordCache();
        this.fireDataChanged();
    }

    @Override
    public String getId() {
        return backing_model.getId();
    }

    private final Event_handler event_handler = new Event_handler();

    private final class Event_handler implements Data_model_listener
    {
        @Override
        public void on_data_model_changed(Data_model_event event)
        {
            // This reruns only the text filter, and since it resets, the rows left by earlier
            // field filters are replaced.
            Filter_data_model.this.apply_filter();
        }
    };
}
