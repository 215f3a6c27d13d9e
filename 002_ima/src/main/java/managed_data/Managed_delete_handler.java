/*
 * Deletes a collection of documents and the references other documents hold to them. On the first
 * call, unless load_references is set, it queries the referencing documents of each id, applies
 * each relation's delete rule, and throws ManagedDeleteException with this handler when restricted
 * references remain. The caller can then inspect the reference and data maps and call delete
 * again; that call skips collection and also deletes the remaining referencing documents. Each
 * document is removed from its store after its timemachine revisions are cleared, and the docs
 * collection and the handler state are emptied at the end.
 */
package managed_data;

import fad.lang.Resources;
import fad.swingXt.event.Message_event_bus;
import fad.swingXt.event.Progress_event_bus;
import fad.util.Assert;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ixrerix.XML_element;

/**
 * Understands the deletion of an object or a set of objects.
 * 
 */
public class Managed_delete_handler {
    /**
     * This is the caller's own collection; delete removes each id from it as it is deleted.
     */
    private final Collection<Managed_document_id> docs;
    /**
     * Maps primary id to foreign id to the set of relation names, built from the query rows and
     * pruned by cleanReferences.
     */
    private final Map<String, Map<String, Set<String>>> references;
    /**
     * Maps id to its id, description and config; the first row seen for an id fixes these values.
     */
    private final Map<String, Map<String, String>> primaryData;
    private final Map<String, Map<String, String>> foreignData;
    /**
     * Filled during the first phase with document ids that have no remaining references and with
     * foreign ids that are not primary keys themselves; cleared at the end of delete.
     */
    private final Set<Managed_document_id> already_removed_ids;
    private final Managed_context ctx;

    public Managed_delete_handler(Managed_context ctx, Collection<Managed_document_id> docs) {
        this.docs = docs;
        this.ctx = ctx;
        references = new HashMap<>();
        primaryData = new HashMap<>();
        foreignData = new HashMap<>();
        already_removed_ids = new HashSet<>();
    }
    
    public Collection<Managed_document_id> getAlready_removed_ids() {
        return already_removed_ids;
    }
    
    public boolean delete(boolean load_references, File_line file_line) throws Exception {
        return delete(load_references, file_line, Message_event_bus.EMPTY_MESSAGE_EVENT_BUS, Progress_event_bus.EMPTY_PROGRESS_EVENT_BUS);
    }
    public Collection<Managed_document_id> docs() {
        return docs;
    }
    public boolean delete(boolean load_references, File_line file_line, Message_event_bus meb, Progress_event_bus ueb) throws Exception {
        boolean found_not_removable = false;
        // Collection runs only on a fresh handler with load_references false; after a
        // ManagedDeleteException the retained state makes the retry skip straight to deletion.
        if (already_removed_ids.isEmpty() && references.isEmpty() && !load_references) {
            collectReferences(meb, ueb, docs);
            cleanReferences();
            for(Managed_document_id id : docs) {
                if (!references.containsKey(id.toString())) {
                    already_removed_ids.add(id);
                }
                if (references.get(id.toString()) != null) {
                    for(String p2 : references.get(id.toString()).keySet()) {
                        Managed_document_id id2 = new Managed_document_id(p2);
                        if (!references.containsKey(id2.toString())) {
                            already_removed_ids.add(id2);
                        }
                    }
                }
            }
            // Thrown before anything is removed, so the collected maps stay available to the
            // caller.
            if (!references.isEmpty()) {
                throw new ManagedDeleteException(this);
            }
        }
        Query_persistent_store qps = (Query_persistent_store) ctx.getDefaultPersistentStore();
        // Listeners are told about the whole batch before the first removal.
        qps.fireDocumentsShouldRemoved(docs);
        ueb.start_progress(0, docs.size());
        for (Iterator<Managed_document_id> iterator = docs.iterator(); iterator.hasNext();) {
            Managed_document_id id = iterator.next();
            // Referencing documents that survived cleanup are deleted before the primary, and each
            // is dropped from the map as it goes.
            if (references.get(id.toString()) != null) {
                for (Iterator<String> iterator1 = references.get(id.toString()).keySet().iterator(); iterator1.hasNext();) {
                    delete(new Managed_document_id(iterator1.next()), file_line);
                    iterator1.remove();
                }
            }
            Managed_document doc = Managed_context.getDefaultContext().registered(id);
            if (doc != null) {
                doc.setChanged(false);
            }
            meb.description("Lösche " + (doc != null && doc.description() != null ? doc.description() : id.entity_name()));
            
            delete(id, file_line);
            ueb.increment_progress();
            // Empties the caller's collection one id at a time.
            iterator.remove();
            
        }
        // Resets the state so a later call on this handler collects references again.
        already_removed_ids.clear();
        references.clear();
        ueb.end_progress();
        if (found_not_removable) {
            return true;
        }
        return false;
    }

