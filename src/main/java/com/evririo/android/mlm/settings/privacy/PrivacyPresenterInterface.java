/*
 * Package-private presenter interface for the privacy screen that declares no methods.
 */
package com.evririo.android.mlm.settings.privacy;

interface PrivacyPresenterInterface {
}
