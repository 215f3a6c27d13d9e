/*
 * Implements each operation of PartnerAPI_V2_1 as a one-line call to the private invoke helper.
 * The helper makes a new Axis Call per request, registers the bean mappings of BEANS on it, aims
 * it at the endpoint the constructor stored and names the operation in NAMESPACE. The stub keeps
 * no state beyond that endpoint and service. The session id that all methods but loginData take
 * first is only passed through. Answers are adapted to the expected class by JavaUtils.convert,
 * and int and double results are unboxed from their wrappers.
 */
package msc.webservices.partnerapi.services_v2_1;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Calendar;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.utils.JavaUtils;

/**
 * The SOAP binding of PartnerAPI_V2_1 on Apache Axis. Each method sends its arguments in an rpc/encoded call of the
 * operation of its name to the stub's endpoint and hands back the answer as the method's return type; a SOAP fault
 * reaches the caller as the AxisFault (a RemoteException) that the call throws.
 */
public class PartnerAPI_V2_1SoapBindingStub extends org.apache.axis.client.Stub implements PartnerAPI_V2_1 {
    /**
     * Used for the QName of each operation and each bean type, so changing it renames all of them
     * on the wire at once.
     */
    static final String NAMESPACE = "http://services_v2_1.partnerapi.webservices.msc";
    
    /**
     * The bean types of the signatures, each sent and read under its simple name in NAMESPACE.
     */
    private static final Class<?>[] BEANS = {
        AccountTransaction.class, Asset.class, AssetMin.class, BankAccount.class, BankAccountMin.class,
        ClassOfInsurance.class, CommissionPerHolding.class, Communication.class, Company.class, Customer.class,
        CustomerMin.class, Depository.class, Depotposition.class, DepotpositionMin.class, DocumentData.class,
        DocumentMin.class, FundDocumentData.class, FundMin.class, Holding.class, HoldingCategory.class,
        HoldingType.class, Insurance.class, InsuranceMin.class, InvestmentFund.class, Person.class,
        Prefix.class, Result.class, Transaction.class, TransactionMin.class, UserData.class
    };
    
    /**
     * Fills the fields inherited from Stub and registers no type mappings; invoke reads
     * cachedEndpoint and registers the mappings anew on each call.
     */
    public PartnerAPI_V2_1SoapBindingStub(URL endpointURL, javax.xml.rpc.Service service) {
        super.cachedEndpoint = endpointURL;
        super.service = service;
    }
    
    /**
     * The cast to T is unchecked because T is erased, so an answer of the wrong class fails with
     * ClassCastException at the caller's return or assignment, not inside invoke.
     */
    @SuppressWarnings("unchecked")
    private <T> T invoke(Class<T> type, String operation, Object... args) throws RemoteException {
        Call call;
        try {
            call = _createCall();
        }
        catch (ServiceException e) {
            // Wrapping the ServiceException in an AxisFault, which is a RemoteException, leaves
            // RemoteException as the only checked exception that invoke and the interface methods
            // throw.
            throw new AxisFault("Failure trying to get the Call object", e);
        }
        // Each Call is new, so all 30 bean mappings go onto it on every request. For example,
        // AssetMin gets bean serializer and deserializer factories under the QName made of
        // NAMESPACE and "AssetMin"; a bean type missing from BEANS has no mapping on the call.
        for (Class<?> bean : BEANS) {
            QName qname = new QName(NAMESPACE, bean.getSimpleName());
            call.registerTypeMapping(bean, qname, new BeanSerializerFactory(bean, qname), new BeanDeserializerFactory(bean, qname));
        }
        // Set on each call from the field the constructor filled, so the request goes to the
        // address this stub was made with.
        call.setTargetEndpointAddress(super.cachedEndpoint);
        // No parameters or return type are declared on the Call, so the arguments go out in the
        // order of args and the answer comes back as Axis decodes it.
        call.setOperationName(new QName(NAMESPACE, operation));
        // Primitive arguments such as boolean, long and double reach this point already boxed by
        // the varargs call; convert then adapts the decoded answer to type, for instance an array
        // decoded with another component type into the typed array that the method returns.
        return (T) JavaUtils.convert(call.invoke(args), type);
    }
    
    @Override
    public UserData getUserData(String sessionId) throws RemoteException {
        return invoke(UserData.class, "getUserData", sessionId);
    }
    
