package com.evririo.android.mlm.model;

import java.io.Serializable;

/**
 * This class represents account information.
 */
public class AccountWrapper extends Account implements Serializable {

    /**
     * Has its own serialVersionUID, independent of Account's; changing either breaks reading
     * previously serialized objects of that class.
     */
    private static final long serialVersionUID = 1719151818L;
}
