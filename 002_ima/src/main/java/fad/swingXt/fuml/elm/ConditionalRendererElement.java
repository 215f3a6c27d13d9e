/*
 * Builds a ConditionalRendererController from the element's "condition" children and an optional
 * "default" child. Each condition contributes its rule and text attributes and the renderer
 * controller of its first child element. The default's first child element becomes the fallback
 * renderer. The other renderer nodes must already be instantiated, since their objects are fetched
 * from the processor.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Mapper;
import fad.markup.Processor;
import fad.swingXt.renderer.AbstractRendererController;
import fad.swingXt.renderer.ConditionalRendererController;

import java.util.List;

import ixrerix.XML_element;
import ixrerix.XML_node;

public class ConditionalRendererElement extends Renderer_node_base {
    public ConditionalRendererElement(XML_element owner_node, Mapper mapper, Processor processor) {
        super(owner_node, mapper, processor);
    }

    @Override
    public Object instantiate() {
        return new ConditionalRendererController();
    }

    @Override
    public void on_connected(boolean is_complete) {
        // super.on_connected is not called, so only the conditions and the default are applied.
        ConditionalRendererController con = (ConditionalRendererController) object();

        List conditions = nodes("condition");
        int i = 0;

        for (i = 0; i < conditions.size(); i++) {
            AbstractRendererController controller = null;

            // only the first renderer element of a condition is used
            Object child = null;
            // Further child elements of a condition are ignored.
            XML_element sub_controller = ((XML_element) conditions.get(i)).element_iterator().next();
            if (sub_controller != null) {
                child = processor().getObject(sub_controller);
                if (child instanceof AbstractRendererController) {
                    controller = (AbstractRendererController) child;
                }
            }
            String equals = ((XML_element) conditions.get(i)).attr_val("rule");
            String text = ((XML_element) conditions.get(i)).attr_val("text");
            // A condition whose first child is not a renderer controller is skipped, and the rest
            // are added in markup order.
            if (controller != null) {
                con.addCondition(equals, text, controller);
            }
        }
        // Without a "default" element, no default renderer controller is set.
        XML_node element_node = node("default");
        if (element_node != null) {
            Object child;
            XML_element sub_controller = ((XML_element) element_node).element_iterator().next();
            if (sub_controller != null) {
                child = processor().getObject(sub_controller);
                if (child instanceof AbstractRendererController) {
                    con.setDefaultRendererController((AbstractRendererController) (child));
                }
            }
        }
    }

    /**
     * No connectors are registered, and super.init is not called.
     */
    @Override
    public void init() {
    }

}
