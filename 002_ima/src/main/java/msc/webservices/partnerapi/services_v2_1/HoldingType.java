/*
 * Serializable id and name of one holding type, as getHoldingTypes lists them.
 */
package msc.webservices.partnerapi.services_v2_1;

public class HoldingType implements java.io.Serializable {
    private String id;
    private String name;
    
    public String getId() {
        return id;
    }
    
    public void setId(String id) {
        this.id = id;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
}
