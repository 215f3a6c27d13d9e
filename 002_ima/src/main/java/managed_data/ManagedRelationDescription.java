/*
 * Holds the configuration of one named relation between managed documents and carries out
 * creating, linking and unlinking along it. Reference names map to configuration paths, which
 * createDocument resolves before it creates a document under the master; a reference is recorded
 * on the new document when a manual relation is given or the relation is across. storeDocument and
 * addReference add the link on the setter side and, for across relations, ask the other side's
 * description to add the reverse link. removeObject undoes a link according to the across flag and
 * the delete rule, and reports each removed direction to the listeners. The store flag is shared
 * state that gates addReference, so callers switch it on around the call and off again in a
 * finally block.
 */
package managed_data;

import fad.util.Assert;
import fad.util.StringUtil;
import fad.xml.dom.Element;

import fusion.event.WeakEventListenerList;
import fusion.lang.Strings;

import java.util.ArrayList;
import java.util.HashMap;

import ixrerix.XML_element;
import ixrerix.XML_node;

public class ManagedRelationDescription {
    public static final int OPEN_TYPE = 1;
    public static final int CREATE_TYPE = 2;
    public static final int STORE_TYPE = 3;
    /**
     * removeObject consults this rule only when across is false: CASCADE and NULLIFY are acted on,
     * and any other value, including RESTRICT or a rule that was never set, makes it throw
     * DELETE_RESTRICTED.
     */
    public static enum DeleteState {
        /**
         * Fremdschlüssel: Objekt löschen, wenn Schlüssel gelöscht wird.<br/>
         * Assoziation: Gegenseite ebenfalls löschen wenn Objekt gelöscht wird.
         */
        CASCADE,
        /**
         * Fremdschlüssel: Feld Null setzen, wenn Schlüssel gelöscht wird.<br/>
         * Assoziation: Referenz entfernen und Gegenseite ebenfalls
         * entfernen wenn Objekt gelöscht wird.
         */
        NULLIFY,
        /**
         * Löschen wird verhindert.
         */
        RESTRICT
    }
    
    /**
     * Notified by fireRelationRemoved each time removeObject drops a link.
     */
    private final WeakEventListenerList<IDARelationListener> listeners = new WeakEventListenerList<>();
    
    /**
     * Passes this description as the third argument so a listener can tell which relation the
     * removed link belonged to.
     */
    private void fireRelationRemoved(Managed_document source, Managed_document target) {
        for (IDARelationListener listener : listeners) {
            listener.relationRemoved(source, target, this);
        }
    }
    
    
    /**
     * Used as the relation name when references are added, removed or matched by the References
     * xpath.
     */
    private final String name;
    /**
     * Comma separated list of relation names on the other side; getForeignName treats an empty
     * value like null.
     */
    private String foreign;
    private boolean foreignDelete;
    /**
     * When true, links are added and removed on both documents instead of only on the setter.
     */
    private boolean across;
    /**
     * When true, addReference first clears every existing reference of this relation on the
     * setter, so at most one link remains.
     */
    private boolean unique;
    /**
     * Stays null until setDeleteRule is called.
     */
    private DeleteState delete;
    /**
     * addReference does nothing unless this is true.
     */
    private boolean store;
    
    /**
     * Maps a reference name to its configuration path.
     */
    private final HashMap<String, String> references = new HashMap<>();
    /**
     * Keeps names in insertion order for reference_name(i); a name added twice overwrites its map
     * entry but appears twice here, so reference_count, which counts the map, can be smaller than
     * this list.
     */
    private final ArrayList<String> referenceNames = new ArrayList<>();
    
    public ManagedRelationDescription(String name) {
        this.name = name;
    }
    
    public void addReference(String name, String xpath) {
        references.put(name, xpath);
        referenceNames.add(name);
        
    }

    public void setStoreEnabled(boolean config) {
        store = config;
    }
    public void setAcrossEnabled(boolean config) {
        across = config;
    }
    public void setUniqueEnabled(boolean config) {
        unique = config;
    }
    public boolean isUniqueEnabled() {
        return unique;
    }
    public void setForeignDeleteEnabled(boolean config) {
        
    }
    public void setDeleteRule(DeleteState delete) {
        this.delete = delete;
    }
    
    public boolean isForeignDelete() {
        return foreignDelete;
    }

    public boolean isAcross() {
        return across;
    }
    
    
    class Mapping {
        public String from;
        public String to;
        
