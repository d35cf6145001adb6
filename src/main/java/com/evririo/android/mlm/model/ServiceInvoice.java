package com.evririo.android.mlm.model;

import java.io.Serializable;

/**
 * Superclass of ServiceInvoiceWrapper. Nothing in the app reads or writes a ServiceInvoice field,
 * so it declares none.
 */
public class ServiceInvoice implements Serializable {

    private static final long serialVersionUID = 440601638L;
}
