/*
 * Builds and runs an interstitial ad view inside this FrameLayout. setAdInfo picks a template from
 * the ad data and the screen orientation and adds the template's root view. It then wires the
 * template either as a video ad, through an InterstitialVideoPresenter, or as an image ad, with a
 * Glide-loaded poster, icons and text, and adds an optional shake view last. Most clicks funnel
 * through handleViewClickInternal or dispatchClick into handleAdClickInternal, which asks the
 * CommonActionHandler to act and, on its callback, tracks a CLICK event and notifies the
 * interaction listener. The listeners, bitmap id and mute state are read during setAdInfo, so they
 * should be set before it; pause, resume and destroy forward lifecycle to the shake view, player,
 * handler and action handlers.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.miui.zeus.mimo.sdk.action.CommonActionHandler;
import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialPromotionController;
import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialResType;
import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialTemplateType;
import com.miui.zeus.mimo.sdk.ad.interstitial.view.InterstitialSkipCountDownView;
import com.miui.zeus.mimo.sdk.base.BaseMimoDownloadListener;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.click.ClickEventType;
import com.miui.zeus.mimo.sdk.common.ClickMeasureHelper;
import com.miui.zeus.mimo.sdk.diagnosis.DiagnosisStep;
import com.miui.zeus.mimo.sdk.download.AutoDownloadController;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.track.AdEvent;
import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;
import com.miui.zeus.mimo.sdk.video.TextureVideoView;
import com.miui.zeus.mimo.sdk.view.DownloadBtnView;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.MimoShakeView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateAppInfoView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateSixElementsView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateVideoTipsView;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;
import mimo.strings.codec.StringDecoder;

/**
 * Also serves as the InterstitialAdApi handed to the view-create listener, so callers drive the ad
 * through this object's interface methods.
 */
public class InterstitialAdLayout extends FrameLayout implements InterstitialAdApi {

    /**
     * Called from setAdInfo only after the template was built successfully, receiving this layout
     * as the API.
     */
    public interface InterstitialViewCreateListener {
        public void onViewCreated(InterstitialAdApi api);
    }

    /**
     * Passed to every PatchProxy.proxy call; each method first asks PatchProxy and, when the
     * result isSupported, returns that result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = "";

    /**
     * Host activity from setAdInfo; used for window flags, orientation checks, Glide loads and
     * template creation, so setAdInfo must run before any setup method.
     */
    private Activity activity;
    private InterstitialViewCreateListener viewCreateListener;
    /**
     * Created in setupTemplate and null until then; callbacks that may run later re-check it
     * before use.
     */
    private InterstitialAdView templateView;
    /**
     * Stays null unless the ad needs shake and the shake click area is not disabled; every use is
     * null-checked.
     */
    private MimoShakeView shakeView;
    private BaseAdInfo adInfo;
    /**
     * Main-looper handler created anew in each setAdInfo; it carries the delayed close-button
     * reveal and the delayed pause in resume, and destroy clears it.
     */
    private Handler handler;
    /**
     * Key into the ImageUrlHelper bitmap cache for the blurred backgrounds, also passed to the
     * video presenter as its background image.
     */
    private String bitmapId;
    /**
     * Created lazily on the first auto-download tips click and released and nulled in destroy.
     */
    private AutoDownloadController autoDownloadController;

    /**
     * Set true only when the presenter reports its end page; it selects which view getCloseView
     * returns and which label the full-screen CLOSE and CLICK events carry.
     */
    private boolean isVideoPlaying;
    /**
     * Computed by AdTypeChecker in setupTemplate; it forces the video path, enables the end page
     * and changes shake placement, close-view choice and tracking labels.
     */
    private boolean isFullScreenAd;
    /**
     * Kept so that setupVideoAd can apply a mute set before the player existed.
     */
    private boolean isMuted;
    /**
     * True between onVideoStart or onVideoResume and onVideoPause or onVideoEnd; pause acts only
     * while it is true and resume only while it is false, so neither is applied twice.
     */
    private boolean isPlaybackActive = false;
    /**
     * Records that setupVideoAd added FLAG_FULLSCREEN itself, so destroy clears the flag only when
     * this layout set it and leaves an already full-screen host window alone.
     */
    private boolean isWindowFlagSet = false;

    private InterstitialVideoPlayer videoPlayer;
    /**
     * Event-recording container whose view event info is the fallback click info for clicks and
     * tracking when no explicit ClickInfo is given.
     */
    private EventRecordRelativeLayout adContainer;
    private InterstitialInteractionListener interactionListener;

    /**
     * Built in the constructor and released and nulled in destroy; afterwards
     * handleAdClickInternal returns early, so clicks are ignored.
     */
    private CommonActionHandler<BaseAdInfo> actionHandler;
    private InterstitialTemplateType templateType;

    /**
     * Milliseconds between app icon flips in setupAppIconFlipper.
     */
    private static final int FLIP_INTERVAL = 3000;

    public InterstitialAdLayout(@NonNull Context context) {
        this(context, null);
    }

