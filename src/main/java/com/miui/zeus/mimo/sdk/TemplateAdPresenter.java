/*
 * Contract for a presenter that loads a template ad from BaseAdInfo, shows it in a caller's
 * container and reports failures through TemplateAdErrorListener. That listener adds error
 * reporting to the interaction callbacks, setters configure the image, frame bitmap, download
 * listener and mute state, and destroy ends its use.
 */
package com.miui.zeus.mimo.sdk;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

public interface TemplateAdPresenter {
    void loadAd(BaseAdInfo adInfo);

    void setImageUrl(String url);

    void setFrameBitmap(Bitmap bitmap);

    void setDownloadListener(TemplateAd.TemplateDownLoadListener mimoAdDownloadListener);

    void showAd(BaseAdInfo adInfo, ViewGroup container, TemplateAdErrorListener adErrorListener);

    void setMute(boolean mute);

    void destroy();

    interface TemplateAdErrorListener extends TemplateAd.TemplateAdInteractionListener {
        void onAdError(MimoAdError errorCode, AdErrorFactory errorFactory);
    }
}
