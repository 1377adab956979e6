/*
 * Time helpers that check whether a timestamp falls in the current local day, format timestamps as
 * date strings, and test whether a time lies more than a span away from now. Each method first
 * calls PatchProxy.proxy with its arguments and changeQuickRedirect; when the result is marked
 * supported, that result is returned in place of the body below. The other millisecond constants
 * are computed from minuteMillis when the class loads.
 */
package com.miui.zeus.mimo.sdk;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import mimo.strings.codec.StringDecoder;

public final class TimeUtils {
    public static int defaultLimit = 1000;
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String tag = StringDecoder.decode(new byte[]{}, "");
    /**
     * hourMillis is 3,600,000, halfDayMillis (720 minutes) 43,200,000, dayMillis 86,400,000 and
     * weekMillis 604,800,000, which still fits in an int.
     */
    public static int minuteMillis = 60 * 1000;
    public static int hourMillis = 60 * minuteMillis;
    public static int halfDayMillis = 720 * minuteMillis;
    public static int dayMillis = 1440 * minuteMillis;
    public static int weekMillis = 10080 * minuteMillis;

    private TimeUtils() {
    }

    public static boolean isToday(long ts) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Long(ts)}, null, changeQuickRedirect, true, 2716, new Class[]{Long.TYPE}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Moves a calendar for now back to local midnight. The day then runs from that point to
        // dayMillis later, start inclusive and end exclusive, so a timestamp exactly at the next
        // midnight is not today.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long startOfDay = calendar.getTimeInMillis();
        long endOfDay = ((long) dayMillis) + startOfDay;
        return startOfDay <= ts && ts < endOfDay;
    }

    public static String getCurrentDate() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2717, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return formatDate(System.currentTimeMillis());
    }

    public static String formatDate(long ts) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Long(ts)}, null, changeQuickRedirect, true, 2718, new Class[]{Long.TYPE}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // A new SimpleDateFormat is built on each call. Any failure is logged and yields an empty
        // string.
        try {
            Date date = new Date(ts);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, ""));
            return simpleDateFormat.format(date);
        } catch (Exception e) {
            Logger.error(tag, StringDecoder.decode(new byte[]{}, ""), e);
            return "";
        }
    }

    public static boolean isOlderThan(long time, long span) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Long(time), new Long(span)}, null, changeQuickRedirect, true, 2719, new Class[]{Long.TYPE, Long.TYPE}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Uses the absolute difference, so a time in the future also counts. With time equal to
        // now minus 5000 and span 3000 it returns true, while a difference exactly equal to span
        // returns false.
        return Math.abs(System.currentTimeMillis() - time) > span;
    }
}