    @Override
    public Result getResult(String sessionId) throws RemoteException {
        return invoke(Result.class, "getResult", sessionId);
    }
    
    @Override
    public Person getPerson(String sessionId, String personId, boolean flag) throws RemoteException {
        // Sent as three arguments in this order, with the flag boxed to Boolean.
        return invoke(Person.class, "getPerson", sessionId, personId, flag);
    }
    
    @Override
    public Result setPerson(String sessionId, Person person, String id, boolean flag1, boolean flag2, boolean flag3) throws RemoteException {
        // Nothing names the arguments, so the three booleans count only by position; swapping two
        // of them still compiles and changes the request unnoticed.
        return invoke(Result.class, "setPerson", sessionId, person, id, flag1, flag2, flag3);
    }
    
    @Override
    public Result logout(String sessionId) throws RemoteException {
        return invoke(Result.class, "logout", sessionId);
    }
    
    @Override
    public String loginData(String user, String password, Prefix prefix) throws RemoteException {
        // The only operation sent without a session id; the Prefix goes out as a bean under its
        // simple name in NAMESPACE.
        return invoke(String.class, "loginData", user, password, prefix);
    }
    
    @Override
    public BankAccountMin[] getCustomerBankAccounts(String sessionId, String customerId, boolean flag) throws RemoteException {
        // The decoded array is converted into BankAccountMin[], with its elements read through the
        // BankAccountMin mapping registered in invoke.
        return invoke(BankAccountMin[].class, "getCustomerBankAccounts", sessionId, customerId, flag);
    }
    
    @Override
    public DepotpositionMin[] getCustomerDepotpositions(String sessionId, String customerId, String filter1, String filter2, String filter3, boolean flag) throws RemoteException {
        // Three String filters of one type follow customerId, so only their order tells them
        // apart.
        return invoke(DepotpositionMin[].class, "getCustomerDepotpositions", sessionId, customerId, filter1, filter2, filter3, flag);
    }
    
    @Override
    public String deleteCustomer(String sessionId, String customerId, boolean flag) throws RemoteException {
        return invoke(String.class, "deleteCustomer", sessionId, customerId, flag);
    }
    
    @Override
    public Result setCustomer(String sessionId, Customer customer, boolean flag) throws RemoteException {
        return invoke(Result.class, "setCustomer", sessionId, customer, flag);
    }
    
    @Override
    public Customer getCustomer(String sessionId, String customerId, boolean flag) throws RemoteException {
        return invoke(Customer.class, "getCustomer", sessionId, customerId, flag);
    }
    
    @Override
    public DocumentMin[] getCustomerDocuments(String sessionId, String customerId, boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5) throws RemoteException {
        return invoke(DocumentMin[].class, "getCustomerDocuments", sessionId, customerId, flag1, flag2, flag3, flag4, flag5);
    }
    
    @Override
    public BankAccount getCustomerBankAccount(String sessionId, String customerId, long accountId, boolean flag) throws RemoteException {
        // The long id is boxed to Long and sent with Axis's default mapping for long.
        return invoke(BankAccount.class, "getCustomerBankAccount", sessionId, customerId, accountId, flag);
    }
    
    @Override
    public Asset getCustomerAsset(String sessionId, String customerId, long assetId, boolean flag) throws RemoteException {
        return invoke(Asset.class, "getCustomerAsset", sessionId, customerId, assetId, flag);
    }
    
    @Override
    public Insurance getCustomerInsurance(String sessionId, String customerId, long insuranceId, boolean flag) throws RemoteException {
        return invoke(Insurance.class, "getCustomerInsurance", sessionId, customerId, insuranceId, flag);
    }
    
    @Override
    public FundMin[] getHoldings(String sessionId, String filter1, String filter2, String filter3, String filter4, String filter5, String filter6) throws RemoteException {
        // Six String filters follow sessionId, all of one type, so their position in this list
        // alone decides which operation parameter each one fills.
        return invoke(FundMin[].class, "getHoldings", sessionId, filter1, filter2, filter3, filter4, filter5, filter6);
    }
    
    @Override
    public CommissionPerHolding getCommissionPerHolding(String sessionId, String holdingId) throws RemoteException {
        return invoke(CommissionPerHolding.class, "getCommissionPerHolding", sessionId, holdingId);
    }
    
