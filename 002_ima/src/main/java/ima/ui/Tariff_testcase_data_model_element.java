/*
 * Builds a Tariff_testcase_data_model from a markup element and starts its loading. The
 * constructor reads the predicates child element and the product_id text. instantiate passes these
 * to the model, and on_connected starts the loader once the model is in place.
 */
package ima.ui;

import fad.markup.Mapper;
import fad.markup.Node_base;
import fad.markup.Processor;

import ima.controller.Product;

import managed_data.Managed_document;

import ixrerix.XML_element;

public class Tariff_testcase_data_model_element extends Node_base {

    XML_element predicates;

    String product_id;

    public Tariff_testcase_data_model_element(XML_element element, Mapper mapper, Processor processor) {
        super(element, mapper, processor);

        predicates = element.xpath_elem("predicates");

        product_id = element.xpath_text("product_id");
    }

    @Override
    public Object instantiate() {
        final Managed_document document = this.ui_document().model_document();
        if (document instanceof Product) {
            ((Product) document).associated_release().relative_path_to_product();
        }

        // An empty product_id picks the constructor without a product, which leaves the model's
        // product id null.
        if (product_id.isEmpty()) {
            return new Tariff_testcase_data_model(predicates);
        } else {
            return new Tariff_testcase_data_model(predicates, product_id);
        }
    }

    @Override
    public void init() {

    }

    /**
     * The model reads its data once the markup built it.
     */
    @Override
    protected void on_connected(boolean do_reflow) {
        // Loading starts only on the first connection, not on a reflow, so the test cases are not
        // read again each time the layout is recomputed.
        if (!do_reflow) {
            final Tariff_testcase_data_model model = (Tariff_testcase_data_model) object();
            model.current_loader().start_loading(model);
        }
    }

}
