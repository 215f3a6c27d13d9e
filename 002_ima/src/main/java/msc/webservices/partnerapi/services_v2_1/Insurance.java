/*
 * Serializable insurance contract read by getCustomerInsurance and written by
 * setCustomerInsurance. Company and class are plain Strings here, not the Company and
 * ClassOfInsurance beans, so only the text the service sends is kept.
 */
package msc.webservices.partnerapi.services_v2_1;

public class Insurance implements java.io.Serializable {
    /**
     * A primitive long, so an unset id reads as 0.
     */
    private long insuranceId;
    private String company;
    private String classOfInsurance;
    private String policyNumber;
    
    public long getInsuranceId() {
        return insuranceId;
    }
    
    public void setInsuranceId(long insuranceId) {
        this.insuranceId = insuranceId;
    }
    
    public String getCompany() {
        return company;
    }
    
    public void setCompany(String company) {
        this.company = company;
    }
    
    public String getClassOfInsurance() {
        return classOfInsurance;
    }
    
    public void setClassOfInsurance(String classOfInsurance) {
        this.classOfInsurance = classOfInsurance;
    }
    
    public String getPolicyNumber() {
        return policyNumber;
    }
    
    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
    }
}
