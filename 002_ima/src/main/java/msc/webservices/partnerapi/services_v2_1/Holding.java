/*
 * Serializable holding returned by getHoldingData: holding id, name and ISIN. Its fields match
 * FundMin one for one, with the id named holdingId in place of fundId.
 */
package msc.webservices.partnerapi.services_v2_1;

public class Holding implements java.io.Serializable {
    private String holdingId;
    private String name;
    private String isin;
    
    public String getHoldingId() {
        return holdingId;
    }
    
    public void setHoldingId(String holdingId) {
        this.holdingId = holdingId;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getIsin() {
        return isin;
    }
    
    public void setIsin(String isin) {
        this.isin = isin;
    }
}
