/*
 * Hands out Provider instances, letting a PatchProxy patch supply one instead.
 */
package com.miui.zeus.mimo.sdk;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

public class ProviderFactory {
    public static ChangeQuickRedirect changeQuickRedirect;

    private ProviderFactory() {
    }

    public static Provider getProvider() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2168, new Class[0], Provider.class);
        if (result.isSupported) {
            return (Provider) result.result;
        }
        // Without a patch, every call builds a new ProviderImpl; nothing is cached or shared.
        return new ProviderImpl();
    }

}
