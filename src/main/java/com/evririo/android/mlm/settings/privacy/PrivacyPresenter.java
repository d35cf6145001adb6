/*
 * Implements the privacy presenter interface without adding any members.
 */
package com.evririo.android.mlm.settings.privacy;

public class PrivacyPresenter implements PrivacyPresenterInterface {
}
