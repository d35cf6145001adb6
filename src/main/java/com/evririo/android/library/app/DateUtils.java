/*
 * Formats epoch milliseconds and Joda DateTime values with Joda's full date-time style.
 */
package com.evririo.android.library.app;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateUtils {

    public final static DateTimeFormatter full = DateTimeFormat.fullDateTime();

    public static String getStringDate(String fieldName, Long date){

        String result =  "[ " + fieldName + "- DATE IS NULL !!!]";
        // A null, zero or negative timestamp gives a placeholder naming the field, e.g. "[ start-
        // DATE IS NULL !!!]" for fieldName "start".
        if (date != null && date > 0){
            result = full.print(date);
        }
        return result;
    }

    public static String toString(DateTime date){
        return full.print(date);
    }


    public static void main(String[] args){
        System.out.println("TEST");
        String dateFor = getStringDate("testField", DateTime.now().getMillis());

        System.out.println("TEST : "+dateFor);

    }

}
