/*
 * Serializable short form of a bank account, with only id and IBAN, in which
 * getCustomerBankAccounts lists a customer's accounts.
 */
package msc.webservices.partnerapi.services_v2_1;

public class BankAccountMin implements java.io.Serializable {
    private long accountId;
    private String iban;
    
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
}
