/*
 * Serializable company id and name, in which getHoldingCompanyInfos returns the companies it
 * finds.
 */
package msc.webservices.partnerapi.services_v2_1;

public class Company implements java.io.Serializable {
    private String companyId;
    private String name;
    
    public String getCompanyId() {
        return companyId;
    }
    
    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
}
