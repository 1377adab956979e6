/*
 * Wraps an ad URL string and parses it once, in the constructor, into a URLParser.AdConfig that
 * getUrl and getAdConfig read later.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.http.URLParser;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

public final class AdUrl {
    public static ChangeQuickRedirect changeQuickRedirect;
    private URLParser.AdConfig config;
    private String url;

    public AdUrl(String url) {
        this.url = url;
        this.config = URLParser.parse(url);
    }

    public String getUrl() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1895, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if(TextUtils.isEmpty(url)) {
            return null;
        }
        // Null or empty input gives null; otherwise the parsed config's url is returned, or the
        // raw string when parsing produced no config.
        return config != null ? config.url : url;
    }

    public URLParser.AdConfig getAdConfig() {
        return config;
    }
}
