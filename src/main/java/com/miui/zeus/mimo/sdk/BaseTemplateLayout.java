/*
 * Abstract base for ad template layouts that record events through EventRecordRelativeLayout and
 * act as their AdPopupCallback. After inflation it lets the subclass bind its views, then clips
 * the BR-card and T-card app icons and layouts to rounded outlines whose radii come from four
 * overridable getters. getVideoView builds one TemplateVideoLayout on first use, with a background
 * ImageView, and places both in the image/video container. onMeasure narrows the BR-card brand
 * view to its tag text, and setScreenOrientation stores the orientation and moves the video tips
 * container. Most methods first call PatchProxy.proxy and return its result when it reports
 * isSupported.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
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
    /**
     * Last value given to setScreenOrientation; 0 until the first call.
     */
    public int orientation;
    /**
     * Created together with videoView in getVideoView, so it is null until the video view is first
     * built.
     */
    public ImageView videoContainerBgView;
    /**
     * Built at most once; it stays null while shouldHideVideo is true, because getVideoView
     * returns before building it.
     */
    private TemplateVideoLayout videoView;

    public abstract void bindViews();

    public abstract boolean shouldHideVideo();

    /**
     * All four radius getters return 13.1 dp in pixels; the apply methods call them virtually, so
     * a subclass can override one to change only that outline.
     */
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

    /**
     * The layout itself is the record root; getRootView below returns this too, rather than View's
     * usual topmost view in the hierarchy.
     */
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

    /**
     * Returns null whenever shouldHideVideo is true, even if a video view was built earlier;
     * otherwise it builds the view once and reuses it.
     */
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
            // Colour 0 is fully transparent, so the background image under the video stays
            // visible.
            this.videoView.setRootBackgroundColor(0);
            this.videoContainerBgView = new ImageView(getContext());
            this.videoContainerBgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ViewGroup imageVideoContainer = getImageVideoContainer();
            // With no container the views are still created and returned, but not attached.
            if (imageVideoContainer != null) {
                // Clearing first drops whatever the container held; adding the image before the
                // video puts the image underneath.
                imageVideoContainer.removeAllViews();
                imageVideoContainer.addView(this.videoContainerBgView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                imageVideoContainer.addView(this.videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            }
        }
        return this.videoView;
    }

    /**
     * Child views exist only after inflation finishes, so binding and the outline setup run here
     * rather than in a constructor; bindViews runs before the four outline steps.
     */
    @Override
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

    /**
     * Runs the normal measure first; the brand view is changed only when both sizes are positive,
     * the brand container and brand view exist, and the brand view's tag is a String.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 1286, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (width <= 0 || height <= 0) {
            return;
        }
        if (getBRCardBrandContainerView() == null) {
            return;
        }
        TextView brandView = getBRCardBrandView();
        if (brandView == null) {
            return;
        }
        String tagText = null;
        Object tag = brandView.getTag();
        // The width is measured from the view's tag string, not from the text it displays.
        if (tag instanceof String) {
            tagText = (String) tag;
        }
        if (tagText == null) {
            return;
        }
        // Shrink the brand view to its text width when the text is narrower than the measured view.
        float textWidth = measureTextWidth(brandView, tagText);
        // The cast assumes the brand view's parent is a LinearLayout; with another parent type it
        // throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) brandView.getLayoutParams();
        if (textWidth < brandView.getMeasuredWidth()) {
            // Example: a tag measuring 80 px in a view measured 200 px wide gives width 80 and
            // weight 0, so the weight no longer stretches the view.
            layoutParams.width = (int) textWidth;
            layoutParams.weight = 0.0f;
        }
        brandView.setLayoutParams(layoutParams);
    }

    /**
     * The orientation is stored before the early returns, so getOrientation reflects it even when
     * there is no tips view or container.
     */
    @Override
    public void setScreenOrientation(int orientation) {
        if (PatchProxy.proxy(new Object[]{new Integer(orientation)}, this, changeQuickRedirect, false, 1285, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.orientation = orientation;
        MimoTemplateVideoTipsView videoTipsView = getVideoTipsView();
        if (videoTipsView == null) {
            return;
        }
        View containerView = videoTipsView.getContainerView();
        if (containerView == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
        // Landscape only sets the width; rules and margins set earlier for portrait are not reset
        // here.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Multiplying before dividing keeps precision: a screen height of 1080 px gives 1080 *
            // 960 / 2340 = 443 px after integer division.
            layoutParams.width = (AndroidUtils.getScreenHeight(getContext()) * 960) / 2340;
        } else {
            // Portrait drops the centring and pins the container to the bottom centre, with 21.8
            // dp side margins and a 60 dp bottom margin.
            layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.leftMargin = AndroidUtils.dpToPx(getContext(), 21.8f);
            layoutParams.rightMargin = AndroidUtils.dpToPx(getContext(), 21.8f);
            layoutParams.bottomMargin = AndroidUtils.dpToPx(getContext(), 60.0f);
        }
        containerView.setLayoutParams(layoutParams);
    }

    public BaseTemplateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Gives the pixel width the view's current paint assigns to the text, or 0 when the view or
     * its paint is null.
     */
    private float measureTextWidth(TextView textView, String text) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{textView, text}, this, changeQuickRedirect, false, 1292, new Class[]{TextView.class, String.class}, Float.TYPE);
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
        return paint.measureText(text);
    }

    public int getOrientation() {
        return this.orientation;
    }

    @Override
    public ImageView getVideoContainerBgView() {
        return this.videoContainerBgView;
    }

    /**
     * Clipping to the outline is what makes the rounded corners show on the view's content; a
     * missing view is skipped.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void applyBRCardAppIconOutline() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1281, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        View brCardAppIconView = getBRCardAppIconView();
        if (brCardAppIconView != null) {
            brCardAppIconView.setOutlineProvider(new RoundCornerOutline(getBRCardAppIconRoundingRadius()));
            brCardAppIconView.setClipToOutline(true);
        }
    }

    /**
     * Same as the icon step, for the BR-card layout with its own radius getter.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void applyBRCardLayoutOutline() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1282, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        View brCardLayout = getBRCardLayout();
        if (brCardLayout != null) {
            brCardLayout.setOutlineProvider(new RoundCornerOutline(getBRCardLayoutRoundingRadius()));
            brCardLayout.setClipToOutline(true);
        }
    }

    /**
     * Rounds the T-card app icon with the radius from getTCardAppIconRoundingRadius.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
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

    /**
     * Rounds the T-card layout with the radius from getTCardLayoutRoundingRadius.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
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

    /**
     * Goes through getRecordRootView, so a subclass that overrides that method also changes what
     * this returns.
     */
    @Override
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

    public BaseTemplateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
