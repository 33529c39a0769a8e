/*
 * Converts between dates and yyyy-MM-dd or yyyy-MM-dd HH:mm:ss strings, creating a new
 * SimpleDateFormat on each call with the default locale and time zone.
 */
package com.beldavio.food.manager.image;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtils {
  private static String DATE_FORMAT = "yyyy-MM-dd";
  private static String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
  private static String MAX_DATE = "2999-12-31";

  public static int compareDate(String d1, String d2) {
    Date date1 = parseDate(d1);
    Date date2 = parseDate(d2);
    // Compares the parsed millisecond values and returns only -1, 0 or 1 rather than the raw
    // difference.
    return (date1.getTime() - date2.getTime()) > 0 ? 1
        : ((date1.getTime() - date2.getTime()) < 0 ? -1 : 0);
  }

  public static String getCurrentDate() {
    return new SimpleDateFormat(DATE_FORMAT).format(new Date());
  }
  
  public static String formatDate(int year, int month, int day) {
    // month is taken as zero-based and raised by one. No part is zero-padded, so month 0 and day 5
    // yield "1-5" after the year and dash.
    return new StringBuilder().append(year).append("-").append(month + 1).append("-")
            .append(day).toString();
  }
  
  public static String formatDateTime(long now) {
    return new SimpleDateFormat(DATETIME_FORMAT).format(new Date(now));
  }
  
  public static boolean isMaxDate(String date) {
    // True when the given string is a leading part of MAX_DATE, so either the full sentinel or
    // just its year matches.
    return MAX_DATE.startsWith(date);
  } 
  
  public static Date parseDate(String date) {
    Date d = null;
    try {
      d = new SimpleDateFormat(DATE_FORMAT).parse(date);
    } catch (Exception e) {
      // Unparseable input is only logged, and null is returned.
      e.printStackTrace();
    }
    return d;
  }
}
