/*
 * Static string helpers for emptiness checks, lenient parsing with defaults, truncating number
 * formatting and case-insensitive comparison. Each method except nullToEmpty first offers the call
 * to PatchProxy and returns a patch's result when one is supported, running its own body only
 * otherwise.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.math.BigDecimal;

import static mimo.strings.codec.StringDecoder.decode;

public final class StringUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    private StringUtils(){
    }

    public static String nullToEmpty(String s) {
        if(s == null)
            return "";
        return s;
    }

    public static boolean isEmpty(String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 2707, new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Only null and zero length count as empty; a string of spaces is not empty.
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 2708, new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Goes through isEmpty, so a patch on isEmpty changes this result too.
        return !isEmpty(str);
    }

    public static boolean isInteger(String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 2714, new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        try {
            // Any text Integer.parseInt rejects gives false, including decimals like "1.5" and
            // out-of-range values like "2147483648".
            Integer.parseInt(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String formatDouble(double value, int decimal) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{Double.valueOf(value), new Integer(decimal)}, null, changeQuickRedirect, true, 2706, new Class[]{Double.TYPE, Integer.TYPE}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String result = "";
        try {
            // ROUND_DOWN truncates toward zero: 2.5 with decimal 0 gives 2 and -2.5 gives -2; the
            // value taken is the exact binary double.
            BigDecimal bg = new BigDecimal(value).setScale(decimal, BigDecimal.ROUND_DOWN);
            result = String.format(decode(new byte[]{}, "") + decimal + decode(new byte[]{}, ""), bg.doubleValue());
        } catch (Exception ex) {
        }
        // Any exception, such as BigDecimal rejecting NaN or infinity, leaves the empty string as
        // the result.
        return result;
    }

    public static String defaultIfEmpty(String str, String defaultStr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str, defaultStr}, null, changeQuickRedirect, true, 2710, new Class[]{String.class, String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Null and empty both select defaultStr.
        return TextUtils.isEmpty(str) ? defaultStr : str;
    }

    public static boolean equalsIgnoreCase(String s1, String s2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{s1, s2}, null, changeQuickRedirect, true, 2709, new Class[]{String.class, String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Two nulls are equal; exactly one null is not.
        if (s1 == null && s2 == null) {
            return true;
        }
        if (s1 == null || s2 == null) {
            return false;
        }
        char[] c1 = s1.toCharArray();
        char[] c2 = s2.toCharArray();
        if (c1.length != c2.length) {
            return false;
        }
        for (int i = 0; i < c1.length; i++) {
            // Characters match when equal or equal after lowercasing; "AbC" and "abc" give true,
            // while lengths 3 and 4 fail before the loop.
            if (c1[i] == c2[i] || Character.toLowerCase(c1[i]) == Character.toLowerCase(c2[i]))
                continue;
            else
                return false;
        }
        return true;
    }

    public static boolean toBoolean(String s, boolean defaultValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{s, new Byte(defaultValue ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 2711, new Class[]{String.class, Boolean.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (TextUtils.isEmpty(s)) {
            return defaultValue;
        }
        try {
            // Boolean.parseBoolean does not throw and yields true only for "true" in any case, so
            // a non-empty value like "yes" gives false, not defaultValue.
            return Boolean.parseBoolean(s);
        } catch (Exception ex) {
        }
        return defaultValue;
    }

    public static int toInt(String s, int defaultValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{s, new Integer(defaultValue)}, null, changeQuickRedirect, true, 2712, new Class[]{String.class, Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        if (TextUtils.isEmpty(s)) {
            return defaultValue;
        }
        try {
            // Empty, malformed or out-of-range text falls back to defaultValue; "12.5" gives the
            // default.
            return Integer.parseInt(s);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    public static long toLong(String s, long defaultValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{s, new Long(defaultValue)}, null, changeQuickRedirect, true, 2713, new Class[]{String.class, Long.TYPE}, Long.TYPE);
        if (result.isSupported) {
            return ((Long) result.result).longValue();
        }
        if (TextUtils.isEmpty(s)) {
            return defaultValue;
        }
        try {
            // Same fallbacks as toInt with the wider long range; "9999999999" parses here though
            // toInt would return its default.
            return Long.parseLong(s);
        } catch (Exception e) {
        }
        return defaultValue;
    }

}