    @Override
    public int getAllCustomers(String sessionId, boolean flag) throws RemoteException {
        // The answer is converted to Integer and unboxed on return, so a null answer throws
        // NullPointerException here.
        return invoke(Integer.class, "getAllCustomers", sessionId, flag);
    }
    
    @Override
    public CustomerMin[] getCustomersWithoutDepots(String sessionId, boolean flag) throws RemoteException {
        return invoke(CustomerMin[].class, "getCustomersWithoutDepots", sessionId, flag);
    }
    
    @Override
    public String[] getCustomerLegitimationsTypes(String sessionId) throws RemoteException {
        // The list of strings in the answer is converted into String[]; the other lookup methods
        // that return String[] work the same way.
        return invoke(String[].class, "getCustomerLegitimationsTypes", sessionId);
    }
    
    @Override
    public String[] getCustomerAllCountry(String sessionId) throws RemoteException {
        return invoke(String[].class, "getCustomerAllCountry", sessionId);
    }
    
    @Override
    public String[] getCustomerAllState(String sessionId, String country) throws RemoteException {
        // Like the lookups before it, but with country sent as a second argument.
        return invoke(String[].class, "getCustomerAllState", sessionId, country);
    }
    
    @Override
    public String[] getCustomerBankAccountTypes(String sessionId) throws RemoteException {
        return invoke(String[].class, "getCustomerBankAccountTypes", sessionId);
    }
    
    @Override
    public String[] getCustomerEmploymentTypes(String sessionId) throws RemoteException {
        return invoke(String[].class, "getCustomerEmploymentTypes", sessionId);
    }
    
    @Override
    public String[] getCustomerCommunityPropertyTypes(String sessionId) throws RemoteException {
        return invoke(String[].class, "getCustomerCommunityPropertyTypes", sessionId);
    }
    
    @Override
    public CustomerMin[] getCustomers(String sessionId, String filter1, String filter2, String filter3, String filter4, boolean flag) throws RemoteException {
        // Four String filters and then the flag; as with getHoldings, only their order maps them
        // to the operation's parameters.
        return invoke(CustomerMin[].class, "getCustomers", sessionId, filter1, filter2, filter3, filter4, flag);
    }
    
    @Override
    public Result setCustomerDocument(String sessionId, DocumentData document, String customerId, boolean flag) throws RemoteException {
        // The DocumentData bean is sent before customerId here, while setCustomerInsurance sends
        // customerId before its bean; each order follows its own operation.
        return invoke(Result.class, "setCustomerDocument", sessionId, document, customerId, flag);
    }
    
    @Override
    public String[] getCustomerDocumentCategories(String sessionId) throws RemoteException {
        return invoke(String[].class, "getCustomerDocumentCategories", sessionId);
    }
    
    @Override
    public String[] getCustomerDocumentCompanyNames(String sessionId, String category) throws RemoteException {
        return invoke(String[].class, "getCustomerDocumentCompanyNames", sessionId, category);
    }
    
    @Override
    public Company[] getHoldingCompanyInfos(String sessionId, String companyId) throws RemoteException {
        // Company elements in the answer are read through the Company mapping and converted into
        // Company[].
        return invoke(Company[].class, "getHoldingCompanyInfos", sessionId, companyId);
    }
    
    @Override
    public String[] getHoldingCompanyIdName(String sessionId, boolean flag) throws RemoteException {
        return invoke(String[].class, "getHoldingCompanyIdName", sessionId, flag);
    }
    
    @Override
    public HoldingType[] getHoldingTypes(String sessionId) throws RemoteException {
        return invoke(HoldingType[].class, "getHoldingTypes", sessionId);
    }
    
    @Override
    public HoldingCategory[] getHoldingCategories(String sessionId) throws RemoteException {
        return invoke(HoldingCategory[].class, "getHoldingCategories", sessionId);
    }
    
    @Override
    public Depository[] getHoldingDepositories(String sessionId) throws RemoteException {
        return invoke(Depository[].class, "getHoldingDepositories", sessionId);
    }
    
    @Override
    public Result getLoginStatus(String sessionId) throws RemoteException {
        return invoke(Result.class, "getLoginStatus", sessionId);
    }
    
    @Override
    public String[] getFundCurrencies(String sessionId) throws RemoteException {
        return invoke(String[].class, "getFundCurrencies", sessionId);
    }
    
    @Override
    public AssetMin[] getCustomerAssets(String sessionId, String customerId, boolean flag) throws RemoteException {
        return invoke(AssetMin[].class, "getCustomerAssets", sessionId, customerId, flag);
    }
    
