/*
 * Declares the partner service's operations as a Java RMI Remote interface, so every method throws
 * RemoteException. Arguments and results are primitives, Strings, arrays, Calendar and types of
 * this package. Every operation except loginData takes a sessionId first. Lists mostly come back
 * as the short Min beans, and a full bean is fetched singly by id. Every set method returns a
 * Result.
 */
package msc.webservices.partnerapi.services_v2_1;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Calendar;

/**
 * The operations of the PartnerAPI service, version 2.1, as its SOAP port offers them.
 */
public interface PartnerAPI_V2_1 extends Remote {
    public UserData getUserData(String sessionId) throws RemoteException;
    public Result getResult(String sessionId) throws RemoteException;
    public Person getPerson(String sessionId, String personId, boolean flag) throws RemoteException;
    public Result setPerson(String sessionId, Person person, String id, boolean flag1, boolean flag2, boolean flag3) throws RemoteException;
    public Result logout(String sessionId) throws RemoteException;
    /**
     * The only operation without a sessionId parameter; it takes user, password and a Prefix and
     * returns a String.
     */
    public String loginData(String user, String password, Prefix prefix) throws RemoteException;
    /**
     * Entries are BankAccountMin, whose long accountId has the same type as the accountId that
     * getCustomerBankAccount takes.
     */
    public BankAccountMin[] getCustomerBankAccounts(String sessionId, String customerId, boolean flag) throws RemoteException;
    public DepotpositionMin[] getCustomerDepotpositions(String sessionId, String customerId, String filter1, String filter2, String filter3, boolean flag) throws RemoteException;
    /**
     * Unlike the set and other delete operations, it answers with a String, not a Result.
     */
    public String deleteCustomer(String sessionId, String customerId, boolean flag) throws RemoteException;
    public Result setCustomer(String sessionId, Customer customer, boolean flag) throws RemoteException;
    public Customer getCustomer(String sessionId, String customerId, boolean flag) throws RemoteException;
    public DocumentMin[] getCustomerDocuments(String sessionId, String customerId, boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5) throws RemoteException;
    /**
     * Each of these full reads takes the customer id as a String and the item id as a long,
     * matching the id types of the beans.
     */
    public BankAccount getCustomerBankAccount(String sessionId, String customerId, long accountId, boolean flag) throws RemoteException;
    public Asset getCustomerAsset(String sessionId, String customerId, long assetId, boolean flag) throws RemoteException;
    public Insurance getCustomerInsurance(String sessionId, String customerId, long insuranceId, boolean flag) throws RemoteException;
    /**
     * Returns FundMin entries, the same type getInvestmentFunds returns, and takes six String
     * filters.
     */
    public FundMin[] getHoldings(String sessionId, String filter1, String filter2, String filter3, String filter4, String filter5, String filter6) throws RemoteException;
    public CommissionPerHolding getCommissionPerHolding(String sessionId, String holdingId) throws RemoteException;
    /**
     * Returns a single int, not customer entries as getCustomers does.
     */
    public int getAllCustomers(String sessionId, boolean flag) throws RemoteException;
    public CustomerMin[] getCustomersWithoutDepots(String sessionId, boolean flag) throws RemoteException;
    /**
     * These lookups take only the session id, apart from the country given to getCustomerAllState,
     * and return plain String arrays.
     */
    public String[] getCustomerLegitimationsTypes(String sessionId) throws RemoteException;
    public String[] getCustomerAllCountry(String sessionId) throws RemoteException;
    public String[] getCustomerAllState(String sessionId, String country) throws RemoteException;
    public String[] getCustomerBankAccountTypes(String sessionId) throws RemoteException;
    public String[] getCustomerEmploymentTypes(String sessionId) throws RemoteException;
    public String[] getCustomerCommunityPropertyTypes(String sessionId) throws RemoteException;
    public CustomerMin[] getCustomers(String sessionId, String filter1, String filter2, String filter3, String filter4, boolean flag) throws RemoteException;
    public Result setCustomerDocument(String sessionId, DocumentData document, String customerId, boolean flag) throws RemoteException;
    public String[] getCustomerDocumentCategories(String sessionId) throws RemoteException;
    public String[] getCustomerDocumentCompanyNames(String sessionId, String category) throws RemoteException;
    public Company[] getHoldingCompanyInfos(String sessionId, String companyId) throws RemoteException;
    /**
     * Returns plain Strings, while getHoldingCompanyInfos returns Company beans.
     */
    public String[] getHoldingCompanyIdName(String sessionId, boolean flag) throws RemoteException;
    public HoldingType[] getHoldingTypes(String sessionId) throws RemoteException;
    public HoldingCategory[] getHoldingCategories(String sessionId) throws RemoteException;
    public Depository[] getHoldingDepositories(String sessionId) throws RemoteException;
    public Result getLoginStatus(String sessionId) throws RemoteException;
    public String[] getFundCurrencies(String sessionId) throws RemoteException;
    public AssetMin[] getCustomerAssets(String sessionId, String customerId, boolean flag) throws RemoteException;
    public InsuranceMin[] getCustomerInsurances(String sessionId, String customerId, String filter1, String filter2, String filter3, boolean flag) throws RemoteException;
    public ClassOfInsurance[] getCustomerClassOfInsuranceTypes(String sessionId) throws RemoteException;
    public Result setCustomerInsurance(String sessionId, String customerId, Insurance insurance, boolean flag) throws RemoteException;
    public DocumentData getCustomerDocument(String sessionId, String customerId, long documentId, boolean flag) throws RemoteException;
    /**
     * The risk ratio travels as a bare double both ways, read here and written by
     * setCustomerRiskRatio.
     */
    public double getCustomerRiskRatio(String sessionId, String customerId, boolean flag) throws RemoteException;
    public Result setCustomerRiskRatio(String sessionId, String customerId, double riskRatio, boolean flag) throws RemoteException;
    public FundDocumentData getFundDocumentData(String sessionId, long documentId, boolean flag) throws RemoteException;
    public Holding getHoldingData(String sessionId, String holdingId) throws RemoteException;
    public InvestmentFund getInvestmentFundData(String sessionId, String fundId) throws RemoteException;
    public String[] getInvestmentFundAcquisitionAbilities(String sessionId) throws RemoteException;
    public String[] getInvestmentFundIncomeTypes(String sessionId) throws RemoteException;
    /**
     * The int count is the only non-String argument among eight String filters and the session id.
     */
    public FundMin[] getInvestmentFunds(String sessionId, String filter1, String filter2, String filter3, String filter4, String filter5, String filter6, int count, String filter7, String filter8) throws RemoteException;
    public String[] getCustomerBestAvailableTypes(String sessionId) throws RemoteException;
    public String[] getCustomerFamilyStatusTypes(String sessionId) throws RemoteException;
    public CustomerMin[] getCustomersWithDepots(String sessionId, boolean flag1, boolean flag2) throws RemoteException;
    public Communication[] getPersonCommunications(String sessionId, String personId, boolean flag) throws RemoteException;
    /**
     * Takes loose Strings and booleans rather than a Communication bean; deletePersonCommunication
     * takes one String fewer.
     */
    public Result setPersonCommunication(String sessionId, String personId, String value1, String value2, String value3, boolean flag1, boolean flag2) throws RemoteException;
    public Result deletePersonCommunication(String sessionId, String personId, String value1, String value2, boolean flag1, boolean flag2) throws RemoteException;
    public AccountTransaction getCustomerAccountTransaction(String sessionId, String customerId, long transactionId, boolean flag) throws RemoteException;
    /**
     * Takes a long id and a full AccountTransaction besides two Strings.
     */
    public Result setCustomerAccountTransaction(String sessionId, String customerId, String value1, long id, String value2, AccountTransaction transaction, boolean flag) throws RemoteException;
    /**
     * Lists TransactionMin entries, while getCustomerDepotTransaction returns a full Transaction.
     */
    public TransactionMin[] getCustomerTransactions(String sessionId, String customerId, String value1, String value2, long id, boolean flag) throws RemoteException;
    public Result setCustomerBankAccount(String sessionId, String customerId, BankAccount account, boolean flag) throws RemoteException;
    public CustomerMin[] getCustomerByDepotNumberISIN(String sessionId, String depotNumber, String isin, boolean flag) throws RemoteException;
    public Depotposition getCustomerDepotposition(String sessionId, String customerId, long id, String value1, String value2, boolean flag) throws RemoteException;
    /**
     * Unlike the other writes, passes its values singly (three Strings, a double amount and a
     * Calendar) rather than as a Depotposition bean.
     */
    public Result setCustomerDepotposition(String sessionId, String customerId, String value1, String value2, String value3, double amount, Calendar date, boolean flag) throws RemoteException;
    public String[] getCustomerTransactionTypes(String sessionId) throws RemoteException;
    public String[] getCustomerTransactionTypeDirection(String sessionId) throws RemoteException;
    public Transaction getCustomerDepotTransaction(String sessionId, String customerId, long transactionId, boolean flag) throws RemoteException;
    public Result setCustomerDepotTransaction(String sessionId, String customerId, String value1, long id, String value2, Transaction transaction, boolean flag) throws RemoteException;
}
