/*
 * Touch listener that reports a vertical swipe when the finger goes down and up more than 100
 * pixels apart on the y axis; subclasses decide what an up or down swipe does.
 */
package com.evririo.android.library.widget;

import android.view.MotionEvent;
import android.view.View;

public abstract class SwipeDetectorTouchListener implements View.OnTouchListener {

    static final int MIN_DISTANCE_FOR_SWIPE = 100;
    private float downY, upY, deltaY, absY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();

        if(action == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }

        if(action == MotionEvent.ACTION_UP) {
            upY = event.getY();
            // Screen y grows downward, so a positive delta means the finger moved up.
            deltaY = downY - upY;

            absY = Math.abs(deltaY);

            if(absY > MIN_DISTANCE_FOR_SWIPE) {
                if(deltaY < 0) {
                    onSwipeDown();
                } else if(deltaY > 0) {
                    onSwipeUp();
                }
            }
        }

        // Consuming ACTION_DOWN is what lets this view receive the later ACTION_UP of the same
        // gesture.
        return true;
    }

    public abstract void onSwipeDown();

    public abstract void onSwipeUp();
}
