package com.miui.zeus.mimo.sdk;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import com.miui.systemAdSolution.landingPageV2.listener.IDownloadListener;

import org.json.JSONException;
import org.json.JSONObject;

import mimo.strings.codec.StringDecoder;

public class DownloadParcel extends BinderParcelable {
    public static final int MODE_DEFAULT = 1;
    public static final int MODE_FORCE = 3;
    public static final int STATE_IDLE = 1;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_NONE = 0;
    public static final int STATE_INVALID = -1;
    public static final int STATE_DONE = 1;
    public static final int STATE_FAILED = 0;

    final private static String tag = StringDecoder.decode(new byte[]{}, "");
    private boolean silent;
    private DownloadFlags flags;
    private DownloadConfig config;
    private String taskId;
    private int priority;
    private boolean resumable;

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Rebuilds a parcel written by writeToParcel. The read order below must stay identical to the
     * write order there, or values shift into the wrong fields. A null parcel leaves every field
     * at its Java default.
     */
    public DownloadParcel(Parcel in) {
        super(in);
        if (in != null) {
            try {
                this.taskId = in.readString();
                // An empty or null id read from the parcel is replaced by a generated one.
                if (TextUtils.isEmpty(this.taskId)) {
                    this.taskId = generateTaskId();
                }
                this.priority = in.readInt();
                this.resumable = isPositive(in.readInt());
                this.silent = isPositive(in.readInt());
                // fromJson returns null for unreadable flags JSON, which is then swapped for a
                // DownloadFlags with both switches false.
                this.flags = DownloadFlags.fromJson(in.readString());
                if (this.flags == null) {
                    this.flags = new DownloadFlags(false, false);
                }
                // A null result from parseConfig falls back to an empty config, with null strings,
                // versionCode 0, and status and retry count 0.
                this.config = parseConfig(in.readString());
                if (this.config == null) {
                    this.config = new DownloadConfig();
                }
            } catch (Exception e) {
                Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), e);
            }
        }
    }

    /**
     * Joins a fixed prefix to the hash code of the current time in milliseconds as a decimal
     * string, so the hash part can be negative, and two calls in the same millisecond give the
     * same id. The new id is logged as a warning.
     */
    private static String generateTaskId() {
        String taskId = StringDecoder.decode(new byte[]{}, "") + String.valueOf(System.currentTimeMillis()).hashCode();
        String msg = StringDecoder.decode(new byte[]{}, "") + taskId + StringDecoder.decode(new byte[]{}, "");
        Log.w(tag, msg);
        return taskId;
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public IInterface asInterface(IBinder binder) {
        return toListener(binder);
    }

    /**
     * Wraps the binder in an IDownloadListener through the AIDL Stub's asInterface.
     */
    public IDownloadListener toListener(IBinder binder) {
        return IDownloadListener.Stub.asInterface(binder);
    }

    /**
     * Builds a snapshot whose status and retry count come from the config and whose visibility
     * comes from the flags, so both objects must be set before this is called.
     */
    public DownloadInfo toDownloadInfo() {
        DownloadInfo info = new DownloadInfo();
        info.info = getInfo();
        info.status = getStatus();
        info.retryCount = getRetryCount();
        info.silent = isSilent();
        info.visible = getFlags().isVisible();
        return info;
    }

    public DownloadConfig getConfig() {
        return config;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Status is held in the config, not in this parcel, so it is written out inside the config
     * JSON.
     */
    public int getStatus() {
        return config.status;
    }

    public int getRetryCount() {
        return config.retryCount;
    }

    public void setStatus(int status) {
        config.status = status;
    }

    public DownloadFlags getFlags() {
        return flags;
    }

    /**
     * Writes the superclass part first, then these fields in the order the parcel constructor
     * reads them: booleans as ints, and flags and config as JSON strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(taskId);
        dest.writeInt(priority);
        dest.writeInt(booleanToInt(resumable));
        dest.writeInt(booleanToInt(silent));
        dest.writeString(this.flags.toJson());
        dest.writeString(config.toJson());
    }

    public String getTaskId() {
        return taskId;
    }

    public boolean isSilent() {
        return silent;
    }

    public boolean isResumable() {
        return resumable;
    }

    /**
     * App details plus a mutable download status and retry count, both defaulting to 0,
     * convertible to and from a flat JSON object.
     */
    public static class DownloadConfig {
        private final static String jsonKeyAppId = StringDecoder.decode(new byte[]{}, "");
        private final static String jsonKeyAppName = StringDecoder.decode(new byte[]{}, "");
        private final static String jsonKeyPackageName = StringDecoder.decode(new byte[]{}, "");
        private final static String jsonKeyVersionName = StringDecoder.decode(new byte[]{}, "");
        private final static String jsonKeyVersionCode = StringDecoder.decode(new byte[]{}, "");
        private final static String jsonKeyChannel = StringDecoder.decode(new byte[]{}, "");
        private final static String jsonKeyStatus = StringDecoder.decode(new byte[]{}, "");
        private final static String jsonKeyRetryCount = StringDecoder.decode(new byte[]{}, "");
        private String appId;
        private String appName;
        private String packageName;
        private String versionName;
        private long versionCode;
        private String channel;
        /**
         * Public and mutable, because DownloadParcel reads and writes status and retryCount
         * directly.
         */
        public int status = 0;
        public int retryCount = 0;

        public DownloadConfig(String appId, String appName, String packageName,
                              String versionName, long versionCode, String channel) {
            this.appId = appId;
            this.appName = appName;
            this.packageName = packageName;
            this.versionName = versionName;
            this.versionCode = versionCode;
            this.channel = channel;
        }

        /**
         * Full constructor, used by fromJson to restore every key.
         */
        public DownloadConfig(String appId, String appName, String packageName,
                              String versionName, long versionCode, String channel,
                              int status, int retryCount) {
            this.appId = appId;
            this.appName = appName;
            this.packageName = packageName;
            this.versionName = versionName;
            this.versionCode = versionCode;
            this.channel = channel;
            this.status = status;
            this.retryCount = retryCount;
        }

        public DownloadConfig() {
        }

        /**
         * JSONObject.put with a null value removes the key, so null strings are left out here and
         * come back as empty strings through optString in fromJson. A JSONException is printed,
         * and the partly filled object is still returned.
         */
        public String toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put(jsonKeyAppId, appId);
                json.put(jsonKeyAppName, appName);
                json.put(jsonKeyPackageName, packageName);
                json.put(jsonKeyVersionName, versionName);
                json.put(jsonKeyVersionCode, versionCode);
                json.put(jsonKeyChannel, channel);
                json.put(jsonKeyStatus, status);
                json.put(jsonKeyRetryCount, retryCount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }

        /**
         * Missing keys come back as empty strings or 0. Any exception during parsing, such as
         * malformed text, is logged and null is returned.
         */
        public static DownloadConfig fromJson(String str) {
            try {
                JSONObject json = new JSONObject(str);
                return new DownloadConfig(json.optString(jsonKeyAppId),
                        json.optString(jsonKeyAppName),
                        json.optString(jsonKeyPackageName),
                        json.optString(jsonKeyVersionName),
                        json.optLong(jsonKeyVersionCode),
                        json.optString(jsonKeyChannel),
                        json.optInt(jsonKeyStatus),
                        json.optInt(jsonKeyRetryCount));
            } catch (Exception e) {
                Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), e);
                return null;
            }
        }
    }

    /**
     * fromJson already catches its own exceptions and returns null, so the caller treats null as a
     * failure in either case.
     */
    private DownloadConfig parseConfig(String json) {
        try {
            return DownloadConfig.fromJson(json);
        } catch (Exception e) {
            Log.e(tag, StringDecoder.decode(new byte[]{}, ""), e);
        }
        return null;
    }

    /**
     * Builds a parcel for sending. Null flags or config are logged and replaced with defaults,
     * then the given status and retries overwrite those in the config. Because the config
     * reference is kept, the caller's DownloadConfig object is changed too.
     */
    public DownloadParcel(SerializableInfo info, IDownloadListener listener, boolean reportOnce, String taskId,
                          int priority, boolean resumable, boolean silent, DownloadFlags downloadFlags,
                          DownloadConfig downloadConfig, int downloadStatus, int downloadRetries) {
        super(info, listener, reportOnce);
        if (downloadFlags == null || downloadConfig == null) {
            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        }
        this.taskId = taskId;
        this.priority = priority;
        this.resumable = resumable;
        this.silent = silent;
        this.flags = downloadFlags;
        if (this.flags == null) {
            this.flags = new DownloadFlags(false, false);
        }
        this.config = downloadConfig;
        if (this.config == null) {
            this.config = new DownloadConfig();
        }
        this.config.status = downloadStatus;
        this.config.retryCount = downloadRetries;
    }

    public static class DownloadFlags {
        private boolean enabled;
        private boolean visible;
        private static final String jsonKeyEnabled = StringDecoder.decode(new byte[]{}, "");
        private static final String jsonKeyVisible = StringDecoder.decode(new byte[]{}, "");

        public DownloadFlags(boolean enabled, boolean visible) {
            this.enabled = enabled;
            this.visible = visible;
        }

        public String toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put(jsonKeyEnabled, enabled);
                json.put(jsonKeyVisible, visible);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }

        public boolean isVisible() {
            return visible;
        }

        /**
         * optBoolean yields false for a missing key, so an empty JSON object gives both switches
         * false. Text that does not parse as a JSON object is logged and gives null.
         */
        public static DownloadFlags fromJson(String str) {
            try {
                JSONObject json = new JSONObject(str);
                return new DownloadFlags(json.optBoolean(jsonKeyEnabled), json.optBoolean(jsonKeyVisible));
            } catch (Exception e) {
                Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), e);
            }
            return null;
        }
    }
}
