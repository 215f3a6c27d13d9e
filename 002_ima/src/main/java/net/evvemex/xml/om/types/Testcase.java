package net.evvemex.xml.om.types;

import managed_data.Managed_document;
import managed_data.Managed_document_id;

/**
 * A test case of a tariff: a document of the collection ima/Testcase (or below it); its field
 * Product is the id of the product that it tests.
 */
public class Testcase extends Managed_document {

    public Testcase(Managed_document_id id) {
        super(id);
    }
}
