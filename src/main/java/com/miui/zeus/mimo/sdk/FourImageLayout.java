/*
 * Builds a four-image cluster inside a RelativeLayout and moves the images by a progress value.
 * layoutImages creates the four ImageViews, adds them as children with fixed dp sizes and margins,
 * and appends them to the caller's list. setAnimationProgress then shifts each image by its own
 * multiple of the progress. The image fields are set only by layoutImages, so setAnimationProgress
 * depends on it having run first.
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

public class FourImageLayout extends AnimatedRelativeLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    private ImageView bottomLeftImage;
    private ImageView bottomRightImage;
    private ImageView topLeftImage;
    private ImageView topRightImage;

    /**
     * The caller's list is appended to, not cleared, in the order top-left, bottom-left,
     * bottom-right, top-right, and anything indexing into it relies on that order.
     */
    @Override
    public void layoutImages(List<ImageView> imageViews) {
        if (PatchProxy.proxy(new Object[]{imageViews}, this, changeQuickRedirect, false, 3289, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        this.topLeftImage = new ImageView(getContext());
        // Sizes and margins go through dpToPx so they scale with screen density: the top pair are
        // 56 dp squares and the bottom pair are 72 dp.
        RelativeLayout.LayoutParams topLeftParams = new RelativeLayout.LayoutParams(AndroidUtils.dpToPx(56.0f), AndroidUtils.dpToPx(56.0f));
        topLeftParams.topMargin = AndroidUtils.dpToPx(1.0f);
        topLeftParams.leftMargin = AndroidUtils.dpToPx(6.0f);
        addView(this.topLeftImage, topLeftParams);
        View middleLine = new ImageView(getContext());
        // The divider's height of 5 is raw pixels, not dp, and it is centered vertically so it
        // splits the layout into upper and lower halves.
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 5);
        lineParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The BELOW rule on bottomLeftParams needs this view to carry a real id to find its
        // anchor.
        middleLine.setId(Res.mimo_middle_line);
        addView(middleLine, lineParams);
        this.bottomLeftImage = new ImageView(getContext());
        RelativeLayout.LayoutParams bottomLeftParams = new RelativeLayout.LayoutParams(AndroidUtils.dpToPx(72.0f), AndroidUtils.dpToPx(72.0f));
        bottomLeftParams.leftMargin = AndroidUtils.dpToPx(3.0f);
        bottomLeftParams.topMargin = AndroidUtils.dpToPx(12.5f);
        bottomLeftParams.addRule(RelativeLayout.BELOW, middleLine.getId());
        addView(this.bottomLeftImage, bottomLeftParams);
        this.bottomRightImage = new ImageView(getContext());
        RelativeLayout.LayoutParams bottomRightParams = new RelativeLayout.LayoutParams(AndroidUtils.dpToPx(72.0f), AndroidUtils.dpToPx(72.0f));
        bottomRightParams.rightMargin = AndroidUtils.dpToPx(13.0f);
        bottomRightParams.bottomMargin = AndroidUtils.dpToPx(5.0f);
        // Bottom-right is pinned to the parent's bottom-right corner rather than to the divider.
        bottomRightParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(this.bottomRightImage, bottomRightParams);
        this.topRightImage = new ImageView(getContext());
        RelativeLayout.LayoutParams topRightParams = new RelativeLayout.LayoutParams(AndroidUtils.dpToPx(56.0f), AndroidUtils.dpToPx(56.0f));
        topRightParams.topMargin = AndroidUtils.dpToPx(12.0f);
        topRightParams.rightMargin = AndroidUtils.dpToPx(13.0f);
        topRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(this.topRightImage, topRightParams);
        imageViews.add(this.topLeftImage);
        imageViews.add(this.bottomLeftImage);
        imageViews.add(this.bottomRightImage);
        imageViews.add(this.topRightImage);
    }

    /**
     * Translations are in pixels and scale linearly with progress. At 0.5, top-left moves 50 down,
     * bottom-left moves 50 down and 10 right, bottom-right moves 10 down and top-right moves 20
     * down. Progress 0 puts every image back at its laid-out spot.
     */
    @Override
    public void setAnimationProgress(float progress) {
        if (PatchProxy.proxy(new Object[]{new Float(progress)}, this, changeQuickRedirect, false, 3290, new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.topLeftImage.setTranslationY(progress * 100.0f);
        this.bottomLeftImage.setTranslationY(progress * 100.0f);
        this.bottomLeftImage.setTranslationX(progress * 20.0f);
        this.bottomRightImage.setTranslationY(progress * 20.0f);
        this.topRightImage.setTranslationY(progress * 40.0f);
    }

    public FourImageLayout(@NonNull Context context) {
        super(context, 1);
    }
}
