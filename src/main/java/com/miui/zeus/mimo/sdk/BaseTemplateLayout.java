package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.MimoTemplateVideoTipsView;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

public abstract class BaseTemplateLayout extends EventRecordRelativeLayout implements AdPopupCallback {
    public static ChangeQuickRedirect changeQuickRedirect;
    public int orientation;
    public ImageView videoContainerBgView;
    private TemplateVideoLayout videoView;

    public abstract void bindViews();

    public abstract boolean shouldHideVideo();

    @Override
    public int getBRCardAppIconRoundingRadius() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1287, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        return AndroidUtils.dpToPx(getContext(), 13.1f);
    }

    @Override
    public int getBRCardLayoutRoundingRadius() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1288, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        return AndroidUtils.dpToPx(getContext(), 13.1f);
    }

    @Override
    public EventRecordRelativeLayout getRecordRootView() {
        return this;
    }

    @Override
    public int getTCardAppIconRoundingRadius() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1289, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        return AndroidUtils.dpToPx(getContext(), 13.1f);
    }

    @Override
    public int getTCardLayoutRoundingRadius() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1290, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        return AndroidUtils.dpToPx(getContext(), 13.1f);
    }

    @Override
    public TemplateVideoLayout getVideoView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1291, new Class[0], TemplateVideoLayout.class);
        if (result.isSupported) {
            return (TemplateVideoLayout) result.result;
        }
        if (shouldHideVideo()) {
            return null;
        }
        if (this.videoView == null) {
            this.videoView = new TemplateVideoLayout(getContext());
            this.videoView.setRootBackgroundColor(0);
            this.videoContainerBgView = new ImageView(getContext());
            this.videoContainerBgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ViewGroup imageVideoContainer = getImageVideoContainer();
            if (imageVideoContainer != null) {
                imageVideoContainer.removeAllViews();
                imageVideoContainer.addView(this.videoContainerBgView, new FrameLayout.LayoutParams(-1, -1));
                imageVideoContainer.addView(this.videoView, new FrameLayout.LayoutParams(-1, -1, 17));
            }
        }
        return this.videoView;
    }

    @Override // android.view.View
    public void onFinishInflate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1280, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onFinishInflate();
        bindViews();
        applyBRCardAppIconOutline();
        applyBRCardLayoutOutline();
        applyTCardAppIconOutline();
        applyTCardLayoutOutline();
    }

    @Override // android.view.View
    public void onMeasure(int i, int i2) {
        if (PatchProxy.proxy(new Object[]{new Integer(i), new Integer(i2)}, this, changeQuickRedirect, false, 1286, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onMeasure(i, i2);
        int size = View.MeasureSpec.getSize(i);
        int size2 = View.MeasureSpec.getSize(i2);
        if (size <= 0 || size2 <= 0) {
            return;
        }
        if (getBRCardBrandContainerView() == null) {
            return;
        }
        TextView bRCardBrandView = getBRCardBrandView();
        if (bRCardBrandView == null) {
            return;
        }
        String str = null;
        Object tag = bRCardBrandView.getTag();
        if (tag instanceof String) {
            str = (String) tag;
        }
        if (str == null) {
            return;
        }
        // Shrink the brand view to its text width when the text is narrower than the measured view.
        float textWidth = measureTextWidth(bRCardBrandView, str);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bRCardBrandView.getLayoutParams();
        if (textWidth < bRCardBrandView.getMeasuredWidth()) {
            layoutParams.width = (int) textWidth;
            layoutParams.weight = 0.0f;
        }
        bRCardBrandView.setLayoutParams(layoutParams);
    }

    @Override
    public void setScreenOrientation(int i) {
        if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 1285, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.orientation = i;
        MimoTemplateVideoTipsView videoTipsView = getVideoTipsView();
        if (videoTipsView == null) {
            return;
        }
        View containerView = videoTipsView.getContainerView();
        if (containerView == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
        if (i == 2) {
            layoutParams2.width = (AndroidUtils.getScreenHeight(getContext()) * 960) / 2340;
        } else {
            layoutParams2.removeRule(13);
            layoutParams2.addRule(12);
            layoutParams2.addRule(14);
            layoutParams2.leftMargin = AndroidUtils.dpToPx(getContext(), 21.8f);
            layoutParams2.rightMargin = AndroidUtils.dpToPx(getContext(), 21.8f);
            layoutParams2.bottomMargin = AndroidUtils.dpToPx(getContext(), 60.0f);
        }
        containerView.setLayoutParams(layoutParams2);
    }

    public BaseTemplateLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    private float measureTextWidth(TextView textView, String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{textView, str}, this, changeQuickRedirect, false, 1292, new Class[]{TextView.class, String.class}, Float.TYPE);
        if (result.isSupported) {
            return ((Float) result.result).floatValue();
        }
        if (textView == null) {
            return 0.0f;
        }
        Paint paint = textView.getPaint();
        if (paint == null) {
            return 0.0f;
        }
        return paint.measureText(str);
    }

    public int getOrientation() {
        return this.orientation;
    }

    @Override
    public ImageView getVideoContainerBgView() {
        return this.videoContainerBgView;
    }

    @RequiresApi(api = 21)
    public void applyBRCardAppIconOutline() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1281, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        View bRCardAppIconView = getBRCardAppIconView();
        if (bRCardAppIconView != null) {
            bRCardAppIconView.setOutlineProvider(new RoundCornerOutline(getBRCardAppIconRoundingRadius()));
            bRCardAppIconView.setClipToOutline(true);
        }
    }

    @RequiresApi(api = 21)
    public void applyBRCardLayoutOutline() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1282, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        View bRCardLayout = getBRCardLayout();
        if (bRCardLayout != null) {
            bRCardLayout.setOutlineProvider(new RoundCornerOutline(getBRCardLayoutRoundingRadius()));
            bRCardLayout.setClipToOutline(true);
        }
    }

    @RequiresApi(api = 21)
    public void applyTCardAppIconOutline() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1283, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        View tCardAppIconView = getTCardAppIconView();
        if (tCardAppIconView != null) {
            tCardAppIconView.setOutlineProvider(new RoundCornerOutline(getTCardAppIconRoundingRadius()));
            tCardAppIconView.setClipToOutline(true);
        }
    }

    @RequiresApi(api = 21)
    public void applyTCardLayoutOutline() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1284, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        View tCardLayout = getTCardLayout();
        if (tCardLayout != null) {
            tCardLayout.setOutlineProvider(new RoundCornerOutline(getTCardLayoutRoundingRadius()));
            tCardLayout.setClipToOutline(true);
        }
    }

    @Override // android.view.View
    public View getRootView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1293, new Class[0], View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        return getRecordRootView();
    }

    public BaseTemplateLayout(Context context) {
        super(context);
    }

    public BaseTemplateLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
