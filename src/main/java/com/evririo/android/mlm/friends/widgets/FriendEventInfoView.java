/*
 * Shows an event's title and a date/time range built for its duration. setInfoPanel takes start,
 * end, title and the all-day flag from the FriendEvent and hands the dates to
 * formatExecutionDateTime. That method chooses one of four formats by comparing calendar days
 * only. The shared Joda formatters are immutable, so static instances are reused across views.
 */
package com.evririo.android.mlm.friends.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.friends.details.actions.FriendEvent;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class FriendEventInfoView extends LinearLayout {

   private TypefaceTextView eventTitle;

   private TypefaceTextView eventDate;

   /**
    * The three patterns cover a time only, a weekday/day/month/two-digit year, and both combined.
    * The helper below picks among them.
    */
   private static final DateTimeFormatter hoursFormatter = DateTimeFormat.forPattern("HH:mm");
   private static final DateTimeFormatter datesFormatter = DateTimeFormat.forPattern("EE dd MMM YY");
   private static final DateTimeFormatter dateHoursFormatter =
         DateTimeFormat.forPattern("EE dd MMM YY HH:mm");

   public FriendEventInfoView(Context context) {
      super(context);

      init(context, null, 0);
   }

   public FriendEventInfoView(Context context, AttributeSet attrs) {
      super(context, attrs);

      init(context, attrs, 0);
   }

   public FriendEventInfoView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);

      init(context, attrs, defStyle);
   }

   private void init(Context context, AttributeSet attrs, int defStyle) {
      LayoutInflater inflater =
            (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      inflater.inflate(R.layout.item_custom_friend_event_info, this, true);

      eventTitle = (TypefaceTextView) findViewById(R.id.event_name_execution);
      eventDate = (TypefaceTextView) findViewById(R.id.event_date_execution);
   }

   public void setInfoPanel(FriendEvent friendEvent) {
      DateTime start = friendEvent.getStartDateTime();
      DateTime end = friendEvent.getEndDateTime();

      // Start and end must be non-null, because both are read here before any formatting.
      Logger.i("START : " + start.toString("dd-MM-yyyy HH:mm:ss") + " ,END : " +
            end.toString("dd-MM-yyyy HH:mm:ss"));

      eventTitle.setText(friendEvent.getTitle());
      eventDate.setText(formatExecutionDateTime(friendEvent.getStartDateTime(),
            friendEvent.getEndDateTime(), friendEvent.isAllDay()));
   }

   private String formatExecutionDateTime(DateTime startDate, DateTime endDate, boolean allDay) {
      String formattedDateTime = "";
      // The date-only comparator ignores the time of day. Start 09:00 and end 23:00 on the same
      // day compare as 0, the same as equal instants.
      int startEndCompare = DateTimeComparator.getDateOnlyInstance().compare(startDate, endDate);
      if (allDay) {
         // An all-day event shows a single date when it starts and ends on the same day, and a
         // "date - date" range otherwise. Times are never shown.
         if (startEndCompare == 0) {
            formattedDateTime = datesFormatter.print(startDate);
         } else {
            formattedDateTime = datesFormatter.print(startDate) + " - "
                  + datesFormatter.print(endDate);
         }
      } else {
         if (startEndCompare == 0) {
            // Only same-day timed events are checked against today. "Today" is taken from the
            // default time zone's current date.
            DateTime now = DateTime.now();
            int startCurrentCompare =
                  DateTimeComparator.getDateOnlyInstance().compare(startDate, now);
            // For a timed event today, only the hours appear, for example 09:00 to 10:30 gives
            // "09:00 - 10:30". On another day the date is prefixed once before the same hour
            // range.
            if (startCurrentCompare == 0) {
               formattedDateTime = hoursFormatter.print(startDate) + " - "
                     + hoursFormatter.print(endDate);
            } else {
               formattedDateTime = datesFormatter.print(startDate) + " "
                     + hoursFormatter.print(startDate) + " - "
                     + hoursFormatter.print(endDate);
            }
         } else {
            // A timed event spanning several days shows full date and time on both sides of the
            // dash.
            formattedDateTime = dateHoursFormatter.print(startDate) + " - "
                  + dateHoursFormatter.print(endDate);
         }
      }
      return formattedDateTime;
   }

}
