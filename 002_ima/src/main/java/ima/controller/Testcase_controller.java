package ima.controller;

import fad.swingXt.binding.data.Predicate;

import java.util.ArrayList;
import java.util.List;

import managed_data.Fetch_request_result;
import managed_data.Managed_document;
import managed_data.Managed_document.StateType;
import managed_data.Managed_document_id;
import managed_data.Managed_exception;
import managed_data.Managed_fetch_request;

import net.evvemex.xml.om.types.Testcase;

/**
 * The test cases of a document (a product), as the test case list shows them.
 */
public class Testcase_controller<T extends Managed_document> {

    private final T document;

    public Testcase_controller(T document) {
        this.document = document;
    }

    /**
     * @param product_id the id of the product whose test cases are asked for, null for all
     * @return the test cases of the default store (collection ima/Testcase and below it), each
     *         read as a Testcase
     */
    public static List<Testcase> emplace_testcases(String product_id) throws Managed_exception {
        Managed_fetch_request.ManagedIdFetchRequest request = new Managed_fetch_request.ManagedIdFetchRequest("Testcase");
        request.include_subentities(true);
        if (product_id != null) {
            Predicate product = new Predicate();
            product.setField("Product");
            product.setValue(product_id);
            request.add(product);
        }
        Fetch_request_result<Managed_document_id> result = request.execute();
        List<Testcase> testcases = new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            Managed_document_id id = result.getId(i);
            testcases.add(id.persistent_store().load(id, new Testcase(id), StateType.RICH));
        }
        return testcases;
    }
}
