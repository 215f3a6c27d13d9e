/*
 * Creates an arrow icon that points up until a "direction" attribute says otherwise. The connector
 * maps "up" and "down", in any case, to the icon's direction; any other value leaves the direction
 * as it was.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Attr_connector;
import fad.markup.Mapper;
import fad.markup.Node;
import fad.markup.Processor;
import fad.swingXt.resource.ArrowIcon;

import ixrerix.XML_element;

public class Arrow_icon_node extends IconElement {
    public Arrow_icon_node(XML_element owner_node, Mapper mapper, Processor processor) {
        super(owner_node, mapper, processor);
    }

    @Override
    public Object instantiate() {
        return new ArrowIcon(ArrowIcon.Direction.UP);
    }

    @Override
    public void init() {
        // Only the direction connector is registered, because super.init is not called.
        register_connector("direction", directionConnector);

    }

    public static final Attr_connector directionConnector = new Attr_connector() {
        @Override
        public void connect(Node n, String name, String value) {
            ArrowIcon icon = (ArrowIcon) n.object();
            if ("up".equalsIgnoreCase(value)) {
                icon.setDirection(ArrowIcon.Direction.UP);
            } else if ("down".equalsIgnoreCase(value)) {
                icon.setDirection(ArrowIcon.Direction.DOWN);
            }
        }
    };
}
