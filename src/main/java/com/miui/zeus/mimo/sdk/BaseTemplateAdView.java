/*
 * Base RelativeLayout for interstitial template ad layouts: subclasses inflate the views, and this
 * class sizes and styles them. After inflation, initViews runs, and then rounded outlines are
 * clipped onto the ad container and icons. applyScreenOrientation stores the orientation and sets
 * the container width, background and tips layout. bindAdInfo then sizes the image/video container
 * by the ad's aspect ratio and starts an InterstitialPromotionController with the stored click
 * listener. The image view and the video player are each created lazily on first request, and each
 * creation clears the shared container and stacks a background image beneath the new view.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialPromotionController;
import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialResType;
import com.miui.zeus.mimo.sdk.ad.interstitial.view.InterstitialFullScreenEndPageView;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;
import com.miui.zeus.mimo.sdk.view.MiMoTemplateImageView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateVideoTipsView;

import mimo.strings.codec.StringDecoder;

public abstract class BaseTemplateAdView extends RelativeLayout implements InterstitialAdView {
    /**
     * Orientation as a Configuration.ORIENTATION_* value, recorded by applyScreenOrientation and
     * passed to the video player when getVideoView first creates it, so it should be set before
     * that call.
     */
    public int screenOrientation;
    /**
     * Created lazily by getImageView and null until then.
     */
    public ImageView imageView;
    /**
     * Created lazily by getVideoView; isVideoAvailable reports false while it is null.
     */
    public InterstitialVideoPlayer videoView;
    //图片与视频下方的背景图
    public ImageView backgroundImageView;
    /**
     * Held until bindAdInfo hands it to the promotion controller, so it must be set before that
     * call to take effect.
     */
    public InterstitialPromotionController.PromotionViewClickListener promotionClickListener;

    public BaseTemplateAdView(Context context) {
        super(context);
    }

    public BaseTemplateAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTemplateAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 填充卡片控件数据
     */
    @Override
    public void bindAdInfo(BaseAdInfo adInfo) {
        // The height follows the container's current measured width, so a container that has not
        // been measured yet gets width and height 0.
        View adContainer = getImageVideoContainer();
        if (adContainer != null) {
            InterstitialResType type = InterstitialResType.typeOf(adInfo);
            ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
            int adContainerWidth = adContainer.getMeasuredWidth();
            // For a 1080 px wide container, TYPE_3X2 gives 1080*2/3 = 720 and TYPE_9X16 gives
            // 1080*16/9 = 1920. Any other type falls back to 16:9, which is 1080*9/16 = 607 after
            // integer division.
            if (type == InterstitialResType.TYPE_3X2) {
                layoutParams.width = adContainerWidth;
                layoutParams.height = adContainerWidth * 2 / 3;
            } else if (type == InterstitialResType.TYPE_9X16) {
                layoutParams.width = adContainerWidth;
                layoutParams.height = adContainerWidth * 16 / 9;
            } else {
                layoutParams.width = adContainerWidth;
                layoutParams.height = adContainerWidth * 9 / 16;
            }
            adContainer.setLayoutParams(layoutParams);
        }

        // A new controller is made on every call, and it receives the listener field as it is at
        // this moment.
        InterstitialPromotionController promotionController = new InterstitialPromotionController(getContext(), this, adInfo);
        promotionController.setPromotionViewClickListener(promotionClickListener);
        promotionController.init();
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void applyAdContainerOutline() {
        View adContainer = getAdContainer();
        if (adContainer != null) {
            adContainer.setOutlineProvider(new RoundCornerOutline(AndroidUtils.dpToPx(getContext(), 6.54f)));
            adContainer.setClipToOutline(true);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void applyIconOutline() {
        View appIcon = getAppIconView();
        if (appIcon != null) {
            appIcon.setOutlineProvider(new RoundCornerOutline(getAppIconRoundingRadius()));
            appIcon.setClipToOutline(true);
        }
        View adIcon = getIconImageView();
        if (adIcon != null) {
            adIcon.setOutlineProvider(new RoundCornerOutline(getAppIconRoundingRadius()));
            adIcon.setClipToOutline(true);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // initViews must run first so that the outline methods find the inflated views.
        initViews();
        applyAdContainerOutline();
        applyIconOutline();
    }

    @Override
    public ViewGroup getRootViewGroup() {
        return this;
    }

    @Override
    public ViewGroup getMainPageView() {
        // This and the other null-returning getters below are defaults meaning the layout has no
        // such view; subclasses that have one override them.
        return null;
    }

    @Override
    public InterstitialFullScreenEndPageView getEndPageView() {
        return null;
    }

    @Override
    public ImageView getIconImageView() {
        return null;
    }

    @Override
    public View getTopOtherView() {
        return null;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Skipped when either measure spec has size 0.
        if (width > 0 && height > 0) {
            View bottomParent = getBrandViewContainer();
            if (bottomParent != null) {
                TextView brandView = getBrandView();
                if (brandView != null) {
                    // The brand view's tag is expected to hold its full text; a tag that is not a
                    // String leaves the layout unchanged.
                    Object text = brandView.getTag();
                    if (text instanceof String) {
                        float totalTextWidth = measureTextWidth(brandView, (String) text);
                        LinearLayout.LayoutParams brandViewLayoutParams = (LinearLayout.LayoutParams) brandView.getLayoutParams();
                        // Shrinks the view to fit its text so it no longer stretches by weight.
                        // Text measuring 120 px in a view measured at 300 px gets width 120 and
                        // weight 0, while text wider than the view keeps its weighted width. The
                        // cast needs the brand view to sit in a LinearLayout.
                        if (totalTextWidth < brandView.getMeasuredWidth()) {
                            brandViewLayoutParams.width = (int) totalTextWidth;
                            brandViewLayoutParams.weight = 0;
                            brandView.setLayoutParams(brandViewLayoutParams);
                        }
                    }
                }
            }
        }
    }

    public float measureTextWidth(TextView textView, String text) {
        // Uses the view's own Paint so its text size and typeface count, and returns 0 when the
        // view or its paint is null.
        if (textView == null) {
            return 0;
        }
        Paint paint = textView.getPaint();
        if (paint == null) {
            return 0;
        }
        return paint.measureText(text);
    }

    @Override
    public void applyScreenOrientation(int orientation, InterstitialResType resType) {
        screenOrientation = orientation;
        View adContainer = getAdContainer();
        if (adContainer == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        // Only ORIENTATION_PORTRAIT gets the full width; landscape and undefined orientation get
        // the default width.
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.width = getFullWidth(resType);
        } else {
            layoutParams.width = getDefaultWidth(resType);
        }
        adContainer.setLayoutParams(layoutParams);
        // getVideoBackgroundView returns null here, so this block runs only in subclasses that
        // override it, and the view's layout params must already be set.
        View backgroundView = getVideoBackgroundView();
        if (backgroundView != null) {
            ViewGroup.LayoutParams backgroundLayoutParams = backgroundView.getLayoutParams();
            // The background and tips test for landscape instead, so an undefined orientation
            // takes the portrait layout in both.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                backgroundLayoutParams.width = LayoutParams.WRAP_CONTENT;
                backgroundLayoutParams.height = LayoutParams.MATCH_PARENT;
            } else {
                backgroundLayoutParams.width = LayoutParams.MATCH_PARENT;
                backgroundLayoutParams.height = LayoutParams.WRAP_CONTENT;
            }
            backgroundView.setLayoutParams(backgroundLayoutParams);
        }
        MimoTemplateVideoTipsView tipsView = getVideoTipsView();
        if (tipsView != null) {
            View tipsContainerView = tipsView.getContainerView();
            if (tipsContainerView != null) {
                LayoutParams tipsLayoutParams = (LayoutParams) tipsContainerView.getLayoutParams();
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Scales the tips width with the screen width: a 2340 px screen gives 960 px,
                    // and a 1170 px screen gives 480 px.
                    tipsLayoutParams.width = 960 * AndroidUtils.getScreenWidth(getContext()) / 2340;
                } else {
                    // Moves the tips from the center to the bottom center, with 21.8 dp side
                    // margins and a 60 dp bottom margin; the cast needs RelativeLayout params.
                    tipsLayoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                    tipsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    tipsLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    tipsLayoutParams.rightMargin = AndroidUtils.dpToPx(getContext(), 21.8f);
                    tipsLayoutParams.leftMargin = AndroidUtils.dpToPx(getContext(), 21.8f);
                    tipsLayoutParams.bottomMargin = AndroidUtils.dpToPx(getContext(), 60f);
                }
                tipsContainerView.setLayoutParams(tipsLayoutParams);
            }
        }
    }

    @Override
    public int getAppIconRoundingRadius() {
        // A 13.1 dp radius converted to pixels for the current display density.
        return AndroidUtils.dpToPx(getContext(), 13.1f);
    }

    /**
     * Called from onFinishInflate before any outline is applied; it must find the views that the
     * other getters return.
     */
    public abstract void initViews();

    /**
     * Container width in pixels used for portrait.
     */
    public abstract int getFullWidth(InterstitialResType resType);

    /**
     * Container width in pixels used for landscape and undefined orientation.
     */
    public abstract int getDefaultWidth(InterstitialResType resType);

    /**
     * When overridden to return true, a newly created video player uses the full-video click area
     * type instead of the video one.
     */
    public boolean isFullVideo() {
        return false;
    }

    @Override
    public ImageView getImageView() {
        // Returns null without creating anything when there is no image/video container.
        ViewGroup parent = getImageVideoContainer();
        if (parent == null) {
            return null;
        }
        if (imageView == null) {
            imageView = new MiMoTemplateImageView(getContext());
            // Tags the image with the picture click-area tag, under a resource id looked up
            // through ResourceHelper.
            imageView.setTag(ResourceHelper.getId(StringDecoder.decode(new byte[]{}, "")), ClickAreaType.TYPE_PICTURE.getTag());
            backgroundImageView = new ImageView(getContext());
            backgroundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // First creation empties the container, so a player added earlier by getVideoView is
            // removed from it, though the videoView field keeps it. The background is added before
            // the image so it draws beneath.
            parent.removeAllViews();


            parent.addView(backgroundImageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            parent.addView(imageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        return imageView;
    }

    @Override
    public ImageView getVideoBackgroundView() {
        return null;
    }

    @Override
    public ImageView getImageVideoContainerBgView() {
        // Returns the background most recently created by getImageView or getVideoView, or null
        // before either runs.
        return backgroundImageView;
    }

    @Override
    public MimoTemplateVideoTipsView getVideoTipsView() {
        return null;
    }

    @Override
    public boolean isVideoAvailable() {
        // True only once getVideoView has created the player and the player is not in picture
        // mode.
        return videoView != null && !videoView.isPicModeEnabled();
    }

    @Override
    public InterstitialVideoPlayer getVideoView() {
        ViewGroup parent = getImageVideoContainer();
        if (parent == null) {
            return null;
        }
        if (videoView == null) {
            // Player setup reads the stored orientation and isFullVideo only at creation, so later
            // changes to either do not reach an existing player.
            videoView = new InterstitialVideoPlayer(getContext());
            videoView.setRootBackgroundColor(Color.TRANSPARENT);
            videoView.setScreenOrientation(getScreenOrientation());
            videoView.setClickAreaType(isFullVideo() ? ClickAreaType.TYPE_FULL_VIDEO : ClickAreaType.TYPE_VIDEO);
            backgroundImageView = new ImageView(getContext());
            backgroundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // As in getImageView, this clears the shared container and replaces
            // backgroundImageView, so only the most recently created media view stays in it.
            parent.removeAllViews();
            parent.addView(backgroundImageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            parent.addView(videoView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        return videoView;
    }

    @Override
    public void setOnPromotionViewClickListener(InterstitialPromotionController.PromotionViewClickListener listener) {
        this.promotionClickListener = listener;
    }

    @Override
    public void setVisible(boolean visible) {
        // Hiding uses INVISIBLE rather than GONE, so the view keeps its layout space.
        setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public View getRootView() {
        // Overrides View.getRootView so that callers get this ad view rather than the top of the
        // window's hierarchy.
        return getRootViewGroup();
    }
}
