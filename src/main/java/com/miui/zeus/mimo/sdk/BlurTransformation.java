/*
 * A Glide transformation that shrinks a bitmap by sampleScale, blurs it, and can paint a color
 * layer over the result. transform is Glide's entry point and calls blurBitmap. blurBitmap uses
 * blurWithFallback, which reads a count stored in PrefCache to choose between RenderScript and
 * SoftwareBlur, then updates that count after each RenderScript attempt. applyColorOverlay adds
 * the color layer. equals and the disk cache key use all four configuration fields, so Glide
 * caches differently configured instances apart.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Looper;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.util.Util;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.security.MessageDigest;

import mimo.strings.codec.StringDecoder;

/**
 * 图片模糊处理<br>
 */
public class BlurTransformation implements Transformation<Bitmap> {
    /**
     * The redirect hook given to each PatchProxy.proxy call; when it reports isSupported, its
     * result replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String KEY_ID = StringDecoder.decode(new byte[]{}, "");
    // 默认模糊半径
    private static final int DEFAULT_RADIUS = 25;
    // 图片缩放比例
    private static final int DEFAULT_SAMPLE_SCALE = 8;
    // 模糊处理是否生效
    private boolean transformEnabled;

    /**
     * Passed unchanged to ScriptIntrinsicBlur.setRadius and SoftwareBlur.blur. RenderScript
     * accepts only values in (0, 25]; a value outside that range throws inside
     * blurWithRenderScript, which then returns null.
     */
    private int radius;
    /**
     * Divisor for width and height before blurring. With the default 8, an 800x600 bitmap becomes
     * 100x75. A value of 0, or one larger than either side, makes blurBitmap throw, and transform
     * then returns the input unchanged.
     */
    private int sampleScale;
    private boolean overlayEnabled;

    public BlurTransformation() {
        this(DEFAULT_RADIUS, DEFAULT_SAMPLE_SCALE, true, false);
    }

    public BlurTransformation(boolean overlayEnabled) {
        this(DEFAULT_RADIUS, DEFAULT_SAMPLE_SCALE, true, overlayEnabled);
    }

    public BlurTransformation(int radius) {
        this(radius, DEFAULT_SAMPLE_SCALE, true, false);
    }

    public BlurTransformation(int radius, boolean transformEnabled) {
        this(radius, DEFAULT_SAMPLE_SCALE, transformEnabled, false);
    }

    public BlurTransformation(int radius, boolean transformEnabled, boolean overlayEnabled) {
        this(radius, DEFAULT_SAMPLE_SCALE, transformEnabled, overlayEnabled);
    }

    /**
     * Every other constructor delegates here; the defaults are radius 25, scale 8, blur enabled
     * and no overlay.
     */
    public BlurTransformation(int radius, int sampleScale, boolean transformEnabled, boolean overlayEnabled) {
        this.radius = radius;
        this.sampleScale = sampleScale;
        this.transformEnabled = transformEnabled;
        this.overlayEnabled = overlayEnabled;
    }

