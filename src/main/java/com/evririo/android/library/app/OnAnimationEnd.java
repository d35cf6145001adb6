package com.evririo.android.library.app;

/**
 * Callback fired once an animation finishes.
 */
public interface OnAnimationEnd {

    /**
     * Will be called when animation end
     */
    void onAnimationEnd();

}
