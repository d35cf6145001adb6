/*
 * Shared action-name constants; ACTION_REDEEM_PREMIUM is reported through
 * Branch.userCompletedAction.
 */
package com.evririo.android.mlm.promocodes;

public interface BranchEvents {

    String ACTION_REDEEM_PREMIUM = "redeem_premium";

    String ACTION_SIGNUP = "signup";

    String ACTION_PREMIUM_PURCHASED = "premium_purchased";
}
