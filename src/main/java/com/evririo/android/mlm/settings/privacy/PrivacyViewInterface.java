/*
 * View-side contract whose only method, finishActivity, every implementer must provide.
 */
package com.evririo.android.mlm.settings.privacy;

public interface PrivacyViewInterface {

    void finishActivity();
}