        public void execute(XML_node source, XML_node target, XML_element relation) {
            try {
                XML_node f = source.xpath_node(from);
                XML_node t;
                if (to.startsWith("relation:")) {
                    t = relation.append_element(to.split(":")[1]);
                }
                else {
                    t = target.xpath_node(to);
                }
                String s = "";
                if (f instanceof XML_element) {
                    s = f.text();
                }
                else if (f.isAttribute()) {
                    s = f.text();
                }
                if (t instanceof Element) {
                    t.setText(s);
                }
                else if (t.isAttribute()) {
                    t.setText(s);
                }
            }
            catch (Exception ex) {
                Assert.debug("MAPPING IS NOT SUPPORTED!");
            }
        }
    }
    
    public void execute(int type, XML_node source, XML_node target, XML_element relation) {
        Mapping[] mappings = new Mapping[0];
        switch (type) {
        }
        
        for (int i = 0; i < mappings.length; i++) {
            mappings[i].execute(source, target, relation);
        }
    }

    public int reference_count() {
        return references.size();
    }
    
    public String reference_name(int i) {
        return referenceNames.get(i);
        
    }

    /**
     * Returns null for an empty name so callers only have to test for null.
     */
    public String getForeignName() {
        if (! Strings.isEmpty(foreign)) {
            return foreign;
        }
        return null;
    }
    
    public void setForeignName(String value) {
        foreign = value;
    }
    /**
     * Never returns null: without a foreign name the array is empty, a name without a comma gives
     * a one-element array, and a name with commas is split by StringUtil.explode.
     */
    public String[] getForeignPossibilities() {
        String foreign = getForeignName();
        
        if (foreign == null) {
            return new String[0];
        }
        if (foreign.contains(",")) {
            return StringUtil.explode(getForeignName(), ",");
        }
        return new String[]{foreign};
    }
    
    /**
     * The argument is used as a reference name key into the map, not as a path; an unknown name
     * gives null.
     */
    public String configuration_path(String xpath) {
        return references.get(xpath);
    }
    
    /**
     * True when any reference maps to this configuration path; this scans the map values.
     */
    public Boolean configAllowed(String configPath) {
        return references.containsValue(configPath);
    }

    public DeleteState delete() {
        return delete;
    }

