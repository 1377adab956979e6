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

    @Override // com.miui.zeus.mimo.sdk.AnimatedRelativeLayout
    public void layoutImages(List<ImageView> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 3289, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        this.topLeftImage = new ImageView(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AndroidUtils.dpToPx(56.0f), AndroidUtils.dpToPx(56.0f));
        layoutParams.topMargin = AndroidUtils.dpToPx(1.0f);
        layoutParams.leftMargin = AndroidUtils.dpToPx(6.0f);
        addView(this.topLeftImage, layoutParams);
        View middleLine = new ImageView(getContext());
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-1, 5);
        layoutParams2.addRule(15);
        middleLine.setId(Res.mimo_middle_line);
        addView(middleLine, layoutParams2);
        this.bottomLeftImage = new ImageView(getContext());
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(AndroidUtils.dpToPx(72.0f), AndroidUtils.dpToPx(72.0f));
        layoutParams3.leftMargin = AndroidUtils.dpToPx(3.0f);
        layoutParams3.topMargin = AndroidUtils.dpToPx(12.5f);
        layoutParams3.addRule(3, middleLine.getId());
        addView(this.bottomLeftImage, layoutParams3);
        this.bottomRightImage = new ImageView(getContext());
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(AndroidUtils.dpToPx(72.0f), AndroidUtils.dpToPx(72.0f));
        layoutParams4.rightMargin = AndroidUtils.dpToPx(13.0f);
        layoutParams4.bottomMargin = AndroidUtils.dpToPx(5.0f);
        layoutParams4.addRule(12);
        layoutParams4.addRule(11);
        addView(this.bottomRightImage, layoutParams4);
        this.topRightImage = new ImageView(getContext());
        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(AndroidUtils.dpToPx(56.0f), AndroidUtils.dpToPx(56.0f));
        layoutParams5.topMargin = AndroidUtils.dpToPx(12.0f);
        layoutParams5.rightMargin = AndroidUtils.dpToPx(13.0f);
        layoutParams5.addRule(11);
        addView(this.topRightImage, layoutParams5);
        list.add(this.topLeftImage);
        list.add(this.bottomLeftImage);
        list.add(this.bottomRightImage);
        list.add(this.topRightImage);
    }

    @Override // com.miui.zeus.mimo.sdk.AnimatedRelativeLayout
    public void setAnimationProgress(float f) {
        if (PatchProxy.proxy(new Object[]{new Float(f)}, this, changeQuickRedirect, false, 3290, new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.topLeftImage.setTranslationY(f * 100.0f);
        this.bottomLeftImage.setTranslationY(f * 100.0f);
        this.bottomLeftImage.setTranslationX(f * 20.0f);
        this.bottomRightImage.setTranslationY(f * 20.0f);
        this.topRightImage.setTranslationY(f * 40.0f);
    }

    public FourImageLayout(@NonNull Context context) {
        super(context, 1);
    }
}
