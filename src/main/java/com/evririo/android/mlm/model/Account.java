/*
 * Holds the data of one account: name, company and tax identifiers, address, status flags, user
 * limit, billing dates, payment method, amount and currency, and country and owner ids. Every
 * field uses a wrapper type, so each may be null when no value was given. An instance is filled
 * either through the setters after the no-argument constructor or all at once through the full
 * constructor. Neither path validates or converts anything. Implementing Serializable lets the
 * object be passed as a whole.
 */
package com.evririo.android.mlm.model;

import java.io.Serializable;

/**
 * This class represents account information.
 */
public class Account implements Serializable {

    /**
     * Must stay unchanged for instances serialized earlier to keep deserializing. A different
     * value makes reading them fail with InvalidClassException.
     */
    private static final long serialVersionUID = -1071798717L;

    private Long accountId;
    
    private String accountName;
    
    private String companyName;
    
    private String vatNumber;
    
    private String address;
    
    private String city;
    
    private String postcode;
    
    /**
     * Stored as a raw Long, as are validToDate and nextPaymentDate. This class applies no unit,
     * time zone or conversion to them.
     */
    private Long creationDate;
    
    /**
     * Null until set. Callers that unbox isActive() or isDeleted() to boolean must check for null
     * first, since unboxing null throws NullPointerException.
     */
    private Boolean active;
    
    private Boolean deleted;
    
    /**
     * Null means no limit value was given. The class sets no default and checks no range.
     */
    private Integer usersLimit;
    
    private Long validToDate;
    
    private Long nextPaymentDate;
    
    private String paymentMethod;
    
    private Long countryId;
    
    private Long ownerId;
    
    private String externalClientId;
    
    /**
     * Stored without any range check. Null stays null.
     */
    private Integer firstDayOfPaymentCycle;
    
    /**
     * Kept apart from currency. This class does no rounding and no currency conversion.
     */
    private Double amount;
    
    private String currency;
    
    /**
     * The same null rule as active applies to isTaxPayer() and isVatEuTaxPayer(). Nothing here
     * keeps these two flags consistent with each other or with vatNumber.
     */
    private Boolean taxPayer;
    
    private Boolean vatEuTaxPayer;

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public Account() {/*Empty.*/}

    /**
     * Assigns each argument to the field of the same name, as given, with no checks. Many
     * neighbouring parameters share a type, such as address, city and postcode as Strings, or
     * several Longs for dates and ids. Swapped arguments still compile and go unnoticed.
     */
    public Account(Long accountId, String accountName, String companyName, String vatNumber, String address, String city, String postcode, Long creationDate, Boolean active, Boolean deleted, Integer usersLimit, Long validToDate, Long nextPaymentDate, String paymentMethod, Long countryId, Long ownerId, String externalClientId, Integer firstDayOfPaymentCycle, Double amount, String currency, Boolean taxPayer, Boolean vatEuTaxPayer) {
        this.accountId = accountId;
        this.accountName = accountName;
        this.companyName = companyName;
        this.vatNumber = vatNumber;
        this.address = address;
        this.city = city;
        this.postcode = postcode;
        this.creationDate = creationDate;
        this.active = active;
        this.deleted = deleted;
        this.usersLimit = usersLimit;
        this.validToDate = validToDate;
        this.nextPaymentDate = nextPaymentDate;
        this.paymentMethod = paymentMethod;
        this.countryId = countryId;
        this.ownerId = ownerId;
        this.externalClientId = externalClientId;
        this.firstDayOfPaymentCycle = firstDayOfPaymentCycle;
        this.amount = amount;
        this.currency = currency;
        this.taxPayer = taxPayer;
        this.vatEuTaxPayer = vatEuTaxPayer;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getVatNumber() {
        return vatNumber;
    }

    public void setVatNumber(String vatNumber) {
        this.vatNumber = vatNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public Long getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Long creationDate) {
        this.creationDate = creationDate;
    }

    public Boolean isActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public Boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Integer getUsersLimit() {
        return usersLimit;
    }

    public void setUsersLimit(Integer usersLimit) {
        this.usersLimit = usersLimit;
    }

    public Long getValidToDate() {
        return validToDate;
    }

    public void setValidToDate(Long validToDate) {
        this.validToDate = validToDate;
    }

    public Long getNextPaymentDate() {
        return nextPaymentDate;
    }

    public void setNextPaymentDate(Long nextPaymentDate) {
        this.nextPaymentDate = nextPaymentDate;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public Long getCountryId() {
        return countryId;
    }

    public void setCountryId(Long countryId) {
        this.countryId = countryId;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public String getExternalClientId() {
        return externalClientId;
    }

    public void setExternalClientId(String externalClientId) {
        this.externalClientId = externalClientId;
    }

    public Integer getFirstDayOfPaymentCycle() {
        return firstDayOfPaymentCycle;
    }

    public void setFirstDayOfPaymentCycle(Integer firstDayOfPaymentCycle) {
        this.firstDayOfPaymentCycle = firstDayOfPaymentCycle;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Boolean isTaxPayer() {
        return taxPayer;
    }

    public void setTaxPayer(Boolean taxPayer) {
        this.taxPayer = taxPayer;
    }

    public Boolean isVatEuTaxPayer() {
        return vatEuTaxPayer;
    }

    public void setVatEuTaxPayer(Boolean vatEuTaxPayer) {
        this.vatEuTaxPayer = vatEuTaxPayer;
    }
}
