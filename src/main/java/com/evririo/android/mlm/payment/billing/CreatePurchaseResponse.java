package com.evririo.android.mlm.payment.billing;

import com.evririo.android.mlm.profile.UserResponse;

/**
 * Response for createPurchase in {@link BillingDAO}
 */
public class CreatePurchaseResponse extends UserResponse {

}
