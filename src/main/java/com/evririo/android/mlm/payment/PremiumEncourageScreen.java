/*
 * A fixed set of three premium encourage screens, each pairing a fragment layout resource with its
 * background drawable resource. Callers pick a constant and read both ids from it.
 */
package com.evririo.android.mlm.payment;

import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;

import com.evririo.android.mlm.R;

/**
 * Represents a premium encourage screen (layout, background, etc.)
 */
public enum PremiumEncourageScreen {

    SCREEN_1(R.layout.fragment_premium1_screen, R.drawable.premium1_background),
    SCREEN_2(R.layout.fragment_premium2_screen, R.drawable.premium2_background),
    SCREEN_3(R.layout.fragment_premium3_screen, R.drawable.premium3_background);

    /**
     * Both ids are set once in the constructor and never change, so each constant always yields
     * the same pair.
     */
    private final int layoutResId;
    private final int backgroundResId;

    PremiumEncourageScreen(@LayoutRes int layoutResId, @DrawableRes int backgroundResId) {
        this.layoutResId = layoutResId;
        this.backgroundResId = backgroundResId;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

}
