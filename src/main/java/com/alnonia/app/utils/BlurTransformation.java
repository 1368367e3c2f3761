/*
 * Glide bitmap transformation that blurs the decoded image with BlurHelper at a fixed radius and
 * returns the caller-supplied bitmap when blurring yields null.
 */
package com.alnonia.app.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BlurTransformation extends BitmapTransformation {

    private final float radius;
    private final Bitmap fallbackBitmap;
    private final String key;

    public BlurTransformation(Context context, String key, float radius,Bitmap fallbackBitmap) {
        super(context);
        this.radius = radius;
        this.fallbackBitmap = fallbackBitmap;
        this.key = key;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap blurred = new BlurHelper()
                .blur(toTransform, radius);
        return blurred != null ? blurred :fallbackBitmap;
    }

    /**
     * Glide uses this id in its cache keys, so key must differ for images or radii that should not
     * share a cached result; key "k" gives "k@blur".
     */
    @Override
    public String getId() {
        return key + "@blur";
    }
}
