package com.evririo.android.mlm.model;

import java.io.Serializable;

/**
 * Superclass of ServicePaymentWrapper. Nothing in the app reads or writes a ServicePayment field,
 * so it declares none.
 */
public class ServicePayment implements Serializable {

    private static final long serialVersionUID = 544351763L;
}
