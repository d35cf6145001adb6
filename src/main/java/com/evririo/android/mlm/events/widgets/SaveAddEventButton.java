/*
 * A Button that switches between an add look (green background, white text) and a save look
 * (yellow background, black text), or hides itself, according to a mode from the event creator or
 * the self-coach lesson screen. It starts in the add look, and both changeMode overloads ignore a
 * null mode.
 */
package com.evririo.android.mlm.events.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.evririo.android.library.app.SimpleAnimatorListener;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.creator.CreateEventView;
import com.evririo.android.mlm.selfcoach.createselfcoachlesson.CreateSelfCoachLessonFragment;

public class SaveAddEventButton extends Button {

    public SaveAddEventButton(Context context) {
        super(context);
        init(context);
    }

    public SaveAddEventButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SaveAddEventButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

            setText(R.string.add_action);
            setBackgroundResource(R.drawable.add_event_green_button_selector);
    }

    public void changeMode(CreateEventView.TopEventAction mode) {
        if (mode != null) {
            if (CreateEventView.TopEventAction.ADD == mode) {
                // Setting alpha 0 before VISIBLE lets the button fade in from hidden. The empty
                // listener replaces any listener left on this view's animator by an earlier call.
                setAlpha(0);
                setVisibility(View.VISIBLE);
                animate().alpha(1).setListener(new SimpleAnimatorListener() {

                }).start();
                setText(R.string.add_action);
                setTextColor(Color.WHITE);
                setBackgroundResource(R.drawable.add_event_green_button_selector);
            } else if (CreateEventView.TopEventAction.SAVE == mode) {
                setAlpha(0);
                setVisibility(View.VISIBLE);
                animate().alpha(1).setListener(new SimpleAnimatorListener() {

                }).start();
                setText(R.string.save_action);
                setTextColor(Color.BLACK);
                setBackgroundResource(R.drawable.save_event_yellow_button_selector);
            } else {
                // Any other mode hides the button and restores alpha to 1, undoing the 0 that the
                // fade-in branches start from.
                setAlpha(1);
                setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies the look with no fade. It changes visibility only in the last branch, to GONE, while
     * ADD and EDIT leave visibility as it is.
     */
    public void changeMode(CreateSelfCoachLessonFragment.Mode mode) {
        if (mode != null) {
            if (CreateSelfCoachLessonFragment.Mode.ADD == mode) {
                setText(R.string.add_action);
                setTextColor(Color.WHITE);
                setBackgroundResource(R.drawable.add_event_green_button_selector);
            } else if (CreateSelfCoachLessonFragment.Mode.EDIT == mode) {
                setText(R.string.save_action);
                setTextColor(Color.BLACK);
                setBackgroundResource(R.drawable.save_event_yellow_button_selector);
            } else {
                setVisibility(View.GONE);
            }
        }
    }
}
