/*
 * A plain serializable holder for a stored credit card with no logic of its own. It holds a card
 * id, an account id, an external card id, the last4 string, a year and a month, a permanent error
 * code, and a deleted flag. Every field is boxed and may be null, including the flag that
 * isDeleted returns.
 */
package com.evririo.android.mlm.model;

import java.io.Serializable;

public class CreditCard implements Serializable {

	private static final long serialVersionUID = -748769366L;

	private Long creditCardId;
    private Long accountId;
    private String externalCardId;
    private String last4;
    private Integer year;
    private Integer month;
    private String permanentErrorCode;
    private Boolean deleted;

    public CreditCard() {
    }

    /**
     * The arguments are assigned one to one in the order listed; note that year comes before
     * month.
     */
    public CreditCard(Long creditCardId, Long accountId, String externalCardId, String last4, Integer year, Integer month, String permanentErrorCode, Boolean deleted) {
        this.creditCardId = creditCardId;
        this.accountId = accountId;
        this.externalCardId = externalCardId;
        this.last4 = last4;
        this.year = year;
        this.month = month;
        this.permanentErrorCode = permanentErrorCode;
        this.deleted = deleted;
    }

    public Long getCreditCardId() {
        return creditCardId;
    }

    public void setCreditCardId(Long creditCardId) {
        this.creditCardId = creditCardId;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getExternalCardId() {
        return externalCardId;
    }

    public void setExternalCardId(String externalCardId) {
        this.externalCardId = externalCardId;
    }

    public String getLast4() {
        return last4;
    }

    public void setLast4(String last4) {
        this.last4 = last4;
    }

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public Integer getMonth() {
        return month;
    }

    public void setMonth(Integer month) {
        this.month = month;
    }

    public String getPermanentErrorCode() {
        return permanentErrorCode;
    }

    public void setPermanentErrorCode(String permanentErrorCode) {
        this.permanentErrorCode = permanentErrorCode;
    }

    /**
     * Returns the boxed flag as stored, so it is null until set. A caller that unboxes it into a
     * boolean must handle null first.
     */
    public Boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }
}
