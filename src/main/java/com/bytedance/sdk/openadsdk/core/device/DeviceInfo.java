/*
 * Gathers device, app and environment values, one method per value, for the `@ATS("device_info")`
 * class, with each method tagged by its own `@ATSMethod` number. Most methods hand off to
 * `ClientInfo`, `EnvInfo`, `SystemInfo`, `DeviceHelper` or `ProcessInfo`, and the rest read
 * `Build`, `Locale`, `TimeZone` or `Settings` directly. Methods that need an Android context get
 * it from `ContextHolder` on each call. Values come back as strings, except the network type,
 * screen width, platform type and connection type, which are ints.
 */
package com.bytedance.sdk.openadsdk.core.device;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.bytedance.sdk.component.utils.ScreenUtils;
import com.bytedance.sdk.openadsdk.ats.ATS;
import com.bytedance.sdk.openadsdk.ats.ATSMethod;
import com.bytedance.sdk.openadsdk.core.ClientInfo;
import com.bytedance.sdk.openadsdk.core.ContextHolder;
import com.bytedance.sdk.openadsdk.core.env.EnvInfo;
import com.bytedance.sdk.openadsdk.core.process.ProcessInfo;

import java.text.DecimalFormat;
import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;

@ATS(single = true, value = "device_info")
public class DeviceInfo {

    // Boot time in seconds since the epoch, with six decimals
    @ATSMethod(17)
    public String getBootTime() {
        // Boot moment is wall-clock time minus time since boot, in seconds: with current time
        // 5,000,000 ms and elapsed 1,500 ms it gives 4998.5, formatted as "4998.500000".
        final double st = (System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000.0;
        String stStr = "";
        try {
            // `Formatter` uses the default locale, so the decimal separator can differ by locale;
            // the `+ ""` turns the `Formatter` into its text.
            stStr = new Formatter().format("%.6f", st) + "";
        } catch (Exception ignore) {
        }

        // `DecimalFormat` with the same six decimals is tried only when the `Formatter` attempt
        // left the string empty.
        if (TextUtils.isEmpty(stStr)) {
            try {
                stStr = new DecimalFormat("#0.000000").format(st);
            } catch (Exception ignore) {
            }
        }
        // Returns an empty string if both formatting attempts failed.
        return stStr;
    }

    @ATSMethod(13)
    public String getTimeZone() {
        try {
            final TimeZone timeZone = TimeZone.getDefault();
            // Short display name for standard time, since daylight saving is passed as `false`.
            return timeZone.getDisplayName(false, TimeZone.SHORT);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // An empty string signals that the lookup threw.
        return "";
    }

    @ATSMethod(14)
    public String getTotalMemory() {
        // The numeric string from `SystemInfo` is scaled by 1024, so "2048" becomes "2097152"; a
        // non-numeric or null value makes `parseLong` throw to the caller.
        return Long.parseLong(SystemInfo.getTotalMemory()) * 1024L + "";
    }

    @ATSMethod(20)
    public String getCpuCount() {
        return DeviceHelper.getCpuCount();
    }

    @ATSMethod(8)
    public String getDeviceId() {
        return DeviceHelper.getDeviceId();
    }

    @ATSMethod(15)
    public String getAvailableStorage() {
        return SystemInfo.getAvailableStorage(ContextHolder.getContext()) + "";
    }

    @ATSMethod(31)
    public int getNetworkType() {
        return EnvInfo.getNetworkType();
    }

    @ATSMethod(18)
    public String getAppName() {
        return ClientInfo.getAppName();
    }

    @ATSMethod(3)
    public int getScreenWidth() {
        return ScreenUtils.getScreenWidth(ContextHolder.getContext());
    }

    @ATSMethod(24)
    public String getAppVersion() {
        return ClientInfo.getAppVersion();
    }

    @ATSMethod(27)
    public String getSdkVersion() {
        return ClientInfo.getSdkVersion();
    }

    @ATSMethod(11)
    public int getPlatformType() {
        // Always 1; no device state is read.
        return 1;
    }

    @ATSMethod(10)
    public String getOaid() {
        return ClientInfo.getOaid();
    }

    @ATSMethod(1)
    public String getAppId() {
        return ClientInfo.getAppId();
    }

    @ATSMethod(16)
    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    @ATSMethod(7)
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    @ATSMethod(30)
    public String getDeviceModel() {
        return EnvInfo.getDeviceModel();
    }

    @ATSMethod(29)
    public String getMemoryInfo() {
        return SystemInfo.getMemoryInfo();
    }

    @ATSMethod(23)
    public String getSerialNumber() {
        return ClientInfo.getSerialNumber();
    }

    @ATSMethod(9)
    public String getAndroidId() {
        return ClientInfo.getAndroidId();
    }

    @ATSMethod(25)
    public String getBuildTime() {
        return ClientInfo.getBuildTime();
    }

    @ATSMethod(4)
    public String getDeviceBrand() {
        return ClientInfo.getDeviceBrand();
    }

    @ATSMethod(21)
    public String getProcessName() {
        return ProcessInfo.getProcessName();
    }

    @ATSMethod(5)
    public String getDeviceName() {
        Context context = ContextHolder.getContext();
        if (context == null) {
            // Without a context, an empty string is returned instead of querying settings.
            return "";
        }
        // `Settings.Global.getString` returns null when the "device_name" setting is absent, so
        // callers can get null here.
        return Settings.Global.getString(context.getContentResolver(), "device_name");
    }

    @ATSMethod(2)
    public String getSdkInt() {
        return Build.VERSION.SDK_INT + "";
    }

    @ATSMethod(28)
    public int getConnectionType() {
        return DeviceHelper.getConnectionType(ContextHolder.getContext(), false);
    }

    @ATSMethod(12)
    public String getOsRelease() {
        return Build.VERSION.RELEASE + "";
    }

    @ATSMethod(19)
    public String getPackageName() {
        return ClientInfo.getPackageName();
    }

    @ATSMethod(22)
    public String getUserId() {
        return ClientInfo.getUserId();
    }

    @ATSMethod(26)
    public String getDeviceIdentifier() {
        return ClientInfo.getDeviceIdentifier();
    }

    @ATSMethod(32)
    public String getDisplayMetrics() {
        // Screen metrics are built from the current context and converted to a string by
        // `EnvInfo`.
        return EnvInfo.getDisplayMetrics(ScreenMetrics.from(ContextHolder.getContext()));
    }
}
