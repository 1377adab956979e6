/*
 * Adds a dex file to a class loader at run time by rewriting the loader's internal lists through
 * reflection. install checks that the file exists, then picks one of three nested strategies by
 * API level and retries with the next older one if the first throws; an exception from that
 * fallback reaches the caller. The two element strategies move the dex to the front of a file
 * list, rebuild an element array from it through a reflected method, and store that array back.
 * The file strategy passes the dex to ReflectUtils.expandFieldArray instead.
 */
package com.miui.zeus.mimo.sdk;

import android.annotation.TargetApi;
import android.os.Build;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import mimo.strings.codec.StringDecoder;

public class DexInstaller {

    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");

    // Picks the injection strategy by API level, falling back to the older one on failure.
    public static synchronized void install(ClassLoader cl, File dex) throws Throwable {
        if (PatchProxy.proxy(new Object[]{cl, dex}, null, changeQuickRedirect, true, 2699, new Class[]{ClassLoader.class, File.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null or missing file is only logged; the method returns normally without touching the
        // loader.
        if (dex == null || !dex.exists()) {
            Logger.debug(TAG, StringDecoder.decode(new byte[]{}, "") + dex + StringDecoder.decode(new byte[]{}, ""));
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 && getPreviewSdkInt() != 0 || Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            try {
                DexElementsInstaller.install(cl, dex);
            } catch (Throwable t) {
                Logger.error(TAG, StringDecoder.decode(new byte[]{}, "") + Build.VERSION.SDK_INT + StringDecoder.decode(new byte[]{}, "") + t.getMessage() + StringDecoder.decode(new byte[]{}, ""));
                // Exceptions from this fallback are not caught and leave install.
                DexElementsSuppressInstaller.install(cl, dex);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                DexElementsSuppressInstaller.install(cl, dex);
            } catch (Throwable t) {
                Logger.warn(TAG, StringDecoder.decode(new byte[]{}, "") + Build.VERSION.SDK_INT + StringDecoder.decode(new byte[]{}, "") + t.getMessage() + StringDecoder.decode(new byte[]{}, ""));
                DexFileInstaller.install(cl, dex);
            }
        } else {
            DexFileInstaller.install(cl, dex);
        }
    }

    /**
     * Any Throwable while reading the field yields 1, which install treats as a preview build. It
     * is only consulted when SDK_INT is exactly 25.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static int getPreviewSdkInt() {
        try {
            return Build.VERSION.PREVIEW_SDK_INT;
        } catch (Throwable th) {
            return 1;
        }
    }

    public static final class DexFileInstaller {
        public static ChangeQuickRedirect changeQuickRedirect;

        private DexFileInstaller() {
        }

        public static void install(ClassLoader cl, File dex) throws Throwable {
            if (PatchProxy.proxy(new Object[]{cl, dex}, null, changeQuickRedirect, true, 2701, new Class[]{ClassLoader.class, File.class}, Void.TYPE).isSupported) {
                return;
            }
            injectFiles(cl, dex);
        }

        private static void injectFiles(ClassLoader cl, File dex) throws Throwable {
            if (PatchProxy.proxy(new Object[]{cl, dex}, null, changeQuickRedirect, true, 2700, new Class[]{ClassLoader.class, File.class}, Void.TYPE).isSupported) {
                return;
            }
            // Reads a field of the loader by reflection, then adds the dex through
            // ReflectUtils.expandFieldArray on that object with a one-element File array.
            Object pathList = ReflectUtils.getField(cl, StringDecoder.decode(new byte[]{}, "")).get(cl);
            File[] files = {dex};
            ReflectUtils.expandFieldArray(pathList, StringDecoder.decode(new byte[]{}, ""), files);
        }
    }

    public static final class DexElementsSuppressInstaller {
        public static ChangeQuickRedirect changeQuickRedirect;

        private DexElementsSuppressInstaller() {
        }

        public static void install(ClassLoader cl, File dex) throws Throwable {
            if (PatchProxy.proxy(new Object[]{cl, dex}, null, changeQuickRedirect, true, 2703, new Class[]{ClassLoader.class, File.class}, Void.TYPE).isSupported) {
                return;
            }
            injectElements(cl, dex);
        }

        private static void injectElements(ClassLoader cl, File dex) throws Throwable {
            if (PatchProxy.proxy(new Object[]{cl, dex}, null, changeQuickRedirect, true, 2702, new Class[]{ClassLoader.class, File.class}, Void.TYPE).isSupported) {
                return;
            }
            // The lists read below belong to this object and are changed in place, not copied.
            Object pathList = ReflectUtils.getField(cl, StringDecoder.decode(new byte[]{}, "")).get(cl);
            List<File> elements = (List) ReflectUtils.getField(pathList, StringDecoder.decode(new byte[]{}, "")).get(pathList);
            // Removing and then inserting at 0 puts dex first exactly once. File.equals compares
            // paths, so an existing entry for the same path is moved, not duplicated.
            elements.remove(dex);
            elements.add(0, dex);
            List<File> dirs = (List) ReflectUtils.getField(pathList, StringDecoder.decode(new byte[]{}, "")).get(pathList);
            Class[] parameterTypes = {List.class, File.class, List.class};
            Method makeDexElements = ReflectUtils.getMethod(pathList, StringDecoder.decode(new byte[]{}, ""), parameterTypes);
            List<IOException> suppressedExceptions = new ArrayList<>();
            // Copies the modified list and appends the second list, so the argument starts with
            // dex; for example, [dex, a, b] plus [d] gives [dex, a, b, d].
            List<File> allDirs = new ArrayList<>(elements);
            allDirs.addAll(dirs);
            // The reflected method takes this list, a null File and a list that collects
            // IOExceptions, and returns the new element array.
            Object[] newElements = (Object[]) makeDexElements.invoke(pathList, allDirs, null, suppressedExceptions);
            Field dexElements = ReflectUtils.getField(pathList, StringDecoder.decode(new byte[]{}, ""));
            dexElements.setAccessible(true);
            // Replaces the array on the object with the rebuilt one in a single assignment.
            dexElements.set(pathList, newElements);
        }
    }

    public static final class DexElementsInstaller {
        public static ChangeQuickRedirect changeQuickRedirect;

        private DexElementsInstaller() {
        }

        public static void install(ClassLoader cl, File dex) throws Throwable {
            if (PatchProxy.proxy(new Object[]{cl, dex}, null, changeQuickRedirect, true, 2705, new Class[]{ClassLoader.class, File.class}, Void.TYPE).isSupported) {
                return;
            }
            injectElements(cl, dex);
        }

        private static void injectElements(ClassLoader cl, File dex) throws Throwable {
            if (PatchProxy.proxy(new Object[]{cl, dex}, null, changeQuickRedirect, true, 2704, new Class[]{ClassLoader.class, File.class}, Void.TYPE).isSupported) {
                return;
            }
            // Same sequence as DexElementsSuppressInstaller, except for how the reflected method
            // is looked up and called.
            Object pathList = ReflectUtils.getField(cl, StringDecoder.decode(new byte[]{}, "")).get(cl);
            List<File> elements = (List) ReflectUtils.getField(pathList, StringDecoder.decode(new byte[]{}, "")).get(pathList);
            elements.remove(dex);
            elements.add(0, dex);
            List<File> dirs = (List) ReflectUtils.getField(pathList, StringDecoder.decode(new byte[]{}, "")).get(pathList);
            Class[] parameterTypes = {List.class};
            Method makeDexElements = ReflectUtils.getMethod(pathList, StringDecoder.decode(new byte[]{}, ""), parameterTypes);
            List<File> allDirs = new ArrayList<>(elements);
            allDirs.addAll(dirs);
            // Here the combined list is the sole argument; no File and no IOException list are
            // passed.
            Object[] newElements = (Object[]) makeDexElements.invoke(pathList, allDirs);
            Field dexElements = ReflectUtils.getField(pathList, StringDecoder.decode(new byte[]{}, ""));
            dexElements.setAccessible(true);
            dexElements.set(pathList, newElements);
        }
    }
}
