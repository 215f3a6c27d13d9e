/*
 * Describes an entity type as a DynaClass built from a Managed_configuration. Its properties are
 * the configured fields, then one reference property per relation, then six fixed string
 * properties, all kept in insertion order. newInstance creates a managed document from the
 * configuration's file name.
 */
package managed_data;

import fad.util.Assert;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaClass;
import org.apache.commons.beanutils.DynaProperty;

public class MnEntityDescription implements DynaClass {

    private Managed_configuration configuration;

    /**
     * A LinkedHashMap from createProperties, so getDynaProperties returns properties in insertion
     * order.
     */
    protected Map<String,DynaProperty> properties;

    /**
     * Leaves configuration and properties null; subclasses must set them before any lookup is
     * used.
     */
    protected MnEntityDescription() {
    }

    public MnEntityDescription(Managed_configuration configuration) {
        this.configuration = configuration;
        this.properties = createProperties();
    }

    public Managed_configuration getConfiguration() {
        return this.configuration;
    }

    /**
     * Returns true for every name, including ones absent from properties.
     */
    public boolean containsProperty(String name) {
        return true;
    }

    /**
     * Replaces any existing property of the same name, keeping its position in the order.
     */
    public void putProperty(String name, Class<?> clazz) {
        this.properties.put(name, new DynaProperty(name, clazz));
    }

    /**
     * A later put with the same key replaces the value but keeps the first position. For example,
     * a configured field named "id" ends up as a String property at the field's place.
     */
    protected Map<String, DynaProperty> createProperties() {
        Map<String, DynaProperty> result = new LinkedHashMap<String, DynaProperty>();
        for (String fieldName : this.configuration.getFieldNames()) {
            DynaProperty dynaProperty = this.configuration.getMetaData(fieldName);
            result.put(fieldName, dynaProperty);
        }
        for (ManagedRelationDescription relationDescription : this.configuration.getRelationInfos()) {
            IDAReferenceProperty idaReferenceProperty = new IDAReferenceProperty(relationDescription);
            result.put(relationDescription.getName(), idaReferenceProperty);
        }
        result.put("documentHash",new DynaProperty("documentHash", String.class));
        result.put("lastChange",new DynaProperty("lastChange", String.class));
        result.put("description",new DynaProperty("description", String.class));
        result.put("id",new DynaProperty("id", String.class));
        result.put("config",new DynaProperty("config", String.class));
        result.put("type",new DynaProperty("type", String.class));
        return result;
    }

    public DynaProperty[] getDynaProperties() {
        return this.properties.values().toArray(new DynaProperty[0]);
    }

    public DynaProperty getDynaProperty(String name) {
        return this.properties.get(name);
    }

    public String getName() {
        return this.configuration.entity_base_name();
    }

    /**
     * Any failure is logged and rethrown as an InstantiationException without the cause attached.
     */
    public DynaBean newInstance() throws IllegalAccessException, InstantiationException {
        try {
            return Managed_document.create(this.configuration.getConfigFileName());
        } catch (Exception e) {
            Assert.debug(e);
            throw new InstantiationException();
        }
    }

    /**
     * Relation property typed as DynaClass that reports itself both indexed and mapped.
     */
    public static final class IDAReferenceProperty extends DynaProperty {
        private final ManagedRelationDescription relationDescription;

        public IDAReferenceProperty(ManagedRelationDescription relationDescription) {
            super(relationDescription.getName(), DynaClass.class);
            this.relationDescription = relationDescription;
        }

        public ManagedRelationDescription getRelationDescription() {
            return relationDescription;
        }

        public boolean isIndexed() {
            return true;
        }

        public boolean isMapped() {
            return true;
        }
    }
}
