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

    @Override
    public void layoutImages(List<ImageView> imageViews) {
        if (PatchProxy.proxy(new Object[]{imageViews}, this, changeQuickRedirect, false, 3289, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        this.topLeftImage = new ImageView(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AndroidUtils.dpToPx(56.0f), AndroidUtils.dpToPx(56.0f));
        layoutParams.topMargin = AndroidUtils.dpToPx(1.0f);
        layoutParams.leftMargin = AndroidUtils.dpToPx(6.0f);
        addView(this.topLeftImage, layoutParams);
        View middleLine = new ImageView(getContext());
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 5);
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        middleLine.setId(Res.mimo_middle_line);
        addView(middleLine, layoutParams2);
        this.bottomLeftImage = new ImageView(getContext());
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(AndroidUtils.dpToPx(72.0f), AndroidUtils.dpToPx(72.0f));
        layoutParams3.leftMargin = AndroidUtils.dpToPx(3.0f);
        layoutParams3.topMargin = AndroidUtils.dpToPx(12.5f);
        layoutParams3.addRule(RelativeLayout.BELOW, middleLine.getId());
        addView(this.bottomLeftImage, layoutParams3);
        this.bottomRightImage = new ImageView(getContext());
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(AndroidUtils.dpToPx(72.0f), AndroidUtils.dpToPx(72.0f));
        layoutParams4.rightMargin = AndroidUtils.dpToPx(13.0f);
        layoutParams4.bottomMargin = AndroidUtils.dpToPx(5.0f);
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(this.bottomRightImage, layoutParams4);
        this.topRightImage = new ImageView(getContext());
        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(AndroidUtils.dpToPx(56.0f), AndroidUtils.dpToPx(56.0f));
        layoutParams5.topMargin = AndroidUtils.dpToPx(12.0f);
        layoutParams5.rightMargin = AndroidUtils.dpToPx(13.0f);
        layoutParams5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(this.topRightImage, layoutParams5);
        imageViews.add(this.topLeftImage);
        imageViews.add(this.bottomLeftImage);
        imageViews.add(this.bottomRightImage);
        imageViews.add(this.topRightImage);
    }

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
