/*
 * Serializable subclass of CreditCardCharge that only fixes the serial version id.
 */
package com.evririo.android.mlm.model;

import java.io.Serializable;

public class CreditCardChargeWrapper extends CreditCardCharge implements Serializable {

	private static final long serialVersionUID = 858356387L;
}
