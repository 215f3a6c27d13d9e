/*
 * Serializable short form of a fund: id, name and ISIN. Both getInvestmentFunds and getHoldings
 * return arrays of it, so holding lists come back in this shape.
 */
package msc.webservices.partnerapi.services_v2_1;

public class FundMin implements java.io.Serializable {
    private String fundId;
    private String name;
    private String isin;
    
    public String getFundId() {
        return fundId;
    }
    
    public void setFundId(String fundId) {
        this.fundId = fundId;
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
