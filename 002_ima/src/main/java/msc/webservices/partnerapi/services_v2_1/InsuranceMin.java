/*
 * Serializable short form of an insurance, with numeric id and policy number, as
 * getCustomerInsurances lists them.
 */
package msc.webservices.partnerapi.services_v2_1;

public class InsuranceMin implements java.io.Serializable {
    private long insuranceId;
    private String policyNumber;
    
    public long getInsuranceId() {
        return insuranceId;
    }
    
    public void setInsuranceId(long insuranceId) {
        this.insuranceId = insuranceId;
    }
    
    public String getPolicyNumber() {
        return policyNumber;
    }
    
    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
    }
}
