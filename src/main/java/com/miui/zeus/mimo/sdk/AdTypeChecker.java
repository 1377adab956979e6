/*
 * Static predicates for ad type strings and ad info, each comparing against constant strings
 * decoded once when the class loads. isSupportedType matches either of two type constants.
 * hasAllowedPrefix tests the start of a string against four prefixes. isValidTemplate checks the
 * template fields of a BaseAdInfo. Each method first offers its call to the shared redirect hook
 * and uses the hook's result when it reports one.
 */
package com.miui.zeus.mimo.sdk;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import mimo.strings.codec.StringDecoder;

public class AdTypeChecker {
    /**
     * Passed to every PatchProxy.proxy call in this class; when the returned result has
     * isSupported set, its value is returned in place of the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String PRIMARY_TYPE = StringDecoder.decode(new byte[]{}, "");
    public static final String PREFIX_ONE = StringDecoder.decode(new byte[]{}, "");
    public static final String PREFIX_TWO = StringDecoder.decode(new byte[]{}, "");
    public static final String PREFIX_THREE = StringDecoder.decode(new byte[]{}, "");
    public static final String PREFIX_FOUR = StringDecoder.decode(new byte[]{}, "");
    public static final String PREFIX_FIVE = StringDecoder.decode(new byte[]{}, "");
    public static final String PREFIX_SIX = StringDecoder.decode(new byte[]{}, "");
    public static final String SECONDARY_TYPE = StringDecoder.decode(new byte[]{}, "");
    public static final String TYPE_ALT_ONE = StringDecoder.decode(new byte[]{}, "");
    public static final String TYPE_ALT_TWO = StringDecoder.decode(new byte[]{}, "");
    public static final String TYPE_ALT_THREE = StringDecoder.decode(new byte[]{}, "");
    public static final String TYPE_ALT_FOUR = StringDecoder.decode(new byte[]{}, "");
    public static final String TYPE_ALT_FIVE = StringDecoder.decode(new byte[]{}, "");

    public static boolean isSupportedType(String type) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{type}, null, changeQuickRedirect, true, 1564, new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // equals is called on the constant, so a null type returns false instead of throwing.
        return PRIMARY_TYPE.equals(type) || SECONDARY_TYPE.equals(type);
    }

    public static boolean hasAllowedPrefix(String s) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{s}, null, changeQuickRedirect, true, 1563, new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // A string that StringUtils.isNotEmpty rejects returns false before any startsWith call;
        // otherwise a match on any one of the four prefixes is enough.
        if (StringUtils.isNotEmpty(s) && (s.startsWith(StringDecoder.decode(new byte[]{}, "")) || s.startsWith(StringDecoder.decode(new byte[]{}, "")) || s.startsWith(StringDecoder.decode(new byte[]{}, "")) || s.startsWith(PREFIX_FIVE))) {
            return true;
        }
        return false;
    }

    public static boolean isValidTemplate(BaseAdInfo baseAdInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{baseAdInfo}, null, changeQuickRedirect, true, 1565, new Class[]{BaseAdInfo.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        try {
            // The template type must be exactly one character that parses to at most 3, and the H5
            // template must be non-empty. For example "2" passes, "12" fails the length check, and
            // "a" throws NumberFormatException inside parseInt.
            if (!StringUtils.isNotEmpty(baseAdInfo.getTemplateType()) || baseAdInfo.getTemplateType().length() != 1 || Integer.parseInt(baseAdInfo.getTemplateType()) > 3 || !StringUtils.isNotEmpty(baseAdInfo.getH5Template())) {
                return false;
            }
            return true;
        } catch (Exception exception) {
            return false;
        }
    }
}
