package com.evririo.android.mlm.model;

import java.io.Serializable;

/**
 * Superclass of CountryWrapper. Nothing in the app reads or writes a Country field, so it declares
 * none.
 */
public class Country implements Serializable {

    private static final long serialVersionUID = 763303720L;
}
