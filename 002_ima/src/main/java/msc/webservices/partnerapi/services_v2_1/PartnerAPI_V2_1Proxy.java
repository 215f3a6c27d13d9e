/*
 * Wraps a JAX-RPC port stub obtained from a service locator and exposes the same PartnerAPI_V2_1
 * interface, forwarding every remote operation to that stub unchanged. Initialization builds the
 * stub and then syncs the endpoint: a caller-supplied address is pushed into the stub, otherwise
 * the stub's default address is read back, so the field and the stub property agree. Each
 * delegating method first re-runs initialization while the stub is still null, then passes its
 * arguments straight through and returns the remote result, letting RemoteException propagate.
 * setEndpoint redirects later calls on an existing stub without rebuilding it.
 */
package msc.webservices.partnerapi.services_v2_1;

import java.rmi.RemoteException;
import java.util.Calendar;

/**
 * Because it implements the service interface itself, code written against PartnerAPI_V2_1 can
 * take this proxy in place of the raw stub and gain the lazy re-initialization and endpoint
 * handling.
 */
public class PartnerAPI_V2_1Proxy implements PartnerAPI_V2_1 {
    /**
     * Endpoint address of the remote service: the caller's value when one was given, otherwise the
     * address read from the freshly built stub. It stays null if stub creation failed and no
     * address was supplied.
     */
    private String _endpoint = null;
    /**
     * Port stub that receives every forwarded call; null until initialization succeeds, and left
     * null when the locator throws ServiceException.
     */
    private PartnerAPI_V2_1 partnerAPI_V2_1 = null;
    
    /**
     * Uses whatever address the locator builds into the stub, which initialization then copies
     * into the endpoint field so getEndpoint can report it.
     */
    public PartnerAPI_V2_1Proxy() {
        _initPartnerAPI_V2_1Proxy();
    }
    
    /**
     * Stores the endpoint before initializing because initialization tests this field: a non-null
     * value is written into the stub instead of the stub's default being read back.
     */
    public PartnerAPI_V2_1Proxy(String endpoint) {
        _endpoint = endpoint;
        _initPartnerAPI_V2_1Proxy();
    }
    
    /**
     * Builds a new port stub on each call, then reconciles the endpoint in one direction only: a
     * known endpoint overrides the stub, an unknown one is filled from the stub. For example,
     * after new PartnerAPI_V2_1Proxy(x) the stub targets x; after the no-argument constructor the
     * field takes the stub's own address.
     */
    private void _initPartnerAPI_V2_1Proxy() {
        try {
            // A ServiceException here skips the rest of the block and is discarded by the empty
            // catch, so the stub field keeps its null value and the next delegating call tries
            // again.
            partnerAPI_V2_1 = (new PartnerAPI_V2_1ServiceLocator()).getPartnerAPI_V2_1Port();
            // Guards the casts below; a null port leaves both fields as they were.
            if (partnerAPI_V2_1 != null) {
                // The direction of the sync depends on the field alone, so an address given to
                // setEndpoint while the stub was still null is applied here on the next lazy
                // initialization. The property key is the standard JAX-RPC endpoint address
                // property.
                if (_endpoint != null)
                    ((javax.xml.rpc.Stub)partnerAPI_V2_1)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
                else
                    _endpoint = (String)((javax.xml.rpc.Stub)partnerAPI_V2_1)._getProperty("javax.xml.rpc.service.endpoint.address");
            }
            
        }
        catch (javax.xml.rpc.ServiceException serviceException) {}
    }
    
    /**
     * Returns the cached field rather than querying the stub; the two match as long as the
     * endpoint is changed only through this class.
     */
    public String getEndpoint() {
        return _endpoint;
    }
    
    /**
     * Updates the field first so that, if no stub exists yet, the address is still remembered and
     * applied by the next initialization. With a stub present, the new address applies to
     * subsequent calls without rebuilding it.
     */
    public void setEndpoint(String endpoint) {
        _endpoint = endpoint;
        if (partnerAPI_V2_1 != null)
            ((javax.xml.rpc.Stub)partnerAPI_V2_1)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
        
    }
    
    /**
     * Exposes the underlying stub for callers that need stub-level access; it can still return
     * null when the retried initialization fails again.
     */
    public PartnerAPI_V2_1 getPartnerAPI_V2_1() {
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1;
    }
    
    @Override
    public UserData getUserData(String sessionId) throws RemoteException{
        // Same pattern as every delegating method below: retry initialization if the stub is null,
        // then forward. If that retry fails too, the stub is still null and the forwarded call
        // throws NullPointerException rather than RemoteException. The check and the retry are
        // unsynchronized, so concurrent first callers may each build a stub, and the last
        // assignment is kept.
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        // Arguments and return value pass through untouched; the proxy adds no validation, caching
        // or translation of remote errors.
        return partnerAPI_V2_1.getUserData(sessionId);
    }
    
