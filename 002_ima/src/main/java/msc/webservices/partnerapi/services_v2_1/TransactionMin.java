/*
 * Short form of a transaction that getCustomerTransactions returns in an array: just an id, 0
 * until set, and a date as a Calendar.
 */
package msc.webservices.partnerapi.services_v2_1;

import java.util.Calendar;

public class TransactionMin implements java.io.Serializable {
    private long transactionId;
    private Calendar date;
    
    public long getTransactionId() {
        return transactionId;
    }
    
    public void setTransactionId(long transactionId) {
        this.transactionId = transactionId;
    }
    
    public Calendar getDate() {
        return date;
    }
    
    public void setDate(Calendar date) {
        this.date = date;
    }
}
