package ima.controller;

import managed_data.Managed_document;
import managed_data.Managed_document_id;

/**
 * A product of a tariff, a document of the collection ima/Product, e.g.
 * /db/ima/Product/sovag/wgv/wohngebaeude.xml.
 */
public class Product extends Managed_document {

    private static final String PRODUCTS = "/db/ima/Product/";

    public Product(Managed_document_id id) {
        super(id);
    }

    /**
     * @return the release of the products that this one belongs to
     */
    public Release associated_release() {
        return new Release();
    }

    /**
     * The products of a release: the collection ima/Product.
     */
    public class Release {

        /**
         * @return where the product stands in its release, e.g. sovag/wgv/wohngebaeude
         */
        public String relative_path_to_product() {
            String id = getId();
            String path = id.startsWith(PRODUCTS) ? id.substring(PRODUCTS.length()) : id;
            return path.endsWith(".xml") ? path.substring(0, path.length() - 4) : path;
        }
    }
}
