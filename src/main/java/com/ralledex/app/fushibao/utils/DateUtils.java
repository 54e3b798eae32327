/*
 * Formats epoch milliseconds as yyyy-MM-dd HH:mm text in the default locale and time zone.
 */
package com.ralledex.app.fushibao.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtils {
    private static Calendar instance;
    private static SimpleDateFormat formatter;

    /**
     * Sets static fields, so longToString needs some DateUtils built first. Each new instance
     * replaces the Calendar and formatter that all instances share.
     */
    public DateUtils(){
        instance = Calendar.getInstance();
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    }

    public String longToString(long date){
        instance.setTimeInMillis(date);
        return formatter.format(instance.getTime());
    }
}
