/*
 * Builds a fixed arrangement of six image views inside a relative layout and moves them as an
 * animation progress value changes. layoutImages creates each view and sizes it in dp. It
 * positions each one against the parent or against a thin horizontal line at the vertical centre,
 * and shifts several margins when layoutStyle is 1. It then appends the views to the caller's
 * list. setAnimationProgress reads the same six fields, so it must only run after layoutImages has
 * assigned them.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import java.util.List;

public class AdImageLayout extends AnimatedRelativeLayout {
    /**
     * Static hook checked by PatchProxy.proxy at the start of each method; when the proxy result
     * reports isSupported, the method returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The six image fields stay null until layoutImages runs, and they are the same objects handed
     * back through the caller's list.
     */
    private ImageView imageBottomRight;
    private ImageView imageCenterTop;

    private ImageView imageTopLeft;
    private ImageView imageMiddleLeft;
    private ImageView imageMiddleRight;
    private ImageView imageTopRight;

    /**
     * Offsets are linear in progress and given in pixels, not dp. At progress 0.5 the top-left
     * image moves 50 px down, and the top-right image moves 50 px up and 10 px left. At progress 0
     * every image returns to its laid-out position. Top-left, middle-left, bottom-right and
     * middle-right move down, while top-right and centre-top move up.
     */
    @Override
    public void setAnimationProgress(float progress) {
        if (PatchProxy.proxy(new Object[]{Float.valueOf(progress)}, this, changeQuickRedirect, false, 3291, new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.imageTopLeft.setTranslationY(100.0f * progress);
        this.imageMiddleLeft.setTranslationY(100.0f * progress);
        this.imageMiddleLeft.setTranslationX(20.0f * progress);
        this.imageTopRight.setTranslationY((-100.0f) * progress);
        this.imageTopRight.setTranslationX((-20.0f) * progress);
        this.imageBottomRight.setTranslationY(20.0f * progress);
        this.imageCenterTop.setTranslationY((-40.0f) * progress);
        this.imageMiddleRight.setTranslationY(40.0f * progress);
    }

    public AdImageLayout(@NonNull Context context, int layoutStyle) {
        super(context, layoutStyle);
    }

    /**
     * The caller's list must accept additions, because the six new views are appended to it rather
     * than returned.
     */
    @Override
    public void layoutImages(List<ImageView> imageViews) {
        if (PatchProxy.proxy(new Object[]{imageViews}, this, changeQuickRedirect, false, 3292, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        this.imageTopLeft = new ImageView(getContext());
        // Each top-left image is 72 dp square with a default top margin of 60 dp, reduced to 38 dp
        // when layoutStyle is 1.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AndroidUtils.dpToPx(72.0f), AndroidUtils.dpToPx(72.0f));
        params.topMargin = AndroidUtils.dpToPx(60.0f);
        if (this.layoutStyle == 1) {
            params.topMargin = AndroidUtils.dpToPx(38.0f);
        }
        params.leftMargin = AndroidUtils.dpToPx(20.0f);
        addView(this.imageTopLeft, params);
        // A full-width view 5 px tall, centred vertically, is the anchor that the middle-left
        // image sits below and the top-right image sits above. It needs an id so those BELOW and
        // ABOVE rules can resolve.
        View lineView = new ImageView(getContext());
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 5);
        lineParams.addRule(RelativeLayout.CENTER_VERTICAL);
        lineView.setId(Res.mimo_middle_line);
        addView(lineView, lineParams);
        this.imageMiddleLeft = new ImageView(getContext());
        RelativeLayout.LayoutParams middleLeftParams = new RelativeLayout.LayoutParams(AndroidUtils.dpToPx(96.0f), AndroidUtils.dpToPx(96.0f));
        middleLeftParams.leftMargin = AndroidUtils.dpToPx(3.0f);
        middleLeftParams.topMargin = AndroidUtils.dpToPx(12.5f);
        middleLeftParams.addRule(RelativeLayout.BELOW, lineView.getId());
        addView(this.imageMiddleLeft, middleLeftParams);
        this.imageTopRight = new ImageView(getContext());
        RelativeLayout.LayoutParams topRightParams = new RelativeLayout.LayoutParams(AndroidUtils.dpToPx(72.0f), AndroidUtils.dpToPx(72.0f));
        // Style 1 lifts the top-right image 12.5 dp off the centre line with a 3 dp right margin;
        // other styles sit it directly on the line, 16 dp from the right edge.
        if (this.layoutStyle == 1) {
            topRightParams.rightMargin = AndroidUtils.dpToPx(3.0f);
            topRightParams.bottomMargin = AndroidUtils.dpToPx(12.5f);
        } else {
            topRightParams.rightMargin = AndroidUtils.dpToPx(16.0f);
        }
        topRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        topRightParams.addRule(RelativeLayout.ABOVE, lineView.getId());
        addView(this.imageTopRight, topRightParams);
        this.imageBottomRight = new ImageView(getContext());
        RelativeLayout.LayoutParams bottomRightParams = new RelativeLayout.LayoutParams(AndroidUtils.dpToPx(96.0f), AndroidUtils.dpToPx(96.0f));
        // Style 1 raises the bottom-right image 140 dp from the bottom, 20 dp from the right;
        // other styles keep it 20 dp from the bottom and 4 dp from the right.
        if (this.layoutStyle == 1) {
            bottomRightParams.rightMargin = AndroidUtils.dpToPx(20.0f);
            bottomRightParams.bottomMargin = AndroidUtils.dpToPx(140.0f);
        } else {
            bottomRightParams.rightMargin = AndroidUtils.dpToPx(4.0f);
            bottomRightParams.bottomMargin = AndroidUtils.dpToPx(20.0f);
        }
        bottomRightParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(this.imageBottomRight, bottomRightParams);
        this.imageCenterTop = new ImageView(getContext());
        RelativeLayout.LayoutParams centerTopParams = new RelativeLayout.LayoutParams(AndroidUtils.dpToPx(56.0f), AndroidUtils.dpToPx(56.0f));
        centerTopParams.topMargin = AndroidUtils.dpToPx(40.0f);
        // The centre-top image is 40 dp from the top by default and 60 dp for style 1.
        if (this.layoutStyle == 1) {
            centerTopParams.topMargin = AndroidUtils.dpToPx(60.0f);
        }
        centerTopParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(this.imageCenterTop, centerTopParams);
        this.imageMiddleRight = new ImageView(getContext());
        RelativeLayout.LayoutParams middleRightParams = new RelativeLayout.LayoutParams(AndroidUtils.dpToPx(56.0f), AndroidUtils.dpToPx(56.0f));
        // With no vertical rule, these margins are measured from the parent's top-right corner: 53
        // dp and 32 dp for style 1, otherwise 30 dp and 90 dp.
        if (this.layoutStyle == 1) {
            middleRightParams.topMargin = AndroidUtils.dpToPx(53.0f);
            middleRightParams.rightMargin = AndroidUtils.dpToPx(32.0f);
        } else {
            middleRightParams.topMargin = AndroidUtils.dpToPx(30.0f);
            middleRightParams.rightMargin = AndroidUtils.dpToPx(90.0f);
        }
        middleRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(this.imageMiddleRight, middleRightParams);
        // The list receives the views in the order top-left, middle-left, top-right, bottom-right,
        // centre-top, middle-right, which differs from the order in which they were added to the
        // layout.
        imageViews.add(this.imageTopLeft);
        imageViews.add(this.imageMiddleLeft);
        imageViews.add(this.imageTopRight);
        imageViews.add(this.imageBottomRight);
        imageViews.add(this.imageCenterTop);
        imageViews.add(this.imageMiddleRight);
    }
}
