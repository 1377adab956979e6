package com.miui.zeus.mimo.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.miui.zeus.mimo.sdk.action.CommonActionHandler;
import com.miui.zeus.mimo.sdk.ad.reward.RewardTemplateEType;
import com.miui.zeus.mimo.sdk.ad.reward.RewardTemplatePType;
import com.miui.zeus.mimo.sdk.ad.reward.recycler.RewardTemplateRecyclerAdapter;
import com.miui.zeus.mimo.sdk.ad.reward.recycler.RewardTemplateRecyclerItemView;
import com.miui.zeus.mimo.sdk.ad.reward.view.RewardTemplateHorizontalImgP1View;
import com.miui.zeus.mimo.sdk.ad.reward.view.RewardTemplateImgP1View;
import com.miui.zeus.mimo.sdk.ad.reward.view.RewardTemplatePSkipCountDownView;
import com.miui.zeus.mimo.sdk.ad.reward.view.RewardVideoTipsNewView;
import com.miui.zeus.mimo.sdk.ad.reward.view.RewardVideoTipsView;
import com.miui.zeus.mimo.sdk.base.BaseMimoDownloadListener;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.click.ClickEventType;
import com.miui.zeus.mimo.sdk.common.ClickMeasureHelper;
import com.miui.zeus.mimo.sdk.download.AutoDownloadController;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.track.AdEvent;
import com.miui.zeus.mimo.sdk.utils.BitmapUtil;
import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;
import com.miui.zeus.mimo.sdk.view.DownloadBtnView;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.MimoShakeView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplatePagerIndicatorView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateSixElementsView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateVideoTipsView;
import com.miui.zeus.mimo.sdk.view.card.CardConfig;
import com.miui.zeus.mimo.sdk.view.card.CardItemTouchHelperCallback;
import com.miui.zeus.mimo.sdk.view.card.CardLayoutManager;
import com.miui.zeus.mimo.sdk.view.card.OnSwipeListener;
import com.miui.zeus.xiaomivideo.ZeusPlayer;

import java.util.ArrayList;
import java.util.List;

import mimo.strings.codec.StringDecoder;

public class RewardVideoAdView extends FrameLayout implements RewardAdContainer, RewardVideoCallback, AdVideoPlayer.VideoAdListener {

    private static final String TAG = "";
    /**
     * Runs the timed auto-swipe of the end-page screenshot cards; cancelCountdown cancels
     * everything queued on it, both when the user starts swiping and in destroy.
     */
    private final DelayedTaskScheduler delayedTaskScheduler = new DelayedTaskScheduler();
    /**
     * Handed to the CommonActionHandler when setAdInfo creates it, so it must be set before
     * setAdInfo; setting it afterwards only updates this field.
     */
    private BaseMimoDownloadListener downloadListener;
    /**
     * Receives the ad lifecycle callbacks (present, start, pause, complete, skip, reward, click,
     * dismissed); every use is null-checked, so running without a listener is allowed.
     */
    private RewardVideoAdHolder rewardListener;
    /**
     * Created and initialised in setAdInfo and used by the video tips download tap to try an
     * automatic download; destroy releases and nulls it.
     */
    private AutoDownloadController downloadController;
    private String placementId;
    /**
     * Called near the end of setAdInfo once the views are wired.
     */
    private RewardVideoAdView.RewardViewCreateListener viewCreateListener;
    // video
    private TemplateVideoLayout templateVideo;
    /**
     * Kept so the mute state can be applied to the video when setAdInfo attaches it, and again on
     * every setMute.
     */
    private boolean muted;
    // dialog
    private Dialog popupDialog;
    /**
     * Reward-result dialog shown after an action succeeds or fails.
     */
    private Dialog exitDialog;
    /**
     * Only the latest auto-dismiss task for the result dialog is kept, so destroy can remove it
     * from the main handler.
     */
    private Runnable dialogDismissTask;
    // event
    private boolean rewardGranted;
    /**
     * Guard that lets notifyVideoComplete report completion only once.
     */
    private boolean videoCompleted;
    /**
     * Guard that lets notifyPicAdEnd report the picture end only once.
     */
    private boolean picAdEnded;
    /**
     * Guard that lets notifyVideoSkip report a skip only once.
     */
    private boolean videoSkipped;
    /**
     * Set by showEndPage; it picks the close and click tracking labels, switches click measurement
     * to the end template, and stops the action state listener from showing reward dialogs.
     */
    private boolean endPageShown;

    public RewardVideoAdView(@NonNull Context context) {
        this(context, null);
    }

    public RewardVideoAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Nothing is built here; all child views are created by setAdInfo.
     */
    public RewardVideoAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Set by setAdInfo; most methods below dereference it and so assume setAdInfo has run.
     */
    private BaseAdInfo adInfo;

    /**
     * Chosen from the ad data; it builds the main template view and tells which end-page template
     * type goes with it.
     */
    private RewardTemplatePType templateType;
    private RewardTemplateEType endTemplateType;
    /**
     * Main-page template and the source of nearly every widget; several methods use it without a
     * null check, so they require setAdInfo first.
     */
    private AdPopupCallback templateView;
    /**
     * End-page template built in setAdInfo inside endPageView; it supplies the end-page widgets,
     * close button and screenshot recycler.
     */
    private RewardEndTemplate endTemplate;
    /**
     * Container for the end template; hidden until showEndPage makes it visible.
     */
    private ViewGroup endPageView;
    /**
     * Top card; hidden at first and slid in by handleViewClick once progress passes one second,
     * when showTopCard is set.
     */
    private ViewGroup cardView;
    /**
     * Visible during playback; while it is visible onBackPressed refuses to close the ad.
     */
    private ViewGroup mainPageView;
    /**
     * Recording root of the main template; it is the measurement root for clicks made before the
     * end page.
     */
    private EventRecordRelativeLayout rootView;
    /**
     * Image pager of the image templates, filled by setupBackgroundImages and destroyed in
     * destroy.
     */
    private RewardTemplatePagerLayout templateImageView;
    private View volumeButton;
    /**
     * Shows playback as a percentage from 0 to 100.
     */
    private ProgressBar progressBar;
    private RewardTemplatePSkipCountDownView skipCountDownView;
    /**
     * Shake-to-click view; stopped after any click and on the end page so one gesture does not
     * trigger a second action.
     */
    private MimoShakeView shakeView;
    /**
     * Read from the ad only when the template has a top card; it also raises the promotion
     * bubble's top margin from 32dp to 90dp.
     */
    private boolean showTopCard;

    /**
     * First card item found by findRecyclerItem; its size sets how far the synthetic auto-swipe
     * drags, and with no item found no auto-swipe happens.
     */
    private RewardTemplateRecyclerItemView placeholder;

    /**
     * Starts from the ad's vertical or landscape flag and follows onConfigurationChanged; it sizes
     * the skip dialog and configures the card stack.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Install-guide popup from the ad data: shown by openActivityTask after 2 s, dismissed by
     * dismissPopupTask after 6 s, and dismissed early on a bottom-right download tap, when the
     * video tips open, on the end page and in destroy.
     */
    private AdPopup installGuideToast;
    /**
     * Timer that plays image ads in place of a video; created lazily by startPictureLooper and
     * cancelled and nulled by stopPictureLooper.
     */
    private PictureLooperTimer pictureLooper;
    /**
     * Delayed red-packet task, kept so destroy can remove it from the main handler.
     */
    private Runnable promotionTask;

    /**
     * Performs the ad action on click; performClick uses it without a null check, so clicks are
     * only valid after setAdInfo.
     */
    private CommonActionHandler<BaseAdInfo> actionHandler;

    private AnimatedRelativeLayout promotionBubble;

    /**
     * Animator of the latest synthetic swipe; each performAutoSwipe replaces it, and destroy
     * cancels it and removes its listeners so no late frame dispatches touches.
     */
    private ValueAnimator slideAnimator;

