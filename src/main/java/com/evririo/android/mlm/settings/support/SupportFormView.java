/*
 * Callback type the fragment implements and the presenter holds.
 */
package com.evririo.android.mlm.settings.support;

public interface SupportFormView {
}
