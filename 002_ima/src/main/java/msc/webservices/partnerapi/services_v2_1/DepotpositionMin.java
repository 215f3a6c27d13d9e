/*
 * Serializable short form of a depot position, with only id and ISIN, as getCustomerDepotpositions
 * lists them.
 */
package msc.webservices.partnerapi.services_v2_1;

public class DepotpositionMin implements java.io.Serializable {
    private long id;
    private String isin;
    
    public long getId() {
        return id;
    }
    
    public void setId(long id) {
        this.id = id;
    }
    
    public String getIsin() {
        return isin;
    }
    
    public void setIsin(String isin) {
        this.isin = isin;
    }
}
