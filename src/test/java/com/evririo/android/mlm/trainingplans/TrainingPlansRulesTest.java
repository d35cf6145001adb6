/*
 * Checks two rules of training-plan selection through the real screens. A premium user's wizard
 * lists both English plans. A plan is scheduled for two rounds back to back, and the second round
 * starts as many days after the first as the plan is long.
 */
package com.evririo.android.mlm.trainingplans;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.evririo.android.mlm.R;
import com.evririo.android.mlm.configwizard.SelectWorkingDaysActivity;
import com.evririo.android.mlm.model.TrainingScheduleWrapper;
import com.evririo.android.mlm.settings.SelectTrainingPlansActivity;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Which plans the wizard offers, and how long plans are scheduled. */
@RunWith(RobolectricTestRunner.class)
public class TrainingPlansRulesTest extends TrainingPlansTestBase {

    @Test
    public void wizardOffersEveryPlanToAPremiumUser() throws Exception {
        addPlans();
        userId = server.addUser(EMAIL, PASSWORD, "Ann", "Lee");
        Activity workingDays = wizardUpTo(SelectWorkingDaysActivity.class);
        // Premium is set after the wizard reaches the working-days step but before the plan list
        // is built, so the list offers both English plans instead of the one an unpaid user sees.
        setPremium();
        click(workingDays, R.id.next);
        Activity plans = startNext(workingDays);
        ListView list = (ListView) plans.findViewById(android.R.id.list);
        assertEquals(2, list.getCount() - list.getHeaderViewsCount());
    }

    @Test
    public void planOf285DaysIsScheduledForTwoRounds() throws Exception {
        // This test builds its own plan instead of calling addPlans: 285 days long, with a lesson
        // only on the first and the last day.
        JsonObject plan = new JsonObject();
        plan.addProperty("name", "Year");
        plan.addProperty("numberOfDays", 285);
        plan.addProperty("lang", "EN");
        plan = server.putEntity(0, "trainingPlans", plan);
        for (int day : new int[]{1, 285}) {
            JsonObject activity = new JsonObject();
            activity.add("trainingPlanId", plan.get("trainingPlanId"));
            // The local plan id equals the server id because plans reach an empty device in server
            // id order.
            activity.add("localTrainingPlanId", plan.get("trainingPlanId"));
            activity.addProperty("title", "Day " + day);
            activity.addProperty("activityType", "LESSON");
            activity.addProperty("dayNo", day);
            activity.addProperty("content", "<p>Day " + day + "</p>");
            server.putEntity(0, "trainingActivities", activity);
        }
        userId = server.addUser(EMAIL, PASSWORD, "Ann", "Lee");
        // Every day is a working day, so plan day n falls on today plus n - 1 with no gaps.
        setServerWorkingDays(true, true, true, true, true, true, true);
        logIn(EMAIL, PASSWORD);

        Activity plans = start(SelectTrainingPlansActivity.class);
        // The Year plan is the only plan the server holds, so it sits at position 1 once headers
        // are counted.
        planSwitch((ListView) plans.findViewById(android.R.id.list), 1).performClick();
        click(plans, R.id.save_action);

        List<TrainingScheduleWrapper> schedules = schedules("Year");
        // Two lessons in each of two rounds gives four schedules.
        assertEquals(4, schedules.size());
        DateTime today = DateTime.now().withTimeAtStartOfDay();
        // Round one puts day 1 today and day 285 at today + 284; round two starts 285 days later,
        // with day 1 at today + 285 and day 285 at 285 + 284 = 569.
        long[] expected = {today.getMillis(), today.plusDays(285).getMillis(),
                today.plusDays(284).getMillis(), today.plusDays(569).getMillis()};
        long[] dates = new long[4];
        for (int i = 0; i < 4; i++) {
            dates[i] = schedules.get(i).getActivityDate();
        }
        // Both arrays are sorted so the check does not depend on the order of schedules that share
        // a day number.
        Arrays.sort(dates);
        Arrays.sort(expected);
        assertEquals(Arrays.toString(expected), Arrays.toString(dates));
    }
}
