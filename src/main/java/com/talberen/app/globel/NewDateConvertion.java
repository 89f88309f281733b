/*
 * Turns a "yyyy-MM-dd" date string into a relative label when it falls near today. Otherwise it
 * returns the input unchanged.
 */
package com.talberen.app.globel;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class NewDateConvertion {


   public static String formateddate(String datestr) {
       String finaldate;
        // Joda throws IllegalArgumentException if the text does not match the pattern.
        DateTime dt = DateTimeFormat.forPattern("yyyy-MM-dd").parseDateTime(datestr);
        DateTime now = new DateTime();
        DateTime yesterday = now.minusDays(1);
        DateTime yesterdays =now.minusDays(2);
        // Subtracting minus one day gives the day after today.
        DateTime tomorrow = now.minusDays(-1);

        // Only calendar days are compared, in the default time zone. An input two days before
        // today returns "2 days ago ", and each label ends with a trailing space.
        if (dt.toLocalDate().equals(now.toLocalDate())) {
            finaldate="Today ";

        } else if (dt.toLocalDate().equals(yesterday.toLocalDate())) {
            finaldate="Yesterday ";
        } else if (dt.toLocalDate().equals(yesterdays.toLocalDate())) {
            finaldate="2 days ago ";
        }
        else if (dt.toLocalDate().equals(tomorrow.toLocalDate())) {
            finaldate="Tomorrow ";
        }
else
        {
            finaldate=datestr;
        }
        return finaldate;

    }






}
