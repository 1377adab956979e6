/*
 * Connects a Cocos2d-x JavaScript game to a mediation ad SDK for splash and reward-video ads.
 * init() registers the app with the SDK. callVideoAd and loadVideoAd check the network, then
 * requestVideoAd loads a reward video. The load listener stores the ad in static LiveData and
 * shows it at once, and a reward runs a JavaScript callback on the GL thread. The static ad
 * objects are built from SDKWrapper's context when the class loads. getInstance must run before
 * loadVideoAd, which calls through the static instance.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class MimoAdSdk {
    private static final String TAG = "ContentValues";
    public static final String videoHorizontalAd = "YOUR_REWARD_VIDEO_AD_ID";
    public static final String openScreenAd = "YOUR_SPLASH_AD_ID";
    /**
     * Built during class initialisation, so SDKWrapper must already hold a context the first time
     * this class is touched.
     */
    private static MMAdRewardVideo mAdHorRewardVideo = new MMAdRewardVideo(SDKWrapper.getInstance().getContext(),videoHorizontalAd);
    public static MMAdSplash mAdSplash = new MMAdSplash(SDKWrapper.getInstance().getContext(), openScreenAd);


    private static MimoAdSdk instance;

    /**
     * Lazily creates the singleton; onCreate runs on both static ad objects only on the first
     * call.
     */
    public static MimoAdSdk getInstance() {
        if (instance == null) {
            mAdSplash.onCreate();

            mAdHorRewardVideo.onCreate();
            instance = new MimoAdSdk();
        }
        return instance;
    }

    private Permission permission = null;

    public static void loadVideoAd() {
        // A result of -1 is treated as no network, and a toast is shown instead of a request.
        if (ComUtil.getNetWorkInfo(SDKWrapper.getInstance().getContext()) != -1) {
            instance.requestVideoAd();
        } else {

            ((Activity) (SDKWrapper.getInstance().getContext())).runOnUiThread(new Runnable() {
                // Toast is shown through runOnUiThread because this method may be called from the
                // game thread.
                public void run() {
                    Toast.makeText(SDKWrapper.getInstance().getContext(), "请检查设备网络", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Set true when a load delivers a non-null ad, and false when it delivers null.
     */
    private static boolean loadVideoSuccess = false;

    /**
     * LiveData.setValue must run on the main thread, so the load listener's callbacks are expected
     * to arrive there.
     */
    private static MutableLiveData<MMRewardVideoAd> mAd = new MutableLiveData<>();
    private static MutableLiveData<MMAdError> mAdError = new MutableLiveData<>();


    private MMAdRewardVideo.RewardVideoAdListener mRewardVideoAdListener = new MMAdRewardVideo.RewardVideoAdListener() {

        @Override
        public void onRewardVideoAdLoadError(MMAdError mmAdError) {
            mAdError.setValue(mmAdError);
            Log.d(TAG, "onRewardVideoAdLoadError: "+mmAdError);
        }

        @Override
        public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
            // A null ad is handled as a load error: a local MMAdError is recorded and the user
            // sees a toast.
            if (mmRewardVideoAd != null) {
                // mAd is stored before showVideoAd, which reads it back through getValue.
                mAd.setValue(mmRewardVideoAd);
                showVideoAd();
                loadVideoSuccess = true;

            } else {
                loadVideoSuccess = false;
                mAdError.setValue(new MMAdError(-100));
                Toast.makeText(SDKWrapper.getInstance().getContext(), "请求广告错误，请稍后", Toast.LENGTH_LONG).show();
            }

        }
    };


    /**
     * Attaches an interaction listener to the stored ad, then shows it on the SDKWrapper activity;
     * only the reward callback does anything.
     */
    private void showVideoAd() {

        mAd.getValue().setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
            @Override
            public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
            }

            @Override
            public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {

            }

            @Override
            public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {

            }

            @Override
            public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {

            }

            @Override
            public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {


            }

            @Override
            public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {

            }

            @Override
            public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
                // JavaScript evaluation must happen on the Cocos GL thread, not on the SDK
                // callback thread.
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("cc[\"Utils\"].videoComplete()");
                    }
                });
            }
        });
        // showAd needs an Activity, so the wrapper's context must be one or this cast fails.
        mAd.getValue().showAd((Activity) (SDKWrapper.getInstance().getContext()));
    }

    /**
     * Starts the SDK with debug off; success and failure are only logged.
     */
    public void init() {
        MiMoNewSdk.init(
                SDKWrapper.getInstance().getContext(),
                "YOUR_MIMO_APP_ID",
                "人生重来模拟器",
                new MIMOAdSdkConfig.Builder()
                        .setDebug(false)
                        .build(),
                new IMediationConfigInitListener() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "ad init success:---------------- ");
                    }

                    @Override
                    public void onFailed(int i) {
                        Log.d(TAG, "mediation config init failed" + i);
                    }
                }
        );
    }


    /**
     * Builds a portrait 1080x1920 config with a reward of 5 units, creates and starts a fresh
     * MMAdRewardVideo, then loads it with mRewardVideoAdListener.
     */
    public void requestVideoAd() {
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.viewHeight = 1920;
        adConfig.viewWidth = 1080;
        adConfig.rewardCount = 5;
        adConfig.rewardName = "金币";
        adConfig.userId = "player";
        adConfig.setRewardVideoActivity((Activity) (SDKWrapper.getInstance().getContext()));
        Log.d(TAG, "adConfig: " + adConfig);
        mAdHorRewardVideo = new MMAdRewardVideo(SDKWrapper.getInstance().getContext(), videoHorizontalAd);
        mAdHorRewardVideo.onCreate();
        mAdHorRewardVideo.load(adConfig, mRewardVideoAdListener);
    }

    public static void callVideoAd() {
        loadVideoAd();
    }


}
