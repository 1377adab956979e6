/*
 * Decides whether an ad can use a video player backed by native libraries, and fetches those
 * libraries in the background when they are missing. The class is a lazily created singleton with
 * no instance fields. Its shared state is the static libsLoaded flag and the fixed nativeLibNames
 * list. canUseVideoPlayer checks that every listed file is in a directory under the app's files
 * dir, then installs that directory into the app class loader and loads each library.
 * prepareVideoPlayer, for video ads with a URL, schedules extraction of the files on the I/O
 * executor when any file is absent.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.text.TextUtils;

import mimo.strings.codec.StringDecoder;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.server.cache.MsaDiskLruCacheProxyService;

import java.io.File;

public final class NativeLibLoader {
    /**
     * Tag used by every log message here, and handed to callers through getLogTag.
     */
    private static final String logTag = StringDecoder.decode(new byte[]{}, "");
    /**
     * Becomes true only after the install and every loadLibrary call succeed, so later
     * canUseVideoPlayer calls skip the disk checks.
     */
    private static boolean libsLoaded = false;
    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed instance.
     */
    private static volatile NativeLibLoader instance = null;

    private NativeLibLoader() {

    }

    /**
     * The outer check avoids locking once the instance exists, and the inner check stops two
     * threads that both saw null from each creating one.
     */
    public static NativeLibLoader getInstance() {
        if (instance == null) {
            synchronized (NativeLibLoader.class) {
                if (instance == null) {
                    instance = new NativeLibLoader();
                }
            }
        }
        return instance;
    }

    public static String getLogTag() {
        return logTag;
    }

    /**
     * A missing file yields false here without starting any download, because fetching the files
     * is left to prepareVideoPlayer.
     */
    public boolean canUseVideoPlayer(BaseAdInfo info) {
        if (info != null && info.isUseXiaomiVideoPlayer()) {
            if (libsLoaded) {
                return true;
            } else {
                // getLibDir creates the directory when absent, so the file check runs against a
                // directory that exists but may be empty.
                File libDir = new File(getLibDir(SdkEnvironment.getAppContext()));
                if (hasAllLibFiles(libDir)) {
                    return loadNativeLibs(libDir);
                }
            }
        }
        return false;
    }

    public void prepareVideoPlayer(BaseAdInfo info) {
        if (info == null || !info.isUseXiaomiVideoPlayer()) {
            return;
        }
        String videoUrl = info.getVideoUrl();
        boolean videoAd = info.isVideoAd();
        if (!TextUtils.isEmpty(videoUrl) && videoAd) {
            final File libDir = new File(getLibDir(SdkEnvironment.getAppContext()));
            if (hasAllLibFiles(libDir)) {
                return;
            }
            // Runs off the caller's thread and only logs the outcome; the extracted files are
            // loaded by a later canUseVideoPlayer call.
            ThreadPools.ioExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (isFilesValid(libDir)) {
                        Logger.debug(getLogTag(), StringDecoder.decode(new byte[]{}, ""));
                    } else {
                        Logger.warn(getLogTag(), StringDecoder.decode(new byte[]{}, ""));
                    }
                }
            });
        }
    }

    private boolean loadNativeLibs(File libDir) {
        try {
            // Reset first so that a failure partway through leaves the flag false.
            libsLoaded = false;
            DexInstaller.install(SdkEnvironment.getAppContext().getClassLoader(), libDir);
            for (String name : nativeLibNames) {
                // Removes two decoded patterns from each stored file name to form the name passed
                // to System.loadLibrary.
                System.loadLibrary(name.replaceAll(StringDecoder.decode(new byte[]{}, ""), "").replaceAll(StringDecoder.decode(new byte[]{}, ""), ""));
            }
            libsLoaded = true;
            Logger.info(logTag,StringDecoder.decode(new byte[]{}, ""));
            return true;
        } catch (Throwable e) {
            libsLoaded = false;
            Logger.info(logTag,StringDecoder.decode(new byte[]{}, ""), e);
            return false;
        }
    }

    /**
     * File names looked for in the lib dir, extracted in this order, loaded in this order, and
     * matched by containsLibName.
     */
    private static final String[] nativeLibNames = {
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, "")
    };

    /**
     * Stops at the first name that is missing or is not a regular file.
     */
    private boolean hasAllLibFiles(File libDir) {
        boolean hasAll = true;
        for (String name : nativeLibNames) {
            File libFile = new File(libDir, name);
            if (!(libFile.exists() && libFile.isFile())) {
                hasAll = false;
                break;
            }
        }
        return hasAll;
    }

    private boolean isFilesValid(File libDir) {
        boolean valid = true;
        // Start from an empty directory and clear it again if any library fails.
        FileUtils.deleteDir(libDir);
        for (String name : nativeLibNames) {
            // The first non-zero status ends the loop, so the remaining names are not extracted.
            int status = queryLibStatus(name);
            if (status != 0) {
                valid = false;
                break;
            }
        }
        if (!valid) {
            FileUtils.deleteDir(libDir);
        }
        return valid;
    }

    /**
     * The extractor's status is returned unchanged: 0 counts as success, and any other value is
     * logged along with the name.
     */
    private int queryLibStatus(String name) {
        int status = new MsaDiskLruCacheProxyService(SdkEnvironment.getAppContext()).extractFile(name);
        if (status == 0) {
            Logger.debug(logTag, StringDecoder.decode(new byte[]{}, "") + name + StringDecoder.decode(new byte[]{}, ""));
        } else {
            Logger.debug(logTag, StringDecoder.decode(new byte[]{}, "") + name + StringDecoder.decode(new byte[]{}, "") + status);
        }
        return status;
    }

    /**
     * Exact, case-sensitive match against the list; a null name returns false unless a listed
     * entry is null.
     */
    public boolean containsLibName(String name) {
        for (String preset : nativeLibNames) {
            if (TextUtils.equals(name, preset)) {
                return true;
            }
        }
        return false;
    }

    /**
     * If mkdirs fails the path is still returned, and hasAllLibFiles then finds no files in it.
     */
    private String getLibDir(Context context) {
        File libDir = new File(context.getFilesDir(), cacheDirName);
        if (!libDir.exists()) {
            libDir.mkdirs();
        }
        return libDir.getAbsolutePath();
    }

    /**
     * Name of the subdirectory under the app's files dir that holds the libraries.
     */
    public static final String cacheDirName = StringDecoder.decode(new byte[]{}, "");
    public static final String sdkVersionKey = StringDecoder.decode(new byte[]{}, "");
    public static final String soVersionKey = StringDecoder.decode(new byte[]{}, "");
    public static final String soFileSuffix = StringDecoder.decode(new byte[]{}, "");

}