    /**
     * Clears the xml revision unless the id is a file id. For configurations whose entity base
     * name is Document it loads a thin copy to read FileType and also clears the ext, cpl and pdf
     * revisions. Failures in that revision step are only logged and removal still goes ahead;
     * failures in release or remove are rethrown unchecked.
     */
    private void delete(Managed_document_id id, File_line file_line) {
        Managed_configuration conf;
        try {
            Query_persistent_store p;
            p = (Query_persistent_store) ctx.getDefaultPersistentStore();
            if (ctx.hasTimemachine() && !id.is_file_id()) {
                ctx.getTimemachine().clearRevision(id.absolute_id(), "xml");
            }
            try {
                conf = id.configuration();
                if (ctx.hasTimemachine() && conf != null && conf.entity_base_name().equals("Document")) {
                    Managed_document doc = new Managed_document(id);
                    id.persistent_store().load(id, doc, Managed_document.StateType.THIN);
                    String type = (String)doc.get("FileType");
                    // A missing FileType skips only the ext revision; cpl and pdf are still cleared.
                    if (type != null && !type.isEmpty()) {
                        ctx.getTimemachine().clearRevision(id.absolute_id(), "ext." + type);
                    }
                    ctx.getTimemachine().clearRevision(id.absolute_id(), "cpl");
                    ctx.getTimemachine().clearRevision(id.absolute_id(), "pdf");
                }
            }
            catch (Exception ex) {
                Assert.debug(ex);
            }
            ctx.release(id);
            p.remove_document(id, file_line, true, true);
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Each result row is one (primary, foreign, relation) triple. The id fills the three
     * placeholders of the resource query. A query failure is rethrown, so deletion does not go
     * ahead on partial references.
     */
    private void collect_foreign_references(Managed_document_id id) {
        String xquery = String.format(Resources.read(this, "collect-references.txt"), id.absolute_id(), id.absolute_id(), id.absolute_id());

        XQueryService service = Managed_context.getDefaultContext().getFirstQueryService();
        try {
            List<XML_element> data = service.queryDocuments(xquery);
            for (int i = 0; i < data.size(); i++) {
                XML_element element = data.get(i);
                String primaryId = element.attr_val("pid");
                String primaryDescription = element.attr_val("pdesc");
                String primaryConfig = element.attr_val("pconfig");
                String foreignId = element.attr_val("fid");
                String foreignDescription = element.attr_val("fdesc");
                String foreignConfig = element.attr_val("fconfig");
                String foreignRelation = element.attr_val("frel");

                if (primaryData.get(primaryId) == null) {
                    Map<String, String> primaryMap = new HashMap<>();
                    primaryMap.put("id", primaryId);
                    primaryMap.put("description", primaryDescription);
                    primaryMap.put("config", primaryConfig);
                    primaryData.put(primaryId, primaryMap);
                }
                if (foreignData.get(foreignId) == null) {
                    Map<String, String> foreignMap = new HashMap<>();
                    foreignMap.put("id", foreignId);
                    foreignMap.put("description", foreignDescription);
                    foreignMap.put("config", foreignConfig);
                    foreignData.put(foreignId, foreignMap);
                }
                
                Map<String, Set<String>> foreign_refs = references.get(primaryId);
                if (foreign_refs == null) {
                    foreign_refs = new HashMap<>();
                    references.put(primaryId, foreign_refs);
                }
                Set<String> foreign_rels = foreign_refs.get(foreignId);
                if (foreign_rels == null) {
                    foreign_rels = new HashSet<>();
                    foreign_refs.put(foreignId, foreign_rels);
                }
                // A set, so repeated rows for the same pair and relation are stored once.
                foreign_rels.add(foreignRelation);
            }
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Ids of entity Conflict or Untyped are skipped. The existing document is loaded only to
     * describe progress, and a Managed_exception aborts the collection.
     */
    private void collectReferences(Message_event_bus meb, Progress_event_bus ueb, Collection<Managed_document_id> ids) {
        ueb.start_progress(0, ids.size());
        for(Managed_document_id id : ids) {
            switch (id.entity_name()) {
                case "Conflict":
                case "Untyped":
                    continue;
            }
            Managed_document d;
            try {
                d = Managed_document.existingDocument(id);
                meb.description(d != null && d.description() != null ? d.description() : id.entity_name());

                
            }
            catch (Managed_exception ex) {
                throw new RuntimeException(ex);
            }
            
            collect_foreign_references(id);
            ueb.increment_progress();
        }
    }
    
    /**
     * Applies each relation's delete rule and keeps only the references that still block deletion.
     * Keys are copied to arrays first because entries are removed during the loops. An exception
     * for a foreign document is logged and its entries stay in the map, so they still count as
     * blocking.
     */
    private void cleanReferences() {
        
        String[] primId = references.keySet().toArray(new String[0]);
        for (String prim : primId) {
            Map<String, Set<String>> foreign_refs = references.get(prim);
            String[] foreignId = foreign_refs.keySet().toArray(new String[0]);
            for (String foreign : foreignId) {
                Set<String> rel = foreign_refs.get(foreign);
                String[] removeRel = rel.toArray(new String[0]);
                String config = foreignData.get(foreign).get("config");
                try {
                    Managed_configuration m_conf = Managed_configuration.load(config);
                    Assert.checkNotNull(
                            m_conf,
                            "configuration will be null (%s) (%s)",
                            config,
                            foreign);
                    for (String relName : removeRel) {
                        ManagedRelationDescription relInfo = m_conf.getRelationInfo(relName);
                        
                        // Defaults to NULLIFY when the foreign configuration has no relation of
                        // this name.
                        ManagedRelationDescription.DeleteState deleteState = ManagedRelationDescription.DeleteState.NULLIFY;
                        if (relInfo != null) {
                            deleteState = relInfo.delete();
                        }
                        else {
                            // Without relation info the reference is only dropped from the foreign document.
                            relInfo = new ManagedRelationDescription(relName);
                            relInfo.setDeleteRule(deleteState);
                        }
                        
                        // RESTRICT keeps the entry. Any other rule calls removeObject with the
                        // foreign document as setter and the primary as oid, so a configured
                        // CASCADE removes the primary document itself.
                        switch (deleteState) {
                            case RESTRICT:
                                break;
                                
                            default:
                                relInfo.removeObject(Managed_document.load(foreign), new Managed_document_id(prim), false);
                                rel.remove(relName);
                                break;
                        }
                    }
                    // Empty sets and maps are removed so that an empty references map means
                    // nothing blocks the deletion.
                    if (rel.size() == 0) {
                        foreign_refs.remove(foreign);
                    }
                }
                catch (Exception ex) {
                    Assert.debug(ex);
                }
                    
            }
            if (foreign_refs.size() == 0) {
                references.remove(prim);
            }
        }
    }

    /**
     * Returns the live map, not a copy; it is read after a ManagedDeleteException.
     */
    public Map<String, Map<String, Set<String>>> getReferences() {
        return references;
    }

    public Map<String, Map<String, String>> getPrimaryData() {
        return primaryData;
    }

    public Map<String, Map<String, String>> getForeignData() {
        return foreignData;
    }
}
