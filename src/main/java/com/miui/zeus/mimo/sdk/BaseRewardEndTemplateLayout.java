/*
 * Base view for end-of-reward templates that applies shared inflation, measuring and orientation
 * logic to the views its subclasses expose through the RewardEndTemplate accessors. After
 * inflation it runs initViews and then rounds the app icon, so a subclass's icon view must be
 * ready when initViews returns. Each measure pass can narrow the brand label to the width of the
 * string kept in its tag. setScreenOrientation stores the value that getOrientation returns and
 * resizes the video background. Most non-trivial methods first offer the call to PatchProxy and
 * return its result instead when it reports the call as supported.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.MiMoTemplateImageView;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

public abstract class BaseRewardEndTemplateLayout extends EventRecordRelativeLayout implements RewardEndTemplate {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Last value passed to setScreenOrientation, compared with
     * Configuration.ORIENTATION_LANDSCAPE; 0 until it is set.
     */
    public int screenOrientation;

    public BaseRewardEndTemplateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseRewardEndTemplateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRewardEndTemplateLayout(Context context) {
        super(context);
    }

    public abstract void initViews();

    @Override
    public EventRecordRelativeLayout getTemplateRootView() {
        return this;
    }

    @Override
    public View getRootView() {
        // Overrides View.getRootView so callers get this template layout itself rather than the
        // top of the window's view hierarchy.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1279,
                new Class[0], View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        return getTemplateRootView();
    }

    private float measureTextWidth(TextView tv, String text) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tv, text}, this, changeQuickRedirect, false, 1278,
                new Class[]{TextView.class, String.class}, float.class);
        if (result.isSupported) {
            return (Float) result.result;
        }
        // Returns 0 when there is no view or paint; otherwise the width in pixels of the text in
        // the label's current typeface and size.
        if (tv == null) {
            return 0f;
        }
        Paint paint = tv.getPaint();
        if (paint == null) {
            return 0f;
        }
        return paint.measureText(text);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void roundAppIcon() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1274, new Class[0],
                void.class).isSupported) {
            return;
        }
        // Rounding is applied only when the subclass supplies an icon view; setClipToOutline makes
        // the RoundCornerOutline shape clip the icon's drawing, and both calls need API 21.
        View iconView = getAppIconView();
        if (iconView != null) {
            iconView.setOutlineProvider(new RoundCornerOutline(getAppIconRoundingRadius()));
            iconView.setClipToOutline(true);
        }
    }

    @Override
    public View getRecyclerMatchView() {
        return null;
    }

    @Override
    public int getAppIconRoundingRadius() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1275,
                new Class[0], int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Converts 15.3 dp to pixels for the current display, e.g. about 46 px at density 3.0.
        return AndroidUtils.dpToPx(getContext(), 15.3f);
    }

    @Override
    public void onFinishInflate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1273, new Class[0],
                void.class).isSupported) {
            return;
        }
        // super runs first so inflated children are attached before initViews, and roundAppIcon
        // comes last because it needs the icon view that initViews prepares.
        super.onFinishInflate();
        initViews();
        roundAppIcon();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(widthMeasureSpec), Integer.valueOf(heightMeasureSpec)},
                this, changeQuickRedirect, false, 1276, new Class[]{int.class, int.class}, void.class).isSupported) {
            return;
        }
        // super.onMeasure must run first so getMeasuredWidth below holds this pass's width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getBrandContainerView() == null) {
            return;
        }
        TextView brandView = getBrandView();
        if (brandView == null) {
            return;
        }
        // The tag must hold the brand text as a String; any other tag or none leaves the label
        // unchanged.
        Object tagObj = brandView.getTag();
        if (!(tagObj instanceof String)) {
            return;
        }
        float tagWidth = measureTextWidth(brandView, (String) tagObj);

        // Shrink the brand label to the width of its tag text when that text fits.
        LinearLayout.LayoutParams tvParams = (LinearLayout.LayoutParams) brandView.getLayoutParams();
        // The label's parent must be a LinearLayout, or the cast above throws ClassCastException.
        int tvMaxWidth = brandView.getMeasuredWidth();
        // Example: text measuring 80.6 px in a label measured at 200 px sets width 80 (truncated)
        // and weight 0 so the LinearLayout stops stretching it; text of 250 px leaves the params
        // as they were.
        if (tagWidth < tvMaxWidth) {
            tvParams.width = (int) tagWidth;
            tvParams.weight = 0;
        }
        brandView.setLayoutParams(tvParams);
    }

    @Override
    public int getOrientation() {
        return screenOrientation;
    }

    @Override
    public void setScreenOrientation(int screenOrientation) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(screenOrientation)}, this, changeQuickRedirect, false,
                1277, new Class[]{int.class}, void.class).isSupported) {
            return;
        }
        // Stored before the view check, so getOrientation reports it even when there is no image
        // background.
        this.screenOrientation = screenOrientation;
        View videoBkgView = getVideoBackgroundView();
        // Only a MiMoTemplateImageView background is resized: in landscape it fills the height and
        // wraps its width, and for any other value it fills the width and wraps its height.
        if (videoBkgView instanceof MiMoTemplateImageView) {
            ViewGroup.LayoutParams layoutParams = videoBkgView.getLayoutParams();
            if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            videoBkgView.setLayoutParams(layoutParams);
        }
    }
}
