/*
 * Declares the application's markup vocabulary as public constants: each Mapper ties an element
 * name to the node class that handles it and to the object class that node produces. The pairings
 * line up with the nodes' instantiate methods; for example, Busyprice_node creates a
 * Swing_price_busy_label and Mail_incoming_data_model_element creates a Mail_incoming_data_model.
 * The class holds no state beyond these final fields, which are built when the class is first
 * initialised.
 */
package ima.ui;

import fad.markup.Mapper;
import fad.swingXt.action.Swing_action_list;
import fad.swingXt.binding.data.Field_data_model;
import fad.swingXt.binding.data.Trade_data_model;
import fad.swingXt.fuml.elm.Field_model_markup_node;
import fad.swingXt.fuml.elm.Trade_data_model_markup_node;

import ima.controller.Memo_data_model;
import ima.controller.Memo_data_model_markup_node;
import ima.fixtures.model.addresses.Address_model;
import ima.fixtures.model.addresses.Address_model_node;
import ima.fixtures.model.contract.IMA_tags_model;
import ima.fixtures.model.contract.IMA_tags_model_markup_node;
import ima.fixtures.model.dog_breed.Dog_breeds_model;
import ima.fixtures.model.dog_breed.Dog_breeds_model_markup_node;
import ima.fixtures.model.economic_sectors.IMA_economic_sectors_model;
import ima.fixtures.model.economic_sectors.IMA_economic_sectors_model_markup_node;
import ima.fixtures.model.geoscoring.Geoscoring_node;
import ima.fixtures.model.geoscoring.IMA_geoscoring_model;
import ima.fixtures.model.insurance_type.IMA_class_data_model;
import ima.fixtures.model.insurance_type.IMA_class_data_model_markup_node;
import ima.fixtures.model.motorcycle_manufacturer.Motorcycle_manufacturer_model;
import ima.fixtures.model.motorcycle_manufacturer.Motorcycle_manufacturer_model_markup_node;
import ima.fixtures.model.paper.IMA_paper_category_data_model;
import ima.fixtures.model.paper.IMA_paper_category_data_model_markup_node;
import ima.fixtures.model.paper.IMA_paper_data_model;
import ima.fixtures.model.paper.IMA_paper_data_model_markup_node;
import ima.fixtures.model.product.IMA_fonds_data_model;
import ima.fixtures.model.product.IMA_fonds_data_model_markup_node;
import ima.fixtures.model.product.IMA_product_data_model;
import ima.fixtures.model.product.IMA_product_data_model_markup_node;
import ima.fixtures.model.profession.Professions_model;
import ima.fixtures.model.profession.Professions_model_markup_node;
import ima.fixtures.model.supplier.IMA_supplier_data_model;
import ima.fixtures.model.supplier.IMA_supplier_data_model_markup_node;
import ima.history.History_action_list_markup_node;

import model.Mail_incoming_data_model;

public class IMA_markup_grammer {

    /**
     * Element names do not always follow field names: this field uses Tariff_testcases. Its node
     * and model classes come from this package, so they need no imports.
     */
    public static final Mapper ima_testcase_data_model = new Mapper("Tariff_testcases",
            Tariff_testcase_data_model_element.class, Tariff_testcase_data_model.class);

    public static final Mapper ima_testresult_data_model = new Mapper("Tariff_testresults",
            Tariff_testresult_data_model_element.class, Tariff_testresult_data_model.class);

    /**
     * From here on, the element name equals the field name in each mapper except
     * history_action_list, whose element is HistoryActionList.
     */
    public static final Mapper memo_model = new Mapper("memo_model",
            Memo_data_model_markup_node.class, Memo_data_model.class);

    /**
     * The field has the same name as the model class it refers to. The .class literal in the
     * initialiser still resolves to the imported type, because only a type may stand before
     * .class.
     */
    public static final Mapper Mail_incoming_data_model = new Mapper("Mail_incoming_data_model",
            Mail_incoming_data_model_element.class, Mail_incoming_data_model.class);

    public static final Mapper professions_model = new Mapper("professions_model",
            Professions_model_markup_node.class, Professions_model.class);

    /**
     * The element name dog_races_model is served by the Dog_breeds classes.
     */
    public static final Mapper dog_races_model = new Mapper("dog_races_model",
            Dog_breeds_model_markup_node.class, Dog_breeds_model.class);

    public static final Mapper motorcycle_manufacturer_model = new Mapper("motorcycle_manufacturer_model",
            Motorcycle_manufacturer_model_markup_node.class, Motorcycle_manufacturer_model.class);

    public static final Mapper economic_sectors_model = new Mapper("economic_sectors_model",
            IMA_economic_sectors_model_markup_node.class, IMA_economic_sectors_model.class);

    public static final Mapper address_model = new Mapper("address_model",
            Address_model_node.class, Address_model.class);

    public static final Mapper supplier_model = new Mapper("supplier_model",
            IMA_supplier_data_model_markup_node.class, IMA_supplier_data_model.class);

    public static final Mapper class_model = new Mapper("class_model",
            IMA_class_data_model_markup_node.class, IMA_class_data_model.class);

    /**
     * product_model and fonds_model draw on the product fixture package, just as paper_model and
     * paper_category_model both draw on the paper one.
     */
    public static final Mapper product_model = new Mapper("product_model",
            IMA_product_data_model_markup_node.class, IMA_product_data_model.class);

    public static final Mapper fonds_model = new Mapper("fonds_model",
            IMA_fonds_data_model_markup_node.class, IMA_fonds_data_model.class);

    public static final Mapper paper_model = new Mapper("paper_model",
            IMA_paper_data_model_markup_node.class, IMA_paper_data_model.class);

    public static final Mapper paper_category_model = new Mapper("paper_category_model",
            IMA_paper_category_data_model_markup_node.class, IMA_paper_category_data_model.class);

    public static final Mapper geoscoring_model = new Mapper("geoscoring_model",
            Geoscoring_node.class, IMA_geoscoring_model.class);

    public static final Mapper tags_model = new Mapper("tags_model",
            IMA_tags_model_markup_node.class, IMA_tags_model.class);

    /**
     * The object side here is the framework's Swing_action_list rather than a data model, paired
     * with a history node.
     */
    public static final Mapper history_action_list = new Mapper("HistoryActionList",
            History_action_list_markup_node.class, Swing_action_list.class);
    
    /**
     * field_model and trade_data_model use node and model classes taken from the framework
     * packages.
     */
    public static final Mapper field_model = new Mapper("field_model",
            Field_model_markup_node.class, Field_data_model.class);
    
    public static final Mapper trade_data_model = new Mapper("trade_data_model",
            Trade_data_model_markup_node.class, Trade_data_model.class);
    
    /**
     * Busyprice_node is marked deprecated, yet this mapper still makes it the handler for
     * BusyPriceLabel elements.
     */
    public static final Mapper BusyPriceLabel = new Mapper("BusyPriceLabel",
            Busyprice_node.class, Swing_price_busy_label.class);

}
