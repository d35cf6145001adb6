/*
 * Fades in the reminder screen's summary panel and option buttons one after another when the
 * screen opens. Each view is animated to full opacity over 200 ms, and the start delays grow so
 * the views appear top to bottom in sequence. The fade is visible only if the views start below
 * full opacity.
 */
package com.evririo.android.mlm.events.reminder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewPropertyAnimator;

import com.evririo.android.library.log.Logger;

public class CreateEventReminderAnimations {
    /**
     * Called from the fragment's onActivityCreated after the button states and summary text are
     * set, so every view in vh must already be bound.
     */
    public static void animateStartActivity(@NonNull CreateEventReminderFragment.ViewHolder vh, @NonNull Context context){
        Logger.i("Event Reminder Amination - start activity");

        ViewPropertyAnimator eventReminderSummaryAnimator=    vh.eventReminderSummary.animate();
        ViewPropertyAnimator eventReminderOnTimeAnimator=    vh.eventReminderOnTime.animate();
        ViewPropertyAnimator eventReminder15MinAnimator =   vh.eventReminder15Min.animate();
        ViewPropertyAnimator eventReminder30MinAnimator=   vh.eventReminder30Min.animate();
        ViewPropertyAnimator eventReminder1HourAnimator =  vh.eventReminder1Hour.animate();
        ViewPropertyAnimator eventReminder2HourAnimator =  vh.eventReminder2Hour.animate();
        ViewPropertyAnimator eventReminder1DayAnimator =    vh.eventReminder1Day.animate();
        ViewPropertyAnimator eventReminder2DayAnimator =   vh.eventReminder2Day.animate();
        ViewPropertyAnimator eventReminderCustomTimeAnimator =   vh.eventReminderCustomTime.animate();
        ViewPropertyAnimator eventReminderClearAllAnimator =   vh.eventReminderClearAll.animate();


        // ViewPropertyAnimator starts these on its own on the next frame, so no start() call is
        // needed. Delays run 50, 100, 200, 300, then 500 up to 1000 ms in 100 ms steps, with no
        // 400 ms slot. The clear-all button starts at 1000 ms and is fully shown at 1200 ms.
        eventReminderSummaryAnimator.alpha(1.0f).setDuration(200).setStartDelay(50) ;
        eventReminderOnTimeAnimator.alpha(1.0f).setDuration(200).setStartDelay(100);
        eventReminder15MinAnimator.alpha(1.0f).setDuration(200).setStartDelay(200) ;
        eventReminder30MinAnimator.alpha(1.0f).setDuration(200).setStartDelay(300) ;
        eventReminder1HourAnimator .alpha(1.0f).setDuration(200).setStartDelay(500) ;
        eventReminder2HourAnimator .alpha(1.0f).setDuration(200).setStartDelay(600) ;
        eventReminder1DayAnimator.alpha(1.0f).setDuration(200).setStartDelay(700) ;
        eventReminder2DayAnimator.alpha(1.0f).setDuration(200).setStartDelay(800) ;
        eventReminderCustomTimeAnimator.alpha(1.0f).setDuration(200).setStartDelay(900) ;
        eventReminderClearAllAnimator.alpha(1.0f).setDuration(200).setStartDelay(1000) ;



    }
}
