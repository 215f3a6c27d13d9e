/*
 * Builds a Tariff_testresult_data_model for markup and starts its loading once the model is
 * connected. The markup element gives no settings, because the model always scans the same folder.
 */
package ima.ui;

import fad.markup.Mapper;
import fad.markup.Node_base;
import fad.markup.Processor;

import ima.controller.Product;

import managed_data.Managed_document;

import ixrerix.XML_element;

public class Tariff_testresult_data_model_element extends Node_base {

    public Tariff_testresult_data_model_element(XML_element element, Mapper mapper, Processor processor) {
        super(element, mapper, processor);
    }

    @Override
    public Object instantiate() {
        final Managed_document document = this.ui_document().model_document();
        if (document instanceof Product) {
            ((Product) document).associated_release().relative_path_to_product();
        }

        return new Tariff_testresult_data_model();
    }

    @Override
    public void init() {

    }

    /**
     * The model reads its data once the markup built it.
     */
    @Override
    protected void on_connected(boolean do_reflow) {
        // Loading starts only on the first connection, not on a reflow, so the folder is not
        // walked again each time the layout is recomputed.
        if (!do_reflow) {
            final Tariff_testresult_data_model model = (Tariff_testresult_data_model) object();
            model.current_loader().start_loading(model);
        }
    }

}
