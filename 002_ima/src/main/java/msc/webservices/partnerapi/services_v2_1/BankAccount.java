/*
 * Serializable bean for one customer bank account, read by getCustomerBankAccount and written by
 * setCustomerBankAccount. It carries id, IBAN, BIC and bank name as given, with no format check.
 */
package msc.webservices.partnerapi.services_v2_1;

public class BankAccount implements java.io.Serializable {
    /**
     * A primitive long, so an unset id reads as 0, not null.
     */
    private long accountId;
    private String iban;
    private String bic;
    private String bankName;
    
    public long getAccountId() {
        return accountId;
    }
    
    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }
    
    public String getIban() {
        return iban;
    }
    
    public void setIban(String iban) {
        this.iban = iban;
    }
    
    public String getBic() {
        return bic;
    }
    
    public void setBic(String bic) {
        this.bic = bic;
    }
    
    public String getBankName() {
        return bankName;
    }
    
    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