    @Override
    public InsuranceMin[] getCustomerInsurances(String sessionId, String customerId, String filter1, String filter2, String filter3, boolean flag) throws RemoteException {
        return invoke(InsuranceMin[].class, "getCustomerInsurances", sessionId, customerId, filter1, filter2, filter3, flag);
    }
    
    @Override
    public ClassOfInsurance[] getCustomerClassOfInsuranceTypes(String sessionId) throws RemoteException {
        return invoke(ClassOfInsurance[].class, "getCustomerClassOfInsuranceTypes", sessionId);
    }
    
    @Override
    public Result setCustomerInsurance(String sessionId, String customerId, Insurance insurance, boolean flag) throws RemoteException {
        return invoke(Result.class, "setCustomerInsurance", sessionId, customerId, insurance, flag);
    }
    
    @Override
    public DocumentData getCustomerDocument(String sessionId, String customerId, long documentId, boolean flag) throws RemoteException {
        // The long documentId is boxed to Long; the answer is a single DocumentData bean, not the
        // DocumentMin list of getCustomerDocuments.
        return invoke(DocumentData.class, "getCustomerDocument", sessionId, customerId, documentId, flag);
    }
    
    @Override
    public double getCustomerRiskRatio(String sessionId, String customerId, boolean flag) throws RemoteException {
        // Converted to Double and unboxed on return, so a null answer throws NullPointerException
        // here, as with getAllCustomers.
        return invoke(Double.class, "getCustomerRiskRatio", sessionId, customerId, flag);
    }
    
    @Override
    public Result setCustomerRiskRatio(String sessionId, String customerId, double riskRatio, boolean flag) throws RemoteException {
        // riskRatio is boxed to Double and sent third, before the flag.
        return invoke(Result.class, "setCustomerRiskRatio", sessionId, customerId, riskRatio, flag);
    }
    
    @Override
    public FundDocumentData getFundDocumentData(String sessionId, long documentId, boolean flag) throws RemoteException {
        return invoke(FundDocumentData.class, "getFundDocumentData", sessionId, documentId, flag);
    }
    
    @Override
    public Holding getHoldingData(String sessionId, String holdingId) throws RemoteException {
        return invoke(Holding.class, "getHoldingData", sessionId, holdingId);
    }
    
    @Override
    public InvestmentFund getInvestmentFundData(String sessionId, String fundId) throws RemoteException {
        return invoke(InvestmentFund.class, "getInvestmentFundData", sessionId, fundId);
    }
    
    @Override
    public String[] getInvestmentFundAcquisitionAbilities(String sessionId) throws RemoteException {
        return invoke(String[].class, "getInvestmentFundAcquisitionAbilities", sessionId);
    }
    
    @Override
    public String[] getInvestmentFundIncomeTypes(String sessionId) throws RemoteException {
        return invoke(String[].class, "getInvestmentFundIncomeTypes", sessionId);
    }
    
    @Override
    public FundMin[] getInvestmentFunds(String sessionId, String filter1, String filter2, String filter3, String filter4, String filter5, String filter6, int count, String filter7, String filter8) throws RemoteException {
        // Nine arguments follow sessionId: filter1 to filter6, count boxed to Integer, then
        // filter7 and filter8, so count must stay seventh of them.
        return invoke(FundMin[].class, "getInvestmentFunds", sessionId, filter1, filter2, filter3, filter4, filter5, filter6, count, filter7, filter8);
    }
    
    @Override
    public String[] getCustomerBestAvailableTypes(String sessionId) throws RemoteException {
        return invoke(String[].class, "getCustomerBestAvailableTypes", sessionId);
    }
    
    @Override
    public String[] getCustomerFamilyStatusTypes(String sessionId) throws RemoteException {
        return invoke(String[].class, "getCustomerFamilyStatusTypes", sessionId);
    }
    
    @Override
    public CustomerMin[] getCustomersWithDepots(String sessionId, boolean flag1, boolean flag2) throws RemoteException {
        // Two booleans after sessionId, sent in the order given.
        return invoke(CustomerMin[].class, "getCustomersWithDepots", sessionId, flag1, flag2);
    }
    
    @Override
    public Communication[] getPersonCommunications(String sessionId, String personId, boolean flag) throws RemoteException {
        return invoke(Communication[].class, "getPersonCommunications", sessionId, personId, flag);
    }
    
