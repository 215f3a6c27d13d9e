/*
 * Builds a clickable price label from a markup element: instantiate creates a
 * Swing_price_busy_label, on_connected copies the element's attributes onto it and wires clicks to
 * the command cmd_online_calculation, and init registers connectors for attribute keys.
 * on_connected casts object() to the label type, so it relies on the object that instantiate
 * produced. On connect the label is tied to the task online_calculation, and the task connector
 * can point it at another task when that attribute is applied.
 */
package ima.ui;

import fad.lang.Types;
import fad.markup.Attr_connector;
import fad.markup.Mapper;
import fad.markup.Processor;
import fad.swingXt.action.Action_dispatcher;
import fad.swingXt.fuml.elm.Label_node;

import fusion.lang.Objects;
import fusion.lang.Strings;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import ixrerix.XML_element;

@Deprecated
public class Busyprice_node extends Label_node {

    public Busyprice_node(XML_element elm, Mapper mapper, Processor processor) {
        super(elm, mapper, processor);
    }

    @Override
    public Object instantiate() {
        return new Swing_price_busy_label();
    }

    @Override
    protected void on_connected(boolean first_time) {
        super.on_connected(first_time);
        Swing_price_busy_label lbl = (Swing_price_busy_label) object();
        // Any value other than false, in any letter case, turns updating on. That includes a
        // missing attribute if attr_val gives null, since equalsIgnoreCase(null) is false.
        boolean do_update = !"false".equalsIgnoreCase(attr_val("update"));
        attr_val("caption");
        String product_id = attr_val("product_id");
        
        String fontsize_key = attr_val("fontSize");
        String initial_fontsize_key = attr_val("initialFontSize");
        String font_family_key = attr_val("fontFamily");
        String initial_font_family_key = attr_val("initialFontFamily");
        
        // Both sizes go through font_size, so a name like large becomes 14 and a number like 16
        // becomes 16.0. The family keys are passed through unchanged.
        float fontsize = font_size(fontsize_key);
        float initial_fontsize = font_size(initial_fontsize_key);

        lbl.font_size(fontsize);
        lbl.initial_font_size(initial_fontsize);
        lbl.font_family(font_family_key);
        lbl.initial_font_family(initial_font_family_key);
        
        lbl.product_id(product_id);
        lbl.connectToTask("online_calculation");
        lbl.set_update(do_update);
        lbl.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // A click sends the clicked component under __source__ to the command. Anything thrown by
        // the dispatch is printed and swallowed, so it stays inside the listener.
        lbl.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                try {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("__source__", e.getSource());
                    Action_dispatcher.getInstance().execute("cmd_online_calculation", map);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * Unrecognised or non-numeric text such as big keeps the default 13. A null key makes the
     * string switch throw NullPointerException, which the catch rethrows wrapped in
     * RuntimeException, as it does for any exception from decoding.
     */
    private float font_size(String fontsize_key) {
        float default_val = 13.0f;
        float out_val = default_val;
        try {
            // named sizes first, otherwise a numeric value
            switch (fontsize_key) {
                case "small":
                    out_val = 11f;
                    break;
                case "normal":
                    out_val = 12f;
                    break;
                case "large":
                    out_val = 14f;
                    break;
                case "larger":
                    out_val = 18f;
                    break;
                case "xxl":
                    out_val = 20f;
                    break;
                default:
                    if (Strings.isNumeric(fontsize_key)) {
                        out_val = Types.decodeNumber(fontsize_key).floatValue();
                    }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        
        return out_val;
    }
    
    public static final Attr_connector visibleConnector = (node, key, val) -> {
        ((Swing_price_busy_label) Objects.cast(node.object())).text_visible(Types.bool(val));
    };

    public static final Attr_connector taskConnector = (node, key, val) -> {
        ((Swing_price_busy_label) Objects.cast(node.object())).connectToTask(val);
    };

    public static final Attr_connector positionConnector = (node, key, val) -> {
        ((Swing_price_busy_label) Objects.cast(node.object())).position(val);
    };

    public static final Attr_connector fontSizeConnector = (node, key, val) -> {
    };
    
    public static final Attr_connector fontFamilyConnector = (node, key, val) -> {
    };

    /**
     * Calls super.init first, then binds each attribute key to its connector. Keys and connector
     * names differ in places; for example, text_visible goes to visibleConnector.
     */
    @Override
    public void init() {
        super.init();
        register_connector("task", taskConnector);
        register_connector("text_visible", visibleConnector);
        register_connector("position", positionConnector);
        register_connector("fontSize", fontSizeConnector);
        register_connector("fontFamily", fontFamilyConnector);
    }

}
