/*
 * Abstract FrameLayout that shows an ad either as a video or as a timed still-picture carousel,
 * and reports playback milestones to AdEventTracker. The carousel is used when the ad is not in
 * fast mode and has no local video file. Subclasses build the views in prepareViews and return the
 * video and background views, which the constructor wires to four playback callbacks. setAdInfo
 * must run before playback: it picks the player type, loads the picture, and then either starts
 * the carousel ticker or hands the video URI to the view. A single progressRunnable posted on this
 * view drives both modes, ticking every 1000 ms in the carousel and every 500 ms while a video has
 * started.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.track.AdEvent;
import com.miui.zeus.mimo.sdk.video.TextureVideoView;
import com.miui.zeus.xiaomivideo.ZeusPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mimo.strings.codec.StringDecoder;

public abstract class AdVideoPlayer extends FrameLayout {
    private static final String TAG;

    public BaseAdInfo adInfo;

    private File localVideoFile;
    private TextureVideoView videoView;
    private ImageView backgroundImage;
    /**
     * Registered listeners in registration order; setOnVideoAdListener skips duplicates and
     * releaseVideo clears the list.
     */
    private final List<VideoAdListener> listeners = new ArrayList<>();
    /**
     * Starts true, so video stays silent until setMute(false); both the prepared callback and
     * setMute map it to volume 0 or 1.
     */
    public boolean muted = true;
    /**
     * One-shot flags so each tracked milestone is sent at most once; setAdInfo does not reset
     * them, only the static setters further down can.
     */
    private boolean videoStartReported;
    private boolean quartile1Reported;
    private boolean quartile2Reported;
    private boolean quartile3Reported;
    private boolean videoFinished;
    private boolean picMode = false;
    /**
     * True from onPrepared until completion or a render error; the progress runnable polls the
     * video only while it is set.
     */
    private boolean videoStarted;

    /**
     * setLayoutMode treats any value other than 2 as mode 1.
     */
    private int layoutMode = 1; // 1. videoView: width-match_parent,height-wrap_parent(default),  2. videoView: width-wrap_parent,height-match_parent
    /**
     * Milliseconds of carousel shown so far, advanced by 1000 per tick and compared with
     * picDuration to end the carousel.
     */
    private int picElapsed;
    private int picDuration; // 图片轮播时长
    /**
     * Chosen per ad in setAdInfo and passed to getVideoUri, so first play and loop replays use the
     * same player choice.
     */
    private boolean useXiaomiVideoPlayer;

    /**
     * Callbacks fanned out to every registered listener; onVideoProgressUpdate serves both modes,
     * passing elapsed and total carousel time or video position and duration.
     */
    public interface VideoAdListener {
        void onVolumeChanged(boolean mute);

        void onVideoStart();

        void onVideoResume();

        void onVideoPause();

        void onVideoError();

        void onVideoEnd();

        void onVideoProgressUpdate(int currentPos, int duration);

        void onCreateViewSuccess(ZeusPlayer zeusPlayer);

        void onPicMode();

        void onPicEnd();
    }

    /**
     * Replays the URI chosen with the same player flag; with no ad info or no URI nothing happens.
     */
    private final TextureVideoView.OnLooperListener looperListener = new TextureVideoView.OnLooperListener() {
        @Override
        public void onLooper(ZeusPlayer zeusPlayer) {
            Uri uri = null;
            if (adInfo != null)
                uri = adInfo.getVideoUri(useXiaomiVideoPlayer);
            if (videoView != null && uri != null) {
                videoView.replay(uri);
            }
        }
    };

    /**
     * Clearing videoStarted makes the progress runnable stop reposting on its next run. Listeners
     * hear onVideoEnd on every completion, but VIDEO_FINISH is tracked only if the 95% check has
     * not already sent it.
     */
    private final TextureVideoView.OnCompletionListener completionListener = new TextureVideoView.OnCompletionListener() {
        @Override
        public void onCompletion(ZeusPlayer zeusPlayer) {
            videoStarted = false;
            for (VideoAdListener listener : listeners) {
                listener.onVideoEnd();
            }
            if (!videoFinished) {
                videoFinished = true;
                reportAdEvent(AdEvent.VIDEO_FINISH);
            }
        }
    };

    private final TextureVideoView.OnPreparedListener preparedListener = new TextureVideoView.OnPreparedListener() {

        @Override
        public void onPrepared(ZeusPlayer zeusPlayer) {
            videoStarted = true;
            // Volume is set before start so playback begins at the stored mute level.
            videoView.setVolume(muted ? 0.0f : 1.0f);
            applyMute();
            videoView.start();
            // Removing before posting keeps only one progress loop ticking if prepare fires more
            // than once.
            removeCallbacks(progressRunnable);
            post(progressRunnable);
            for (VideoAdListener listener : listeners) {
                listener.onVideoStart();
            }
            hideBackgroundImage();
            // Later prepares still notify listeners but are not tracked again.
            if (!videoStartReported) {
                videoStartReported = true;
                reportAdEvent(AdEvent.VIDEO_START);
            }
        }
    };

    /**
     * Success forwards the player to listeners and records a non-error state with code 0; an error
     * records the extra code and a message built from what, extra and the throwable's message when
     * there is one.
     */
    private final TextureVideoView.OnRenderListener renderListener = new TextureVideoView.OnRenderListener() {
        @Override
        public void onRenderSuccess(ZeusPlayer zeusPlayer) {
            for (VideoAdListener listener : listeners) {
                listener.onCreateViewSuccess(zeusPlayer);
            }
            reportVideoState(false, String.valueOf(0), StringDecoder.decode(new byte[]{}, ""));
        }

        @Override
        public void onRenderError(ZeusPlayer zeusPlayer, int what, int extra, Throwable e) {
            Logger.error(TAG, StringDecoder.decode(new byte[]{}, "") + what + StringDecoder.decode(new byte[]{}, "") + extra);
            // As on completion, this lets the progress loop end on its next tick.
            videoStarted = false;
            for (VideoAdListener listener : listeners) {
                listener.onVideoError();
            }
            String msg;
            if (e != null && e.getMessage() != null) {
                msg = StringDecoder.decode(new byte[]{}, "") + what + StringDecoder.decode(new byte[]{}, "") + extra + StringDecoder.decode(new byte[]{}, "") + e.getMessage();
            } else {
                msg = StringDecoder.decode(new byte[]{}, "") + what + StringDecoder.decode(new byte[]{}, "") + extra;
            }
            reportVideoState(true, String.valueOf(extra), msg);
        }
    };

    // Periodically reports picture-carousel or video playback progress
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Carousel branch. Example: picDuration 3000 gives updates at 0, 1000, 2000 and 3000;
            // then picElapsed reaches 4000, onPicEnd and PIC_FINISH fire once, and no further post
            // is made. The finally block ends or reschedules even if a listener throws.
            if (picMode && picElapsed <= picDuration) {
                try {
                    for (VideoAdListener listener : listeners) {
                        listener.onVideoProgressUpdate(picElapsed, picDuration);
                    }

                    picElapsed += 1000;
                } catch (Exception e) {
                    Logger.error(TAG, StringDecoder.decode(new byte[]{}, ""), e);
                } finally {
                    if (picElapsed > picDuration) {
                        for (VideoAdListener listener : listeners) {
                            listener.onPicEnd();
                        }
                        reportAdEvent(AdEvent.PIC_FINISH);
                    } else {
                        postDelayed(progressRunnable, 1000L);
                    }
                }
            } else if (videoStarted && videoView != null) {
                try {
                    if (videoView.isPlaying()) {
                        int curPos = videoView.getCurrentPosition();
                        if (curPos >= 0) {
                            int total = videoView.getDuration();
                            // Skips zero or negative durations, so no percentage is computed from
                            // them.
                            if (total > 0) {
                                // Example: curPos 7500 of total 30000 gives 25, which triggers Q1.
                                int percent = (int) (curPos * 100.0f / total);
                                Logger.debug(TAG, StringDecoder.decode(new byte[]{}, "") + percent + StringDecoder.decode(new byte[]{}, ""));
                                reportProgressQuartile(percent);
                                for (VideoAdListener listener : listeners) {
                                    listener.onVideoProgressUpdate(curPos, total);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.error(TAG, StringDecoder.decode(new byte[]{}, ""), e);
                } finally {
                    postDelayed(progressRunnable, 500L);
                }
            }
        }
    };

    public AdVideoPlayer(Context context) {
        this(context, null);
    }

    public AdVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // prepareViews is abstract and runs from this constructor, so subclass fields assigned in
        // the subclass's own constructor are not yet set when it runs.
        initView(context);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * A null context is invalid; an Activity context stays valid until ActivityStateChecker
     * reports it destroyed; any other context counts as valid.
     */
    private boolean isContextValid(Context context) {
        // 1、上下文判空
        if (context == null) {
            return false;
        }
        // 2、检查Activity状态（防止Activity销毁后执行回调）
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !ActivityStateChecker.isDestroyed(activity);
        }
        return true;
    }

    public void setAdInfo(BaseAdInfo adInfo) {
        Logger.info(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The player choice comes first so the ad records its type as "1" or "0" and the view is
        // configured before setData.
        useXiaomiVideoPlayer = PlayerSelector.getInstance().shouldUseXiaomiPlayer(adInfo);
        this.adInfo = adInfo;
        adInfo.setVideoPlayerType(useXiaomiVideoPlayer ? String.valueOf(1) : String.valueOf(0));
        videoView.setUseXiaomiVideoPlayer(useXiaomiVideoPlayer);

        localVideoFile = adInfo.getVideoLocalFile();
        // 未下载完全时按图片轮播模式展示广告
        if (!this.adInfo.isFastModeVideo() && localVideoFile == null) {
            picMode = true;
        }

        String picLocalPath = this.adInfo.getImgLocalPath();
        // Falls back from the local image path to the asset URL when the path is null or empty.
        if (TextUtils.isEmpty(picLocalPath)) {
            picLocalPath = this.adInfo.getAssetImageUrl();
        }
        // The picture loads in carousel mode and also as a placeholder for fast-mode video with no
        // local file; the prepared callback hides it once video starts.
        if (picMode || localVideoFile == null) {
            loadPicture(picLocalPath);
        }
        if (picMode) {
            if (backgroundImage != null) {
                backgroundImage.setVisibility(View.VISIBLE);
            }
            videoView.setVisibility(View.GONE);
            picDuration = (int) this.adInfo.getAdPictureLooperDuration();
            for (VideoAdListener listener : listeners) {
                listener.onPicMode();
            }
            reportAdEvent(AdEvent.PIC_START);
            // Remove then post keeps a single carousel ticker even if setAdInfo runs twice.
            removeCallbacks(progressRunnable);
            post(progressRunnable);
        } else {
            // Video mode turns off audio focus requests and passes the URI to the view; the
            // prepared callback is what calls start.
            videoView.setShouldRequestAudioFocus(false);
            videoView.setData(this.adInfo.getVideoUri(useXiaomiVideoPlayer));
        }
    }

    public void setLooping(boolean looping) {
        if (videoView != null) {
            videoView.setLooping(looping);
        }
    }

    public abstract TextureVideoView getTextureVideoView();

    public abstract ImageView getBackgroundImageView();

    public abstract void prepareViews(Context context);

    /**
     * Order matters: prepareViews must create the views before the getters return them, and the
     * callbacks are attached before setAdInfo can call setData. applyMute pushes the default muted
     * state to the subclass.
     */
    private void initView(Context context) {
        prepareViews(context);
        videoView = getTextureVideoView();
        backgroundImage = getBackgroundImageView();
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnRenderListener(renderListener);
        videoView.setOnLooperListener(looperListener);
        applyMute();
    }

    public BaseAdInfo getAdInfo() {
        return adInfo;
    }

    /**
     * Changes the volume at once and lets the subclass update its mute state; the stored flag is
     * applied again on the next prepare.
     */
    public void setMute(boolean mute) {
        this.muted = mute;
        videoView.setVolume(mute ? 0.0f : 1.0f);
        applyMuteState(muted);
    }

    public void applyMute() {
        applyMuteState(muted);
    }

    public abstract void applyMuteState(boolean mute);

    private void hideBackgroundImage() {
        if (backgroundImage != null) {
            backgroundImage.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing loads when the source or background view is null. Visibility changes at once, while
     * the Glide load runs through ThreadUtils.runOnMainThread and is skipped if the context is by
     * then a destroyed Activity.
     */
    private void loadPicture(String picSrc) {
        if (picSrc != null && backgroundImage != null) {
            backgroundImage.setVisibility(View.VISIBLE);
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (!isContextValid(getContext())) return;
                    Glide.with(getContext()).load(picSrc).into(backgroundImage);
                }
            });
        }
    }

    /**
     * Adds the listener unless an equal one is already registered; earlier listeners stay.
     */
    public void setOnVideoAdListener(VideoAdListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * The else-if chain sends at most one milestone per call. A jump from 10% to 60% reports Q1 on
     * that tick and Q2 on the next tick at 50% or more. The 95% finish shares videoFinished with
     * the completion callback.
     */
    private void reportProgressQuartile(int percent) {
        if (percent >= 25 && !quartile1Reported) {
            quartile1Reported = true;
            reportAdEvent(AdEvent.VIDEO_Q1);
        } else if (percent >= 50 && !quartile2Reported) {
            quartile2Reported = true;
            reportAdEvent(AdEvent.VIDEO_Q2);
        } else if (percent >= 75 && !quartile3Reported) {
            quartile3Reported = true;
            reportAdEvent(AdEvent.VIDEO_Q3);
        } else if (percent >= 95 && !videoFinished) {
            videoFinished = true;
            reportAdEvent(AdEvent.VIDEO_FINISH);
        }
    }

    /**
     * Every tracked event carries the fast-mode flag as the string "true" or "false" in its
     * params.
     */
    private void reportAdEvent(AdEvent adEvent) {
        if (adInfo.isFastModeVideo()) {
            AdEventTracker.track(adEvent, adInfo, TrackParams.create(String.valueOf(true)));
        } else {
            AdEventTracker.track(adEvent, adInfo, TrackParams.create(String.valueOf(false)));
        }
    }

    /**
     * Skipped when there is no ad info. Outside fast mode it is also skipped unless the downloaded
     * file still exists, and isError picks between two state labels.
     */
    private void reportVideoState(boolean isError, String code, String msg) {
        if (adInfo == null) return;
        if (adInfo.isFastModeVideo()) {
            AdEventTracker.track(adInfo.getUpId(), adInfo.getAdConfig(), StringDecoder.decode(new byte[]{}, ""), isError ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis(), code, msg);
        } else {
            if (localVideoFile != null && localVideoFile.exists())
                AdEventTracker.track(adInfo.getUpId(), adInfo.getAdConfig(), StringDecoder.decode(new byte[]{}, ""), isError ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis(), code, msg);
        }
    }

    public boolean isPicModeEnabled() {
        return picMode;
    }

    public boolean isVideoPlaying() {
        if (videoView != null) {
            return videoView.isPlaying();
        }
        return false;
    }

    /**
     * Listeners and VIDEO_PAUSE fire only if the view was playing, and the pause event only after
     * a start was tracked. The loop is removed in every case, which also halts a running carousel.
     */
    public void pauseVideo() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            for (VideoAdListener listener : listeners) {
                listener.onVideoPause();
            }
            if (videoStartReported) {
                reportAdEvent(AdEvent.VIDEO_PAUSE);
            }
        }
        removeCallbacks(progressRunnable);
    }

    /**
     * Acts only when the view is not playing. Restarting the loop lets a carousel continue from
     * the stored picElapsed.
     */
    public void resumeVideo() {
        if (videoView != null && !videoView.isPlaying()) {
            videoView.resume();
            for (VideoAdListener listener : listeners) {
                listener.onVideoResume();
            }
            if (videoStartReported) {
                reportAdEvent(AdEvent.VIDEO_RESUME);
            }
            removeCallbacks(progressRunnable);
            post(progressRunnable);
        }
    }

    /**
     * The player is released first. An exception from any step skips the steps after it without
     * notice, so a throw from release leaves the loop and listeners in place.
     */
    public void releaseVideo() {
        try {
            videoView.release();
            removeCallbacks(progressRunnable);
            listeners.clear();
            videoView.setOnCompletionListener(null);
            videoView.setOnPreparedListener(null);
            videoView.setOnRenderListener(null);
        } catch (Exception e) {
            //ignore...
        }
    }

    /**
     * Returns early when the mode is unchanged. The cast requires the video view's params to be
     * FrameLayout.LayoutParams, otherwise it throws.
     */
    public void setLayoutMode(int layoutMode) {
        if (this.layoutMode == layoutMode) return;
        this.layoutMode = layoutMode;
        FrameLayout.LayoutParams layoutParams =
                (LayoutParams) videoView.getLayoutParams();
        if (layoutMode == 2) {
            layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        }
        videoView.setLayoutParams(layoutParams);
    }

    /**
     * Checks the given context with this class's rules rather than the player's own context.
     */
    public static boolean canShowVideo(AdVideoPlayer mAdVideoPlayer, Context context) {
        return mAdVideoPlayer.isContextValid(context);
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Static helpers that read or write a given player's private state; each setter returns the
     * value it stored.
     */
    public static boolean isVideoStartReported(AdVideoPlayer mAdVideoPlayer) {
        return mAdVideoPlayer.videoStartReported;
    }

    static {
        TAG = "";
    }

    public static boolean isPicMode(AdVideoPlayer mAdVideoPlayer) {
        return mAdVideoPlayer.picMode;
    }

    public static int getPicElapsed(AdVideoPlayer mAdVideoPlayer) {
        return mAdVideoPlayer.picElapsed;
    }

    public static int getPicDuration(AdVideoPlayer mAdVideoPlayer) {
        return mAdVideoPlayer.picDuration;
    }

    /**
     * Returns the new total; a negative increment moves the carousel back.
     */
    public static int addPicElapsed(AdVideoPlayer mAdVideoPlayer, int increment) {
        return mAdVideoPlayer.picElapsed += increment;
    }

    public static boolean isUseXiaomiVideoPlayer(AdVideoPlayer mAdVideoPlayer) {
        return mAdVideoPlayer.useXiaomiVideoPlayer;
    }

    public static ImageView backgroundImageOf(AdVideoPlayer mAdVideoPlayer) {
        return mAdVideoPlayer.backgroundImage;
    }

    public static void reportProgressOf(AdVideoPlayer mAdVideoPlayer, int percent) {
        mAdVideoPlayer.reportProgressQuartile(percent);
    }

    public static TextureVideoView getVideoView(AdVideoPlayer mAdVideoPlayer) {
        return mAdVideoPlayer.videoView;
    }

    public static boolean isVideoStarted(AdVideoPlayer mAdVideoPlayer) {
        return mAdVideoPlayer.videoStarted;
    }

    public static void hideBackgroundOf(AdVideoPlayer mAdVideoPlayer) {
        mAdVideoPlayer.hideBackgroundImage();
    }

    public static boolean setVideoStartReported(AdVideoPlayer mAdVideoPlayer, boolean videoStartReported) {
        mAdVideoPlayer.videoStartReported = videoStartReported;
        return videoStartReported;
    }

    public static void reportVideoStateFor(AdVideoPlayer mAdVideoPlayer, boolean isError, String code, String msg) {
        mAdVideoPlayer.reportVideoState(isError, code, msg);
    }

    public static boolean isVideoFinished(AdVideoPlayer mAdVideoPlayer) {
        return mAdVideoPlayer.videoFinished;
    }

    public static boolean setVideoStarted(AdVideoPlayer mAdVideoPlayer, boolean videoStarted) {
        mAdVideoPlayer.videoStarted = videoStarted;
        return videoStarted;
    }

    public static void reportAdEventFor(AdVideoPlayer mAdVideoPlayer, AdEvent adEvent) {
        mAdVideoPlayer.reportAdEvent(adEvent);
    }

    public static boolean setVideoFinished(AdVideoPlayer mAdVideoPlayer, boolean videoFinished) {
        mAdVideoPlayer.videoFinished = videoFinished;
        return videoFinished;
    }

    /**
     * Returns the instance the player itself posts, so outside code can post or remove the same
     * loop.
     */
    public static Runnable getProgressRunnable(AdVideoPlayer mAdVideoPlayer) {
        return mAdVideoPlayer.progressRunnable;
    }

    /**
     * Returns the live list as a raw List, not a copy, so changes through it affect which
     * listeners get callbacks.
     */
    public static List getListeners(AdVideoPlayer mAdVideoPlayer) {
        return mAdVideoPlayer.listeners;
    }
}
