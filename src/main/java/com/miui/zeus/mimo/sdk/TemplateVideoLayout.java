/*
 * Video ad view that inflates its layout into itself, finds a root container, a TextureVideoView
 * and a background ImageView, and registers the last two as click areas of full-video and picture
 * type. Clicks and mute changes are forwarded to an optional TemplateVideoListener that is looked
 * up when each event happens, so it can be set before or after prepareViews. Members that touch
 * the views rely on prepareViews having run first; only setRootBackgroundColor checks for that.
 */
package com.miui.zeus.mimo.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.common.ViewClickHelper;
import com.miui.zeus.mimo.sdk.video.TextureVideoView;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import mimo.strings.codec.StringDecoder;

@SuppressLint({"ClickableViewAccessibility"})
public class TemplateVideoLayout extends AdVideoPlayer {

    public static ChangeQuickRedirect changeQuickRedirect;

    private ImageView backgroundImageView;
    private TextureVideoView textureVideoView;
    private ViewGroup rootContainer;
    private View inflatedView;
    private TemplateVideoListener templateVideoListener;

    public TemplateVideoLayout(Context context) {
        super(context);
    }

    public TemplateVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // The root, video and image views are resolved by resource name through ResourceHelper; the
    // two casts assume those ids point at views of those types.
    @Override
    public void prepareViews(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 1377, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        inflatedView = ClickAreaHelper.inflate(context, ResourceHelper.getLayoutId(StringDecoder.decode(new byte[]{}, "")), this);
        View container = ClickAreaHelper.findView(inflatedView, ResourceHelper.getViewId(StringDecoder.decode(new byte[]{}, "")));
        rootContainer = (ViewGroup) container;
        textureVideoView = (TextureVideoView) ClickAreaHelper.findClickableView(inflatedView,
                ResourceHelper.getViewId(StringDecoder.decode(new byte[]{}, "")),
                ClickAreaType.TYPE_FULL_VIDEO);
        backgroundImageView = (ImageView) ClickAreaHelper.findClickableView(inflatedView,
                ResourceHelper.getViewId(StringDecoder.decode(new byte[]{}, "")),
                ClickAreaType.TYPE_PICTURE);
        // Each click listener reads templateVideoListener at click time, so a click that arrives
        // while none is set is ignored.
        ViewClickHelper.setOnClickListener(backgroundImageView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 1381, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (templateVideoListener != null) {
                    templateVideoListener.onImageClicked(view);
                }
            }
        });
        ViewClickHelper.setOnClickListener(textureVideoView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 1382, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (templateVideoListener != null) {
                    templateVideoListener.onVideoClicked(view);
                }
            }
        });
    }

    // Does nothing before prepareViews has found the root container.
    public void setRootBackgroundColor(int color) {
        if (PatchProxy.proxy(new Object[]{new Integer(color)}, this, changeQuickRedirect, false, 1380, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (rootContainer != null) {
            rootContainer.setBackgroundColor(color);
        }
    }

    // Only reports the new mute state to the listener; this override itself changes no player
    // audio.
    @Override
    public void applyMuteState(boolean isMuted) {
        if (PatchProxy.proxy(new Object[]{new Byte(isMuted ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1379, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (templateVideoListener != null) {
            templateVideoListener.onMuteChanged(isMuted);
        }
    }

    // Updates the superclass first, then reshapes the background image: mode 2 fills the height
    // and wraps the width, and any other mode fills the width and wraps the height. The cast needs
    // the image's parent to give it FrameLayout params, and backgroundImageView must already
    // exist.
    @Override
    public void setLayoutMode(int layoutMode) {
        if (PatchProxy.proxy(new Object[]{new Integer(layoutMode)}, this, changeQuickRedirect, false, 1378, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.setLayoutMode(layoutMode);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) backgroundImageView.getLayoutParams();
        if (layoutMode == 2) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        backgroundImageView.setLayoutParams(layoutParams);
    }

    @Override
    public ImageView getBackgroundImageView() {
        return backgroundImageView;
    }

    @Override
    public TextureVideoView getTextureVideoView() {
        return textureVideoView;
    }

    public void setTemplateVideoListener(TemplateVideoListener templateVideoListener) {
        this.templateVideoListener = templateVideoListener;
    }

    // Implemented by the host to react to image clicks, video clicks and mute changes reported by
    // this view.
    public interface TemplateVideoListener {
        void onImageClicked(View view);

        void onVideoClicked(View view);

        void onMuteChanged(boolean muted);
    }
}
