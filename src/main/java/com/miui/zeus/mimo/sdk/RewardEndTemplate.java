/*
 * Lists the views of a rewarded ad's end card, so code that fills and lays out the card can reach
 * each widget without knowing the layout behind it. It also carries the card's orientation and the
 * rounding radius for the app icon.
 */
package com.miui.zeus.mimo.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.zeus.mimo.sdk.view.DownloadBtnView;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplatePagerIndicatorView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateSixElementsView;

public interface RewardEndTemplate {
    ViewGroup getCardLayout();

    EventRecordRelativeLayout getTemplateRootView();

    ImageView getVideoBackgroundView();

    ImageView getAppIconView();

    TextView getSummaryView();

    TextView getBrandView();

    DownloadBtnView getDownloadView();

    TextView getDspView();

    MimoTemplateScoreView getScoreView();

    MimoTemplateSixElementsView getSixElementsView();

    /**
     * Scrolling list on the card, given together with a companion view and a pager indicator.
     */
    RecyclerView getRecyclerView();

    View getRecyclerMatchView();

    MimoTemplatePagerIndicatorView getPagerIndicatorView();

    ImageView getVideoBlurView();

    /**
     * Current orientation value for the card, the counterpart of setScreenOrientation.
     */
    int getOrientation();

    /**
     * Receives the screen orientation that the card should lay itself out for.
     */
    void setScreenOrientation(int screenOrientationPortrait);

    /**
     * Corner radius to apply when rendering the view from getAppIconView.
     */
    int getAppIconRoundingRadius();

    ImageView getCloseBtnView();

    MimoTemplateMarkView getMarkView();

    LinearLayout getBrandContainerView();
}
