/*
 * Turns the outcome of a user action into a possible achievement screen. The event-based overload
 * maps the event's local group id to a badge trigger. The trigger-based overload passes that
 * trigger and the update result to AchievementService, which recalculates points asynchronously
 * and reports back through a callback. When the callback brings a notification with any content
 * and an activity is available, a new achievement screen is started from that activity.
 */
package com.evririo.android.mlm.achievements;

import android.app.Activity;
import android.content.Intent;

import com.evririo.android.mlm.events.UpdateUserTO;
import com.evririo.android.mlm.model.BadgeTriggerMetadata;
import com.evririo.android.mlm.model.EventWrapper;
import com.evririo.android.mlm.profile.NotificationTO;
import com.evririo.android.mlm.profile.OnNotificationCallback;

/**
 * Recalculates achievement points and shows a new achievement screen when a notification is available.
 */

public class AchievementInfoProvider {

    /**
     * Gets the service with the activity as context and returns at once; the callback runs later,
     * after the recalculation has finished, so nothing here waits for the points.
     */
    public static void recalculatePointsAndShowNotification(final BadgeTriggerMetadata badgeTriggerMetadata, final UpdateUserTO eventResultTO, final Activity activity) {
        final AchievementService achievementService = AchievementService.getInstance(activity);
        achievementService.recalculatePointsAndCheckNotificationAsync(eventResultTO, badgeTriggerMetadata, new OnNotificationCallback() {
            @Override
            public void onNotification(NotificationTO notificationTO) {

                // A null activity or a notification with nothing filled means no screen is opened.
                // The notification itself is used without a null check.
                if (activity != null && notificationTO.isAnyFilled()) {
                    Intent i = NewAchievementActivity.newIntent(activity, notificationTO);
                    activity.startActivity(i);
                }

            }
        });
    }

    //Badge trigger metadata is selected according to local group id
    public static void recalculatePointsAndShowNotification(final EventWrapper eventWrapper, final UpdateUserTO eventResultTO, final Activity activity) {


        // getLocalGroupId is unboxed here, so a null group id throws a NullPointerException. For
        // example, group id 6 selects ENROLLMENT and group id 11 selects EVENT. Ids 9 to 11 appear
        // out of order, but each id maps to exactly one trigger.
        switch (eventWrapper.getLocalGroupId().intValue()) {
            case 2:
                recalculatePointsAndShowNotification(BadgeTriggerMetadata.INVITATION, eventResultTO, activity);
                break;
            case 3:
                recalculatePointsAndShowNotification(BadgeTriggerMetadata.SINGLE_PRESENTATION, eventResultTO, activity);
                break;
            case 4:
                recalculatePointsAndShowNotification(BadgeTriggerMetadata.GROUP_PRESENTATION, eventResultTO, activity);
                break;
            case 5:
                recalculatePointsAndShowNotification(BadgeTriggerMetadata.FOLLOW_UP, eventResultTO, activity);
                break;
            case 6:
                recalculatePointsAndShowNotification(BadgeTriggerMetadata.ENROLLMENT, eventResultTO, activity);
                break;
            case 7:
                recalculatePointsAndShowNotification(BadgeTriggerMetadata.NMO, eventResultTO, activity);
                break;
            case 8:
                recalculatePointsAndShowNotification(BadgeTriggerMetadata.TEAM_TRAINING, eventResultTO, activity);
                break;
            case 11:
                recalculatePointsAndShowNotification(BadgeTriggerMetadata.EVENT, eventResultTO, activity);
                break;
            case 10:
                recalculatePointsAndShowNotification(BadgeTriggerMetadata.BUILDING_DEPTH, eventResultTO, activity);
                break;
            case 9:
                recalculatePointsAndShowNotification(BadgeTriggerMetadata.PROMOTING_EVENTS, eventResultTO, activity);
                break;
            // Any other id, such as 1 or 12, starts no recalculation, so no callback or screen
            // follows.
            default:
                break;
        }
    }
}
