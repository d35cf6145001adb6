/*
 * Creates two built-in daily recurring events in the OTHER group and queues both for insertion
 * through EventRepository. The two events differ only in their localized title. They share one
 * SelfCoachLesson instance, which is incomplete and stamped with the creation time. Each call
 * queues two new events; the method itself does not look for ones already stored.
 */
package com.evririo.android.mlm.events;

import android.content.Context;
import android.support.annotation.NonNull;

import com.evririo.android.library.database.OnInsertObjectCallback;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.EventContactWrapper;
import com.evririo.android.mlm.model.EventWrapper;
import com.evririo.android.mlm.model.GroupWrapper;
import com.evririo.android.mlm.model.SelfCoachLessonWrapper;

import java.util.HashSet;

public class RecurringEventClient {


    public static void createRecurringEvents(Context context) {
        Logger.d("alex CREATING RECURRING EVENTS");

        // Taken from the OTHER metadata constant, so no database read is needed here.
        final long groupId = GroupDAO.getGroupIdByGroupName(GroupWrapper.GroupMetadata.OTHER, context.getApplicationContext());

        SelfCoachLessonWrapper selfCoachLesson = new SelfCoachLessonWrapper();

        selfCoachLesson.setCompleted(false);
        selfCoachLesson.setCreationDate(System.currentTimeMillis());


        final String title1 = context.getString(R.string.recurring_event_title_1);
        final String title2 = context.getString(R.string.recurring_event_title_2);


        final EventWrapper eventWrapper1 = EventWrapper.newInstance(groupId);

        eventWrapper1.setTitle(title1);
        // Both events get the same fixed start and end, which are 600000 ms apart, so each
        // occurrence lasts ten minutes.
        eventWrapper1.setStart(1470261600000l);
        eventWrapper1.setEnd(1470262200000l);
        eventWrapper1.setType("PERIODIC");
        eventWrapper1.setEventContacts(new HashSet<EventContactWrapper>());
        eventWrapper1.setSelfCoachLesson(selfCoachLesson);
        // Stored as the bare rule text that EventRRule.getRecurrencyForRrule expects, without the
        // "RRULE:" prefix.
        eventWrapper1.setRrule("FREQ=DAILY");
        eventWrapper1.setExrule("R_EVENT");


        final EventWrapper eventWrapper2 = EventWrapper.newInstance(groupId);

        eventWrapper2.setTitle(title2);
        eventWrapper2.setStart(1470261600000l);
        eventWrapper2.setEnd(1470262200000l);
        eventWrapper2.setType("PERIODIC");
        eventWrapper2.setEventContacts(new HashSet<EventContactWrapper>());
        eventWrapper2.setSelfCoachLesson(selfCoachLesson);
        eventWrapper2.setRrule("FREQ=DAILY");
        eventWrapper2.setExrule("R_EVENT");


        // The second event is queued before the first. The completion callbacks only log and
        // ignore the returned UpdateUserTO.
        EventRepository.getInstance(context.getApplicationContext()).insertOrUpdateEventAsync(eventWrapper2, false, new OnInsertObjectCallback<UpdateUserTO>() {
            @Override
            public void onInsert(@NonNull UpdateUserTO element) {
                Logger.w("alex Add Completed");
            }
        });

        EventRepository.getInstance(context.getApplicationContext()).insertOrUpdateEventAsync(eventWrapper1, false, new OnInsertObjectCallback<UpdateUserTO>() {
            @Override
            public void onInsert(@NonNull UpdateUserTO element) {
                Logger.w("alex Add Completed");
            }
        });


    }

}
