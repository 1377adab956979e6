package com.miui.zeus.mimo.sdk;

import android.app.Activity;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

/**
 * Ad pop up window utility.
 */
public interface AdPopup {
    /**
     * Ad pop up window listener
     */
    interface AdPopupListener {
        void onClosed();

        void onShown();
    }

    /**
     * Dismiss ad pop up window.
     */
    void dismiss();

    /**
     * show ad pop up window.
     *
     * @param activity        The activity to be rendered.
     * @param baseAdInfo      Ad data {@link BaseAdInfo}.
     * @param adPopupCallback Interaction {@link AdPopupCallback}.
     * @param adPopupListener Listener {@link AdPopupListener}.
     */
    void show(Activity activity, BaseAdInfo baseAdInfo, AdPopupCallback adPopupCallback, AdPopupListener adPopupListener);
}
