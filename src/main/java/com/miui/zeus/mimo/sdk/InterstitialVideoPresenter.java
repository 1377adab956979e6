/*
 * Wires an interstitial ad's full-screen video layout to its ad data and turns player and view
 * events into calls on an AdInteractionListener. The caller sets the host view, ad info, end-page
 * flag, background URL and listener, then calls bindAd, which fills every view the host exposes
 * and attaches click handlers. After that, the player drives the presenter through its callbacks:
 * progress updates refresh the countdown, skip button and progress bar, and the end of playback
 * can swap the main page for an end page. The presenter forwards clicks, closes, pauses and link
 * taps to the listener; it does not handle them itself.
 */
package com.miui.zeus.mimo.sdk;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialPromotionController;
import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialTemplateType;
import com.miui.zeus.mimo.sdk.ad.interstitial.view.InterstitialFullScreenEndPageView;
import com.miui.zeus.mimo.sdk.ad.interstitial.view.InterstitialSkipCountDownView;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.track.AdEvent;
import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;
import com.miui.zeus.mimo.sdk.view.DownloadBtnView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateAppIconView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateAppInfoView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateSixElementsView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateVideoTipsView;
import com.miui.zeus.xiaomivideo.ZeusPlayer;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import mimo.strings.codec.StringDecoder;

/**
 * This class handles binding events of video fullscreen related views.
 */
public class InterstitialVideoPresenter implements InterstitialVideoPlayer.VideoPlayListener, AdVideoPlayer.VideoAdListener {
    /**
     * Each method passes this static field to PatchProxy.proxy. When that call reports
     * isSupported, the method returns its result and skips the body below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Time in milliseconds between flips of the app-icon ViewFlipper.
     */
    private static final int FLIP_INTERVAL = 3000;

    /**
     * Host view that supplies every child view bound here. bindAd and showEndPageView both read
     * from it, so it must be set before either runs.
     */
    private InterstitialAdView interstitialView;
    private ViewGroup bottomContentView;
    private ViewGroup imageVideoContainer;
    private ViewGroup adContainer;
    private MimoTemplateScoreView scoreView;
    private ViewFlipper appIconFlipper;
    private ImageView volumeView;
    private ImageView videoBackgroundView;
    private ImageView imageVideoContainerBgView;
    /**
     * Player whose callbacks reach this presenter. Close, skip and end-page paths release it, and
     * the volume button reads its muted flag.
     */
    private InterstitialVideoPlayer videoView;
    private DownloadBtnView downloadView;
    private InterstitialSkipCountDownView skipCountDownView;
    private ImageView closeView;
    private ProgressBar progressBar;

    /**
     * Ad data read by bindAd, the end page, the skip check and the icon loaders. Only bindAd and
     * checkSkipAllowed guard against null; the icon and end-page helpers assume it is set.
     */
    private BaseAdInfo adInfo;

    /**
     * Source for every blurred background. It is read when loadBlurBackground runs, so set it
     * before bindAd and before the end page is shown.
     */
    private String bgImageUrl;
    /**
     * Playback position and length in milliseconds, stored by onVideoProgressUpdate and read by
     * checkSkipAllowed. onVideoStart resets only the position, so duration keeps its last value
     * until the next progress update.
     */
    private long currentPosition;
    private long duration;
    /**
     * Controls several behaviours together: video looping, score visibility, whether skipping is
     * ever allowed, and whether finishing playback leads to the end page.
     */
    private boolean endPageEnabled;

    /**
     * Worked out from adInfo in bindAd. The score view, the end-page elements view and the
     * bookmark icon filter depend on it, so the end page needs bindAd to have run first.
     */
    private InterstitialTemplateType templateType;

    /**
     * Receives every user-facing event. Each forward checks it for null, so unset events are
     * dropped silently.
     */
    private AdInteractionListener listener;

    /**
     * Must be called before bindAd; otherwise bindAd returns without doing anything.
     */
    public void setInterstitialView(InterstitialAdView view) {
        this.interstitialView = view;
    }

    public void setEndPageEnabled(boolean enabled) {
        this.endPageEnabled = enabled;
    }

