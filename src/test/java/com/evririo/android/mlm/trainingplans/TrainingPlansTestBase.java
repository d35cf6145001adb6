package com.evririo.android.mlm.trainingplans;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;

import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.TrainingScheduleWrapper;
import com.evririo.android.mlm.model.TrainingWrapper;
import com.evririo.android.mlm.selfcoach.SelfCoachTestBase;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Training plans as the server hands them out: "Start" (3 days: two lessons and an exercise) and
 * "Grow" (2 days: two lessons) in English, and one Polish plan that an English device never shows.
 * The first sync after the log-in activates the second English plan (Grow) by itself.
 */
public abstract class TrainingPlansTestBase extends SelfCoachTestBase {

    protected void addPlans() {
        JsonObject start = plan("Start", 3, "EN");
        activity(start, 1, "LESSON", "Listen first");
        activity(start, 2, "LESSON", "Ask questions");
        activity(start, 3, "EXERCISE", "Call three people");
        JsonObject grow = plan("Grow", 2, "EN");
        activity(grow, 1, "LESSON", "Set a goal");
        activity(grow, 2, "LESSON", "Plan the week");
        activity(plan("Start PL", 1, "PL"), 1, "LESSON", "Lekcja");
    }

    private JsonObject plan(String name, int days, String lang) {
        JsonObject plan = new JsonObject();
        plan.addProperty("name", name);
        plan.addProperty("numberOfDays", days);
        plan.addProperty("lang", lang);
        return server.putEntity(0, "trainingPlans", plan);
    }

    /** Plans reach an empty device in server id order, so their local ids are the server ids. */
    private void activity(JsonObject plan, int day, String type, String title) {
        JsonObject activity = new JsonObject();
        activity.add("trainingPlanId", plan.get("trainingPlanId"));
        activity.add("localTrainingPlanId", plan.get("trainingPlanId"));
        activity.addProperty("title", title);
        activity.addProperty("activityType", type);
        activity.addProperty("dayNo", day);
        activity.addProperty("sortOrder", day);
        activity.addProperty("lessonNo", day);
        activity.addProperty("content", "<style>p{text-align:center;}</style><p>" + title + "</p>");
        server.putEntity(0, "trainingActivities", activity);
    }

    /** The user's working days on the server, before the log-in brings them to the device. */
    protected void setServerWorkingDays(boolean... mondayToSunday) {
        JsonObject user = server.getUser(userId);
        String[] days = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
        for (int i = 0; i < days.length; i++) {
            user.addProperty("working" + days[i], mondayToSunday[i]);
        }
        server.putEntity(userId, "users", user);
    }

    /** The plan's row on the device (with its training, if it has one). */
    protected static TrainingWrapper training(String planName) {
        for (TrainingWrapper training : TrainingsDAO.getInstance(context()).getTrainingsWithPlans()) {
            if (planName.equals(training.getName())) {
                return training;
            }
        }
        throw new AssertionError("no plan " + planName);
    }

    /** The plan's schedules on the device that are not deleted, by day. */
    protected static List<TrainingScheduleWrapper> schedules(String planName) {
        return TrainingSchedulesDAO.getInstance(context()).selectSchedulesOrderByDay(training(planName).getLocalTrainingId());
    }

    /** The on/off switch of the plan list's row at the adapter position (header counted). */
    protected static Switch planSwitch(ListView list, int position) {
        return (Switch) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.training_switch);
    }

    /** The shown row whose title is the given text, searched through a view tree. */
    protected static View findRowWithText(View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findRowWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