    /**
     * Uses the id of the master's MN document as the reference id for the new document.
     */
    public Managed_document createDocument(String xpath, Managed_ui_document master, String manual_relation) throws Exception {
        
        return createDocument(xpath, master, master.getMNDocument().getId(), manual_relation);
    }
    public Managed_document createDocumentByPath(String path, Managed_document master, String manual_relation) throws Exception {
        return createDocumentByPath(path, master != null ? master.create_ui_document() : null, manual_relation);
    }
    public Managed_document createDocumentByPath(String path, Managed_ui_document master, String manual_relation) throws Exception {
        return createDocumentByPath(path, master, null, manual_relation);
    }
    public Managed_document createDocumentByPath(String path, Managed_document master, String refId, String manual_relation) throws Exception {
        return createDocumentByPath(path, master != null ? master.create_ui_document() : null, refId, manual_relation);
    }
    /**
     * A manual relation takes precedence and records refId under that name; otherwise only an
     * across relation records it under this relation's name, and in all other cases the new
     * document gets no reference.
     */
    public Managed_document createDocumentByPath(String path, Managed_ui_document master, String refId, String manual_relation) throws Exception {
        
        Managed_document doc = Managed_document.create(path, master.getMNDocument());
        if (manual_relation != null) {
            doc.add_reference(manual_relation, refId);
        }
        else if (isAcross()) {
            doc.add_reference(name, refId);
        }
        return doc;
    }
    /**
     * Resolves the reference name to its configuration path first, so an unknown name passes a
     * null path on to createDocumentByPath.
     */
    public Managed_document createDocument(String xpath, Managed_ui_document master, String refId, String manual_relation) throws Exception {
        return createDocumentByPath(configuration_path(xpath), master, refId, manual_relation);
    }
    public boolean isStore() {
        return store;
    }
    /**
     * newDoc is stored before and after linking; the master is written back only for across
     * relations.
     */
    public void storeDocument(Managed_document newDoc, Managed_document master, String manual_relation, File_line file_line) throws Exception {
        newDoc.store(file_line);
        // The store flag is forced on only for this addReference call and reset in finally, so it
        // does not stay on when linking throws.
        setStoreEnabled(true);
        try {
            addReference(master, newDoc, manual_relation);
        }
        finally {
            setStoreEnabled(false);
        }
        newDoc.store(file_line);
        if (isAcross()) {
            master.store(file_line);
        }
    }
    /**
     * Since getForeignPossibilities never returns null, this is true exactly when a non-empty
     * foreign name is set.
     */
    public boolean hasForeignConstraints() {
        return getForeignPossibilities() != null && getForeignPossibilities().length > 0;
    }
    public String getName() {
        return name;
    }
    /**
     * For across relations both directions are removed, each document stored and each direction
     * reported. Otherwise CASCADE removes the document oid completely, and NULLIFY either removes
     * the setter's id from oid under every foreign name or, without foreign names, removes oid
     * from the setter under this relation's name, then reports once.
     */
    public void removeObject(Managed_document setter, Managed_document_id oid, boolean replace) throws Exception{
        boolean hasForeign = getForeignPossibilities().length > 0;
        String[] posFo = getForeignPossibilities();
        if (across) {
            setter.remove_reference(oid, getName());
            // Transforms are switched off only for the duration of this store.
            setter.transform_enabled(false);
            setter.store(File_line.file_line("removeReference"));
            setter.transform_enabled(true);
            fireRelationRemoved(setter, Managed_document.load(oid));
            
            Managed_document dMod = Managed_document.load(oid);
            dMod.remove_reference(setter.id(), getName());
            dMod.transform_enabled(false);
            dMod.store(File_line.file_line("removeReference"));
            dMod.transform_enabled(true);
            fireRelationRemoved(dMod, setter);
        }
        else if (delete() == DeleteState.CASCADE) {
            Managed_document.remove(oid, File_line.file_line("removeReference"));
        }
        else if (delete() == DeleteState.NULLIFY) {
            if (hasForeign) {
                Managed_document dMod = Managed_document.load(oid);
                for (int i = 0; i < posFo.length; i++) {
                    dMod.remove_reference(setter.id(), posFo[i]);
                }
                dMod.transform_enabled(false);
                dMod.store(File_line.file_line("removeReference"));
                dMod.transform_enabled(true);
            }
            else {
                setter.remove_reference(oid, getName());
                setter.transform_enabled(false);
                setter.store(File_line.file_line("removeReference"));
                setter.transform_enabled(true);
            }
            fireRelationRemoved(setter, Managed_document.load(oid));
        }
        else {
            throw new Managed_exception(Managed_exception.ErrorCode.DELETE_RESTRICTED, (Managed_document) null);
        }
    }

    /**
     * Selects every Reference element whose relation attribute equals this relation's name and
     * removes each one by its id attribute.
     */
    public void removeAllReferences(Managed_document thedoc, boolean store) {
        for (XML_node rel : thedoc.xpath(String.format("/*/References/Reference[@relation='%s']", name))) {
            String id = ((XML_element)rel).attr_val("id");
            thedoc.transform_enabled(false);
            thedoc.remove_reference(id, name);
            thedoc.transform_enabled(true);
        }
    }
    
    /**
     * With a manual relation, the reverse description is store-enabled first so that its own
     * addReference is not a no-op, and it is reset in finally. Without one, an existing link is
     * left alone, so calling twice adds nothing twice.
     */
    public void addReference(Managed_document setter, Managed_document doc, String manual_relation) throws Exception {
        
        if (store) {
            ManagedRelationDescription field = null;
            if (manual_relation != null) {
                field = doc.relation_info(manual_relation);
                field.setStoreEnabled(true);
            }
            try {
                if (manual_relation == null) {
                    if (setter.has_reference(doc.getId(), name)) {
                        // Returning from inside try still runs the finally block; field is null on
                        // this path.
                        return;
                    }
                    if (unique) {
                        removeAllReferences(setter, true);
                    }
                    setter.add_reference(name, doc.getId());
                    if (across) {
                        // Adds the reverse link from doc back to setter; it only takes effect if
                        // that description's store flag is set.
                        doc.relation_info(name).addReference(doc, setter, null);
                    }
                }
                else {
                    // With a manual relation only doc is linked to setter, through the relation
                    // enabled above, and the setter side is left untouched.
                    doc.relation_info(manual_relation).addReference(doc, setter, null);
                }
            }
            finally {
                if (field != null) {
                    field.setStoreEnabled(false);
                }
            }
        }
    }

    
}
