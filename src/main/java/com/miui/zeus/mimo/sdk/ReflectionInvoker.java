/*
 * Forwards a two-String lookup to a public static method reached by reflection, returning the
 * caller's default whenever the class or method cannot be loaded or called. The class name, method
 * name, log tag and log messages are all produced by StringDecoder at run time.
 * invokeStaticDefault is the one-argument form.
 */
package com.miui.zeus.mimo.sdk;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import mimo.strings.codec.StringDecoder;

public final class ReflectionInvoker {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");

    public static String invokeStatic(String param, String paramDefault) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{param, paramDefault}, null, changeQuickRedirect, true,
                2831, new Class[]{String.class, String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        Class<?> cls;
        try {
            // A failed class lookup is logged and answered with paramDefault.
            cls = Class.forName(StringDecoder.decode(new byte[]{}, ""));
        } catch (Exception e) {
            Logger.error(TAG, StringDecoder.decode(new byte[]{}, ""), e);
            return paramDefault;
        }
        String methodName = StringDecoder.decode(new byte[]{}, "");
        try {
            // The target must be static, take (String, String) and return a String; any lookup,
            // access, invocation or cast failure is logged and yields paramDefault, while a null
            // return passes through unchanged.
            return (String) cls.getMethod(methodName, String.class, String.class).invoke(null, param, paramDefault);
        } catch (Exception e) {
            Logger.error(TAG, StringDecoder.decode(new byte[]{}, ""), e);
            return paramDefault;
        }
    }

    public static String invokeStaticDefault(String param) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{param}, null, changeQuickRedirect, true, 2832,
                new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Uses an empty string as the default, so a failed lookup returns "" rather than null.
        return invokeStatic(param, "");
    }

    /**
     * Private so the class is used only through its static methods.
     */
    private ReflectionInvoker() {
    }
}