    /**
     * Must be set before bindAd, which returns early when it is null.
     */
    public void setAdInfo(BaseAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    /**
     * Forwards straight to the player. The volume icon is updated only when the player later
     * reports the change through onMuteChanged.
     */
    public void setMute(boolean mute) {
        // Booleans are boxed as a Byte of 1 or 0 for the proxy call, matching the Boolean.TYPE
        // signature passed alongside.
        if (PatchProxy.proxy(new Object[]{new Byte(mute ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 740, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (videoView != null) {
            videoView.setMute(mute);
        }
    }

    /**
     * 设置背景图
     */
    public void setBgImageUrl(String bgImageUrl) {
        // Stores the URL only. Views already blurred keep their image until loadBlurBackground
        // runs again.
        this.bgImageUrl = bgImageUrl;
    }

    /**
     * Initialize views and data.
     */
    public void bindAd() {
        // Runs once per ad. A second call attaches new listeners and restarts flipping and image
        // loads over the existing views.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 724, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Without ad data or a host view there is nothing to bind, so no view is touched and no
        // listener is attached.
        if (adInfo == null || interstitialView == null) {
            return;
        }
        // The host stays hidden while views are filled. The posted runnable below shows it again
        // after binding the ad info.
        interstitialView.setVisible(false);
        interstitialView.setOnPromotionViewClickListener(new InterstitialPromotionController.PromotionViewClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPromotionViewClick(View view, ClickInfo clickInfo) {
                if (PatchProxy.proxy(new Object[]{view, clickInfo}, this, changeQuickRedirect, false, 751, new Class[]{View.class, ClickInfo.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (InterstitialVideoPresenter.this.listener != null) {
                    InterstitialVideoPresenter.this.listener.onAdClick(view, clickInfo);
                }
            }
        });
        // Find out template type in order to show correct UI
        templateType = InterstitialTemplateType.typeOf(adInfo);
        // These two containers are read early because the posted runnable and the click bindings
        // at the end both rely on adContainer.
        imageVideoContainer = interstitialView.getImageVideoContainer();
        adContainer = interstitialView.getAdContainer();
        // Posting defers host binding and visibility to a later pass of the UI thread's message
        // queue. It therefore runs after the rest of this method, and the null check inside covers
        // the case where the host was cleared before then.
        adContainer.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 759, new Class[0], Void.TYPE).isSupported || interstitialView == null) {
                    return;
                }
                // Ad info goes to the host before it becomes visible, so the first frame shown
                // already has the ad's content.
                interstitialView.bindAdInfo(adInfo);
                interstitialView.setVisible(true);
            }
        });
        // Init video views
        volumeView = interstitialView.getVolumeBtnView();
        if (volumeView != null) {
            volumeView.setVisibility(View.VISIBLE);
        }
        // The progress bar is shown here; onPicMode hides it again for image-only ads, along with
        // the volume button.
        progressBar = interstitialView.getVideoProgressView();
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        videoView = interstitialView.getVideoView();
        if (videoView != null) {
            videoView.setVisibility(View.VISIBLE);
            videoView.setTemplateVideoListener(this);
            videoView.setOnVideoAdListener(this);
            // With an end page, playback runs once so onVideoEnd can lead to the end page. Without
            // one, the video loops.
            videoView.setLooping(!endPageEnabled);
            videoView.setAdInfo(adInfo);
        }
        skipCountDownView = interstitialView.getSkipCountDownView();
        if (skipCountDownView != null) {
            // A tap on the skip label closes the ad only while checkSkipAllowed holds. Otherwise
            // the tap counts as an ad click, and the listener receives it with a null ClickInfo.
            skipCountDownView.setOnItemClickListener(new InterstitialSkipCountDownView.SkipCountDownClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSkipClick(View view) {
                    if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 761, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (checkSkipAllowed()) {
                        closeVideo(view);
                    } else {
                        if (listener != null) {
                            listener.onAdClick(view, null);
                        }
                    }
                }

                @Override
                public void onCountDownClick(View view) {
                    if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 760, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // A tap on the countdown counts as a plain ad click, the same as the other
                    // content views.
                    getDefaultClickListener().onClick(view);
                }
            });
        }
        closeView = interstitialView.getCloseBtnView();
        // The close icon is decoded from a drawable resource only when the view's context passes
        // AndroidUtils.isValidContext. Otherwise the view keeps whatever image it already has.
        if (closeView != null && AndroidUtils.isValidContext(closeView.getContext())) {
            closeView.setImageBitmap(BitmapFactory.decodeResource(closeView.getContext().getResources(), ResourceHelper.getDrawableId(StringDecoder.decode(new byte[]{}, ""))));
        }

        scoreView = interstitialView.getScoreView();
        if (scoreView != null) {
            scoreView.setScore(adInfo.getAppRatingScore(), adInfo.getAppCommentNum());
            // This first pass hides the score when an end page is used. The second score block
            // further down runs later and sets visibility again, so its rule decides the final
            // state.
            scoreView.setVisibility(endPageEnabled ? View.GONE : View.VISIBLE);
        }

        videoBackgroundView = interstitialView.getVideoBackgroundView();
        if (videoBackgroundView != null) {
            // The main video background and the image/video container background both get the same
            // blurred bgImageUrl image.
            loadBlurBackground(videoBackgroundView);
        }

        imageVideoContainerBgView = interstitialView.getImageVideoContainerBgView();
        if (null != imageVideoContainerBgView) {
            // Taps on the container background count either as a picture click or as a video
            // click, depending on whether the player switched to picture mode.
            imageVideoContainerBgView.setOnClickListener(new OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 762, new Class[]{View.class}, Void.TYPE).isSupported
                            || videoView == null) {
                        return;
                    }
                    // In picture mode the tap is tagged TYPE_PICTURE and sent to the listener as
                    // an ad click. In video mode it is tagged TYPE_FULL_VIDEO when an end page
                    // follows, else TYPE_VIDEO, and goes through onVideoClicked instead.
                    if (videoView.isPicModeEnabled()) {
                        ClickAreaHelper.setClickAreaType(v, ClickAreaType.TYPE_PICTURE);
                        getDefaultClickListener().onClick(v);
                    } else {
                        ClickAreaHelper.setClickAreaType(v, endPageEnabled ? ClickAreaType.TYPE_FULL_VIDEO : ClickAreaType.TYPE_VIDEO);
                        onVideoClicked(v);
                    }
                }
            });
            // The blur load starts after the listener is set, but the two do not depend on each
            // other.
            loadBlurBackground(imageVideoContainerBgView);
        }

        bottomContentView = interstitialView.getBottomContentView();
        if (bottomContentView != null) {
            bottomContentView.setVisibility(View.VISIBLE);
            // The slide-in is posted so the view has been measured. The animation offsets are
            // relative to its own height, which is only known after layout.
            bottomContentView.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 763, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    slideIn(bottomContentView);
                }
            });
            String templateId = adInfo.getTemplateType();
            // Only the one template id decoded here gives the bottom panel special click handling.
            // Every other template gets the default ad-click listener.
            if (StringDecoder.decode(new byte[]{}, "").equals(templateId)) {
                // For video ads of that template, a tap on the bottom panel is tagged
                // TYPE_FULL_VIDEO and reported as a video click. For non-video ads of that
                // template, it is tagged TYPE_PICTURE and reported as an ad click.
                if (adInfo.isVideoAd()) {
                    ClickAreaHelper.setClickAreaType(bottomContentView, ClickAreaType.TYPE_FULL_VIDEO);
                    bottomContentView.setOnClickListener(new OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick(View v) {
                            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 764, new Class[]{View.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            onVideoClicked(v);
                        }
                    });
                } else {
                    ClickAreaHelper.setClickAreaType(bottomContentView, ClickAreaType.TYPE_PICTURE);
                    bindClick(bottomContentView, getDefaultClickListener());
                }
            } else {
                bindClick(bottomContentView, getDefaultClickListener());
            }
        }

        // The host's app-icon view is a ViewFlipper, filled with two copies of the icon and set to
        // auto-flip, subject to the filter in setupAppIconFlipper.
        appIconFlipper = interstitialView.getAppIconView();
        if (appIconFlipper != null) {
            setupAppIconFlipper(appIconFlipper, interstitialView.getAppIconRoundingRadius(), true, getDefaultClickListener());
        }

        downloadView = interstitialView.getDownloadView();
        if (downloadView != null) {
            downloadView.bindAdInfo(adInfo, false, true);
            // When the ad carries a promotion, the download button is asked to stay in front,
            // presumably over the promotion view.
            downloadView.setBringToFront(InterstitialPromotionController.hasPromotion(adInfo));
            if (listener != null) {
                // The listener is told about the bound button so it can hook it up further. This
                // only happens if setListener was called before bindAd.
                listener.onDownloadViewBound(downloadView);
            }
        }

        ImageView iconImageView = interstitialView.getIconImageView();
        if (iconImageView != null) {
            loadRoundedIcon(iconImageView, interstitialView.getAppIconRoundingRadius(), getDefaultClickListener());
        }

        TextView brandView = interstitialView.getBrandView();
        if (brandView != null) {
            // The brand name is hidden when empty. It is also stored as the view's tag, so later
            // code can read it back from the view.
            brandView.setVisibility(TextUtils.isEmpty(adInfo.getTemplateAppName()) ? View.GONE : View.VISIBLE);
            brandView.setTag(adInfo.getTemplateAppName());
            brandView.setText(adInfo.getTemplateAppName());
        }

        TextView summaryView = interstitialView.getSummaryView();
        if (summaryView != null) {
            summaryView.setVisibility(TextUtils.isEmpty(adInfo.getSummary()) ? View.GONE : View.VISIBLE);
            summaryView.setText(adInfo.getSummary());
        }

        MimoTemplateAppInfoView appInfoView = interstitialView.getAppInfoView();
        if (appInfoView != null) {
            appInfoView.setAppInfo(adInfo.getTotalDownloadNum(), adInfo.getApkSize());
        }

        MimoTemplateMarkView markView = interstitialView.getMarkView();
        if (markView != null) {
            markView.setMark(adInfo.getAppTags());
        }

        // This block decides the score view's final state. TEMPLATE_8_HORIZONTAL shows the rating
        // without a comment count, and the view is hidden for xenomorp templates and for ads that
        // are not app downloads, regardless of endPageEnabled.
        MimoTemplateScoreView scoreView = interstitialView.getScoreView();
        if (scoreView != null) {
            if (templateType == InterstitialTemplateType.TEMPLATE_8_HORIZONTAL) {
                scoreView.setScore(adInfo.getAppRatingScore(), null);
            } else {
                scoreView.setScore(adInfo.getAppRatingScore(), adInfo.getAppCommentNum());
            }
            if (templateType.isXenomorpType() || !adInfo.isAppDownloadAd()) {
                scoreView.setVisibility(View.GONE);
            } else {
                scoreView.setVisibility(View.VISIBLE);
            }
        }

        TextView dspView = interstitialView.getDspView();
        if (dspView != null) {
            dspView.setText(adInfo.getAdMarkSpannable());
        }

        InterstitialFullScreenEndPageView endPageView = interstitialView.getEndPageView();
        if (endPageView != null) {
            // The end-page download button is bound now, while the end page is still hidden.
            // showEndPageView does not bind it again.
            final DownloadBtnView downloadBtnView = endPageView.getDownloadView();
            if (downloadBtnView != null) {
                downloadBtnView.bindAdInfo(adInfo, false, true);
                downloadBtnView.setOnClickListener(getDefaultClickListener());
            }
        }

        MimoTemplateVideoTipsView videoTipsView = interstitialView.getVideoTipsView();
        if (videoTipsView != null) {
            videoTipsView.setAdInfo(adInfo);
            // Dismissal and every tips-item tap are only forwarded; the presenter keeps no state
            // about the tips view.
            videoTipsView.setOnDismissListener(new MimoTemplateVideoTipsView.VideoTipsDismissListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onDismiss() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 765, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (listener != null) {
                        listener.onVideoTipsDismiss();
                    }
                }
            });
            // Each tips-item callback maps one-to-one onto a listener method of the same purpose,
            // passing the view and, for links, the URL unchanged.
            videoTipsView.setOnItemClickListener(new MimoTemplateVideoTipsView.VideoTipsItemClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onDownloadClick(View view) {
                    if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 767, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (listener != null) {
                        listener.onTipsDownloadClick(view);
                    }
                }

                @Override
                public void onCloseClick(View view) {
                    if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 768, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (listener != null) {
                        listener.onTipsCloseClick(view);
                    }
                }

                @Override
                public void onContentClick(View view) {
                    if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 766, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (listener != null) {
                        listener.onTipsContentClick(view);
                    }
                }

                @Override
                public void onPrivacyLinkClick(View view, String url) {
                    if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 769, new Class[]{View.class, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (listener != null) {
                        listener.onPrivacyLinkClick(view, url);
                    }
                }

                @Override
                public void onPermissionLinkClick(View view, String url) {
                    if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 771, new Class[]{View.class, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (listener != null) {
                        listener.onPermissionLinkClick(view, url);
                    }
                }

                @Override
                public void onIntroductionLinkClick(View view, String url) {
                    if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 770, new Class[]{View.class, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (listener != null) {
                        listener.onIntroductionLinkClick(view, url);
                    }
                }
            });
        }

        MimoTemplateSixElementsView sixElementsView = interstitialView.getSixElementsView();
        if (sixElementsView != null) {
            // The six-elements view is shown only when the ad asks for app elements. It is filled
            // either way, with false as the last argument on the main page.
            sixElementsView.setVisibility(adInfo.isUseAppElements() ? View.VISIBLE : View.GONE);
            // Argument order: app name, developer, version, privacy, permission and introduction,
            // followed by the boolean flag.
            sixElementsView.setElements(adInfo.getAppName(),
                    adInfo.getAppDeveloper(),
                    adInfo.getAppVersion(),
                    adInfo.getAppPrivacy(),
                    adInfo.getAppPermission(),
                    adInfo.getAppIntroduction(),
                    false);
            sixElementsView.setOnItemClickListener(new MimoTemplateSixElementsView.SixElementsItemClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onPrivacyLinkClick(View view, String url) {
                    if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 772, new Class[]{View.class, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (listener != null) {
                        listener.onPrivacyLinkClick(view, url);
                    }
                }

                @Override
                public void onPermissionLinkClick(View view, String url) {
                    if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 774, new Class[]{View.class, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (listener != null) {
                        listener.onPermissionLinkClick(view, url);
                    }
                }

                @Override
                public void onIntroductionLinkClick(View view, String url) {
                    if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 773, new Class[]{View.class, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (listener != null) {
                        listener.onIntroductionLinkClick(view, url);
                    }
                }
            });
        }

        // Unlike the skip path in closeVideo, this close releases the player but leaves the video
        // view visible before notifying the listener.
        bindClick(closeView, new OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 752, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // release video
                if (videoView != null) {
                    videoView.releaseVideo();
                }
                if (listener != null) {
                    listener.onAdClose(v);
                }
            }
        });
        // Toggles the current mute state of the player. The icon's selected state follows through
        // onMuteChanged.
        bindClick(volumeView, new OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 753, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (videoView != null) {
                    setMute(!videoView.muted);
                }
            }
        });

        // The remaining content views all share the default ad-click behaviour. Each call gets its
        // own listener instance, and a null view is skipped.
        bindClick(videoBackgroundView, getDefaultClickListener());
        bindClick(imageVideoContainer, getDefaultClickListener());
        bindClick(adContainer, getDefaultClickListener());
        bindClick(downloadView, getDefaultClickListener());
        bindClick(appIconFlipper, getDefaultClickListener());
        bindClick(brandView, getDefaultClickListener());
        bindClick(summaryView, getDefaultClickListener());
        bindClick(dspView, getDefaultClickListener());
    }

    /**
     * Skipping is never allowed without an end page. With one, the ad decides from the last
     * reported position and duration, which stay at 0 until the first progress update.
     */
    private boolean checkSkipAllowed() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 735, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (!endPageEnabled) {
            return false;
        }
        return adInfo != null && adInfo.isShowSkipButton(currentPosition, duration);
    }

    /**
     * Nothing is needed when the player view is created; the presenter only reacts to playback
     * events.
     */
    @Override
    public void onCreateViewSuccess(ZeusPlayer zeusPlayer) {

    }

    /**
     * The player switched to showing a picture, so the volume button and progress bar no longer
     * apply and are hidden.
     */
    @Override
    public void onPicMode() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 734, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (volumeView != null) {
            volumeView.setVisibility(View.GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Pause and resume carry no state here and are only forwarded.
     */
    @Override
    public void onVideoPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 731, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (listener != null) {
            listener.onVideoPause();
        }
    }

    @Override
    public void onVideoResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 732, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (listener != null) {
            listener.onVideoResume();
        }
    }

    /**
     * The picture shown in place of a video has finished. Like the video case, it leads to the end
     * page only when one is enabled; otherwise nothing happens.
     */
    @Override
    public void onPicEnd() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 733, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (endPageEnabled) {
            onVideoFinished();
        }
    }

    /**
     * Playback errors are not handled or forwarded here.
     */
    @Override
    public void onVideoError() {

    }

    /**
     * Playback started (or restarted). Position goes back to 0 so the skip check does not use a
     * stale position from before.
     */
    @Override
    public void onVideoStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 730, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        currentPosition = 0;
        if (listener != null) {
            listener.onVideoStart();
        }
    }

    /**
     * The bar is filled even when no end page follows. With looping playback, that case may never
     * be reached.
     */
    @Override
    public void onVideoEnd() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 729, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (progressBar != null) {
            progressBar.setProgress(100);
        }
        if (endPageEnabled) {
            onVideoFinished();
        }
    }

    /**
     * Called as playback advances. It stores timing for the skip check, then refreshes the
     * skip/countdown view and the progress bar.
     */
    @Override
    public void onVideoProgressUpdate(int currentProgress, int totalDuration) {
        if (PatchProxy.proxy(new Object[]{new Integer(currentProgress), new Integer(totalDuration)}, this, changeQuickRedirect, false, 728, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.currentPosition = currentProgress;
        this.duration = totalDuration;
        // Remaining time is clamped at zero and rounded to whole seconds. For example, 15000 total
        // and 4200 current give 10800 ms, 10.8 s and the label "11".
        long remainingMillis = Math.max(totalDuration - currentProgress, 0);
        double countDown = Math.round(remainingMillis / 1000.0);
        String skipDes = String.valueOf(Math.round(countDown));
        if (skipCountDownView != null) {
            // The same view switches between a skip button and a countdown on every update, and
            // checkSkipAllowed uses the position just stored above.
            if (checkSkipAllowed()) {
                skipCountDownView.showSkip();
            } else {
                skipCountDownView.showCountDown();
            }
            skipCountDownView.setCountDown(skipDes);
            skipCountDownView.setVisibility(View.VISIBLE);
        }
        if (progressBar != null) {
            // Integer percentage of playback. For example, 4200 of 15000 gives 420000 / 15000 =
            // 28.
            progressBar.setProgress(currentProgress * 100 / totalDuration);
        }
    }

    /**
     * Shared by the picture-end and video-end paths, and only called when endPageEnabled is set.
     * The listener hears about the end first, and the end page is then shown.
     */
    private void onVideoFinished() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 739, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (listener != null) {
            listener.onVideoEnd();
        }
        if (progressBar != null) {
            progressBar.setProgress(100);
        }
        showEndPage();
    }

    /**
     * Both conditions are checked again here. Without a player or with the end page disabled, only
     * the listener's onVideoEnd and the full progress bar take effect.
     */
    private void showEndPage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 737, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (videoView != null && endPageEnabled) {
            // The player is released before the end page is built, so playback and sound stop as
            // the main page is hidden.
            videoView.releaseVideo();
            if (listener != null) {
                listener.onEndPageShown();
            }
            showEndPageView();
            AdEventTracker.track(AdEvent.END_PAGE_VIEW, adInfo);
        }
    }

    /**
     * Player-level clicks are treated as ad clicks with no ClickInfo, unlike onVideoClicked, which
     * reports a video click.
     */
    @Override
    public void onVideoClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 726, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (listener != null) {
            listener.onAdClick(view, null);
        }
    }

    @Override
    public void onVolumeChanged(boolean mute) {

    }

    /**
     * Also used directly by the container background and bottom-panel handlers in bindAd, which
     * tag the click area first.
     */
    @Override
    public void onVideoClicked(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 725, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (listener != null) {
            listener.onVideoClicked(view);
        }
    }

    /**
     * The selected state of the volume icon means sound is on, so it is the inverse of mute.
     */
    @Override
    public void onMuteChanged(boolean mute) {
        if (PatchProxy.proxy(new Object[]{new Byte(mute ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 727, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (volumeView != null) {
            volumeView.setSelected(!mute);
        }
    }

    /**
     * Swaps the main page for the end page and fills the end page's views from adInfo. Uses
     * interstitialView without a null check, so it relies on bindAd's preconditions.
     */
    private void showEndPageView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 738, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Hiding the main page comes first; the end page is made visible only after all its views
        // are bound.
        View mainPage = interstitialView.getMainPageView();
        if (mainPage != null) {
            mainPage.setVisibility(View.GONE);
        }
        InterstitialFullScreenEndPageView endPageView = interstitialView.getEndPageView();
        if (endPageView != null) {
            ImageView appIconView = endPageView.getAppIconView();
            // The local icon path is preferred, with a fallback to the remote URL only when the
            // path is null, not when it is empty.
            String iconUrl = adInfo.getIconLocalPath();
            if (iconUrl == null) {
                iconUrl = adInfo.getIconUrl();
            }
            if (appIconView != null) {
                // Without a usable icon source, the end-page icon is hidden, but the click binding
                // further down is still attached to it.
                if (StringUtils.isNotEmpty(iconUrl)) {
                    Glide.with(appIconView.getContext())
                            .load(iconUrl)
                            .error(ResourceHelper.getDrawableId(StringDecoder.decode(new byte[]{}, "")))
                            .placeholder(ResourceHelper.getDrawableId(StringDecoder.decode(new byte[]{}, "")))
                            .into(appIconView);
                } else {
                    appIconView.setVisibility(View.GONE);
                }
            }
            final ImageView endPageImageView = endPageView.getBgView();
            if (endPageImageView != null) {
                // Uses the same blurred bgImageUrl image as the main page backgrounds.
                loadBlurBackground(endPageImageView);
            }
            final TextView endPageDspView = endPageView.getDspView();
            if (endPageDspView != null) {
                endPageDspView.setText(adInfo.getAdMarkSpannable());
            }
            ImageView endPageCloseView = endPageView.getCloseView();
            ViewGroup endPageBanner = endPageView.getBannerLayout();
            TextView endPageBrandView = endPageView.getBrandView();
            if (endPageBrandView != null) {
                endPageBrandView.setVisibility(TextUtils.isEmpty(adInfo.getTemplateAppName()) ? View.GONE : View.VISIBLE);
                endPageBrandView.setTag(adInfo.getTemplateAppName());
                endPageBrandView.setText(adInfo.getTemplateAppName());
            }
            TextView endPageSummaryView = endPageView.getSummaryView();
            if (endPageSummaryView != null) {
                endPageSummaryView.setVisibility(TextUtils.isEmpty(adInfo.getSummary()) ? View.GONE : View.VISIBLE);
                endPageSummaryView.setText(adInfo.getSummary());
            }

            MimoTemplateScoreView endPageScoreView = endPageView.getScoreView();
            // The score is filled only for app-download ads, but the view is still made clickable
            // below either way.
            if (endPageScoreView != null && adInfo.isAppDownloadAd()) {
                endPageScoreView.setScore(adInfo.getAppRatingScore(), adInfo.getAppCommentNum());
            }

            MimoTemplateMarkView endPageMarkView = endPageView.getMarkView();
            if (endPageMarkView != null) {
                endPageMarkView.setMark(adInfo.getAppTags());
            }
            MimoTemplateSixElementsView endPageSixElementsView = endPageView.getSixElementsView();
            if (endPageSixElementsView != null) {
                endPageSixElementsView.setVisibility(adInfo.isUseAppElements() ? View.VISIBLE : View.GONE);
                // On the end page, the last flag is true unless the template is a xenomorp type,
                // whereas the main page always passes false.
                endPageSixElementsView.setElements(adInfo.getAppName(),
                        adInfo.getAppDeveloper(),
                        adInfo.getAppVersion(),
                        adInfo.getAppPrivacy(),
                        adInfo.getAppPermission(),
                        adInfo.getAppIntroduction(),
                        !templateType.isXenomorpType());
                endPageSixElementsView.setOnItemClickListener(new MimoTemplateSixElementsView.SixElementsItemClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onPrivacyLinkClick(View view, String url) {
                        if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 754, new Class[]{View.class, String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (listener != null) {
                            listener.onPrivacyLinkClick(view, url);
                        }
                    }

                    @Override
                    public void onPermissionLinkClick(View view, String url) {
                        if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 756, new Class[]{View.class, String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (listener != null) {
                            listener.onPermissionLinkClick(view, url);
                        }
                    }

                    @Override
                    public void onIntroductionLinkClick(View view, String url) {
                        if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 755, new Class[]{View.class, String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (listener != null) {
                            listener.onIntroductionLinkClick(view, url);
                        }
                    }
                });
            }

            // Every end-page content view reports a plain ad click. Null views, such as a missing
            // banner, are skipped by bindClick.
            bindClick(appIconView, getDefaultClickListener());
            bindClick(endPageImageView, getDefaultClickListener());
            bindClick(endPageDspView, getDefaultClickListener());
            bindClick(endPageBrandView, getDefaultClickListener());
            bindClick(endPageSummaryView, getDefaultClickListener());
            bindClick(endPageScoreView, getDefaultClickListener());
            bindClick(endPageMarkView, getDefaultClickListener());
            bindClick(endPageBanner, getDefaultClickListener());
            // The end-page close only notifies the listener; the player was already released in
            // showEndPage.
            bindClick(endPageCloseView, new OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 757, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (listener != null) {
                        listener.onAdClose(v);
                    }
                }
            });
            // Shown last, so the user never sees a half-filled end page.
            endPageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null-safe setter, so callers can pass views a layout may not have. A later call on the same
     * view replaces the earlier listener.
     */
    private void bindClick(final View bindView, final OnClickListener defaultClickListener) {
        if (PatchProxy.proxy(new Object[]{bindView, defaultClickListener}, this, changeQuickRedirect, false, 741, new Class[]{View.class, OnClickListener.class}, Void.TYPE).isSupported) {
            return;
        }
        if (bindView != null) {
            bindView.setOnClickListener(defaultClickListener);
        }
    }

    /**
     * Fills the flipper with two identical icon views so it has something to flip between.
     * Flipping starts only when autoFlip is set and neither the bookmark-template filter nor a
     * promotion applies. With no icon source, the flipper is hidden instead.
     */
    public void setupAppIconFlipper(ViewFlipper appIconView, int cornerRadius, boolean autoFlip, final OnClickListener clickListener) {
        if (PatchProxy.proxy(new Object[]{appIconView, new Integer(cornerRadius), new Byte(autoFlip ? (byte) 1 : (byte) 0), clickListener}, this, changeQuickRedirect, false, 744, new Class[]{ViewFlipper.class, Integer.TYPE, Boolean.TYPE, OnClickListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // Reads adInfo without a null check, so the ad must be set first.
        String iconUrl = adInfo.getIconLocalPath();
        if (iconUrl == null) {
            iconUrl = adInfo.getIconUrl();
        }
        if (appIconView != null) {
            if (StringUtils.isNotEmpty(iconUrl)) {
                appIconView.setOnClickListener(clickListener);
                // Existing children are cleared first, so binding again still leaves exactly two
                // icons.
                appIconView.removeAllViews();
                for (int i = 0; i < 2; i++) {
                    MimoTemplateAppIconView iconView = MimoTemplateAppIconView.create(appIconView);
                    iconView.bind(iconUrl, cornerRadius);
                    appIconView.addView(iconView);
                }

                // The filter holds when the ad's template id belongs to TEMPLATE_BOOKMARK's
                // supported set or the ad has a promotion. Either one keeps the icon still.
                boolean filter = InterstitialTemplateType.TEMPLATE_BOOKMARK.getSupportTemplateTypes().contains(adInfo.getTemplateType()) || InterstitialPromotionController.hasPromotion(adInfo);
                if (!autoFlip || filter) {
                    appIconView.stopFlipping();
                } else {
                    appIconView.setFlipInterval(FLIP_INTERVAL);
                    appIconView.startFlipping();
                }
            } else {
                appIconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a rounded icon only for app-download ads and hides it for every other ad type. The
     * click listener is set before the image load starts.
     */
    public void loadRoundedIcon(ImageView iconImageView, int cornerRadius, OnClickListener clickListener) {
        if (PatchProxy.proxy(new Object[]{iconImageView, new Integer(cornerRadius), clickListener}, this, changeQuickRedirect, false, 745, new Class[]{ImageView.class, Integer.TYPE, OnClickListener.class}, Void.TYPE).isSupported) {
            return;
        }
        if (iconImageView == null) {
            return;
        }
        // Non-download ads have no app icon to show, so the view is hidden and nothing is loaded.
        if (!adInfo.isAppDownloadAd()) {
            iconImageView.setVisibility(View.GONE);
            return;
        }
        iconImageView.setVisibility(View.VISIBLE);
        iconImageView.setBackgroundColor(Color.TRANSPARENT);
        iconImageView.setOnClickListener(clickListener);

        // Same local-first source choice as the flipper and end page. Here the URL is passed to
        // Glide even when empty, and Glide then shows the error drawable.
        String iconUrl = adInfo.getIconLocalPath();
        if (iconUrl == null) {
            iconUrl = adInfo.getIconUrl();
        }
        // RoundedCorners clips the loaded bitmap to cornerRadius pixels. The placeholder shows
        // while loading and the error drawable on failure.
        Glide.with(iconImageView.getContext())
                .load(iconUrl)
                .error(ResourceHelper.getDrawableId(StringDecoder.decode(new byte[]{}, "")))
                .placeholder(ResourceHelper.getDrawableId(StringDecoder.decode(new byte[]{}, "")))
                .transform(new RoundedCorners(cornerRadius))
                .into(iconImageView);
    }

    /**
     * Builds a new listener on each call rather than caching one. Every instance forwards the tap
     * to listener.onAdClick with a null ClickInfo, read at tap time, so a listener set later is
     * still used.
     */
    private OnClickListener getDefaultClickListener() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 742, new Class[0], OnClickListener.class);
        if (result.isSupported) {
            return (OnClickListener) result.result;
        }
        return new OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 758, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (listener != null) {
                    listener.onAdClick(v, null);
                }
            }
        };
    }

    /**
     * Slides the view up from one full height below its final position to its place, over 330 ms,
     * easing in and out.
     */
    private void slideIn(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 743, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // The Y offset goes from 1.0 to 0.0 of the view's own height, while X stays at 0. This is
        // why the view must be laid out before the animation starts.
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
        );
        ta.setDuration(330L);
        ta.setInterpolator(new AccelerateDecelerateInterpolator());
        view.setVisibility(View.VISIBLE);
        view.startAnimation(ta);
    }

    /**
     * bindAd calls onDownloadViewBound only if the listener is already set, so set it before
     * bindAd. Other forwards read the field when each event happens.
     */
    public void setListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Loads bgImageUrl, mapped through ImageUrlHelper, blurs it with BlurTransformation, and shows
     * plain black if loading fails.
     */
    private void loadBlurBackground(final ImageView bgImageView) {
        if (PatchProxy.proxy(new Object[]{bgImageView}, this, changeQuickRedirect, false, 746, new Class[]{ImageView.class}, Void.TYPE).isSupported) {
            return;
        }
        if (bgImageView == null) {
            return;
        }
        Glide.with(bgImageView.getContext())
                .load(ImageUrlHelper.getInstance().getUrl(bgImageUrl))
                .transform(new BlurTransformation())
                .error(new ColorDrawable(Color.BLACK))
                .into(bgImageView);
    }

    /**
     * Used by the skip button once skipping is allowed. It releases the player, hides the video
     * view, and then tells the listener the ad closed.
     */
    private void closeVideo(View closeView) {
        if (PatchProxy.proxy(new Object[]{closeView}, this, changeQuickRedirect, false, 736, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (videoView != null) {
            videoView.releaseVideo();
            videoView.setVisibility(View.GONE);
        }
        if (this.listener != null) {
            this.listener.onAdClose(closeView);
        }
    }
}
