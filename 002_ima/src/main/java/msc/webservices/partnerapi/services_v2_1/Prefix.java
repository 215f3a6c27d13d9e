/*
 * A one-property bean sent as the last argument of loginData; value starts null.
 */
package msc.webservices.partnerapi.services_v2_1;

public class Prefix implements java.io.Serializable {
    private String value;
    
    public String getValue() {
        return value;
    }
    
    public void setValue(String value) {
        this.value = value;
    }
}