    public InterstitialAdLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterstitialAdLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Created here, before any ad is set, so setDownloadListener works even when called ahead
        // of setAdInfo.
        actionHandler = new CommonActionHandler<>(context);
    }


    /**
     * Returns a new listener on each call; each routes its click through handleViewClickInternal,
     * which uses the container's recorded event info as click info.
     */
    private View.OnClickListener getAdClickListener() {
        PatchProxyResult patchProxy =
                PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 425, new Class[] {},
                        View.OnClickListener.class);
        if (patchProxy.isSupported) {
            return (View.OnClickListener)patchProxy.result;
        }
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[] {v}, this, changeQuickRedirect, false, 437, new Class[] {View.class},
                        Void.TYPE).isSupported) {
                    return;
                }
                handleViewClickInternal(v);
            }
        };
    }

    /**
     * Picks the view that ClickMeasureHelper treats as the close control: for a full-screen ad
     * before its end page, the skip view inside the skip countdown view, otherwise the template's
     * close button. Returns null when no template exists yet.
     */
    private View getCloseView() {
        PatchProxyResult patchProxy =
                PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 420, new Class[] {},
                        View.class);
        if (patchProxy.isSupported) {
            return (View)patchProxy.result;
        }
        if (templateView == null) {
            return null;
        }
        if (isFullScreenAd && !isVideoPlaying) {
            InterstitialSkipCountDownView homeSkipView = templateView.getSkipCountDownView();
            return homeSkipView != null ? homeSkipView.getSkipView() : null;
        } else {
            return templateView.getCloseBtnView();
        }

    }

    /**
     * Tears down in a set order: marks playback inactive, releases the video, drops pending
     * handler work, releases both action helpers and finally restores the window flag.
     */
    @Override
    public void destroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 427, new Class[] {}, Void.TYPE)
                .isSupported) {
            return;
        }
        Logger.debug(TAG, StringDecoder.decode(new byte[] {}, ""));
        isPlaybackActive = false;
        if (videoPlayer != null) {
            videoPlayer.releaseVideo();
        }
        if (handler != null) {
            // A null token removes every pending callback, including the delayed close-button
            // reveal and the delayed pause from resume, so neither touches views after release.
            handler.removeCallbacksAndMessages(null);
        }
        // Nulling the handler here makes later clicks and setDownloadListener no-ops.
        if (actionHandler != null) {
            actionHandler.release();
            actionHandler = null;
        }
        if (autoDownloadController != null) {
            autoDownloadController.release();
            autoDownloadController = null;
        }
        // Only the flag this layout added in setupVideoAd is cleared.
        if (isWindowFlagSet && activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void pause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 429, new Class[] {}, Void.TYPE)
                .isSupported) {
            return;
        }
        // A shake view that was stopped after a click or end page stays stopped.
        if (shakeView != null && !shakeView.isStopped()) {
            shakeView.pause();
        }
        // Pauses only while playback is active, so an already paused or ended video is not paused
        // again.
        if (videoPlayer != null && adInfo.isVideoAd() && isPlaybackActive) {
            videoPlayer.pauseVideo();
        }
    }

    @Override
    public void resume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 428, new Class[] {}, Void.TYPE)
                .isSupported) {
            return;
        }
        // Nothing to resume before setAdInfo has supplied ad data.
        if (adInfo == null)
            return;
        if (shakeView != null && !shakeView.isStopped()) {
            shakeView.start();
        }
        // Only a video ad that is not currently playing is resumed.
        if (videoPlayer != null && adInfo.isVideoAd() && !isPlaybackActive) {
            if(templateView != null) {
                View view = templateView.getVideoTipsView();
                // When the tips popup is visible, the texture view is started directly and then
                // paused through the player 100 ms later, so playback runs only briefly and the
                // video ends paused behind the popup instead of resuming.
                if (view != null && view.getVisibility() == View.VISIBLE) {
                    TextureVideoView videoView = videoPlayer.getTextureVideoView();
                    if (videoView != null) {
                        videoView.start();
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 438,
                                    new Class[] {},
                                    Void.TYPE).isSupported) {
                                return;
                            }
                            if (videoPlayer != null) {
                                videoPlayer.pauseVideo();
                            }
                        }
                    }, 100);
                } else if (videoPlayer != null) {
                    videoPlayer.resumeVideo();
                }
            } else if (videoPlayer != null) {
                videoPlayer.resumeVideo();
            }
        }
    }

    @Override
    public void setAdInfo(Activity activity, BaseAdInfo adInfo) {
        if (PatchProxy
                .proxy(new Object[] {activity, adInfo}, this, changeQuickRedirect, false, 409, new Class[] {Activity.class, BaseAdInfo.class},
                        Void.TYPE)
                .isSupported) {
            return;
        }
        this.handler = new Handler(Looper.getMainLooper());
        this.adInfo = adInfo;
        this.activity = activity;
        // Reset before setupTemplate so that only a flag set by this setup is remembered for
        // destroy.
        isWindowFlagSet = false;
        adInfo.setLaunchActivity(activity);
        // Initial template type from the ad data; setupTemplate may swap it when ad and screen
        // orientation disagree.
        templateType = InterstitialTemplateType.typeOf(this.adInfo);
        // On failure setAdInfo stops here, so neither the view-create callback nor the shake view
        // runs.
        if (!setupTemplate()) {
            // setupTemplate has already reported its error
            return;
        }
        // A missing view-create listener is reported as a view-creation error through notifyError,
        // which only reaches the interaction listener, but setup still continues to the shake
        // view.
        if (viewCreateListener == null) {
            notifyError(AdErrorFactory.create(DiagnosisStep.KEY_EXCEPTION_WHEN_CREATE_AD_VIEW,
                    StringDecoder.decode(new byte[] {}, "")));
        } else {
            viewCreateListener.onViewCreated(this);
        }
        // Runs after the template is in place because the shake view is inserted next to the
        // template's image/video container.
        setupShakeView(adInfo);
    }

    @Override
    public void setDownloadListener(BaseMimoDownloadListener downloadListener) {
        if (PatchProxy
                .proxy(new Object[] {downloadListener}, this, changeQuickRedirect, false, 411,
                        new Class[] {BaseMimoDownloadListener.class}, Void.TYPE)
                .isSupported) {
            return;
        }
        // After destroy the action handler is null and the listener is dropped.
        if (actionHandler != null) {
            actionHandler.setDownloadListener(downloadListener);
        }
    }

    @Override
    public void setMute(boolean mute) {
        if (PatchProxy.proxy(new Object[] {new Byte(mute ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
                430, new Class[] {boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        // Stored so that a player created later by setupVideoAd picks up the same mute state.
        this.isMuted = mute;
        if (videoPlayer != null) {
            videoPlayer.setMute(mute);
        }
    }

    /**
     * Check whether the window is a full-screen window
     */
    private boolean isWindowFullScreen() {
        PatchProxyResult patchProxy =
                PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 413, new Class[] {},
                        boolean.class);
        if (patchProxy.isSupported) {
            return (boolean)patchProxy.result;
        }
        // Bit test: true only when FLAG_FULLSCREEN is set among the window's current attribute
        // flags.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    
    /**
     * Used for full-screen and video ads; takes the container and player from the template,
     * applies mute, forces a full-screen window, then hands playback and end-page handling to a
     * presenter whose callbacks feed back into this class. Returns true whenever it runs its own
     * body.
     */
    private boolean setupVideoAd() {
        PatchProxyResult patchProxy =
                PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 414, new Class[] {},
                        boolean.class);
        if (patchProxy.isSupported) {
            return (boolean)patchProxy.result;
        }
        Logger.debug(TAG, StringDecoder.decode(new byte[] {}, ""));

        adContainer = templateView.getAdContainer();
        videoPlayer = templateView.getVideoView();

        videoPlayer.setMute(isMuted);
        // Sets the flag only when the window lacks it, and records that it did so for destroy.
        if (!isWindowFullScreen()) {
            isWindowFlagSet = true;
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        InterstitialVideoPresenter presenter = new InterstitialVideoPresenter();
        presenter.setBgImageUrl(bitmapId);
        presenter.setInterstitialView(templateView);
        presenter.setAdInfo(adInfo);
        // The end page is enabled only for full-screen ads, so onEndPageShown and isVideoPlaying
        // change only for them.
        presenter.setEndPageEnabled(isFullScreenAd);
        presenter.setListener(new AdInteractionListener() {
            @Override
            public void onDownloadViewBound(DownloadBtnView downloadBtnView) {

            }

            @Override
            public void onAdClose(View view) {
                if (PatchProxy.proxy(new Object[] {view}, this, changeQuickRedirect, false, 440, new Class[] {View.class},
                        Void.TYPE).isSupported) {
                    return;
                }
                // Measurement uses the container, the current close view and the download view as
                // extra view; checkEnabled is false.
                ClickMeasureHelper clickMeasureHelper = new ClickMeasureHelper.ClickMeasureBuilder().setClickView(view)
                        .setAdContainer(adContainer).setCloseView(getCloseView())
                        .setExtraViews(new View[] {templateView != null ? templateView.getDownloadView() : null})
                        .setViewEventInfo(adContainer != null && adContainer.getViewEventInfo() != null
                                ? adContainer.getViewEventInfo() : null)
                        .setCheckEnabled(false).build();
                // Full-screen ads tag the close with one of two decoded labels chosen by
                // isVideoPlaying; other ads pass a null label.
                if (isFullScreenAd) {
                    trackEvent(AdEvent.CLOSE, TrackParams.of(
                            isVideoPlaying ? StringDecoder.decode(new byte[] {38}, "")
                                    : StringDecoder.decode(new byte[] {51}, ""),
                            clickMeasureHelper.getMeasureInfo()), null);
                } else {
                    trackEvent(AdEvent.CLOSE, TrackParams.of((String)null, clickMeasureHelper.getMeasureInfo()), null);
                }
                if (interactionListener != null) {
                    interactionListener.onAdClosed();
                }
            }

            @Override
            public void onTipsContentClick(View v) {
                if (PatchProxy.proxy(new Object[] {v}, this, changeQuickRedirect, false, 450, new Class[] {View.class},
                        Void.TYPE).isSupported) {
                    return;
                }
                handleViewClickInternal(v);
            }

            @Override
            public void onTipsCloseClick(View v) {
                if (PatchProxy.proxy(new Object[] {v}, this, changeQuickRedirect, false, 448, new Class[] {View.class},
                        Void.TYPE).isSupported) {
                    return;
                }
                trackEvent(AdEvent.CONFIRM_POPUP_WINDOW_QUIT, null, null);
            }

            @Override
            public void onTipsDownloadClick(View v) {
                if (PatchProxy.proxy(new Object[] {v}, this, changeQuickRedirect, false, 449, new Class[] {View.class},
                        Void.TYPE).isSupported) {
                    return;
                }
                if (adInfo == null)
                    return;
                ClickEventType result = adInfo.typeOf(ClickAreaHelper.getClickAreaType(v));
                if (result == ClickEventType.CLICK_NO_AUTO_DOWNLOAD) {
                    templateView.getDownloadView();
                    handleViewClickInternal(v);
                } else if (result == ClickEventType.CLICK_AUTO_DOWNLOAD) {
                    // Created on first use and reused for later taps until destroy releases it.
                    if (autoDownloadController == null) {
                        autoDownloadController = new AutoDownloadController(activity);
                    }
                    if (autoDownloadController.tryAutoDownload(v, adInfo, false, null)) {
                        handleViewClickInternal(v);
                    }
                }
            }

            @Override
            public void onVideoEnd() {
                if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 444, new Class[] {},
                        Void.TYPE).isSupported) {
                    return;
                }
                isPlaybackActive = false;
                if (interactionListener != null) {
                    interactionListener.onVideoEnd();
                }
            }

            @Override
            public void onVideoPause() {
                if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 442, new Class[] {},
                        Void.TYPE).isSupported) {
                    return;
                }
                isPlaybackActive = false;
                if (interactionListener != null) {
                    interactionListener.onVideoPause();
                }
            }

            @Override
            public void onVideoResume() {
                if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 443, new Class[] {},
                        Void.TYPE).isSupported) {
                    return;
                }
                isPlaybackActive = true;
                if (interactionListener != null) {
                    interactionListener.onVideoResume();
                }
            }

            @Override
            public void onVideoStart() {
                if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 441, new Class[] {},
                        Void.TYPE).isSupported) {
                    return;
                }
                isPlaybackActive = true;
                if (interactionListener != null) {
                    interactionListener.onVideoStart();
                }
            }

            @Override
            public void onAdClick(View view, ClickInfo clickInfo) {
                if (PatchProxy
                        .proxy(new Object[] {view, clickInfo}, this, changeQuickRedirect, false, 439,
                                new Class[] {View.class, ClickInfo.class}, Void.TYPE)
                        .isSupported) {
                    return;
                }
                dispatchClick(view, clickInfo);
            }

            @Override
            public void onIntroductionLinkClick(View view, String url) {
                if (PatchProxy.proxy(new Object[] {view, url}, this, changeQuickRedirect, false, 452,
                        new Class[] {View.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                WebViewLauncher.openUrl(view.getContext(), url);
            }

            @Override
            public void onEndPageShown() {
                if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 445, new Class[] {},
                        Void.TYPE).isSupported) {
                    return;
                }
                if (shakeView != null) {
                    shakeView.stop();
                }
                isVideoPlaying = true;
            }




            @Override
            public void onVideoClicked(View view) {
                if (PatchProxy.proxy(new Object[] {view}, this, changeQuickRedirect, false, 446, new Class[] {View.class},
                        Void.TYPE).isSupported) {
                    return;
                }
                if (!isFullScreenAd) {
                    handleViewClickInternal(view);
                } else if (actionHandler != null
                        && actionHandler.isProcessing()) {
                    return;
                } else {
                    if (adInfo == null)
                        return;
                    ClickEventType result = adInfo.typeOf(ClickAreaHelper.getClickAreaType(view));
                    if (result == ClickEventType.CLICK_DISABLE) { // No interactive
                        return;
                    }  else if (adInfo.isShowFullVideoTips() && result == ClickEventType.CLICK_AUTO_DOWNLOAD) { // One-click download
                        return;
                    } else if (adInfo.isShowFullVideoTips() && result == ClickEventType.CLICK_NO_AUTO_DOWNLOAD) { // Non-one-click download
                        if (videoPlayer != null && videoPlayer.isPlaying()) {
                            videoPlayer.pauseVideo();
                        }
                        View bottomContentView = templateView.getBottomContentView();
                        if (bottomContentView != null) {
                            bottomContentView.setVisibility(View.GONE);
                        }
                        MimoTemplateVideoTipsView videoEndView = templateView.getVideoTipsView();
                        if (videoEndView != null) {
                            videoEndView.setVisibility(VISIBLE);
                            videoEndView.show();
                            trackEvent(AdEvent.CONFIRM_POPUP_WINDOW_VIEW, null, null);
                        }
                        return;
                    } else {
                        handleViewClickInternal(view);
                    }
                }
            }

            @Override
            public void onVideoTipsDismiss() {
                if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 447, new Class[] {},
                        Void.TYPE).isSupported) {
                    return;
                }
                AdVideoPlayer adVideoPlayer = templateView.getVideoView();
                if (adVideoPlayer != null) {
                    adVideoPlayer.resumeVideo();
                }
                View bottomContentView = templateView.getBottomContentView();
                if (bottomContentView != null) {
                    bottomContentView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPermissionLinkClick(View view, String link) {
                if (PatchProxy.proxy(new Object[] {view, link}, this, changeQuickRedirect, false, 453,
                        new Class[] {View.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                WebViewLauncher.openUrl(view.getContext(), link);
            }

            @Override
            public void onPrivacyLinkClick(View view, String url) {
                if (PatchProxy.proxy(new Object[] {view, url}, this, changeQuickRedirect, false, 451,
                        new Class[] {View.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                WebViewLauncher.openUrl(view.getContext(), url);
            }
        });
        // Bound only after the listener is set so the presenter's first callbacks already reach
        // this class.
        presenter.bindAd();
        return true;
    }

    /**
     * Fails with a view-creation error when the ad has no local image path. Otherwise the template
     * stays hidden until two things have happened: the container's posted runnable has bound the
     * ad info (readyFlags[0]) and Glide has delivered the poster (readyFlags[1]); whichever
     * finishes second makes the template visible. Example: the post runs first and calls
     * setVisible(false), then the poster arrives and calls setVisible(true).
     */
    private boolean setupImageAd() {
        PatchProxyResult patchProxy =
                PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 415, new Class[] {},
                        boolean.class);
        if (patchProxy.isSupported) {
            return (boolean)patchProxy.result;
        }
        Logger.debug(TAG, StringDecoder.decode(new byte[] {}, ""));
        String url = adInfo.getImgLocalPath();
        if (TextUtils.isEmpty(url)) {
            notifyError(AdErrorFactory.create(DiagnosisStep.KEY_EXCEPTION_WHEN_CREATE_AD_VIEW,
                    StringDecoder.decode(new byte[] {}, "")));
            return false;
        }
        // A final array so both anonymous callbacks can write the shared flags; both run on the
        // main thread.
        final boolean[] readyFlags = new boolean[] {false, false};
        templateView.setVisible(false);

        // A promotion click with its own ClickInfo uses it; without one it falls back to the
        // container's event info.
        templateView.setOnPromotionViewClickListener(new InterstitialPromotionController.PromotionViewClickListener() {
            @Override
            public void onPromotionViewClick(View view, ClickInfo clickInfo) {
                if (PatchProxy.proxy(new Object[] {view, clickInfo}, this, changeQuickRedirect, false, 454,
                        new Class[] {View.class, ClickInfo.class}, Void.TYPE).isSupported) {
                    return;
                } else if (clickInfo == null) {
                    handleViewClickInternal(view);
                } else {
                    dispatchClick(view, clickInfo);
                }
            }
        });
        adContainer = templateView.getAdContainer();
        // Binding is posted so it runs on a later turn of the container's message queue rather
        // than during this setup call.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 455, new Class[] {},
                        Void.TYPE).isSupported) {
                    return;
                }
                readyFlags[0] = true;
                if (templateView != null) {
                    templateView.bindAdInfo(adInfo);
                    templateView.setVisible(readyFlags[1]);
                }
            }
        });
        FrameLayout imageVideoContainer = templateView.getImageVideoContainer();
        ImageView posterView = templateView.getImageView();
        ViewFlipper appIconView = templateView.getAppIconView();
        ImageView appIconHollowView = templateView.getIconImageView();
        TextView markView = templateView.getDspView();
        DownloadBtnView downloadView = templateView.getDownloadView();
        TextView infoView = templateView.getSummaryView();
        TextView appNameTagView = templateView.getBrandView();
        MimoTemplateMarkView appTagsView = templateView.getMarkView();
        MimoTemplateScoreView appScoreView = templateView.getScoreView();
        MimoTemplateAppInfoView appInfoView = templateView.getAppInfoView();
        MimoTemplateSixElementsView sixElementsView = templateView.getSixElementsView();
        ImageView volumeView = templateView.getVolumeBtnView();
        View progressView = templateView.getVideoProgressView();
        ImageView closeView = templateView.getCloseBtnView();
        View topContainer = templateView.getTopOtherView();
        ImageView videoBackgroundImageView = templateView.getVideoBackgroundView();
        ImageView imageVideoContainerBgView = templateView.getImageVideoContainerBgView();
        // Both background views get the same blurred image from loadBackgroundImage; null views
        // are skipped there.
        loadBackgroundImage(videoBackgroundImageView);
        loadBackgroundImage(imageVideoContainerBgView);
        // Image ads hide the skip countdown view below; only the close button is offered.
        View homeSkipView = templateView.getSkipCountDownView();


        if (posterView != null) {
            // Memory and disk caching are both disabled, so each setup loads the local image file
            // afresh.
            Glide.with(activity).load(url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(new CustomTarget() {
                @Override
                public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                    if (PatchProxy.proxy(new Object[] {resource, transition}, this, changeQuickRedirect, false, 457,
                            new Class[] {Object.class, Transition.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    onResourceReady((Drawable)resource, transition);
                }

                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition transition) {
                    if (PatchProxy.proxy(new Object[] {resource, transition}, this, changeQuickRedirect, false, 456,
                            new Class[] {Drawable.class, Transition.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Marks the poster ready, then shows the template only if the ad info was
                    // already bound.
                    readyFlags[1] = true;
                    if (templateView != null) {
                        templateView.setVisible(readyFlags[0]);
                    }
                    posterView.setImageDrawable(resource);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        }

        if (homeSkipView != null) {
            homeSkipView.setVisibility(View.GONE);
        }
        if (appIconHollowView != null) {
            // Both icon helpers share the ordinary ad click path.
            setupAppIcon(appIconHollowView, templateView.getAppIconRoundingRadius(), getAdClickListener());
        }
        if (appIconView != null) {
            setupAppIconFlipper(appIconView, templateView.getAppIconRoundingRadius(), getAdClickListener());
        }
        if (markView != null) {
            markView.setText(adInfo.getAdMarkSpannable());
        }
            
        if (downloadView != null) {
            // The download button is raised in front when the ad has a promotion.
            downloadView.bindAdInfo(adInfo, false, true);
            downloadView.setBringToFront(InterstitialPromotionController.hasPromotion(adInfo));
        }

        if (infoView != null) {
            // Summary and app name views are hidden when their text is empty but still receive the
            // text.
            infoView.setVisibility(TextUtils.isEmpty(adInfo.getSummary()) ? View.GONE : View.VISIBLE);
            infoView.setText(adInfo.getSummary());
        }

        if (appNameTagView != null) {
            appNameTagView.setVisibility(TextUtils.isEmpty(adInfo.getTemplateAppName()) ? View.GONE : View.VISIBLE);
            // The app name is stored as the view's tag as well as its text.
            appNameTagView.setTag(adInfo.getTemplateAppName());
            appNameTagView.setText(adInfo.getTemplateAppName());
        }
        if (appInfoView != null) {
            appInfoView.setAppInfo(adInfo.getTotalDownloadNum(), adInfo.getApkSize());
        }
        if (appTagsView != null) {
            // The tags view is hidden when the tag list is empty.
            appTagsView.setVisibility(adInfo.getAppTags().isEmpty() ? View.GONE : View.VISIBLE);
            appTagsView.setMark(adInfo.getAppTags());
        }
        if (appScoreView != null) {
            // TEMPLATE_8_HORIZONTAL shows only the rating; other templates also pass the comment
            // count.
            if (templateType == InterstitialTemplateType.TEMPLATE_8_HORIZONTAL) {
                appScoreView.setScore(adInfo.getAppRatingScore(), null);
            } else {
                appScoreView.setScore(adInfo.getAppRatingScore(), adInfo.getAppCommentNum());
            }
            // Xeno style, just show score for downloadAd
            if (templateType.isXenomorpType() && !adInfo.isAppDownloadAd()) {
                appScoreView.setVisibility(View.GONE);
            } else {
                appScoreView.setVisibility(View.VISIBLE);
            }
        }
        if (sixElementsView != null) {
            // Shown only when the ad uses app elements; its privacy, permission and introduction
            // links open in WebViewLauncher without click tracking.
            sixElementsView.setVisibility(adInfo.isUseAppElements() ? View.VISIBLE : View.GONE);
            sixElementsView.setElements(adInfo.getAppName(), adInfo.getAppDeveloper(), adInfo.getAppVersion(),
                    adInfo.getAppPrivacy(), adInfo.getAppPermission(), adInfo.getAppIntroduction(),
                    !templateType.isXenomorpType());
            sixElementsView.setOnItemClickListener(new MimoTemplateSixElementsView.SixElementsItemClickListener() {
                @Override
                public void onPrivacyLinkClick(View view, String privacyLink) {
                    if (PatchProxy.proxy(new Object[] {view, privacyLink}, this, changeQuickRedirect, false, 458,
                            new Class[] {View.class, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    WebViewLauncher.openUrl(view.getContext(), privacyLink);
                }

                @Override
                public void onPermissionLinkClick(View view, String permissionLink) {
                    if (PatchProxy.proxy(new Object[] {view, permissionLink}, this, changeQuickRedirect, false, 460,
                            new Class[] {View.class, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    WebViewLauncher.openUrl(view.getContext(), permissionLink);
                }

                @Override
                public void onIntroductionLinkClick(View view, String introductionLink) {
                    if (PatchProxy.proxy(new Object[] {view, introductionLink}, this, changeQuickRedirect, false, 459,
                            new Class[] {View.class, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    WebViewLauncher.openUrl(view.getContext(), introductionLink);
                }
            });
        }

        // An image ad has no video, so the volume and progress controls are hidden.
        if (volumeView != null) {
            volumeView.setVisibility(View.GONE);
        }

        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }

        if (closeView != null) {
            // In night mode the close button gets a bitmap from a decoded drawable resource name.
            if (AndroidUtils.isNightMode(closeView.getContext())) {
                Bitmap closeBitmap = BitmapFactory.decodeResource(closeView.getContext().getResources(),
                        ResourceHelper.getDrawableId(StringDecoder.decode(new byte[] {}, "")));
                closeView.setImageBitmap(closeBitmap);
            }
            // Hidden now and revealed by the delayed runnable posted below.
            closeView.setVisibility(View.GONE);
        }

        // Each null view is skipped by setClickListener, so templates lacking some views are fine.
        setClickListener(adContainer, getAdClickListener());
        setClickListener(imageVideoContainer, getAdClickListener());
        // Clicks on the container background first mark their click area as TYPE_PICTURE, so the
        // action handler and tracking see a picture click.
        setClickListener(imageVideoContainerBgView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[] {v}, this, changeQuickRedirect, false, 461, new Class[] {View.class},
                        Void.TYPE).isSupported) {
                    return;
                }
                ClickAreaHelper.setClickAreaType(v, ClickAreaType.TYPE_PICTURE);
                handleViewClickInternal(v);
            }
        });
        setClickListener(posterView, getAdClickListener());
        setClickListener(markView, getAdClickListener());
        setClickListener(downloadView, getAdClickListener());
        setClickListener(infoView, getAdClickListener());
        setClickListener(appNameTagView, getAdClickListener());
        setClickListener(videoBackgroundImageView, getAdClickListener());
        setClickListener(topContainer, getAdClickListener());

        // The delay is the ad's close-button delay in seconds times 1000L; a delay of 3 gives 3000
        // ms, and the long multiply keeps large values from overflowing int. The close view is
        // looked up again when the runnable runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 462, new Class[] {},
                        Void.TYPE).isSupported) {
                    return;
                }
                if (templateView == null)
                    return;
                ImageView closeView = templateView.getCloseBtnView();
                if (closeView == null) {
                    return;
                }
                closeView.setVisibility(View.VISIBLE);
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[] {v}, this, changeQuickRedirect, false, 463,
                                new Class[] {View.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Same measurement and CLOSE tracking as the video onAdClose, but with
                        // this path's own pair of decoded labels for full-screen ads.
                        ClickMeasureHelper clickMeasureHelper = new ClickMeasureHelper.ClickMeasureBuilder().setClickView(v)
                                .setAdContainer(adContainer).setCloseView(getCloseView())
                                .setExtraViews(new View[] {templateView != null ? templateView.getDownloadView() : null})
                                .setViewEventInfo(adContainer != null && adContainer.getViewEventInfo() != null
                                        ? adContainer.getViewEventInfo() : null)
                                .setCheckEnabled(false).build();

                        if (isFullScreenAd) {

                            trackEvent(
                                    AdEvent.CLOSE, TrackParams
                                            .of(isVideoPlaying ? StringDecoder.decode(new byte[] {116}, "")
                                                    : StringDecoder.decode(new byte[] {53}, ""),
                                                    clickMeasureHelper.getMeasureInfo()),
                                    null);
                        } else {
                            trackEvent(AdEvent.CLOSE, TrackParams.of((String)null, clickMeasureHelper.getMeasureInfo()), null);
                        }
                        if (interactionListener != null) {
                            interactionListener.onAdClosed();
                        }
                    }
                });
            }
        }, adInfo.getInterstitialAdCloseButtonDelay() * 1000L);

        return true;
    }

    /**
     * Does nothing unless the ad needs shake and the shake click area is not disabled. A detected
     * shake becomes an ad click whose report info carries the three sensor axes and the
     * acceleration formatted to 4 decimal places; since no ClickInfo is passed, the container's
     * event info is used.
     */
    private void setupShakeView(BaseAdInfo adInfo) {
        if (PatchProxy.proxy(new Object[] {adInfo}, this, changeQuickRedirect, false, 410, new Class[] {BaseAdInfo.class},
                Void.TYPE).isSupported) {
            return;
        }
        if (!adInfo.isShakeNeed() || adInfo.typeOf(ClickAreaType.TYPE_NATIVE_SHAKE) == ClickEventType.CLICK_DISABLE) {
            return;
        }
        shakeView = new MimoShakeView(getContext());
        shakeView.setData(adInfo);
        shakeView.setSenSorComplianceShakeHelper(new ShakeSensorHelper.ShakeSensorListener() {
            @Override
            public void onShake(int sensorX, int sensorY, int sensorZ, double sensorAcc) {
                if (PatchProxy
                        .proxy(new Object[] {sensorX, sensorY, sensorZ, sensorAcc}, this, changeQuickRedirect, false, 436,
                                new Class[] {int.class, int.class, int.class, double.class}, Void.TYPE)
                        .isSupported) {
                    return;
                }
                System.out.println(StringDecoder.decode(new byte[] {}, "") + sensorX + StringDecoder.decode(new byte[] {}, "")
                        + sensorY + StringDecoder.decode(new byte[] {}, "") + sensorZ
                        + StringDecoder.decode(new byte[] {}, "") + sensorAcc);
                handleAdClickInternal(shakeView, null,
                        ReportInfo.ofFull(String.valueOf(sensorX), String.valueOf(sensorY),
                                String.valueOf(sensorZ),
                                StringUtils.formatDouble(sensorAcc, 4)));
            }
        });
        // Inserted right after the image/video container in its parent so it is drawn above it:
        // centered in the parent for full-screen ads, otherwise aligned to the container's edges
        // and centered horizontally.
        View imageVideoContainer = templateView.getImageVideoContainer();
        if (imageVideoContainer != null) {
            int index =
                    ((ViewGroup)imageVideoContainer.getParent()).indexOfChild(imageVideoContainer);
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            if (isFullScreenAd) {
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, imageVideoContainer.getId());
                layoutParams.addRule(RelativeLayout.ALIGN_START, imageVideoContainer.getId());
                layoutParams.addRule(RelativeLayout.ALIGN_END, imageVideoContainer.getId());
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, imageVideoContainer.getId());
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }

            ((ViewGroup)imageVideoContainer.getParent()).addView(shakeView, index + 1, layoutParams);

        }
        // Taps on the shake view's content count as ordinary ad clicks; the view is started right
        // away and stopped by the next handled click or the end page.
        shakeView.setContentViewClickListener(getAdClickListener());
        shakeView.start();
    }

    /**
     * Builds the template view and chooses the ad path. When the screen is portrait but the ad is
     * not vertical, or the screen is landscape and the ad is vertical, the template name is
     * rewritten with replaceAll and its type recomputed. A null template view reports a
     * view-creation error and returns false; otherwise the result of the video or image setup is
     * returned.
     */
    private boolean setupTemplate() {
        PatchProxyResult patchProxy =
                PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 412, new Class[] {},
                        boolean.class);
        if (patchProxy.isSupported) {
            return (boolean)patchProxy.result;
        }
        String currentTemplate = adInfo.getTemplateType();
        InterstitialTemplateType finalTemplateType = templateType;
        if (!TextUtils.isEmpty(currentTemplate)
                && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                && !adInfo.isVerticalAd()) {
            currentTemplate = currentTemplate.replaceAll(StringDecoder.decode(new byte[] {}, ""),
                    StringDecoder.decode(new byte[] {}, ""));
            finalTemplateType = InterstitialTemplateType.typeOf(currentTemplate, adInfo.isAppDownloadAd());
        } else if (!TextUtils.isEmpty(currentTemplate)
                && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && adInfo.isVerticalAd()) {
            currentTemplate = currentTemplate.replaceAll(StringDecoder.decode(new byte[] {}, ""),
                    StringDecoder.decode(new byte[] {}, ""));
            finalTemplateType = InterstitialTemplateType.typeOf(currentTemplate, adInfo.isAppDownloadAd());
        }
        // Uses the rewritten name, or the original one when no orientation mismatch was found.
        templateView = finalTemplateType.newTemplateView(activity, currentTemplate);
        if (templateView == null) {
            notifyError(AdErrorFactory.create(DiagnosisStep.KEY_EXCEPTION_WHEN_CREATE_AD_VIEW,
                    StringDecoder.decode(new byte[] {}, "")));
            return false;
        }
        // Any non-portrait orientation is applied as landscape.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            templateView.applyScreenOrientation(Configuration.ORIENTATION_PORTRAIT, InterstitialResType.typeOf(adInfo));
        } else {
            templateView.applyScreenOrientation(Configuration.ORIENTATION_LANDSCAPE, InterstitialResType.typeOf(adInfo));
        }

        // Set before either setup path runs, because both read it.
        isFullScreenAd = AdTypeChecker.isFullScreenAd(adInfo);

        // The root is added before setup so the posted binding and the shake-view insertion find
        // views already in this layout.
        addView(templateView.getRootViewGroup());

        // Full-screen ads always take the video path, even when the ad itself is not a video.
        if (isFullScreenAd || adInfo.isVideoAd()) {
            return setupVideoAd();
        } else {
            return setupImageAd();
        }
    }

    /**
     * Plain view clicks carry the container's recorded event info as their ClickInfo.
     */
    private void handleViewClickInternal(View view) {
        if (PatchProxy.proxy(new Object[] {view}, this, changeQuickRedirect, false, 416, new Class[] {View.class},
                Void.TYPE).isSupported) {
            return;
        }
        dispatchClick(view, adContainer.getViewEventInfo());
    }

    /**
     * Ignores the click after destroy or when the action handler reports the area as not
     * clickable; otherwise stops the shake view, records whether the download button was tapped
     * and starts the action. Tracking happens only in the result callback. On that callback, image
     * interstitials also report a close unless the download button was tapped: a poster tap gives
     * onAdClick then onAdClosed, a download-button tap gives only onAdClick.
     */
    private void handleAdClickInternal(View view, ClickInfo clickInfo, ReportInfo rankInfo) {
        if (PatchProxy
                .proxy(new Object[] {view, clickInfo, rankInfo}, this, changeQuickRedirect, false, 417,
                        new Class[] {View.class, ClickInfo.class, ReportInfo.class}, Void.TYPE)
                .isSupported) {
            return;
        }
        if (actionHandler == null)
            return;
        ClickAreaType clickAreaType = ClickAreaHelper.getClickAreaType(view);
        if (!actionHandler.isClickable(adInfo, clickAreaType)) {
            return;
        }
        if (shakeView != null) {
            shakeView.stop();
        }
        Logger.debug(TAG, StringDecoder.decode(new byte[] {}, ""));
        adInfo.setButtonDownload(ClickAreaHelper.isDownloadButton(view));
        // The callback is registered before handleClick so it is in place for the action's result.
        actionHandler.setActionResultCallback(new CommonActionHandler.ActionResultCallback() {
            @Override
            public void onActionResult(boolean isIgnoreAdClickAction) {
                if (PatchProxy.proxy(new Object[] {new Byte(isIgnoreAdClickAction ? (byte) 1 : (byte) 0)}, this,
                        changeQuickRedirect, false, 464, new Class[] {boolean.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Skips tracking when the views have already been torn down.
                if (adContainer == null || templateView == null) {
                    return;
                }
                ClickMeasureHelper clickMeasureHelper =
                        new ClickMeasureHelper.ClickMeasureBuilder().setClickView(view).setAdContainer(adContainer)
                                .setCloseView(getCloseView()).setExtraViews(
                                new View[] {templateView.getDownloadView()}).setViewEventInfo(
                                        clickInfo == null ? adContainer.getViewEventInfo() : clickInfo)
                                        .setCheckEnabled(false)
                                        .build();

                // When the handler reports the ad click action as ignored, the click area is
                // recorded as TYPE_CPM_BUTTON instead of the real area. Full-screen clicks pass
                // null ClickInfo to trackEvent, so the container's info is tracked; other clicks
                // pass the given clickInfo.
                if (isFullScreenAd) {
                    trackEvent(AdEvent.CLICK,
                            TrackParams.of(isVideoPlaying ? StringDecoder.decode(new byte[] {32}, "")
                                    : StringDecoder.decode(new byte[] {51}, ""),
                                    isIgnoreAdClickAction ? ClickAreaType.TYPE_CPM_BUTTON : clickAreaType,
                                    clickMeasureHelper.getMeasureInfo(), rankInfo),
                            null);
                } else {
                    trackEvent(AdEvent.CLICK,
                            TrackParams.of(StringDecoder.decode(new byte[] {}, ""),
                                    isIgnoreAdClickAction ? ClickAreaType.TYPE_CPM_BUTTON : clickAreaType,
                                    clickMeasureHelper.getMeasureInfo(), rankInfo),
                            clickInfo);
                }
                if (interactionListener != null) {
                    interactionListener.onAdClick();
                }
                if (!adInfo.isButtonDownload() && !adInfo.isVideoAd() && !AdTypeChecker.isFullScreenAd(adInfo)
                        && interactionListener != null) {
                    interactionListener.onAdClosed();
                }
            }
        });
        actionHandler.handleClick(adInfo, clickAreaType);
    }

    /**
     * Entry point for clicks that already carry ClickInfo; no report info is attached.
     */
    private void dispatchClick(View view, ClickInfo clickInfo) {
        if (PatchProxy
                .proxy(new Object[] {view, clickInfo}, this, changeQuickRedirect, false, 418,
                        new Class[] {View.class, ClickInfo.class}, Void.TYPE)
                .isSupported) {
            return;
        }
        handleAdClickInternal(view, clickInfo, null);
    }

    /**
     * Falls back to the container's event info when no ClickInfo is given, so adContainer must
     * already be set by a setup path.
     */
    private void trackEvent(AdEvent event, TrackParams trackParams, ClickInfo clickInfo) {
        if (PatchProxy
                .proxy(new Object[] {event, trackParams, clickInfo}, this, changeQuickRedirect, false, 419,
                        new Class[] {AdEvent.class, TrackParams.class, ClickInfo.class}, Void.TYPE)
                .isSupported) {
            return;
        }
        Logger.debug(TAG, StringDecoder.decode(new byte[] {}, ""), event.name());
        AdEventTracker.track(event, adInfo,
                clickInfo == null ? adContainer.getViewEventInfo() : clickInfo, trackParams);
    }

    /**
     * Every setup error is reported as ERROR_3001 with the given details; without an interaction
     * listener it is dropped silently.
     */
    private void notifyError(AdErrorFactory error) {
        if (PatchProxy.proxy(new Object[] {error}, this, changeQuickRedirect, false, 421, new Class[] {AdErrorFactory.class},
                Void.TYPE).isSupported) {
            return;
        }
        if (interactionListener != null) {
            interactionListener.onAdError(MimoAdError.ERROR_3001, error);
        }

    }

    /**
     * With a local icon path, fills the flipper with two image views loading the same rounded icon
     * and flips between them every FLIP_INTERVAL ms, unless the ad has a promotion, which keeps it
     * still. Without an icon path the flipper is hidden.
     */
    private void setupAppIconFlipper(ViewFlipper appIconView, int roundingRadius,
            View.OnClickListener clickListener) {
        if (PatchProxy
                .proxy(new Object[] {appIconView, new Integer(roundingRadius), clickListener}, this, changeQuickRedirect,
                        false, 422, new Class[] {ViewFlipper.class, int.class, View.OnClickListener.class},
                        Void.TYPE)
                .isSupported) {
            return;
        }
        if (appIconView != null) {
            if (StringUtils.isNotEmpty(adInfo.getIconLocalPath())) {
                appIconView.setOnClickListener(clickListener);
                // Clearing first keeps the flipper at exactly two children if this runs again.
                appIconView.removeAllViews();
                for (int i = 0; i < 2; i++) {
                    ImageView imageView = new ImageView(appIconView.getContext());
                    imageView.setBackgroundColor(Color.TRANSPARENT);
                    Glide.with(appIconView.getContext()).load(adInfo.getIconLocalPath())
                            .error(ResourceHelper.getDrawableId(StringDecoder.decode(new byte[] {},
                                    ""))) // error image
                            .placeholder(ResourceHelper.getDrawableId(StringDecoder.decode(new byte[] {},
                                    ""))) // placeholder image
                            .transform(new RoundedCorners(roundingRadius)) // specify rounded corners
                            .into(imageView);
                    appIconView.addView(imageView);
                }

                if (!InterstitialPromotionController.hasPromotion(adInfo)) {
                    appIconView.setFlipInterval(FLIP_INTERVAL);
                    appIconView.startFlipping();
                } else {
                    appIconView.stopFlipping();
                }
            } else {
                appIconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Prefers the bitmap cached under bitmapId; otherwise loads the local image path, or the asset
     * image URL when that path is empty. Either source is blurred, and a black drawable is shown
     * if loading fails.
     */
    private void loadBackgroundImage(ImageView image) {
        if (PatchProxy.proxy(new Object[] {image}, this, changeQuickRedirect, false, 423, new Class[] {ImageView.class},
                Void.TYPE).isSupported) {
            return;
        }
        if (image == null)
            return;
        RequestManager glideRequestManager = Glide.with(image.getContext());
        Bitmap bitmap = ImageUrlHelper.getInstance().getBitmap(bitmapId);
        if(bitmap == null) {
            glideRequestManager.load(
                    TextUtils.isEmpty(adInfo.getImgLocalPath()) ? adInfo.getAssetImageUrl()
                            : adInfo.getImgLocalPath())
                    .transform(new BlurTransformation(true))
                    .error(new ColorDrawable(Color.BLACK))
                    .into(image);
        }else {
            glideRequestManager.load(bitmap)
                    .transform(new BlurTransformation(true))
                    .error(new ColorDrawable(Color.BLACK))
                    .into(image);
        }
    }
    
    /**
     * Shown only for app-download ads; other ads hide the icon. The icon is loaded with rounded
     * corners and decoded error and placeholder drawables.
     */
    private void setupAppIcon(ImageView image, int roundingRadius, View.OnClickListener clickListener) {
        if (PatchProxy.proxy(new Object[] {image, new Integer(roundingRadius), clickListener}, this, changeQuickRedirect,
                false, 424, new Class[] {ImageView.class, int.class, View.OnClickListener.class}, Void.TYPE)
                .isSupported) {
            return;
        }
        if (image == null)
            return;
        if (!adInfo.isAppDownloadAd()) {
            image.setVisibility(View.GONE);
            return;
        }
        image.setVisibility(View.VISIBLE);
        image.setBackgroundColor(Color.TRANSPARENT);
        image.setOnClickListener(clickListener);
        Glide.with(image.getContext())
                .load(adInfo.getIconLocalPath())
                .error(ResourceHelper.getDrawableId(StringDecoder.decode(new byte[] {},
                        ""))) // error image
                .placeholder(ResourceHelper.getDrawableId(StringDecoder.decode(new byte[] {},
                        ""))) // placeholder image
                .transform(new RoundedCorners(roundingRadius)) // specify rounded corners
                .into(image);
    }

    /**
     * Null views are skipped, so callers can pass template views that a layout lacks.
     */
    private void setClickListener(View view, View.OnClickListener clickListener) {
        if (PatchProxy.proxy(new Object[] {view, clickListener}, this, changeQuickRedirect, false, 426,
                new Class[] {View.class, View.OnClickListener.class}, Void.TYPE).isSupported) {
            return;
        }
        if (view != null) {
            view.setOnClickListener(clickListener);
        }
    }

    @Override
    public View getRootView() {
        return this;
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void setVideoBitmap(Bitmap bitmap) {

    }

    @Override
    public void setBitmapId(String bitmapId) {
        this.bitmapId = bitmapId;
    }

    @Override
    public void setInterstitialViewCreateListener(InterstitialViewCreateListener viewCreateListener) {
        this.viewCreateListener = viewCreateListener;
    }

    @Override
    public void setOnInteractionEventListener(InterstitialInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

}
