/*
 * Fades the recurrence picker's container and its six option buttons to full opacity one after
 * another when the fragment's view is set up.
 */
package com.evririo.android.mlm.events.recurrency;

import android.support.annotation.NonNull;
import android.view.ViewPropertyAnimator;

import com.evririo.android.library.log.Logger;

public class RecurrencyAnimations
{
    /**
     * Each animator fades its view over 200 ms after its own delay: the container starts at 50 ms,
     * and yearly starts at 700 ms and ends at 900 ms. ViewPropertyAnimator starts these by itself,
     * so no start call is needed. The fade is visible only if the views begin below full alpha.
     */
    public static void animateStartActivity(@NonNull RecurrenceFragment.ViewHolder viewHolder)
    {
        Logger.i("Event Recurrent Amination - start activity");

        ViewPropertyAnimator eventRecurrentLayoutAnimator = viewHolder.eventRecurrentLayout.animate();
        ViewPropertyAnimator recurrentDailyAnimator = viewHolder.recurrentDaily.animate();
        ViewPropertyAnimator recurrentBidailyAnimator = viewHolder.recurrentBidaily.animate();
        ViewPropertyAnimator recurrentWeeklyAnimator = viewHolder.recurrentWeekly.animate();
        ViewPropertyAnimator recurrentBiWeeklyAnimator = viewHolder.recurrentBiWeekly.animate();
        ViewPropertyAnimator recurrentMonthlyAnimator = viewHolder.recurrentMonthly.animate();
        ViewPropertyAnimator recurrentYearlyAnimator = viewHolder.recurrentYearly.animate();

        eventRecurrentLayoutAnimator.alpha(1.0f).setDuration(200).setStartDelay(50);
        recurrentDailyAnimator.alpha(1.0f).setDuration(200).setStartDelay(100);
        recurrentBidailyAnimator.alpha(1.0f).setDuration(200).setStartDelay(200);
        recurrentWeeklyAnimator.alpha(1.0f).setDuration(200).setStartDelay(300);
        recurrentBiWeeklyAnimator.alpha(1.0f).setDuration(200).setStartDelay(500);
        recurrentMonthlyAnimator.alpha(1.0f).setDuration(200).setStartDelay(600);
        recurrentYearlyAnimator.alpha(1.0f).setDuration(200).setStartDelay(700);
    }
}
