/*
 * A table model that lists the test case XML files found under ../tariffs. During readData, Loader
 * walks the directory tree and checks each path against a wildcard pattern. It parses each
 * matching file into a Managed_document and collects it in arranging_set. After each file it
 * schedules a load, and once more at the end. Each loadData call rebuilds the sorted list from
 * every document read so far and inserts it into the model. Record maps a row index to a document
 * id and field values.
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
import fad.swingXt.binding.data.SortDescriptor;

import fusion.lang.Files;
import fusion.lang.Strings;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import managed_data.Invalid_document_id_error;
import managed_data.Managed_document;
import managed_data.Managed_document_id;
import managed_data.Managed_exception;
import managed_data.Managed_sorting;

public class Tariff_testresult_data_model
             extends Array_list_data_model<Managed_document> {

   public Tariff_testresult_data_model() {
      loader(this.create_loader());
   }

   @Override
   public Data_model_loader create_loader() {
      return new Loader();
   }

   private static class Loader extends Data_model_loader {

      /**
       * Relative to the working directory. When it is not a directory, readData ends without
       * loading anything.
       */
      private final File dir = new File("../tariffs");

      /**
       * Five wildcards, with a fixed testcases folder as the fourth directory below the root.
       */
      private static final String pattern = "*/*/*/testcases/*/*.xml";

      private final Sorted_array_list<Managed_document> insert_list;

      private final HashSet<Managed_document> arranging_set = new HashSet<>();

      public Loader() {
         // The final order comes from the Name field, as given to Managed_sorting through the
         // SortDescriptor.
         this.insert_list = new Sorted_array_list<>(new Managed_sorting<>(new SortDescriptor(1, new String[]{"Name"})));
      }

      @Override
      protected void loadMetaData(final Data_model data_model) {
      }

      @Override
      protected void readData(final Data_model data_model) throws IOException {

         if (!dir.isDirectory()) {
            return;
         }

         // When the walk is stopped early, the final scheduleLoad is skipped as well.
         if (!this.walk(data_model, dir)) {
            return;
         }

         scheduleLoad(data_model, true);
      }

      /**
       * Recurses into directories first, then also checks the entry itself. The result is false as
       * soon as any nested walk or match returns false, and that false ends the whole walk.
       */
      private boolean walk(final Data_model data_model, final File parent) throws IOException {

         // listFiles returns null for an unreadable directory, so requireNonNull throws there
         // instead of skipping the directory.
         for (File content : Objects.requireNonNull(parent.listFiles())) {

            if (content.isDirectory()) {
               if (!this.walk(data_model, content.getAbsoluteFile())) {
                  return false;
               }
            }

            if (!this.match(data_model, content.getAbsoluteFile())) {
               return false;
            }
         }
         return true;
      }

      private boolean match(final Data_model data_model, final File file) throws IOException {

         // A path counts only when the wildcard split of its slash-prefixed relative path returns
         // five entries. Any other path is skipped, and the walk goes on.
         final List list = Strings.wildcardSplit("/" + Files.separatorsToUnix(Files.getRelativePath(dir, file)), '/', pattern);
         if ((list != null) && (list.size() == 5)) {
            try {
               // The file is read as UTF-8 and parsed into a document. A read or parse error is
               // rethrown unchecked and ends readData.
               String data = new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
               Managed_document testcase = Managed_document.create(new StringReader(data));
               arranging_set.add(testcase);

               // The scheduleLoad result decides whether walking continues. A false result stops
               // after this file.
               return scheduleLoad(data_model);
            } catch (IOException | Managed_exception e) {
               throw new RuntimeException(e);
            }
         }
         return true;
      }

      private boolean is_loaded = false;

      @Override
      public boolean isLoaded() {
         return is_loaded;
      }

      @Override
      protected void load_data_finished(final Data_model data_model) {
         // The loader is marked loaded before the final insert, so isLoaded is already true while
         // it runs.
         is_loaded = true;

         this.loadData(data_model);
      }

      @Override
      protected void loadData(final Data_model data_model) {
         final Tariff_testresult_data_model datamodel_ = (Tariff_testresult_data_model) data_model;
         final Sorted_array_list arranged_list_ = new Sorted_array_list<>(Sorting.LEXICAL_COMPARATOR);
         arranged_list_.addAll(arranging_set);
         // loadData runs after each file and at the end, each time with all files read so far
         insert_list.clear();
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
         final List<Managed_document> list = (ArrayList) Tariff_testresult_data_model.this.getDomainData();
         return list.get(getIndex()).get(meta_data.getName(), true);
      }

      @Override
      public Object getDomainObject() {
         // Falls back to the record's own data when no domain object is set.
         return super.getDomainObject() != null ? super.getDomainObject() : getData();
      }
   }
}
