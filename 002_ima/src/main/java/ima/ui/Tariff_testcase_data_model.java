/*
 * A table model that lists the test cases of one product, kept to those whose fields match a set
 * of predicates. Loader reads the predicate elements once, when it is built. During readData it
 * fetches the test cases through Testcase_controller and adds each match to arranging_set, then
 * schedules the load. Once loading finishes, loadData sorts the matches and inserts them into the
 * model. Record maps a row index to a document id and field values.
 */
package ima.ui;

import core.Sorted_array_list;

import fad.app.error.Error_support;
import fad.collection.Sorting;
import fad.swingXt.binding.data.Array_list_data_model;
import fad.swingXt.binding.data.Data_model;
import fad.swingXt.binding.data.Data_model_loader;
import fad.swingXt.binding.data.ID;
import fad.swingXt.binding.data.Meta_data;

import ima.controller.Testcase_controller;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import managed_data.Invalid_document_id_error;
import managed_data.Managed_document;
import managed_data.Managed_document_id;
import managed_data.Managed_exception;
import managed_data.Managed_sorting;

import net.evvemex.xml.om.types.Testcase;

import ixrerix.XML_element;
import ixrerix.XML_node;

public class Tariff_testcase_data_model
             extends Array_list_data_model<Managed_document> {

   /**
    * The descriptor element whose predicate children filter the test cases. Each predicate gives a
    * fieldName attribute and the value expected in that field.
    */
   private final XML_element predicates;

   /**
    * Stays null when the one-argument constructor is used. That null is then passed to
    * emplace_testcases.
    */
   private String product_id;

   public Tariff_testcase_data_model(final XML_element plistener_predicate_descriptors) {
      predicates = plistener_predicate_descriptors;
      loader(this.create_loader());
   }

   public Tariff_testcase_data_model(final XML_element plistener_predicate_descriptors, final String product_id) {
      predicates = plistener_predicate_descriptors;
      this.product_id = product_id;
      loader(this.create_loader());
   }

   @Override
   public Data_model_loader create_loader() {
      return new Loader();
   }

   private class Loader extends Data_model_loader {

      /**
       * Its Managed_sorting comparator orders the entries that are finally handed to the model.
       */
      private final Sorted_array_list<Managed_document> insert_list;

      /**
       * A set, so the same test case added twice is listed once.
       */
      private final HashSet<Managed_document> arranging_set = new HashSet<>();

      private final List<XML_element> predicates_list = new ArrayList<>();

      public Loader() {

         this.insert_list = new Sorted_array_list<>(new Managed_sorting<>());

         this.predicates_list.clear();

         // The predicates are read here, once for each loader, so later changes to the descriptor
         // element do not affect this loader.
         final List<XML_node> predicates_  = predicates.xpath("predicate");
         for (XML_node p : predicates_) {
            this.predicates_list.add((XML_element) p);
         }
      }

      @Override
      protected void loadMetaData(final Data_model data_model) {
      }

      @Override
      protected void readData(final Data_model data_model) {
         List testcases;
         
         new Testcase_controller<>(null);
         try{
            // A Managed_exception from fetching the test cases is rethrown unchecked and ends the
            // read.
            testcases = Testcase_controller.emplace_testcases(product_id);
         } catch (Managed_exception managed_exception) {
            throw new RuntimeException(managed_exception);
         }
         for (Testcase testcase : (List<Testcase>) testcases) {
            add_testcase(testcase);
         }

         // Loading is scheduled only after every test case has been filtered, so the model sees
         // the complete set.
         scheduleLoad(data_model, true);
      }

      private void add_testcase(final Testcase testcase) {
         
         // A test case is kept when every predicate's expected text equals the test case's value
         // for that fieldName. With no predicates, every test case is kept.
         if (predicates_list.stream().allMatch((XML_element predicate_) -> testcase.get(predicate_.xpath_text("@fieldName"), true).equals(predicate_.text()))
            || predicates_list.size() == 0) {
            this.arranging_set.add(testcase);         
         }
      }   
      
      private boolean is_loaded = false;

      @Override
      public boolean isLoaded() {
         return is_loaded;
      }

      @Override
      protected void load_data_finished(final Data_model data_model) {
         // The loader is marked loaded before loadData runs, so isLoaded is already true during
         // the insert.
         is_loaded = true;

         this.loadData(data_model);
      }

      @Override
      protected void loadData(final Data_model data_model) {
         final Tariff_testcase_data_model datamodel_ = (Tariff_testcase_data_model) data_model;
         // Matches are first put into a lexically sorted list, then copied into insert_list, and
         // the model receives insert_list.
         final Sorted_array_list arranged_list_ = new Sorted_array_list<>(Sorting.LEXICAL_COMPARATOR);
         arranged_list_.addAll(arranging_set);
         insert_list.addAll(new ArrayList<>(arranged_list_.backed_array_list()));
         datamodel_.insert(insert_list);
      }
   }

   @Override
   public Record createRecord(int index) {
      return new Record(index);
   }

   private class Record extends Array_list_record {

      public Record(int index) {
         super(index);
      }

      @Override
      @SuppressWarnings("ThrowableResultIgnored")
      public ID getId() {
         try {
            // The id is read from the document's id field. An invalid id is reported through
            // Error_support, and the row then has a null ID.
            final String id = ((Managed_document) this.getData()).get("id").toString();
            return new Managed_document_id(id);
         } catch (Invalid_document_id_error e) {
            Error_support.report(e);
         }
         return null;
      }

      @Override
      public Object getValue(Meta_data meta_data) {
         // A row index is looked up in the model's domain list, and the column is the document
         // field with the meta data's name.
         final List<Managed_document> list = (ArrayList) Tariff_testcase_data_model.this.getDomainData();
         return list.get(getIndex()).get(meta_data.getName(), true);
      }

      @Override
      public Object getDomainObject() {
         // Falls back to the record's own data when no domain object is set.
         return super.getDomainObject() != null ? super.getDomainObject() : getData();
      }
   }
}
