/*
 * Chooses which of two package names to use. The preferred one is returned only when a boolean
 * static field, read by reflection, is true and that package is installed on the device; otherwise
 * the fallback is returned. The class is static-only and has a private constructor.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.lang.reflect.Field;

import mimo.strings.codec.StringDecoder;

public class PackageResolver {
    public static final String FALLBACK_PACKAGE = StringDecoder.decode(new byte[]{}, "");
    public static final String PREFERRED_PACKAGE = StringDecoder.decode(new byte[]{}, "");

    public static String resolvePackageName(Context context) {
        if (isFeatureEnabled() && isPackageInstalled(context, PREFERRED_PACKAGE)) {
            return PREFERRED_PACKAGE;
        }
        return FALLBACK_PACKAGE;
    }

    private static boolean isPackageInstalled(Context context, String pkg) {
        PackageInfo info = queryPackageInfo(context, pkg, 0);
        // A package counts as installed only when PackageManager returns info whose
        // applicationInfo is not null.
        return info != null && info.applicationInfo != null;
    }

    public static PackageInfo queryPackageInfo(Context context, String packageName, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isFeatureEnabled() {
        try {
            // Reads a public static field by reflection. A missing class or field, a value that is
            // not a Boolean, or any exception makes the method return false.
            Class<?> clazz = Class.forName(StringDecoder.decode(new byte[]{}, ""));
            Field field = clazz.getField(StringDecoder.decode(new byte[]{}, ""));
            Object result = field.get(null);
            if (result instanceof Boolean) {
                return (Boolean) result;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    private PackageResolver() {
    }
}
