/*
 * Wraps the google-rfc-2445 RRule to move between bare rule strings stored on events and parsed
 * rules. getRecurrencyForRrule adds the "RRULE:" prefix the parser needs, and getRrule strips it
 * again. getHumanReadableValue turns the frequency prefix and the UNTIL date into localized text.
 */
package com.evririo.android.mlm.events;

import android.content.Context;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;
import com.google.ical.values.RRule;

import java.io.Serializable;
import java.text.ParseException;

public class EventRRule extends RRule implements Serializable {

    /**
     * The prefixes below are matched with startsWith against the text produced by toIcal, not
     * parsed field by field.
     */
    public final static String DAILY_RRULE = "FREQ=DAILY";
    public final static String BIDAILY_RRULE = "FREQ=DAILY;INTERVAL=2";
    public final static String WEEKLY_RRULE = "FREQ=WEEKLY";
    public final static String BIWEEKLY_RRULE = "FREQ=WEEKLY;INTERVAL=2";
    public final static String MONTHLY_RRULE ="FREQ=MONTHLY";
    public final static String YEARLY_RRULE = "FREQ=YEARLY";

    public EventRRule(String icalString) throws ParseException {
        super(icalString);
    }

    /**
     * Strips the prefix that toIcal adds. For a rule built from "FREQ=WEEKLY", this returns the
     * rule text without "RRULE:".
     */
    public String getRrule() {
        return this.toIcal().replace("RRULE:", "");
    }

    public String getHumanReadableValue(Context context) {
        StringBuilder stringBuilder = new StringBuilder();

        String recurrence = this.toIcal().replace("RRULE:", "");

        Logger.i("recurrence ical " + recurrence);

        // The interval-2 variants are tested inside the plain ones, because
        // "FREQ=DAILY;INTERVAL=2" itself starts with "FREQ=DAILY". A frequency outside these four
        // adds no label, leaving only the until part or an empty string.
        if (recurrence.startsWith(DAILY_RRULE)) {
            if (recurrence.startsWith(BIDAILY_RRULE)) {
                stringBuilder.append(context.getString(R.string.recurrent_bidaily));
            } else {
                stringBuilder.append(context.getString(R.string.recurrent_daily));
            }
        } else if (recurrence.startsWith(WEEKLY_RRULE)) {
            if (recurrence.startsWith(BIWEEKLY_RRULE)) {

                stringBuilder.append(context.getString(R.string.recurrent_biweekly));
            } else {
                stringBuilder.append(context.getString(R.string.recurrent_weekly));
            }
        } else if (recurrence.startsWith(MONTHLY_RRULE)) {
            stringBuilder.append(context.getString(R.string.recurrent_monthly));
        } else if (recurrence.startsWith(YEARLY_RRULE)) {
            stringBuilder.append(context.getString(R.string.recurrent_yearly));
        }

        // The date is written as day.month.year without zero padding. For example, a rule ending
        // on 4 August 2016 adds a space, the recurrence_until text, a space, then "4.8.2016".
        if (this.getUntil() != null) {
            stringBuilder.append(' ');
            stringBuilder.append(context.getString(R.string.recurrence_until));
            stringBuilder.append(' ');
            stringBuilder.append(this.getUntil().day());
            stringBuilder.append('.');
            stringBuilder.append(this.getUntil().month());
            stringBuilder.append('.');
            stringBuilder.append(this.getUntil().year());
        }

        return stringBuilder.toString();
    }

    /**
     * A null input gives null. Otherwise the bare rule is parsed with the prefix restored, and a
     * ParseException is rethrown as an unchecked RuntimeException, so callers must pass valid rule
     * text.
     */
    public static EventRRule getRecurrencyForRrule(String rrule) {
        if (rrule == null) {
            return null;
        }

        EventRRule eventRRule;
        try {
            eventRRule = new EventRRule("RRULE:" + rrule);
            Logger.i("getRecurrencyForRrule " + eventRRule.getRrule());

        } catch (ParseException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        return eventRRule;
    }


}
