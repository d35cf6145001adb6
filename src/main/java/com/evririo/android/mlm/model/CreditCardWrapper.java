/*
 * Serializable subclass of CreditCard that only fixes the serial version id.
 */
package com.evririo.android.mlm.model;

import java.io.Serializable;

public class CreditCardWrapper extends CreditCard implements Serializable {

	private static final long serialVersionUID = 476066523L;
}
