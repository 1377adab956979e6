/*
 * Abstract LinearLayout base for an ad template view that subclasses fill from a BaseAdInfo and
 * link to abandon, detail and continue-cancel click handlers. Both static factories inflate the
 * same decoded layout resource through ClickAreaHelper, one from a bare Context and one against a
 * parent ViewGroup. They cast the inflated view, so that layout's root must be a
 * BaseAdTemplateView subclass or the cast throws ClassCastException. The factories first defer to
 * PatchProxy.proxy.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import mimo.strings.codec.StringDecoder;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

public abstract class BaseAdTemplateView extends LinearLayout {
    public static ChangeQuickRedirect changeQuickRedirect;

    public BaseAdTemplateView(Context context) {
        super(context);
    }

    public static BaseAdTemplateView inflateForContext(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 1295, new Class[]{Context.class}, BaseAdTemplateView.class);
        if (result.isSupported) {
            return (BaseAdTemplateView) result.result;
        }
        // The layout name is decoded and resolved to a resource id on every call.
        return (BaseAdTemplateView) ClickAreaHelper.inflate(context, ResourceHelper.getLayoutId(StringDecoder.decode(new byte[]{}, "")));
    }

    public abstract void setClickAbandonBtn(View.OnClickListener onClickListener);

    public abstract void setClickDetailBtn(View.OnClickListener onClickListener);

    public abstract void setContinueCancelBtn(View.OnClickListener onClickListener);

    /**
     * Subclasses take the ad data here and bind it into their own views.
     */
    public abstract void setData(BaseAdInfo baseAdInfo);

    public BaseAdTemplateView(Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public static BaseAdTemplateView inflateForGroup(ViewGroup viewGroup) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{viewGroup}, null, changeQuickRedirect, true, 1294, new Class[]{ViewGroup.class}, BaseAdTemplateView.class);
        if (result.isSupported) {
            return (BaseAdTemplateView) result.result;
        }
        // Same layout as inflateForContext, but inflated with the given parent group.
        return (BaseAdTemplateView) ClickAreaHelper.inflateInto(viewGroup, ResourceHelper.getLayoutId(StringDecoder.decode(new byte[]{}, "")));
    }

    public BaseAdTemplateView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
