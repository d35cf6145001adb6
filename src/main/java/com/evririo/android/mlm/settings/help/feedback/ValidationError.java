/*
 * Identifies which required feedback field was empty; the presenter reports at most one per send
 * attempt.
 */
package com.evririo.android.mlm.settings.help.feedback;

public enum  ValidationError {
    EMPTY_TITLE,
    EMPTY_DESCRIPTION
}
