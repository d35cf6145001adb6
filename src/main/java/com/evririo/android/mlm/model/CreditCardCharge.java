package com.evririo.android.mlm.model;

import java.io.Serializable;

/**
 * Superclass of CreditCardChargeWrapper. Nothing in the app reads or writes a CreditCardCharge
 * field, so it declares none.
 */
public class CreditCardCharge implements Serializable {

    private static final long serialVersionUID = 1869039348L;
}