    /**
     * Fills the end template's widgets from the ad data; each widget is optional and skipped when
     * the layout lacks it. Every widget reports a click through the shared area listener, link
     * rows open a web page instead, and the close button tracks CLOSE with a click measurement
     * before closing the ad.
     */
    private void setupCardViews() {

        if (endTemplate == null) {
            return;
        }


        View cardLayout = endTemplate.getCardLayout();
        if (cardLayout != null) {
            cardLayout.setOnClickListener(getClickAreaListener());
        }

        // app icon
        ImageView appIconView = endTemplate.getAppIconView();
        if (appIconView != null) {
            loadAppIcon(appIconView);
            appIconView.setOnClickListener(getClickAreaListener());
        }

        // brand
        TextView brandView = endTemplate.getBrandView();
        if (brandView != null) {
            String brandText = getBrandText();
            // Empty brand text hides the view; the text is also stored as the tag.
            brandView.setVisibility(TextUtils.isEmpty(brandText) ? GONE : VISIBLE);
            brandView.setTag(brandText);
            brandView.setText(brandText);
            brandView.setOnClickListener(getClickAreaListener());
        }

        // download button
        DownloadBtnView downloadView = endTemplate.getDownloadView();
        if (downloadView != null) {
            downloadView.bindAdInfo(adInfo, false, true);
            downloadView.setOnClickListener(getClickAreaListener());
        }

        //app summary
        TextView summaryView = endTemplate.getSummaryView();
        if (summaryView != null) {
            String summaryText = getSummaryText();
            summaryView.setVisibility(TextUtils.isEmpty(summaryText) ? GONE : VISIBLE);
            summaryView.setText(summaryText);
            summaryView.setOnClickListener(getClickAreaListener());
        }

        // dsp name
        TextView dspView = endTemplate.getDspView();
        if (dspView != null) {
            dspView.setText(adInfo.getAdMarkSpannable());
            dspView.setOnClickListener(getClickAreaListener());
        }

        // app mark
        MimoTemplateMarkView markView = endTemplate.getMarkView();
        if (markView != null) {
            List<String> appTags = adInfo.getAppTags();
            // An empty tag list hides the mark view; the list itself is expected to be non-null.
            markView.setVisibility(appTags.isEmpty() ? GONE : VISIBLE);
            markView.setMark(appTags);
            markView.setOnClickListener(getClickAreaListener());
        }

        // score view
        MimoTemplateScoreView scoreView = endTemplate.getScoreView();
        if (scoreView != null) {
            scoreView.setScore(adInfo.getAppRatingScore(), adInfo.getAppCommentNum());
            scoreView.setOnClickListener(getClickAreaListener());
        }

        // six elements
        MimoTemplateSixElementsView sixElementsView = endTemplate.getSixElementsView();
        if (sixElementsView != null) {
            sixElementsView.setElements(
                    adInfo.getAppName(),
                    adInfo.getAppDeveloper(),
                    adInfo.getAppVersion(),
                    adInfo.getAppPrivacy(),
                    adInfo.getAppPermission(),
                    adInfo.getAppIntroduction(),
                    false);
            // INVISIBLE rather than GONE keeps the row's space, so the surrounding layout does not
            // shift when elements are not used.
            sixElementsView.setVisibility(adInfo.isUseAppElements() ? VISIBLE : INVISIBLE);
            sixElementsView.setOnItemClickListener(new MimoTemplateSixElementsView.SixElementsItemClickListener() {
                @Override
                public void onPrivacyLinkClick(View view, String url) {
                    // Privacy, permission and introduction links open a web page and are not
                    // counted as ad clicks.
                    WebViewLauncher.openUrl(view.getContext(), url);
                }

                @Override
                public void onPermissionLinkClick(View view, String url) {
                    WebViewLauncher.openUrl(view.getContext(), url);
                }

                @Override
                public void onIntroductionLinkClick(View view, String url) {
                    WebViewLauncher.openUrl(view.getContext(), url);
                }
            });
        }

        View closeBtn = endTemplate.getCloseBtnView();
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close label depends on whether the end page is shown, and the
                    // measurement records where on the end template the close tap landed.
                    trackEvent(AdEvent.CLOSE, TrackParams.of(
                            endPageShown
                                    ? StringDecoder.decode(
                                    new byte[]{36}, "")
                                    : StringDecoder.decode(
                                            new byte[]{104}, ""),
                            buildClickMeasure(v)));
                    closeAd();
                }
            });
        }
    }

    /**
     * Picks the first non-empty of app name, title, summary and brand; for example no app name but
     * a title yields the title, and a null ad or all-empty fields yield an empty string.
     */
    private String getBrandText() {
        if (adInfo == null) {
            return "";
        }
        if (StringUtils.isNotEmpty(adInfo.getAppName())) {
            return adInfo.getAppName();
        } else if (StringUtils.isNotEmpty(adInfo.getTitle())) {
            return adInfo.getTitle();
        } else if (StringUtils.isNotEmpty(adInfo.getSummary())) {
            return adInfo.getSummary();
        } else if (StringUtils.isNotEmpty(adInfo.getBrand())){
            return adInfo.getBrand();
        }

        return "";
    }

    /**
     * Returns a new listener on each call; it goes straight to reportClick, so it skips the
     * full-video tips gating that handleClickArea applies.
     */
    private OnClickListener getClickAreaListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                reportClick(v);
            }
        };
    }


    /**
     * Fallback chain for the summary line: summary, then title, then brand; unlike the brand text
     * it never uses the app name.
     */
    private String getSummaryText() {
        if (adInfo == null) {
            return "";
        }
        if (StringUtils.isNotEmpty(adInfo.getSummary())) {
            return adInfo.getSummary();
        } else if (StringUtils.isNotEmpty(adInfo.getTitle())) {
            return adInfo.getTitle();
        } else if (StringUtils.isNotEmpty(adInfo.getBrand())) {
            return adInfo.getBrand();
        } else {
            return "";
        }
    }

    /**
     * Dismisses both dialogs, releases the video, tells the listener the ad was dismissed, stops
     * the looper and finishes the hosting Activity. It does not remove the posted handler tasks;
     * destroy does that.
     */
    private void closeAd() {
        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (popupDialog != null) {
            popupDialog.dismiss();
            popupDialog = null;
        }
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        if (templateVideo != null) {
            templateVideo.releaseVideo();
            templateVideo = null;
        }
        if (rewardListener != null) {
            rewardListener.onAdDismissed();
        }
        stopPictureLooper();
        // The finish happens only when the view was inflated with an Activity context; otherwise
        // the host has to remove the view itself.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    /**
     * Sizes a dialog to the screen width for the current orientation minus 20dp on each side, with
     * height wrapping its content; for example a 1080px portrait width at 3x density gives 1080 -
     * 60 * 2 = 960px. Only the skip dialog is sized this way.
     */
    private void setDialogAttributes(@NonNull Dialog dialog) {
        Window dialogWindow = dialog.getWindow();
        // Without a window or layout attributes the dialog keeps its default size.
        if (dialogWindow == null) {
            return;
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        if (lp == null) {
            return;
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.width = AndroidUtils.getLandscapeWidth(getContext()) - AndroidUtils.dpToPx(getContext(), 20.0F) * 2;
        } else {
            lp.width = AndroidUtils.getPortraitWidth(getContext()) - AndroidUtils.dpToPx(getContext(), 20.0F) * 2;
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void setDownloadListener(BaseMimoDownloadListener listener) {
        this.downloadListener = listener;
    }

    @Override
    public void setRewardVideoAdViewListener(RewardVideoAdHolder listener) {
        this.rewardListener = listener;
    }

    @Override
    public void setRewardViewCreateListener(RewardViewCreateListener listener) {
        this.viewCreateListener = listener;
    }

    /**
     * Releases the action handler, card auto-swipe, dialogs, video, looper, download controller,
     * install guide, swipe animator and image pager, then removes the delayed main-handler tasks.
     * Unlike closeAd it neither notifies onAdDismissed nor finishes the Activity.
     */
    @Override
    public void destroy() {
        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (actionHandler != null) {
            actionHandler.release();
        }
        cancelCountdown();
        if (popupDialog != null) {
            popupDialog.dismiss();
            popupDialog = null;
        }
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        if (templateVideo != null) {
            templateVideo.releaseVideo();
            templateVideo = null;
        }
        if (pictureLooper != null) {
            stopPictureLooper();
        }

        if (downloadController != null) {
            downloadController.release();
            downloadController = null;
        }
        if (installGuideToast != null) {
            installGuideToast.dismiss();
        }
        if (slideAnimator != null) {
            slideAnimator.cancel();
            slideAnimator.removeAllListeners();
            slideAnimator.removeAllUpdateListeners();
        }

        if (templateImageView != null) {
            templateImageView.destroy();
        }

        // Only the most recent dismiss task is referenced, so only that one can be removed.
        if (dialogDismissTask != null) {
            SdkEnvironment.getMainHandler().removeCallbacks(dialogDismissTask);
        }

        if (openActivityTask != null) {
            SdkEnvironment.getMainHandler().removeCallbacks(openActivityTask);
        }

        if (dismissPopupTask != null) {
            SdkEnvironment.getMainHandler().removeCallbacks(dismissPopupTask);
        }

        if (promotionTask != null) {
            SdkEnvironment.getMainHandler().removeCallbacks(promotionTask);
        }

        cancelToast();
    }

    /**
     * While the playback page is visible, back shows a toast and returns false, leaving the ad
     * open; once the end page is up it tracks CLOSE without a click measurement, closes the ad and
     * returns true.
     */
    @Override
    public boolean onBackPressed() {
        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (isBottomPageVisible()) {
            ToastHelper.show(getResources().getString(Res.mimo_reward_video_press_back_msg));
            return false;
        }
        trackEvent(AdEvent.CLOSE, TrackParams.of(
                endPageShown ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, ""), (ClickMeasureInfo) null));
        closeAd();
        return true;
    }

    /**
     * Passes the new orientation to the main, video and end layouts, then records it so later
     * dialog and card sizing use it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (templateView != null) {
            templateView.setScreenOrientation(newConfig.orientation);
        }
        if (templateVideo != null) {
            templateVideo.setLayoutMode(newConfig.orientation);
        }
        if (endTemplate != null) {
            endTemplate.setScreenOrientation(newConfig.orientation);
        }
        orientation = newConfig.orientation;
    }


    /**
     * Video mode is playMode 1; resetting the end flags makes handleSkipClick treat this as a
     * fresh run before it notifies presentation and video start.
     */
    @Override
    public void onVideoStart() {
        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
        playMode = 1;
        adFinished = false;
        videoEndedNaturally = false;
        picModeEnded = false;
        if (rewardListener != null) {
            rewardListener.onAdPresent();
            rewardListener.onVideoStart();
        }
    }

    /**
     * Picture mode is playMode 2 and has no video sound to toggle, so the volume button is hidden;
     * only presentation is notified.
     */
    @Override
    public void onPicMode() {
        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
        playMode = 2;
        adFinished = false;
        videoEndedNaturally = false;
        picModeEnded = false;
        if (volumeButton != null) {
            volumeButton.setVisibility(GONE);
        }
        if (rewardListener != null) {
            rewardListener.onAdPresent();
        }
    }

    /**
     * The picture phase ended on its own: mark it finished, report the picture end and the reward
     * once each, release the unused video and move to the end page.
     */
    @Override
    public void onPicEnd() {
        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
        adFinished = true;
        videoEndedNaturally = false;
        picModeEnded = true;
        notifyPicAdEnd();
        grantReward();
        if (templateVideo != null) {
            templateVideo.releaseVideo();
            templateVideo = null;
        }
        showEndPage();
    }

    @Override
    public void onVideoResume() {
        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void onVideoPause() {
        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (rewardListener != null) {
            rewardListener.onVideoPause();
        }
    }

    /**
     * A natural video end takes the same path as the picture looper finishing.
     */
    @Override
    public void onVideoEnd() {
        finishVideo();
    }

    /**
     * A playback error closes the ad straight away without granting the reward.
     */
    @Override
    public void onVideoError() {
        Logger.error(TAG, StringDecoder.decode(new byte[]{}, ""));
        closeAd();
    }

    @Override
    public void onVolumeChanged(boolean muted) {
        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""), muted);
        setMute(muted);
    }

    /**
     * The bar shows the integer percentage: 15000 ms of 60000 ms gives 15000 * 100 / 60000 = 25.
     */
    @Override
    public void onVideoProgressUpdate(int curPosition, int totalTime) {
        updateProgress(curPosition, totalTime);
        if (progressBar != null) {
            progressBar.setProgress(curPosition * 100 / totalTime);
        }
    }

    /**
     * Applied to the video immediately when present and kept for a video attached later.
     */
    @Override
    public void setMute(boolean muted) {
        this.muted = muted;
        if (templateVideo != null) {
            templateVideo.setMute(muted);
        }
    }

    /**
     * Pauses every running part (video, pending action, looper, shake) when the host pauses.
     */
    @Override
    public void pause() {
        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (templateVideo != null) {
            templateVideo.pauseVideo();
        }
        if (actionHandler != null) {
            actionHandler.pause();
        }
        if (pictureLooper != null) {
            pictureLooper.pause();
        }

        if (shakeView != null && !shakeView.isPaused()) {
            shakeView.pause();
        }
    }

    /**
     * Video and looper restart only when neither the skip dialog nor the video tips overlay is
     * visible, so coming back to the app does not play under an open overlay. The action handler
     * resumes only while the reward is still pending, and shake only if it was paused.
     */
    @Override
    public void resume() {
        boolean dialogShow = popupDialog != null && popupDialog.isShowing();
        boolean videoTipsShow = false;

        View videoTipsView = templateView.getVideoTipsView();
        if (videoTipsView != null && videoTipsView.getVisibility() == VISIBLE) {
            videoTipsShow = true;
        }

        if (templateVideo != null && !dialogShow && !videoTipsShow) {
            templateVideo.resumeVideo();
        }
        if (pictureLooper != null && !dialogShow && !videoTipsShow) {
            pictureLooper.resume();
        }

        if (!rewardGranted && actionHandler != null) {
            actionHandler.resume();
        }

        if (shakeView != null && adInfo != null && shakeView.isPaused()) {
            shakeView.resume();
        }
    }

    @Override
    public void onCreateViewSuccess(ZeusPlayer player) {

    }

    @Override
    public void setVideoBitmap(Bitmap bitmap) {

    }

    /**
     * Builds the whole ad from its data, in this order: orientation from the ad, template and root
     * view, registry entry, download controller and action handler, end page (hidden), main page,
     * top and bottom-right cards, video tips, six elements, volume, video, background, progress,
     * skip view, shake, timed popups, image-template setup, end-page widgets, orientation, then
     * the create callback and promotions.
     */
    @Override
    public void setAdInfo(BaseAdInfo adInfo, String placementId) {
        this.adInfo = adInfo;
        this.placementId = placementId;

        // Vertical ads lay out in portrait and all others in landscape, whatever the device
        // currently reports.
        if (adInfo.isVerticalAd()) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        } else {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        }

        this.templateType = RewardTemplatePType.typeOf(this.adInfo);
        this.templateView = templateType.newTemplateView(this);
        this.rootView = templateView.getRecordRootView();
        this.addView(rootView);

        RewardViewRegistry.getInstance().register(this);

        downloadController = new AutoDownloadController(getContext());
        downloadController.init();

        actionHandler = new CommonActionHandler<>(getContext());
        actionHandler.setDownloadListener(downloadListener);
        // An action result before the end page counts for the reward: success behaves like a
        // reward arrival for this placement, grants the reward and shows the success dialog, whose
        // auto-dismiss then opens the end page; failure shows the failure dialog only.
        actionHandler.setStateListener(new CommonActionHandler.ActionStateListener() {
            @Override
            public void onActionFail() {
                if (!endPageShown) {
                    showRewardResultDialog(false);
                }
            }

            @Override
            public void onActionSuccess() {
                if (!endPageShown) {
                    onRewardArrived(RewardVideoAdView.this.placementId);
                    grantReward();
                    showRewardResultDialog(true);
                }
            }
        });
        // end page
        endPageView = templateView.getEndPageView();
        endTemplateType = templateType.getRewardTemplateEType(this.adInfo);
        endTemplate = endTemplateType.newTemplateView(endPageView);
        endPageView.removeAllViews();
        endPageView.addView(endTemplate.getTemplateRootView());
        endPageView.setVisibility(GONE);
        endPageView.setOnClickListener(getClickAreaListener());

        mainPageView = templateView.getMainPageView();
        if (mainPageView != null) {
            mainPageView.setVisibility(VISIBLE);
        }

        // The top card starts hidden; showTopCard is captured only here, when the template has
        // such a card.
        cardView = templateView.getTCardLayout();
        if (cardView != null) {
            showTopCard = adInfo.isShowTopCard();
            cardView.setVisibility(GONE);
            cardView.setOnClickListener(getClickAreaListener());
        }

        ImageView tCardAppIconView = templateView.getTCardAppIconView();
        if (tCardAppIconView != null) {
            loadAppIcon(tCardAppIconView);
            tCardAppIconView.setOnClickListener(getClickAreaListener());
        }
        TextView tCardBrandView = templateView.getTCardBrandView();
        if (tCardBrandView != null) {
            String brandText = getBrandText();
            tCardBrandView.setVisibility(TextUtils.isEmpty(brandText) ? GONE : VISIBLE);
            tCardBrandView.setTag(brandText);
            tCardBrandView.setText(brandText);
            tCardBrandView.setOnClickListener(getClickAreaListener());
        }
        TextView tCardSummaryView = templateView.getTCardSummaryView();
        if (tCardSummaryView != null) {
            String summaryText = getSummaryText();
            tCardSummaryView.setVisibility(TextUtils.isEmpty(summaryText) ? GONE : VISIBLE);
            tCardSummaryView.setText(summaryText);
            tCardSummaryView.setOnClickListener(getClickAreaListener());
        }

        DownloadBtnView tCardDownloadView = templateView.getTCardDownloadView();
        if (tCardDownloadView != null) {
            tCardDownloadView.bindAdInfo(this.adInfo, true, true);
            tCardDownloadView.setOnClickListener(getClickAreaListener());
        }


        // The bottom-right card is visible from the start, unlike the top card.
        View brCard = templateView.getBRCardLayout();
        if (brCard != null) {
            brCard.setVisibility(VISIBLE);
            brCard.setOnClickListener(getClickAreaListener());
        }
        DownloadBtnView brCardDownloadView = templateView.getBRCardDownloadView();

        if (brCardDownloadView != null) {
            brCardDownloadView.bindAdInfo(this.adInfo, false, true);
            brCardDownloadView.setOnClickListener(getClickAreaListener());

            // This download-button listener dismisses the install guide before reporting, so the
            // popup does not stay over the action it points at.
            brCardDownloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (installGuideToast != null) {
                        installGuideToast.dismiss();
                        installGuideToast = null;
                    }
                    reportClick(v);
                }
            });
        }
        ImageView brCardAppIconView = templateView.getBRCardAppIconView();
        if (brCardAppIconView != null) {
            loadAppIcon(brCardAppIconView);
            brCardAppIconView.setOnClickListener(getClickAreaListener());
        }
        TextView brCardBrandView = templateView.getBRCardBrandView();
        if (brCardBrandView != null) {
            String brandText = getBrandText();
            brCardBrandView.setVisibility(TextUtils.isEmpty(brandText) ? GONE : VISIBLE);
            brCardBrandView.setTag(brandText);
            brCardBrandView.setText(brandText);
            brCardBrandView.setOnClickListener(getClickAreaListener());
        }
        TextView brCardSummaryView = templateView.getBRCardSummaryView();
        if (brCardSummaryView != null) {
            String summaryText = getSummaryText();
            brCardSummaryView.setVisibility(TextUtils.isEmpty(summaryText) ? GONE : VISIBLE);
            brCardSummaryView.setText(summaryText);
            brCardSummaryView.setOnClickListener(getClickAreaListener());
        }
        MimoTemplateMarkView brCardMarkView = templateView.getBRCardMarkView();
        if (brCardMarkView != null) {
            List<String> appTags = adInfo.getAppTags();
            brCardMarkView.setVisibility(appTags.isEmpty() ? GONE : VISIBLE);
            brCardMarkView.setMark(appTags);
            brCardMarkView.setOnClickListener(getClickAreaListener());
        }
        MimoTemplateScoreView brCardScoreView = templateView.getBRCardScoreView();
        if (brCardScoreView != null) {
            brCardScoreView.setScore(adInfo.getAppRatingScore(), adInfo.getAppCommentNum());
            brCardScoreView.setOnClickListener(getClickAreaListener());
        }

        // video tips
        MimoTemplateVideoTipsView videoTipsView = templateView.getVideoTipsView();
        // The tips overlay starts hidden; handleClickArea opens it when the ad asks for full-video
        // tips.
        if (videoTipsView != null) {
            videoTipsView.setVisibility(GONE);

            videoTipsView.setAdInfo(adInfo);
            // Closing the tips restarts the video and looper and shows the bottom-right content
            // that handleClickArea hid when it opened them.
            videoTipsView.setOnDismissListener(new MimoTemplateVideoTipsView.VideoTipsDismissListener() {
                @Override
                public void onDismiss() {
                    AdVideoPlayer adVideoPlayer = templateView.getVideoView();
                    if (adVideoPlayer != null) {
                        adVideoPlayer.resumeVideo();
                    }

                    if (pictureLooper != null) {
                        pictureLooper.resume();
                    }

                    View brContent = templateView.getBRContentLayout();
                    if (brContent != null) {
                        brContent.setVisibility(VISIBLE);
                    }
                }
            });

            videoTipsView.setOnItemClickListener(new MimoTemplateVideoTipsView.VideoTipsItemClickListener() {
                @Override
                public void onCloseClick(View view) {
                    trackEvent(AdEvent.CONFIRM_POPUP_WINDOW_QUIT, null);
                }

                // A no-auto-download tap simply reports a click; an auto-download tap reports only
                // if the controller actually starts the download; any other event type does
                // nothing.
                @Override
                public void onDownloadClick(View view) {
                    BaseAdInfo currentAdInfo = RewardVideoAdView.this.adInfo;
                    if (currentAdInfo == null) {
                        return;
                    }

                    ClickEventType eventType = currentAdInfo.typeOf(ClickAreaHelper.getClickAreaType(view));
                    if (eventType == ClickEventType.CLICK_NO_AUTO_DOWNLOAD) {
                        reportClick(view);
                    } else if (eventType == ClickEventType.CLICK_AUTO_DOWNLOAD) {
                        if (downloadController == null) {
                            return;
                        }

                        if (downloadController.tryAutoDownload(view, currentAdInfo, false, null)) {
                            reportClick(view);
                        }
                    }
                }

                @Override
                public void onContentClick(View view) {
                    reportClick(view);
                }

                @Override
                public void onPrivacyLinkClick(View view, String url) {
                    WebViewLauncher.openUrl(view.getContext(), url);
                }

                @Override
                public void onIntroductionLinkClick(View view, String url) {
                    WebViewLauncher.openUrl(view.getContext(), url);
                }

                @Override
                public void onPermissionLinkClick(View view, String url) {
                    WebViewLauncher.openUrl(view.getContext(), url);
                }

            });
        }

        // dsp name
        TextView dspView = templateView.getDspView();
        if (dspView != null) {
            dspView.setText(adInfo.getAdMarkSpannable());
            dspView.setOnClickListener(getClickAreaListener());
        }

        // six elements
        MimoTemplateSixElementsView sixElementsView = templateView.getSixElementsView();
        if (sixElementsView != null) {
            sixElementsView.setElements(
                    adInfo.getAppName(),
                    adInfo.getAppDeveloper(),
                    adInfo.getAppVersion(),
                    adInfo.getAppPrivacy(),
                    adInfo.getAppPermission(),
                    adInfo.getAppIntroduction(),
                    false);
            sixElementsView.setVisibility(adInfo.isUseAppElements() ? VISIBLE : INVISIBLE);
            sixElementsView.setOnItemClickListener(new MimoTemplateSixElementsView.SixElementsItemClickListener() {
                @Override
                public void onPrivacyLinkClick(View view, String url) {
                    WebViewLauncher.openUrl(view.getContext(), url);
                }

                @Override
                public void onPermissionLinkClick(View view, String url) {
                    WebViewLauncher.openUrl(view.getContext(), url);
                }

                @Override
                public void onIntroductionLinkClick(View view, String url) {
                    WebViewLauncher.openUrl(view.getContext(), url);
                }
            });
        }



        // volume button
        volumeButton = templateView.getVolumeBtnView();
        // The toggle reads the video's own mute state, so it stays correct even if the video
        // changed it itself.
        if (volumeButton != null) {
            volumeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (templateVideo != null) {
                        setMute(!templateVideo.muted);
                    }
                }
            });
        }

        // Image templates can return no video, in which case the video wiring below is skipped.
        templateVideo = templateView.getVideoView();

        if (templateVideo != null) {
            // Video taps go through handleClickArea (which may open the tips), image taps report
            // directly, and mute changes set the button's selected state, where selected means
            // sound on.
            templateVideo.setTemplateVideoListener(new TemplateVideoLayout.TemplateVideoListener() {
                @Override
                public void onVideoClicked(View v) {
                    handleClickArea(v);
                }

                @Override
                public void onImageClicked(View v) {
                    reportClick(v);
                }

                @Override
                public void onMuteChanged(boolean muted) {
                    if (volumeButton != null) {
                        volumeButton.setSelected(!muted);
                    }
                }
            });
            templateVideo.setOnVideoAdListener(this);
            templateVideo.setMute(muted);
            templateVideo.setAdInfo(this.adInfo);
        }

        ImageView videoContainerBgView = templateView.getVideoContainerBgView();

        if (videoContainerBgView != null) {
            // The placement's image, blurred, fills the space behind the video, with black if it
            // fails to load.
            Glide.with(videoContainerBgView.getContext())
                    .load(ImageUrlHelper.getInstance().getUrl(placementId))
                    .transform(new BlurTransformation())
                    .error(new ColorDrawable(Color.BLACK))
                    .into(videoContainerBgView);
            // The area type is tagged on the view before dispatching so the ad's per-area click
            // rules apply: a picture tap while picture mode is on, a full-video tap otherwise.
            videoContainerBgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (templateVideo != null && templateVideo.isPicModeEnabled()) {
                        ClickAreaHelper.setClickAreaType(v, ClickAreaType.TYPE_PICTURE);
                        reportClick(v);
                        return;
                    }

                    ClickAreaHelper.setClickAreaType(v, ClickAreaType.TYPE_FULL_VIDEO);
                    handleClickArea(v);
                }
            });
        }

        progressBar = templateView.getVideoProgressView();
        if (progressBar != null) {
            progressBar.setProgress(0);
        }

        // Outside fast mode the skip view starts hidden; the first progress update makes it
        // visible in every mode.
        skipCountDownView = templateView.getSkipCountDownView();
        if (skipCountDownView != null) {
            if (!adInfo.isFastModeVideo()) {
                skipCountDownView.setVisibility(GONE);
            }
            // A tap on the skip control acts as a skip only once isSkipShown allows it; before
            // that it counts as an ad click.
            skipCountDownView.setOnItemClickListener(new RewardTemplatePSkipCountDownView.SkipCountDownItemClickListener() {
                @Override
                public void onSkipClick(View v) {
                    if (isSkipShown()) {
                        handleSkipClick(v);

                        return;
                    }

                    reportClick(v);
                }

                @Override
                public void onContentClick(View v) {
                    reportClick(v);
                }
            });
        }

        shakeView = templateView.getShakeView();
        if (shakeView != null) {
            final ClickAreaType clickArea = ClickAreaHelper.getClickAreaType(shakeView);
            // Shake is turned off when the ad does not want it or the ad disables clicks for the
            // shake area; otherwise a shake performs a click carrying the sensor readings, with
            // the force formatted to 4 decimals.
            if (!adInfo.isShakeNeed() || adInfo.typeOf(clickArea) == ClickEventType.CLICK_DISABLE) {
                shakeView.stop();
            } else {
                shakeView.setData(adInfo);
                shakeView.setSenSorComplianceShakeHelper(new ShakeSensorHelper.ShakeSensorListener() {
                    @Override
                    public void onShake(int x, int y, int z, double force) {
                        performClick(shakeView, ReportInfo.ofFull(
                                String.valueOf(x), String.valueOf(y), String.valueOf(z), StringUtils.formatDouble(force, 4)));
                    }
                });
                shakeView.setContentViewClickListener(getClickAreaListener());
                shakeView.resume();
            }
        }

        installGuideToast = adInfo.getInstallGuideToastType();

        // Because && binds tighter than ||, the guide is scheduled when there is an active
        // incentive duration, or when it is a download ad whose package is not installed yet.
        if (adInfo.getActiveIncentiveDuration() > 0 || adInfo.isAppDownloadAd() && !AndroidUtils.isPackageInstalled(SdkEnvironment.getAppContext(), adInfo.getPackageName())) {
            SdkEnvironment.getMainHandler().postDelayed(openActivityTask, 2000L);
        }

        // The install guide is dismissed 6 s after setup, about 4 s after it appears.
        SdkEnvironment.getMainHandler().postDelayed(dismissPopupTask, 6000L);

        // Image templates need at least a screenshot or a main image, otherwise the ad is closed;
        // non-download ads play an entry animation, and setupBackgroundImages starts the picture
        // looper.
        if (templateView instanceof RewardTemplateImgP1View || templateView instanceof RewardTemplateHorizontalImgP1View) {
            List<String> screenShot = adInfo.getAppScreenshotsLocalPath();
            String imagePath = adInfo.getImgLocalPath();
            if (screenShot.isEmpty() && imagePath == null) {
                closeAd();
                return;
            }
            if (templateView instanceof RewardTemplateImgP1View && !adInfo.isAppDownloadAd()) {
                ((RewardTemplateImgP1View) templateView).enterAnim();
            } else if (templateView instanceof RewardTemplateHorizontalImgP1View && !adInfo.isAppDownloadAd()) {
                ((RewardTemplateHorizontalImgP1View) templateView).enterAnim();
            }
            setupBackgroundImages();
        }

        // Widgets are filled before the orientation is applied, so each layout is arranged with
        // its final content.
        setupCardViews();
        applyOrientation();

        if (viewCreateListener != null) {
            viewCreateListener.onViewCreated(this);
        }

        // The toast is scheduled only for video ads, and the first progress update cancels it, so
        // it appears only when playback reports no progress within 3 s.
        if (templateVideo != null) {
            SdkEnvironment.getMainHandler().postDelayed(toastTask, 3000L);
        }
        // Posted so the bubble is inserted after this setup pass, once the main page sits in its
        // parent.
        post(new Runnable() {
            @Override
            public void run() {
                showPromotionBubble(RewardVideoAdView.this.adInfo);
            }
        });
        showPromotionRedPacket(adInfo);
    }

    /**
     * Shows a 3 s toast, skipped if the view no longer has a context.
     */
    private Runnable toastTask = new Runnable() {
        @Override
        public void run() {
            if (getContext() == null) {
                return;
            }
            ToastHelper.show(StringDecoder.decode(new byte[]{}, ""), 3000);
        }
    };

    /**
     * The task is set to null after removal, so the toast can be cancelled at most once and never
     * rescheduled.
     */
    private void cancelToast() {
        if (toastTask != null) {
            SdkEnvironment.getMainHandler().removeCallbacks(toastTask);
            toastTask = null;
        }
    }

    /**
     * Only when the promotion location matches the red-packet value: after the start time in
     * seconds (5 gives 5000 ms) a full-screen red-packet overlay is added for the given duration.
     * A tap reports a click and hides the overlay unless the ad disables clicks for that area.
     */
    private void showPromotionRedPacket(final BaseAdInfo info) {
        if (!StringUtils.equalsIgnoreCase(info.getPromotionLocation(), StringDecoder.decode(new byte[]{}, ""))) {
            return;
        }
        promotionTask = new Runnable() {
            @Override
            public void run() {
                final RedPacketView redPacketView = new RedPacketView(getContext());
                redPacketView.setDuration(info.getPromotionDuration() * 1000);
                redPacketView.setImages(info.getPromotionImgs());
                redPacketView.setRedPacketItemClickListener(new RedPacketView.RedPacketItemClickListener() {
                    @Override
                    public void onItemClick(View view, ClickInfo clickInfo) {
                        ClickAreaType clickArea = ClickAreaHelper.getClickAreaType(view);
                        if (info.typeOf(clickArea) == ClickEventType.CLICK_DISABLE) {
                            return;
                        }
                        reportClick(view);
                        redPacketView.hide();
                        redPacketView.setVisibility(GONE);
                    }
                });
                redPacketView.show();
                RewardVideoAdView.this.addView(redPacketView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        };

        SdkEnvironment.getMainHandler().postDelayed(promotionTask, info.getPromotionStartTime() * 1000);
    }

    /**
     * Only when the promotion location matches the bubble value: inserts a full-size bubble layer
     * directly above the main page in its parent's child order, so it draws over the main page but
     * under later siblings. Portrait adds 90dp top margin with a top card (32dp without) and 52dp
     * bottom; landscape uses no margins.
     */
    private void showPromotionBubble(BaseAdInfo info) {
        if (!StringUtils.equalsIgnoreCase(info.getPromotionLocation(), StringDecoder.decode(new byte[]{}, ""))) {
            return;
        }
        AnimatedRelativeLayout bubbleView = new AnimatedRelativeLayout(getContext(), getContext().getResources().getConfiguration().orientation);
        RelativeLayout mainLayout = (RelativeLayout) templateView.getMainPageView();
        if (mainLayout == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) mainLayout.getParent();
        int index = parent.indexOfChild(mainLayout);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.topMargin = AndroidUtils.dpToPx(getContext(), showTopCard ? 90.0F : 32.0F);
            params.bottomMargin = AndroidUtils.dpToPx(getContext(), 52.0F);
        }
        // place the bubble right above the main page
        ((ViewGroup) mainLayout.getParent()).addView(bubbleView, index + 1, params);
        bubbleView.setOnBubbleClickListener(getClickAreaListener());
        bubbleView.setImageList(info.getPromotionImgs());
    }

    /**
     * Cancels every queued auto-swipe on the scheduler.
     */
    private void cancelCountdown() {
        if (delayedTaskScheduler != null) {
            delayedTaskScheduler.cancelAll();
        }
    }

    /**
     * Same overlay check as resume; the result dialog's dismiss uses it so the media stays paused
     * while the skip dialog or tips are still open.
     */
    private boolean isAnyDialogShowing() {
        boolean dialogShow = popupDialog != null && popupDialog.isShowing();
        boolean videoTipsShow = false;

        View videoTipsView = templateView.getVideoTipsView();
        if (videoTipsView != null && videoTipsView.getVisibility() == VISIBLE) {
            videoTipsShow = true;
        }

        if(dialogShow || videoTipsShow) {
            return true;
        }
        return false;
    }

    /**
     * The ad data decides from the latest played time and duration recorded by updateProgress;
     * with no ad it is never shown.
     */
    private boolean isSkipShown() {
        return adInfo != null && adInfo.isShowSkipButton(playedMillis, durationMillis);
    }

    /**
     * True while the playback page is up, i.e. before the end page replaces it.
     */
    private boolean isBottomPageVisible() {
        return mainPageView != null && mainPageView.getVisibility() == VISIBLE;
    }

    /**
     * Set once the reward condition is met: natural end, picture end, 30 s of a long ad, or a
     * reward arrival; the skip paths grant the reward when it is set.
     */
    private boolean adFinished;
    /**
     * True only after finishVideo, so a skip can report completion in video mode.
     */
    private boolean videoEndedNaturally;
    /**
     * True only after onPicEnd, so a skip can report the picture end in picture mode.
     */
    private boolean picModeEnded;
    /**
     * 0 before any start, 1 for video and 2 for picture mode; the skip branches key on it, and
     * with 0 they send no completion or skip notification.
     */
    private int playMode;

    /**
     * Idempotent: the first call flips the flag and notifies, and later calls do nothing.
     */
    private void grantReward() {
        if (!rewardGranted) {
            rewardGranted = true;
            if (rewardListener != null) {
                rewardListener.onReward();
            }
        }
    }

    /**
     * Shared end path for a natural video end and the picture looper finishing, so image ads also
     * set videoEndedNaturally. It fills the bar, reports completion and the reward once each,
     * releases the video and shows the end page.
     */
    public void finishVideo() {
        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
        adFinished = true;
        videoEndedNaturally = true;
        picModeEnded = false;
        if (progressBar != null) {
            progressBar.setProgress(100);
        }
        notifyVideoComplete();
        grantReward();
        if (templateVideo != null) {
            templateVideo.releaseVideo();
            templateVideo = null;
        }
        showEndPage();
    }

    /**
     * Reports the picture end at most once.
     */
    private void notifyPicAdEnd() {
        if (!picAdEnded) {
            picAdEnded = true;
            if (rewardListener != null) {
                rewardListener.onPicAdEnd();
            }
        }
    }

    /**
     * Reports video completion at most once.
     */
    private void notifyVideoComplete() {
        if (!videoCompleted) {
            videoCompleted = true;
            if (rewardListener != null) {
                rewardListener.onVideoComplete();
            }
        }
    }

    /**
     * Reports a skip at most once.
     */
    private void notifyVideoSkip() {
        if (!videoSkipped) {
            videoSkipped = true;
            if (rewardListener != null) {
                rewardListener.onVideoSkip();
            }
        }
    }

    /**
     * Retention dialog shown when the user skips before the reward; nothing happens if the
     * Activity is destroyed or the dialog is already up. It cannot be cancelled by back or an
     * outside tap, so the user must pick continue (dismiss and resume), abandon (close without
     * reward) or details (an ad click); the media pauses while it is shown.
     */
    private void showSkipTipsDialog() {
        if (ActivityStateChecker.isDestroyed(getContext())) {
            return;
        }
        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (popupDialog != null && popupDialog.isShowing()) {
            return;
        }
        trackEvent(AdEvent.POPUP_WINDOW_VIEW, null);
        RewardTipsLayout tipsView;
        // Detain style 1 picks the newer tips layout; any other value or a null ad uses the
        // default one.
        if (adInfo != null && adInfo.getIncentiveDetainStyle() == 1) {
            tipsView = RewardVideoTipsNewView.newInstance(this);
        } else {
            tipsView = RewardVideoTipsView.newInstance(this);
        }
        tipsView.setData(adInfo);
        tipsView.setClickDetailBtn(getClickAreaListener());
        // An empty listener makes the content consume taps, so taps on blank parts of the dialog
        // do nothing.
        tipsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tipsView.setClickAbandonBtn(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent(AdEvent.POPUP_WINDOW_QUIT, null);
                closeAd();
            }
        });
        tipsView.setContinueCancelBtn(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent(AdEvent.POPUP_WINDOW_CONTINUE, null);
                if (popupDialog != null) {
                    popupDialog.dismiss();
                    popupDialog = null;
                }
            }
        });
        popupDialog = new Dialog(getContext(), Res.MimoDialogStyle);
        popupDialog.setContentView(tipsView);
        popupDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (templateVideo != null) {
                    templateVideo.pauseVideo();
                }
                if (pictureLooper != null) {
                    pictureLooper.pause();
                }
            }
        });
        popupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (templateVideo != null) {
                    templateVideo.resumeVideo();
                }
                if (pictureLooper != null) {
                    pictureLooper.resume();
                }
            }
        });
        setDialogAttributes(popupDialog);
        popupDialog.setCanceledOnTouchOutside(false);
        popupDialog.setCancelable(false);
        popupDialog.show();
    }

    /**
     * Shows the success or failure result with a matching icon and message, without dimming, and
     * dismisses it after 2 s; on success the dismiss task also opens the end page. Nothing happens
     * if the Activity is destroyed or a result dialog is already shown.
     */
    private void showRewardResultDialog(boolean success) {
        if (ActivityStateChecker.isDestroyed(getContext())) {
            return;
        }
        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (exitDialog != null && exitDialog.isShowing()) {
            return;
        }
        View contentView = ClickAreaHelper.inflate(this,
                ResourceHelper.getLayoutId(StringDecoder.decode(new byte[]{}, "")));
        // Clipping to an outline with a 21.8dp radius rounds the dialog corners.
        contentView.setOutlineProvider(new RoundCornerOutline(AndroidUtils.dpToPx(21.8F)));
        contentView.setClipToOutline(true);
        ImageView iconView = (ImageView) contentView.findViewById(ResourceHelper.getViewId(StringDecoder.decode(new byte[]{}, "")));
        TextView messageView = (TextView) contentView.findViewById(ResourceHelper.getViewId(StringDecoder.decode(new byte[]{}, "")));
        if (success) {
            iconView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                    ResourceHelper.getDrawableId(StringDecoder.decode(new byte[]{}, ""))));
            messageView.setText(StringDecoder.decode(new byte[]{}, ""));
        } else {
            iconView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                    ResourceHelper.getDrawableId(StringDecoder.decode(new byte[]{}, ""))));
            messageView.setText(StringDecoder.decode(new byte[]{}, ""));
        }
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        exitDialog = new Dialog(getContext(), Res.MimoDialogStyle);
        exitDialog.setContentView(contentView);
        exitDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (templateVideo != null) {
                    templateVideo.pauseVideo();
                }
                if (pictureLooper != null) {
                    pictureLooper.pause();
                }
                Window window = exitDialog.getWindow();
                if (window != null) {
                    window.setDimAmount(0.0F);
                }
            }
        });
        // Media resumes only when no other overlay is left open.
        exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isAnyDialogShowing()) {
                    return;
                }
                if (templateVideo != null) {
                    templateVideo.resumeVideo();
                }
                if (pictureLooper != null) {
                    pictureLooper.resume();
                }
            }
        });
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.setCancelable(false);
        exitDialog.show();
        dialogDismissTask = createDismissTask(success);
        SdkEnvironment.getMainHandler().postDelayed(dialogDismissTask, 2000L);
    }

    /**
     * The flag picks whether dismissing the result dialog also opens the end page; only the
     * success result passes true.
     */
    @NonNull
    private Runnable createDismissTask(final boolean showEndPage) {
        return new Runnable() {
            @Override
            public void run() {
                if (exitDialog != null) {
                    exitDialog.dismiss();
                }
                if (showEndPage) {
                    showEndPage();
                }
            }
        };
    }

    /**
     * With no screenshots, the recycler's container is hidden and the info card is centred:
     * 884/1080 of the screen width for vertical ads (1080 gives 884, 720 gives 589) or 320dp
     * otherwise. With screenshots, it builds a stack of three visible cards with a page indicator,
     * swipe handling and a timed auto-swipe.
     */
    private void setupScreenshotCards(@NonNull RewardEndTemplate template, BaseAdInfo info) {
        if (info == null) {
            return;
        }
        final RecyclerView recyclerView = template.getRecyclerView();
        if (recyclerView == null) {
            return;
        }
        List<String> screenshots = adInfo.getAppScreenshotsLocalPath();
        if (screenshots.isEmpty()) {
            ((ViewGroup) recyclerView.getParent()).setVisibility(GONE);
            View cardLayout = template.getCardLayout();
            if (cardLayout != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardLayout.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                if (adInfo.isVerticalAd()) {
                    layoutParams.width = AndroidUtils.getPortraitWidth(getContext()) * 884 / 1080;
                } else {
                    layoutParams.width = AndroidUtils.dpToPx(getContext(), 320.0F);
                }
                cardLayout.setLayoutParams(layoutParams);
            }
            return;
        }
        final MimoTemplatePagerIndicatorView indicatorView = template.getPagerIndicatorView();
        if (indicatorView != null) {
            indicatorView.setVisibility(VISIBLE);
            indicatorView.setup(screenshots.size(), 0);
        }
        CardConfig config = new CardConfig();
        config.showItemCount = 3;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The right inset gives the stacked cards room to peek out: landscape uses a 13th of
            // the portrait width (1080 gives 83), portrait a quarter plus 3dp (1080 at 3x gives
            // 270 + 9 = 279).
            config.marginRight = AndroidUtils.getPortraitWidth(getContext()) / 13;
        } else {
            config.marginRight = (int) (AndroidUtils.getPortraitWidth(getContext()) * 0.25F) + AndroidUtils.dpToPx(getContext(), 3.0F);
        }
        int screenshotType = adInfo.getMarketScreenshotType();
        RewardTemplateRecyclerAdapter adapter;
        // A stored screenshot type of -1 means it is measured from the images. Type 1 with an
        // indicator uses adapter mode 2, a vertical indicator at the right edge, and orientation
        // type 0, which makes performAutoSwipe drag vertically. Otherwise the adapter mode is 1 in
        // landscape and 0 in portrait.
        if ((screenshotType == -1 ? BitmapUtil.getScreenshotType(adInfo.getAppScreenshotsLocalPath()) : screenshotType) == 1
                && indicatorView != null) {
            adapter = new RewardTemplateRecyclerAdapter(recyclerView.getContext(), screenshots, 2);
            indicatorView.setOrientation(false);
            RelativeLayout.LayoutParams indicatorParams = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
            indicatorParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            indicatorParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            indicatorParams.addRule(RelativeLayout.CENTER_VERTICAL);
            indicatorParams.setMargins(0, 0, AndroidUtils.dpToPx(15.0F), 0);
            indicatorView.setLayoutParams(indicatorParams);
            RelativeLayout.LayoutParams recyclerParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait top margin scales with the long screen side: 1800 uses 0.2 (360px), and
                // 1920 uses 0.28 (537px).
                int screenSize = AndroidUtils.getLandscapeWidth(getContext());
                double ratio = screenSize < 1900 ? 0.2 : 0.28;
                int topMargin = (int) (screenSize * ratio);
                recyclerParams.setMargins(recyclerParams.leftMargin, topMargin, recyclerParams.rightMargin,
                        recyclerParams.bottomMargin);
            } else {
                config.setMarginTop(AndroidUtils.dpToPx(79.0F));
            }
            config.setOrientationType(0);
        } else {
            adapter = new RewardTemplateRecyclerAdapter(recyclerView.getContext(), screenshots,
                    orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0);
        }
        CardItemTouchHelperCallback callback = new CardItemTouchHelperCallback<>(adapter, screenshots, config);
        // A user swipe cancels the pending auto-swipes, a finished swipe schedules them again, and
        // page changes move the indicator.
        callback.setOnSwipedListener(new OnSwipeListener() {
            @Override
            public void onPageSwipeOver() {
                scheduleAutoSwipe(recyclerView);
            }

            @Override
            public void onPageChanged(int position) {
                if (indicatorView != null) {
                    indicatorView.setCurrentPosition(position);
                }
            }

            @Override
            public void onPageSwipeStart() {
                cancelCountdown();
            }

            @Override
            public void onPageSwiped() {
            }

            @Override
            public void onPageSwiping() {
            }
        });
        // The touch helper is created before the layout manager because the card layout manager
        // takes it as an argument.
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);
        recyclerView.setVisibility(VISIBLE);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new CardLayoutManager(recyclerView, helper, config));
        View recyclerMatchView = template.getRecyclerMatchView();
        if (recyclerMatchView != null) {
            recyclerMatchView.setOnClickListener(getClickAreaListener());
        }
        // Posted so the card items are laid out before the placeholder search, which the first
        // auto-swipe needs.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                findRecyclerItem(recyclerView, true);
                scheduleAutoSwipe(recyclerView);
            }
        });
    }

    /**
     * Pushes the stored orientation to the main, video and end layouts; setAdInfo calls it after
     * the widgets are filled.
     */
    private void applyOrientation() {
        if (templateView != null) {
            templateView.setScreenOrientation(orientation);
        }
        if (templateVideo != null) {
            templateVideo.setLayoutMode(orientation);
        }
        if (endTemplate != null) {
            endTemplate.setScreenOrientation(orientation);
        }
    }

    /**
     * Fakes a user drag on the top card: a DOWN at the card centre, MOVEs along the animator, then
     * an UP. Orientation type 0 drags up from the centre to minus the height, otherwise left to
     * minus the width; for example a 600x900 card moves y from 450 to -900 over 1.5 s,
     * accelerating. This local orientation is the card layout's type, not the screen-orientation
     * field.
     */
    private void performAutoSwipe(final RecyclerView view) {
        if (placeholder == null) {
            return;
        }
        int orientation = 0;
        if (view.getLayoutManager() instanceof CardLayoutManager) {
            orientation = ((CardLayoutManager) (view.getLayoutManager())).getOrientationType();
        }
        int width = placeholder.getWidth();
        int height = placeholder.getHeight();
        final Point pt;
        if (orientation == 0) {
            pt = new Point(width / 2, height / 2);
            slideAnimator = ValueAnimator.ofInt(pt.y, -height);
        } else {
            pt = new Point(width / 2, height / 2);
            slideAnimator = ValueAnimator.ofInt(pt.x, -width);
        }
        // One event object is reused for every phase and recycled after the UP, so it must not be
        // touched after the animation ends.
        final MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, pt.x, pt.y, 0);
        view.dispatchTouchEvent(event);

        final int finalOrientation = orientation;
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();

                if (finalOrientation == 0) {
                    event.setLocation(pt.x, value);
                } else {
                    event.setLocation(value, pt.y);
                }

                event.setAction(MotionEvent.ACTION_MOVE);
                view.dispatchTouchEvent(event);
            }
        });

        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                event.setAction(MotionEvent.ACTION_UP);
                view.dispatchTouchEvent(event);
                event.recycle();
            }
        });

        slideAnimator.setDuration(1500L);
        slideAnimator.setInterpolator(new AccelerateInterpolator());
        slideAnimator.start();
    }

    /**
     * Queues performAutoSwipe on the scheduler with 2000 ms timings; cancelCountdown removes it.
     */
    private void scheduleAutoSwipe(@NonNull final RecyclerView view) {
        delayedTaskScheduler.schedule(2000L, 2000L, new Runnable() {
            @Override
            public void run() {
                performAutoSwipe(view);
            }
        });
    }

    /**
     * Depth-first search for a card item view, scanning children from last to first. forceScan
     * clears the old result only at the top call. A direct match stops the scan of its own level,
     * but a match inside a nested group leaves the outer loop running, so the view kept is the
     * last match visited.
     */
    private void findRecyclerItem(ViewGroup parent, boolean forceScan) {
        if (forceScan) {
            placeholder = null;
        }
        if (parent == null) {
            return;
        }
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            final View child = parent.getChildAt(i);
            if (child == null) {
                continue;
            }
            if (child instanceof RewardTemplateRecyclerItemView) {
                placeholder = (RewardTemplateRecyclerItemView) child;
                break;
            } else if (child instanceof ViewGroup) {
                findRecyclerItem((ViewGroup) child, false);
            }
        }
    }

    /**
     * Slides a hidden view down from one own-height above into place over 330 ms; once visible,
     * later calls do nothing, so the per-update calls from updateProgress animate only once.
     */
    private void handleViewClick(View view) {
        if (view != null && view.getVisibility() != VISIBLE) {
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            translateAnimation.setDuration(330L);
            translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            view.setVisibility(VISIBLE);
            view.startAnimation(translateAnimation);
        }
    }

    /**
     * Prefers the cached local icon and falls back to the icon URL, with resource drawables as
     * placeholder and on error.
     */
    private void loadAppIcon(ImageView view) {
        if (view == null || adInfo == null || view.getContext() == null) {
            return;
        }

        String iconPath = adInfo.getIconLocalPath();
        if (iconPath == null) {
            iconPath = adInfo.getIconUrl();
        }

        Glide.with(view.getContext())
                .load(iconPath)
                .error(ResourceHelper.getDrawableId(StringDecoder.decode(new byte[]{}, "")))
                .placeholder(ResourceHelper.getDrawableId(StringDecoder.decode(new byte[]{}, "")))
                .into(view);
    }

    /**
     * Loads the placement image twice, both blurred with radius 25; the background also gets the
     * ad's mask colour, and both show black on failure and report clicks.
     */
    private void loadEndPageBackground() {
        if (endTemplate == null) {
            return;
        }
        ImageView videoBackgroundView = endTemplate.getVideoBackgroundView();
        if (videoBackgroundView != null) {
            Glide.with(videoBackgroundView.getContext())
                    .load(ImageUrlHelper.getInstance().getUrl(placementId))
                    .error(new ColorDrawable(Color.BLACK))
                    .transform(new BlurTransformation(25, AdStyleHelper.getMaskColor(adInfo)))
                    .into(videoBackgroundView);
            videoBackgroundView.setOnClickListener(getClickAreaListener());
        }
        ImageView videoBlurView = endTemplate.getVideoBlurView();
        if (videoBlurView != null) {
            Glide.with(videoBlurView.getContext())
                    .load(ImageUrlHelper.getInstance().getUrl(placementId))
                    .error(new ColorDrawable(Color.BLACK))
                    .transform(new BlurTransformation(25))
                    .into(videoBlurView);
            videoBlurView.setOnClickListener(getClickAreaListener());
        }
    }

    /**
     * Picks the image list for the image pager. Screenshot type 0 or 1 gives model 0 and lists the
     * screenshots; any other type gives model 1, which uses the main image only. The main image is
     * appended when the pager type equals the asset orientation: type-1 screenshots with
     * orientation 1 list screenshots plus the main image, type-0 screenshots with orientation 1
     * list screenshots only, and no screenshots list the main image with type set to the
     * orientation. An empty list returns before the looper starts.
     */
    private void setupBackgroundImages() {
        int orientation = 1;
        int model;

        int screenshotType = adInfo.getMarketScreenshotType();
        if (screenshotType == -1 && !adInfo.getAppScreenshotsLocalPath().isEmpty()) {
            screenshotType = BitmapUtil.getScreenshotType(adInfo.getAppScreenshotsLocalPath());
        }
        if (screenshotType == 0 || screenshotType == 1) {
            model = 0;
        } else {
            model = 1;
        }

        if (StringUtils.isNotEmpty(adInfo.getAssetOrientation())) {
            String assetOrientation = adInfo.getAssetOrientation();
            // A non-empty asset orientation decides the type by matching a fixed value; otherwise
            // the local image is measured, and with neither it defaults to 0.
            orientation = StringDecoder.decode(new byte[]{}, "").equals(assetOrientation) ? 0 : 1;
        } else if (StringUtils.isNotEmpty(adInfo.getImgLocalPath())) {
            orientation = BitmapUtil.getImageType(adInfo.getImgLocalPath());
        } else {
            orientation = 0;
        }

        if (model == 1) {
            screenshotType = 0;
        }

        // resolve urls
        List<String> imageUrls = new ArrayList<>();

        adInfo.getAppScreenshotsLocalPath();

        if (!(adInfo.getAppScreenshotsLocalPath().isEmpty() || model == 1)) {
            imageUrls = adInfo.getAppScreenshotsLocalPath();
        } else {
            screenshotType = orientation;
        }

        if (screenshotType == orientation) {
            if (adInfo.getImgLocalPath() != null) {
                imageUrls.add(adInfo.getImgLocalPath());
            }
        }

        if (imageUrls.isEmpty()) {
            return;
        }

        // The first image becomes the template background, and taps on the click mask go through
        // handleClickArea, which applies the tips gating.
        if (templateView instanceof RewardTemplateImgP1View) {
            ((RewardTemplateImgP1View) templateView).setBackgroundImage(imageUrls.get(0));
            templateImageView = ((RewardTemplateImgP1View) templateView).getTemplateImageView();
            ((RewardTemplateImgP1View) templateView).getClickMaskedView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClickArea(v);
                }
            });
        } else {
            ((RewardTemplateHorizontalImgP1View) templateView).setBackgroundImage(imageUrls.get(0));
            templateImageView = ((RewardTemplateHorizontalImgP1View) templateView).getTemplateImageView();
            ((RewardTemplateHorizontalImgP1View) templateView).getClickMaskedView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClickArea(v);
                }
            });
        }
        if (templateImageView != null) {
            templateImageView.setImageUrls(imageUrls, screenshotType);
        }

        startPictureLooper();
    }

    /**
     * Removes the install guide 6 s after setup if it is still up.
     */
    private Runnable dismissPopupTask = new Runnable() {
        @Override
        public void run() {
            if (installGuideToast != null) {
                installGuideToast.dismiss();
                installGuideToast = null;
            }
        }
    };
    /**
     * Shows the install guide over the template only when the context is an Activity and the ad
     * supplied a guide.
     */
    private Runnable openActivityTask = new Runnable() {
        @Override
        public void run() {
            if (getContext() instanceof Activity) {
                if (installGuideToast != null) {
                    installGuideToast.show(((Activity) getContext()), adInfo, templateView, null);
                }
            }
        }
    };

    /**
     * Creates the timer once with a 1000 ms tick and starts it on each call. Each tick feeds
     * updateProgress the elapsed time, duration minus remaining (15000 with 9000 left gives 6000
     * of 15000), and the finish goes to finishVideo like a natural video end.
     */
    private void startPictureLooper() {
        if (pictureLooper == null) {
            final long duration = adInfo.getAdPictureLooperDuration();
            pictureLooper = new PictureLooperTimer(duration, 1000L, new PictureLooperTimer.PictureLooperListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    updateProgress((int) (duration - millisUntilFinished), (int) duration);
                }

                @Override
                public void onFinish() {
                    finishVideo();
                }
            });
        }
        pictureLooper.start();
        if (rewardListener != null) {
            rewardListener.onAdPresent();
        }
    }

    /**
     * Cancels the timer and drops it, so a later startPictureLooper builds a new one.
     */
    private void stopPictureLooper() {
        if (pictureLooper != null) {
            pictureLooper.cancel();
            pictureLooper = null;
        }
    }

    /**
     * Gate for playback-area taps: ignored while an action is running, when the ad disables the
     * area, or for auto-download areas when full-video tips are on. A no-auto-download tap with
     * tips on pauses the media, hides the guide and bottom-right content and opens the tips;
     * everything else reports a click.
     */
    private void handleClickArea(View area) {
        if (actionHandler != null && actionHandler.isHandling()) {
            return;
        }

        if (adInfo == null) {
            return;
        }
        ClickEventType eventType = adInfo.typeOf(ClickAreaHelper.getClickAreaType(area));

        if (eventType == ClickEventType.CLICK_DISABLE) {
            return;
        }

        if (adInfo.isShowFullVideoTips() && eventType == ClickEventType.CLICK_AUTO_DOWNLOAD) {
            return;
        }

        if (adInfo.isShowFullVideoTips() && eventType == ClickEventType.CLICK_NO_AUTO_DOWNLOAD) {
            if (templateVideo != null && templateVideo.isVideoPlaying()) {
                templateVideo.pauseVideo();
            }
            if (pictureLooper != null) {
                pictureLooper.pause();
            }
            if (installGuideToast != null) {
                installGuideToast.dismiss();
                installGuideToast = null;
            }

            View brContentLayout = templateView.getBRContentLayout();
            if (brContentLayout != null) {
                brContentLayout.setVisibility(GONE);
            }
            // video tips
            MimoTemplateVideoTipsView videoTipsView = templateView.getVideoTipsView();
            if (videoTipsView != null) {
                videoTipsView.setVisibility(VISIBLE);
                videoTipsView.show();
                trackEvent(AdEvent.CONFIRM_POPUP_WINDOW_VIEW, null);
            }

            return;
        }

        reportClick(area);
    }

    /**
     * Skip mode 0 closes at once, first granting the reward and reporting the matching completion
     * if the ad already finished. Mode 2 shows the retention dialog before the finish and closes
     * with the reward after it. Any other mode reports completion and reward, reward only, or a
     * skip depending on playMode and progress, then releases the video, tracks SKIP with the
     * played time and shows the end page.
     */
    private void handleSkipClick(View view) {
        int skipMode = BaseAdInfo.getSkipMode(adInfo);
        if (skipMode == 0) {
            if (adFinished) {
                grantReward();
            }
            if (videoEndedNaturally && playMode == 1) {
                notifyVideoComplete();
            }
            if (picModeEnded && playMode == 2) {
                notifyPicAdEnd();
            }
            trackEvent(AdEvent.CLOSE, TrackParams.of(
                    endPageShown ? StringDecoder.decode(new byte[]{114}, "")
                            : StringDecoder.decode(new byte[]{102}, ""),
                    buildClickMeasure(view)));
            closeAd();
            return;
        }
        if (skipMode == 2) {
            if (!adFinished) {
                trackEvent(AdEvent.SKIP, TrackParams.ofPlayTime(playedMillis));
                showSkipTipsDialog();
            } else {
                trackEvent(AdEvent.CLOSE, TrackParams.of(
                        endPageShown ? StringDecoder.decode(new byte[]{119}, "")
                                : StringDecoder.decode(new byte[]{103}, ""),
                        buildClickMeasure(view)));
                grantReward();
                closeAd();
            }
            return;
        }
        if (playMode == 1) {
            if (videoEndedNaturally) {
                notifyVideoComplete();
                grantReward();
            } else if (adFinished) {
                grantReward();
            } else {
                notifyVideoSkip();
            }
        } else if (playMode == 2) {
            if (picModeEnded) {
                notifyPicAdEnd();
                grantReward();
            } else if (adFinished) {
                grantReward();
            } else {
                notifyVideoSkip();
            }
        }
        if (templateVideo != null) {
            templateVideo.releaseVideo();
            templateVideo = null;
        }
        trackEvent(AdEvent.SKIP, TrackParams.ofPlayTime(playedMillis));
        showEndPage();
    }

    /**
     * Sets endPageShown first so every later event uses the end-page labels and measurement. It
     * stops the looper, plays the image exit animation, closes the skip dialog, stops shake, loads
     * the backgrounds, builds the screenshot cards, swaps the pages, drops the install guide and
     * tracks END_PAGE_VIEW.
     */
    private void showEndPage() {
        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
        endPageShown = true;
        if (pictureLooper != null) {
            stopPictureLooper();
        }
        if (templateView != null) {
            if (templateView instanceof RewardTemplateImgP1View) {
                ((RewardTemplateImgP1View) templateView).exitAnim();
            }
            if (templateView instanceof RewardTemplateHorizontalImgP1View) {
                ((RewardTemplateHorizontalImgP1View) templateView).exitAnim();
            }
        }
        if (popupDialog != null) {
            popupDialog.dismiss();
            popupDialog = null;
        }
        if (shakeView != null) {
            shakeView.stop();
        }
        loadEndPageBackground();
        setupScreenshotCards(endTemplate, adInfo);
        if (mainPageView != null) {
            mainPageView.setVisibility(GONE);
        }
        if (endPageView != null) {
            endPageView.setVisibility(VISIBLE);
        }
        if (installGuideToast != null) {
            installGuideToast.dismiss();
            installGuideToast = null;
        }
        trackEvent(AdEvent.END_PAGE_VIEW, null);
    }

    /**
     * A click with no extra shake readings.
     */
    private void reportClick(View area) {
        performClick(area, null);
    }

    /**
     * Does nothing when the action handler says the area is not clickable for this ad. Otherwise
     * it stops shake and records whether a download button was tapped. The click listener is set
     * before handleClick so the CLICK event can be tracked with the page label, the area (or the
     * CPM-button area), the measurement and any shake data, and the listener hears onAdClick.
     */
    private void performClick(final View view, final ReportInfo reportInfo) {
        final ClickAreaType clickArea = ClickAreaHelper.getClickAreaType(view);
        if (!actionHandler.isClickable(adInfo, clickArea)) {
            return;
        }
        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (shakeView != null) {
            shakeView.stop();
        }
        adInfo.setButtonDownload(ClickAreaHelper.isDownloadButton(view));
        actionHandler.setClickListener(new CommonActionHandler.ActionClickListener() {
            @Override
            public void onClick(boolean isCpmButton) {
                trackEvent(AdEvent.CLICK, TrackParams.of(
                        endPageShown ? StringDecoder.decode(new byte[]{112}, "")
                                : StringDecoder.decode(new byte[]{53}, ""),
                        isCpmButton ? ClickAreaType.TYPE_CPM_BUTTON : clickArea,
                        buildClickMeasure(view),
                        reportInfo));
                if (rewardListener != null) {
                    rewardListener.onAdClick();
                }
            }
        });
        actionHandler.handleClick(adInfo, clickArea);
    }

    /**
     * Describes the tap relative to the visible page: on the end page the end template root, close
     * button and download button; before it the recording root, the skip control as close view
     * only once skip is shown, and both card download buttons. It is never marked as a shake
     * click.
     */
    private ClickMeasureInfo buildClickMeasure(View area) {
        ClickMeasureHelper.Builder builder = new ClickMeasureHelper.Builder();
        builder.setClickView(area);
        if (endPageShown) {
            builder.setRootView(endTemplate != null ? endTemplate.getTemplateRootView() : null);
            builder.setCloseView(endTemplate != null ? endTemplate.getCloseBtnView() : null);
            builder.setButtonViews(new View[]{endTemplate != null ? endTemplate.getDownloadView() : null});
            builder.setViewEventInfo(endTemplate != null ? endTemplate.getTemplateRootView().getViewEventInfo() : null);
        } else {
            builder.setRootView(rootView);
            builder.setCloseView(templateView != null && isSkipShown() ? templateView.getSkipCountDownView() : null);
            builder.setButtonViews(new View[]{
                    templateView != null ? templateView.getBRCardDownloadView() : null,
                    templateView != null ? templateView.getTCardDownloadView() : null});
            builder.setViewEventInfo(rootView != null ? rootView.getViewEventInfo() : null);
        }
        builder.setShakeClick(false);
        return builder.build().measure();
    }

    /**
     * Every event carries the main template's recording info, even after the end page is shown.
     */
    private void trackEvent(AdEvent event, TrackParams trackParams) {
        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""), event.name());
        AdEventTracker.track(event, adInfo,
                templateView.getRecordRootView() != null ? templateView.getRecordRootView().getViewEventInfo() : null, trackParams);
    }

    /**
     * Records played time and duration for the skip checks. Short ads count down the rounded
     * remaining seconds (15000 total at 4300 gives 10.7, shown as 11); long ads count down integer
     * seconds to the 30 s mark (12500 gives 17) and then show the reward granted. After one second
     * it slides in the top card when enabled, and any update cancels the pending toast.
     */
    public void updateProgress(int curPosition, int totalTime) {
        playedMillis = curPosition;
        durationMillis = totalTime;
        String remainSeconds = String.valueOf(Math.round((double) Math.round(Math.max(totalTime - curPosition, 0) / 1000.0)));
        // ads longer than 30 seconds grant the reward after 30 seconds of playback
        if (totalTime > 30000 && curPosition >= 30000) {
            adFinished = true;
            grantReward();
        }
        if (skipCountDownView != null) {
            if (isSkipShown()) {
                skipCountDownView.showSkipButton();
            } else {
                skipCountDownView.hideSkipButton();
            }
            if (totalTime > 30000) {
                if (adFinished) {
                    skipCountDownView.showRewardGranted();
                    skipCountDownView.stopCountDown();
                } else {
                    skipCountDownView.setCountDownText(String.valueOf((30000 - curPosition) / 1000));
                }
            } else {
                skipCountDownView.setCountDownText(remainSeconds);
            }
            skipCountDownView.setVisibility(VISIBLE);
        }
        if (curPosition >= 1000 && showTopCard) {
            handleViewClick(cardView);
        }
        cancelToast();
    }

    /**
     * Ignores rewards for other placements; for this one it marks the ad finished and shows the
     * granted state, leaving grantReward to the caller or the skip and close paths.
     */
    @Override
    public void onRewardArrived(String placementId) {
        if (!TextUtils.equals(placementId, this.placementId)) {
            return;
        }
        adFinished = true;
        if (skipCountDownView != null) {
            skipCountDownView.showRewardGranted();
            skipCountDownView.stopCountDown();
        }
    }

    /**
     * Latest position from updateProgress, used by isSkipShown and the SKIP play time.
     */
    private long playedMillis;

    /**
     * Latest duration from updateProgress, used by isSkipShown.
     */
    private long durationMillis;

    /**
     * Told when setAdInfo has wired the ad's views.
     */
    public interface RewardViewCreateListener {
        void onViewCreated(RewardAdContainer containerView);
    }
}