    @Override
    public Result setPersonCommunication(String sessionId, String personId, String value1, String value2, String value3, boolean flag1, boolean flag2) throws RemoteException {
        // Three String values and two booleans after personId; as elsewhere only their positions
        // match them to the operation's parameters.
        return invoke(Result.class, "setPersonCommunication", sessionId, personId, value1, value2, value3, flag1, flag2);
    }
    
    @Override
    public Result deletePersonCommunication(String sessionId, String personId, String value1, String value2, boolean flag1, boolean flag2) throws RemoteException {
        // Same shape as setPersonCommunication but with two String values.
        return invoke(Result.class, "deletePersonCommunication", sessionId, personId, value1, value2, flag1, flag2);
    }
    
    @Override
    public AccountTransaction getCustomerAccountTransaction(String sessionId, String customerId, long transactionId, boolean flag) throws RemoteException {
        return invoke(AccountTransaction.class, "getCustomerAccountTransaction", sessionId, customerId, transactionId, flag);
    }
    
    @Override
    public Result setCustomerAccountTransaction(String sessionId, String customerId, String value1, long id, String value2, AccountTransaction transaction, boolean flag) throws RemoteException {
        // Mixed order: value1, the long id boxed to Long, value2 and then the AccountTransaction
        // bean, followed by the flag.
        return invoke(Result.class, "setCustomerAccountTransaction", sessionId, customerId, value1, id, value2, transaction, flag);
    }
    
    @Override
    public TransactionMin[] getCustomerTransactions(String sessionId, String customerId, String value1, String value2, long id, boolean flag) throws RemoteException {
        // The long id comes after the two String values here, unlike
        // setCustomerAccountTransaction, where it sits between them.
        return invoke(TransactionMin[].class, "getCustomerTransactions", sessionId, customerId, value1, value2, id, flag);
    }
    
    @Override
    public Result setCustomerBankAccount(String sessionId, String customerId, BankAccount account, boolean flag) throws RemoteException {
        return invoke(Result.class, "setCustomerBankAccount", sessionId, customerId, account, flag);
    }
    
    @Override
    public CustomerMin[] getCustomerByDepotNumberISIN(String sessionId, String depotNumber, String isin, boolean flag) throws RemoteException {
        return invoke(CustomerMin[].class, "getCustomerByDepotNumberISIN", sessionId, depotNumber, isin, flag);
    }
    
    @Override
    public Depotposition getCustomerDepotposition(String sessionId, String customerId, long id, String value1, String value2, boolean flag) throws RemoteException {
        // Answers with one Depotposition bean, where getCustomerDepotpositions answers with an
        // array of DepotpositionMin.
        return invoke(Depotposition.class, "getCustomerDepotposition", sessionId, customerId, id, value1, value2, flag);
    }
    
    @Override
    public Result setCustomerDepotposition(String sessionId, String customerId, String value1, String value2, String value3, double amount, Calendar date, boolean flag) throws RemoteException {
        // amount is boxed to Double and the Calendar is sent with Axis's default mapping for
        // Calendar, xsd:dateTime.
        return invoke(Result.class, "setCustomerDepotposition", sessionId, customerId, value1, value2, value3, amount, date, flag);
    }
    
    @Override
    public String[] getCustomerTransactionTypes(String sessionId) throws RemoteException {
        return invoke(String[].class, "getCustomerTransactionTypes", sessionId);
    }
    
    @Override
    public String[] getCustomerTransactionTypeDirection(String sessionId) throws RemoteException {
        return invoke(String[].class, "getCustomerTransactionTypeDirection", sessionId);
    }
    
    @Override
    public Transaction getCustomerDepotTransaction(String sessionId, String customerId, long transactionId, boolean flag) throws RemoteException {
        // The long transactionId is boxed to Long; the answer is read through the Transaction
        // mapping.
        return invoke(Transaction.class, "getCustomerDepotTransaction", sessionId, customerId, transactionId, flag);
    }
    
    @Override
    public Result setCustomerDepotTransaction(String sessionId, String customerId, String value1, long id, String value2, Transaction transaction, boolean flag) throws RemoteException {
        // Same argument order as setCustomerAccountTransaction, with a Transaction bean in place
        // of the AccountTransaction.
        return invoke(Result.class, "setCustomerDepotTransaction", sessionId, customerId, value1, id, value2, transaction, flag);
    }
}
