/*
 * Serializable type and value pair of one communication entry, as getPersonCommunications returns
 * them.
 */
package msc.webservices.partnerapi.services_v2_1;

public class Communication implements java.io.Serializable {
    private String type;
    private String value;
    
    public String getType() {
        return type;
    }
    
    public void setType(String type) {
        this.type = type;
    }
    
    public String getValue() {
        return value;
    }
    
    public void setValue(String value) {
        this.value = value;
    }
}
