package com.evririo.android.mlm;

/**
 * Implemented by fragments that want to handle back presses before the activity does.
 */
public interface OnBackPressedFragmentCallback {

    /**
     * Return true when you handled back pressed or false to dispatch back to activity
     */

    boolean onBackPressed();
}
