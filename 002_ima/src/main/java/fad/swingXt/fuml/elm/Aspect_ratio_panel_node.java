/*
 * Creates an AspectRatioPanel whose ratio comes from the "ratio" attribute.
 */
package fad.swingXt.fuml.elm;

import fad.lang.Types;
import fad.markup.Mapper;
import fad.markup.Processor;
import fad.swingXt.AspectRatioPanel;

import javax.swing.JComponent;

import ixrerix.XML_element;

public class Aspect_ratio_panel_node extends Panel_node_base {

    public Aspect_ratio_panel_node(XML_element owner_node, Mapper mapper, Processor processor) {
        super(owner_node, mapper, processor);
    }

    @Override
    public JComponent instantiate() {
        // 1.0 is passed as the fallback ratio used by decodeDouble.
        double ratio = Types.decodeDouble(attr_val("ratio"), 1.0d);
        return new AspectRatioPanel(ratio);
    }
}