    @Override
    public Result getResult(String sessionId) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getResult(sessionId);
    }
    
    @Override
    public Person getPerson(String sessionId, String personId, boolean flag) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getPerson(sessionId, personId, flag);
    }
    
    @Override
    public Result setPerson(String sessionId, Person person, String id, boolean flag1, boolean flag2, boolean flag3) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.setPerson(sessionId, person, id, flag1, flag2, flag3);
    }
    
    @Override
    public Result logout(String sessionId) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.logout(sessionId);
    }
    
    /**
     * This is the only forwarded operation without a session id; every other delegated method
     * takes sessionId as its first parameter. The user, password and prefix values go to the stub
     * exactly as given.
     */
    @Override
    public String loginData(String user, String password, Prefix prefix) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.loginData(user, password, prefix);
    }
    
    @Override
    public BankAccountMin[] getCustomerBankAccounts(String sessionId, String customerId, boolean flag) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getCustomerBankAccounts(sessionId, customerId, flag);
    }
    
    /**
     * The three filter strings and the flag are positional; swapping two strings still compiles,
     * so keep the order identical to the interface declaration.
     */
    @Override
    public DepotpositionMin[] getCustomerDepotpositions(String sessionId, String customerId, String filter1, String filter2, String filter3, boolean flag) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getCustomerDepotpositions(sessionId, customerId, filter1, filter2, filter3, flag);
    }
    
    /**
     * Returns a String from the stub, whereas most of the set operations here return a Result
     * object; callers must interpret each shape on its own terms.
     */
    @Override
    public String deleteCustomer(String sessionId, String customerId, boolean flag) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.deleteCustomer(sessionId, customerId, flag);
    }
    
    @Override
    public Result setCustomer(String sessionId, Customer customer, boolean flag) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.setCustomer(sessionId, customer, flag);
    }
    
    @Override
    public Customer getCustomer(String sessionId, String customerId, boolean flag) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getCustomer(sessionId, customerId, flag);
    }
    
    /**
     * Five booleans are forwarded positionally, so a misordered flag compiles silently; match the
     * interface order exactly.
     */
    @Override
    public DocumentMin[] getCustomerDocuments(String sessionId, String customerId, boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getCustomerDocuments(sessionId, customerId, flag1, flag2, flag3, flag4, flag5);
    }
    
    @Override
    public BankAccount getCustomerBankAccount(String sessionId, String customerId, long accountId, boolean flag) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getCustomerBankAccount(sessionId, customerId, accountId, flag);
    }
    
    @Override
    public Asset getCustomerAsset(String sessionId, String customerId, long assetId, boolean flag) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getCustomerAsset(sessionId, customerId, assetId, flag);
    }
    
    @Override
    public Insurance getCustomerInsurance(String sessionId, String customerId, long insuranceId, boolean flag) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getCustomerInsurance(sessionId, customerId, insuranceId, flag);
    }
    
    /**
     * The six filter strings are forwarded as given, so nulls or empty strings reach the remote
     * side unchanged.
     */
    @Override
    public FundMin[] getHoldings(String sessionId, String filter1, String filter2, String filter3, String filter4, String filter5, String filter6) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getHoldings(sessionId, filter1, filter2, filter3, filter4, filter5, filter6);
    }
    
    @Override
    public CommissionPerHolding getCommissionPerHolding(String sessionId, String holdingId) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getCommissionPerHolding(sessionId, holdingId);
    }
    
    /**
     * Returns a primitive int straight from the stub, so unlike the array-returning calls there is
     * no null result to check.
     */
    @Override
    public int getAllCustomers(String sessionId, boolean flag) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getAllCustomers(sessionId, flag);
    }
    
    /**
     * Array results are returned exactly as the stub produced them; the proxy does not replace a
     * null with an empty array, so callers should handle both.
     */
    @Override
    public CustomerMin[] getCustomersWithoutDepots(String sessionId, boolean flag) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getCustomersWithoutDepots(sessionId, flag);
    }
    
    @Override
    public String[] getCustomerLegitimationsTypes(String sessionId) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getCustomerLegitimationsTypes(sessionId);
    }
    
    @Override
    public String[] getCustomerAllCountry(String sessionId) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getCustomerAllCountry(sessionId);
    }
    
    @Override
    public String[] getCustomerAllState(String sessionId, String country) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getCustomerAllState(sessionId, country);
    }
    
    @Override
    public String[] getCustomerBankAccountTypes(String sessionId) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getCustomerBankAccountTypes(sessionId);
    }
    
    @Override
    public String[] getCustomerEmploymentTypes(String sessionId) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getCustomerEmploymentTypes(sessionId);
    }
    
    @Override
    public String[] getCustomerCommunityPropertyTypes(String sessionId) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getCustomerCommunityPropertyTypes(sessionId);
    }
    
    /**
     * Like the other list queries, the four filters and the flag are passed through without
     * defaults being applied here.
     */
    @Override
    public CustomerMin[] getCustomers(String sessionId, String filter1, String filter2, String filter3, String filter4, boolean flag) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getCustomers(sessionId, filter1, filter2, filter3, filter4, flag);
    }
    
    /**
     * The document object is handed to the stub as is; any serialization of its contents happens
     * inside the stub.
     */
    @Override
    public Result setCustomerDocument(String sessionId, DocumentData document, String customerId, boolean flag) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.setCustomerDocument(sessionId, document, customerId, flag);
    }
    
    @Override
    public String[] getCustomerDocumentCategories(String sessionId) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getCustomerDocumentCategories(sessionId);
    }
    
    @Override
    public String[] getCustomerDocumentCompanyNames(String sessionId, String category) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getCustomerDocumentCompanyNames(sessionId, category);
    }
    
    @Override
    public Company[] getHoldingCompanyInfos(String sessionId, String companyId) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getHoldingCompanyInfos(sessionId, companyId);
    }
    
    @Override
    public String[] getHoldingCompanyIdName(String sessionId, boolean flag) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getHoldingCompanyIdName(sessionId, flag);
    }
    
    @Override
    public HoldingType[] getHoldingTypes(String sessionId) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getHoldingTypes(sessionId);
    }
    
    @Override
    public HoldingCategory[] getHoldingCategories(String sessionId) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getHoldingCategories(sessionId);
    }
    
    @Override
    public Depository[] getHoldingDepositories(String sessionId) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getHoldingDepositories(sessionId);
    }
    
    /**
     * Forwards the session id unchanged; the proxy keeps no session state of its own, so callers
     * must supply a session id on every call.
     */
    @Override
    public Result getLoginStatus(String sessionId) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getLoginStatus(sessionId);
    }
    
    @Override
    public String[] getFundCurrencies(String sessionId) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getFundCurrencies(sessionId);
    }
    
    @Override
    public AssetMin[] getCustomerAssets(String sessionId, String customerId, boolean flag) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getCustomerAssets(sessionId, customerId, flag);
    }
    
    @Override
    public InsuranceMin[] getCustomerInsurances(String sessionId, String customerId, String filter1, String filter2, String filter3, boolean flag) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getCustomerInsurances(sessionId, customerId, filter1, filter2, filter3, flag);
    }
    
    @Override
    public ClassOfInsurance[] getCustomerClassOfInsuranceTypes(String sessionId) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getCustomerClassOfInsuranceTypes(sessionId);
    }
    
    @Override
    public Result setCustomerInsurance(String sessionId, String customerId, Insurance insurance, boolean flag) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.setCustomerInsurance(sessionId, customerId, insurance, flag);
    }
    
    @Override
    public DocumentData getCustomerDocument(String sessionId, String customerId, long documentId, boolean flag) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getCustomerDocument(sessionId, customerId, documentId, flag);
    }
    
    /**
     * Returns a primitive double from the stub; no rounding or range check is applied here.
     */
    @Override
    public double getCustomerRiskRatio(String sessionId, String customerId, boolean flag) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getCustomerRiskRatio(sessionId, customerId, flag);
    }
    
    /**
     * riskRatio is forwarded without a range check, so any double, including negative values or
     * NaN, reaches the remote side.
     */
    @Override
    public Result setCustomerRiskRatio(String sessionId, String customerId, double riskRatio, boolean flag) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.setCustomerRiskRatio(sessionId, customerId, riskRatio, flag);
    }
    
    @Override
    public FundDocumentData getFundDocumentData(String sessionId, long documentId, boolean flag) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getFundDocumentData(sessionId, documentId, flag);
    }
    
    @Override
    public Holding getHoldingData(String sessionId, String holdingId) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getHoldingData(sessionId, holdingId);
    }
    
    @Override
    public InvestmentFund getInvestmentFundData(String sessionId, String fundId) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getInvestmentFundData(sessionId, fundId);
    }
    
    @Override
    public String[] getInvestmentFundAcquisitionAbilities(String sessionId) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getInvestmentFundAcquisitionAbilities(sessionId);
    }
    
    @Override
    public String[] getInvestmentFundIncomeTypes(String sessionId) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getInvestmentFundIncomeTypes(sessionId);
    }
    
    /**
     * Nine String parameters and one int count are forwarded positionally; the count is not
     * bounded here, and swapping two string arguments compiles without error, so keep the order
     * identical to the interface.
     */
    @Override
    public FundMin[] getInvestmentFunds(String sessionId, String filter1, String filter2, String filter3, String filter4, String filter5, String filter6, int count, String filter7, String filter8) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getInvestmentFunds(sessionId, filter1, filter2, filter3, filter4, filter5, filter6, count, filter7, filter8);
    }
    
    @Override
    public String[] getCustomerBestAvailableTypes(String sessionId) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getCustomerBestAvailableTypes(sessionId);
    }
    
    @Override
    public String[] getCustomerFamilyStatusTypes(String sessionId) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getCustomerFamilyStatusTypes(sessionId);
    }
    
    @Override
    public CustomerMin[] getCustomersWithDepots(String sessionId, boolean flag1, boolean flag2) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getCustomersWithDepots(sessionId, flag1, flag2);
    }
    
    @Override
    public Communication[] getPersonCommunications(String sessionId, String personId, boolean flag) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getPersonCommunications(sessionId, personId, flag);
    }
    
    /**
     * The three value strings and two flags are passed in declaration order; the delete
     * counterpart below takes two value strings and the same two flags.
     */
    @Override
    public Result setPersonCommunication(String sessionId, String personId, String value1, String value2, String value3, boolean flag1, boolean flag2) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.setPersonCommunication(sessionId, personId, value1, value2, value3, flag1, flag2);
    }
    
    @Override
    public Result deletePersonCommunication(String sessionId, String personId, String value1, String value2, boolean flag1, boolean flag2) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.deletePersonCommunication(sessionId, personId, value1, value2, flag1, flag2);
    }
    
    @Override
    public AccountTransaction getCustomerAccountTransaction(String sessionId, String customerId, long transactionId, boolean flag) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getCustomerAccountTransaction(sessionId, customerId, transactionId, flag);
    }
    
    /**
     * Takes an id as a long among its string arguments; all of them, including the transaction
     * object, are forwarded positionally to the stub.
     */
    @Override
    public Result setCustomerAccountTransaction(String sessionId, String customerId, String value1, long id, String value2, AccountTransaction transaction, boolean flag) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.setCustomerAccountTransaction(sessionId, customerId, value1, id, value2, transaction, flag);
    }
    
    @Override
    public TransactionMin[] getCustomerTransactions(String sessionId, String customerId, String value1, String value2, long id, boolean flag) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getCustomerTransactions(sessionId, customerId, value1, value2, id, flag);
    }
    
    @Override
    public Result setCustomerBankAccount(String sessionId, String customerId, BankAccount account, boolean flag) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.setCustomerBankAccount(sessionId, customerId, account, flag);
    }
    
    @Override
    public CustomerMin[] getCustomerByDepotNumberISIN(String sessionId, String depotNumber, String isin, boolean flag) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getCustomerByDepotNumberISIN(sessionId, depotNumber, isin, flag);
    }
    
    @Override
    public Depotposition getCustomerDepotposition(String sessionId, String customerId, long id, String value1, String value2, boolean flag) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getCustomerDepotposition(sessionId, customerId, id, value1, value2, flag);
    }
    
    /**
     * amount and date are forwarded as given; the proxy does no rounding, time-zone handling or
     * null check on the Calendar.
     */
    @Override
    public Result setCustomerDepotposition(String sessionId, String customerId, String value1, String value2, String value3, double amount, Calendar date, boolean flag) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.setCustomerDepotposition(sessionId, customerId, value1, value2, value3, amount, date, flag);
    }
    
    @Override
    public String[] getCustomerTransactionTypes(String sessionId) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getCustomerTransactionTypes(sessionId);
    }
    
    @Override
    public String[] getCustomerTransactionTypeDirection(String sessionId) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getCustomerTransactionTypeDirection(sessionId);
    }
    
    @Override
    public Transaction getCustomerDepotTransaction(String sessionId, String customerId, long transactionId, boolean flag) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.getCustomerDepotTransaction(sessionId, customerId, transactionId, flag);
    }
    
    /**
     * Same argument shape as the account-transaction setter above but with a Transaction object;
     * both are forwarded positionally to the stub.
     */
    @Override
    public Result setCustomerDepotTransaction(String sessionId, String customerId, String value1, long id, String value2, Transaction transaction, boolean flag) throws RemoteException{
        if (partnerAPI_V2_1 == null)
            _initPartnerAPI_V2_1Proxy();
        return partnerAPI_V2_1.setCustomerDepotTransaction(sessionId, customerId, value1, id, value2, transaction, flag);
    }
    
    
}