    /**
     * Blurs source in place and returns that same bitmap. It returns null when the context cannot
     * be created or any blur step throws, and blurWithFallback reads that null as a signal to
     * switch to software blur.
     */
    private Bitmap blurWithRenderScript(Context context, Bitmap source, int radius) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, source, new Integer(radius)}, this, changeQuickRedirect, false, 2926, new Class[]{Context.class, Bitmap.class, Integer.TYPE}, Bitmap.class);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        RenderScript rsScript = null;
        try {
            rsScript = RenderScript.create(context);
        } catch (Throwable ignored) {
        }

        if (rsScript == null) return null;

        try {
            rsScript.setMessageHandler(new RenderScript.RSMessageHandler());
            Allocation allocationIn = Allocation.createFromBitmap(rsScript, source,
                    Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            Allocation allocationOut = Allocation.createTyped(rsScript, allocationIn.getType());
            ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rsScript,
                    Element.U8_4(rsScript));

            blurScript.setInput(allocationIn);
            blurScript.setRadius(radius);
            blurScript.forEach(allocationOut);

            // copyTo writes the blurred pixels back into source, so the input bitmap is
            // overwritten and is also the return value.
            allocationOut.copyTo(source);

            // From API 23, releaseAllContexts releases every RenderScript context in the process;
            // on older versions only this context is destroyed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                RenderScript.releaseAllContexts();
            } else {
                rsScript.destroy();
            }
            allocationIn.destroy();
            allocationOut.destroy();
            blurScript.destroy();

            return source;
        } catch (Throwable ignored) {
            rsScript.destroy();
        }

        return null;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        if (PatchProxy.proxy(new Object[]{messageDigest}, this, changeQuickRedirect, false, 2929, new Class[]{MessageDigest.class}, Void.TYPE).isSupported) {
            return;
        }
        // The key is KEY_ID followed by the four fields as text. With the defaults, "258truefalse"
        // follows KEY_ID. The text is encoded with Glide's Key.CHARSET.
        messageDigest.update((KEY_ID + radius + sampleScale + transformEnabled + overlayEnabled).getBytes(Key.CHARSET));
    }

    @Override
    public int hashCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2928, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // 固定的标识哈希值
        return 1066807208 + radius * 1000 + sampleScale * 10;
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2927, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return StringDecoder.decode(new byte[]{}, "") + radius + StringDecoder.decode(new byte[]{}, "") + sampleScale + StringDecoder.decode(new byte[]{}, "");
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof BlurTransformation) {
            BlurTransformation other = (BlurTransformation) o;
            return other.radius == radius && other.sampleScale == sampleScale && other.transformEnabled == transformEnabled && other.overlayEnabled == overlayEnabled;
        } else {
            return false;
        }
    }

    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull
            Resource<Bitmap> inResource, int outWidth, int outHeight) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, inResource, new Integer(outWidth), new Integer(outHeight)}, this, changeQuickRedirect, false, 2922, new Class[]{Context.class, Resource.class, Integer.TYPE, Integer.TYPE}, Resource.class);
        if (result.isSupported) {
            return (Resource) result.result;
        }
        try {
            // Blurring runs only when it is enabled and Glide's Util.isValidDimensions accepts the
            // target size; otherwise the input resource is returned as is.
            if (transformEnabled && Util.isValidDimensions(outWidth, outHeight)) {
                BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
                Bitmap inBitmap = inResource.get();
                Bitmap outBitmap = blurBitmap(context.getApplicationContext(), bitmapPool, inBitmap);
                // A different bitmap is wrapped so that it returns to the pool when released; if
                // the same bitmap comes back, the original resource is kept.
                if (!inBitmap.equals(outBitmap))
                    return BitmapResource.obtain(outBitmap, bitmapPool);
            }
        } catch (Throwable ignored) {
        }
        return inResource;
    }

    public Bitmap blurBitmap(@NonNull Context context, @NonNull BitmapPool pool, @NonNull Bitmap toTransform) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, pool, toTransform}, this, changeQuickRedirect, false, 2923, new Class[]{Context.class, BitmapPool.class, Bitmap.class}, Bitmap.class);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Integer division rounds down, for example 803 / 8 = 100.
        int scaledWidth = width / sampleScale;
        int scaledHeight = height / sampleScale;

        Bitmap bitmap = Bitmap.createScaledBitmap(toTransform, scaledWidth, scaledHeight, false);
        // A separate mutable ARGB_8888 copy gives the blur a bitmap it can write into, because
        // createScaledBitmap may return the input itself when the size is unchanged.
        Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        // Logs whether this call runs on the main thread.
        Log.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + (Thread.currentThread() == Looper.getMainLooper().getThread()));
        Bitmap blurred;
        try {
            blurred = blurWithFallback(context, mutableBitmap, radius);
        } catch (Throwable t) {
            blurred = SoftwareBlur.blur(mutableBitmap, radius);
        }

        if (overlayEnabled) {
            try {
                // If the overlay fails, the stack trace is printed and the blurred bitmap is
                // returned without the color layer.
                blurred = applyColorOverlay(blurred, Color.parseColor(StringDecoder.decode(new byte[]{}, "")));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return blurred;
    }

    /**
     * Returns a new bitmap of the same size: the input is drawn first, then a rectangle in the
     * given color covers it. The color's alpha therefore decides how much of the blur shows
     * through.
     */
    private Bitmap applyColorOverlay(Bitmap bitmap, int color) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bitmap, new Integer(color)}, this, changeQuickRedirect, false, 2924, new Class[]{Bitmap.class, Integer.TYPE}, Bitmap.class);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        Bitmap overlay = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
        return overlay;
    }

    private Bitmap blurWithFallback(Context context, Bitmap mutableBitmap, int radius) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, mutableBitmap, new Integer(radius)}, this, changeQuickRedirect, false, 2925, new Class[]{Context.class, Bitmap.class, Integer.TYPE}, Bitmap.class);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        Bitmap bitmap;
        // A count of 0 skips RenderScript and goes straight to software blur. After each
        // RenderScript attempt the count becomes 1 on success or 0 on failure, so after one
        // failure RenderScript is not tried again until something else changes the count.
        if (PrefCache.getCount() == 0) {
            bitmap = SoftwareBlur.blur(mutableBitmap, radius);
        } else {
            Bitmap blurBm = blurWithRenderScript(context, mutableBitmap, radius);
            if (blurBm != null) {
                bitmap = blurBm;
                PrefCache.setCount(1);
            } else {
                PrefCache.setCount(0);
                bitmap = SoftwareBlur.blur(mutableBitmap, radius);
            }
        }
        return bitmap;
    }
}
