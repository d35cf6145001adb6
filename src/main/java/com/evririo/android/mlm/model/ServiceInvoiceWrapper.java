/*
 * Subclass of ServiceInvoice that adds only its own serialization id.
 */
package com.evririo.android.mlm.model;

import java.io.Serializable;

public class ServiceInvoiceWrapper extends ServiceInvoice implements Serializable {

	private static final long serialVersionUID = 1983522054L;

}
