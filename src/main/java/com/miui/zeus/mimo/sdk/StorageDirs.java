/*
 * Returns absolute paths of app-owned directories, creating them when absent: one named by the
 * caller under internal files storage, and one fixed subdirectory under external files storage.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.io.File;

import mimo.strings.codec.StringDecoder;

/**
 * Application directory provider
 */
public final class StorageDirs {
    public static ChangeQuickRedirect changeQuickRedirect;

    private StorageDirs() {
    }

    public static String ensureFilesDir(Context context, String dirName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, dirName}, null, changeQuickRedirect, true, 2561, new Class[]{Context.class, String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        File file = new File(context.getFilesDir(), dirName);
        // The path is returned whether or not mkdirs succeeds.
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static String ensureExternalDir(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 2562, new Class[]{Context.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        File externalDir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, and this method
        // then returns null, so callers must handle that case.
        if (externalDir == null) {
            return null;
        }
        // The subdirectory name comes from the decoded constant and is resolved against the app's
        // external files directory.
        File file = new File(externalDir.getAbsolutePath(), StringDecoder.decode(new byte[]{}, ""));
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }
}
