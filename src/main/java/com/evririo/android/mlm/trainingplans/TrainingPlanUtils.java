/*
 * Builds the list of dates on which a training's days fall, one entry per training day. Days that
 * are not among the user's working days are skipped. The two overloads run the same loop and
 * differ only in where the user comes from: the first loads it through ProfileDAO using the user
 * id from PropertiesManager, and the second takes the user directly.
 */
package com.evririo.android.mlm.trainingplans;

import android.content.Context;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.model.TrainingWrapper;
import com.evririo.android.mlm.model.UserWrapper;
import com.evririo.android.mlm.profile.ProfileDAO;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class TrainingPlanUtils {
    public static List<Long> getTrainingDaysDates(DateTime startDay, Context context, TrainingWrapper training) {
        List<Long> result = new ArrayList<>();
        // Every date is the start of a day in the DateTime's zone, so each entry is the
        // millisecond value of a midnight.
        DateTime currentDay = startDay.withTimeAtStartOfDay();
        UserWrapper user = ProfileDAO.getInstance(context).selectUserById(PropertiesManager.getUserId(context));
        List<Integer> workingDays = user.getWorkingDays();
        int daysAdded = 0;
        while (daysAdded < training.getNumberOfDays()) {
            // When the user has no working days, each training day gets a null entry instead of a
            // date; for example, three training days give [null, null, null].
            if (workingDays.size() > 0) {
                // Joda numbers weekdays from 1 for Monday to 7 for Sunday. For example, working
                // days [1, 3, 5], three training days and a Tuesday start give Wednesday, Friday
                // and the following Monday.
                if (workingDays.contains(currentDay.getDayOfWeek())) {
                    Logger.i(daysAdded + ". Add new date for training [ " + currentDay.toString("EEEE - dd.MM.yyyy") + " ]");
                    result.add(currentDay.getMillis());
                    daysAdded++;
                }
                currentDay = currentDay.plusDays(1);
            } else {
                result.add(null);
                daysAdded++;
            }
        }
        return result;
    }

    public static List<Long> getTrainingDaysDates(DateTime startDay, UserWrapper user, TrainingWrapper training) {
        List<Long> result = new ArrayList<>();
        DateTime currentDay = startDay.withTimeAtStartOfDay();
        List<Integer> workingDays = user.getWorkingDays();
        int daysAdded = 0;
        while (daysAdded < training.getNumberOfDays()) {
            if (workingDays.size() > 0) {
                if (workingDays.contains(currentDay.getDayOfWeek())) {
                    Logger.i(daysAdded + ". Add new date for training [ " + currentDay.toString("EEEE - dd.MM.yyyy") + " ]");
                    result.add(currentDay.getMillis());
                    daysAdded++;
                }
                currentDay = currentDay.plusDays(1);
            } else {
                result.add(null);
                daysAdded++;
            }
        }
        return result;
    }
}
