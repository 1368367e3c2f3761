package com.alnonia.app.utils;

import android.graphics.Bitmap;

/**
 * Box blur over a bitmap's pixels, one horizontal and one vertical pass.
 */
public class BlurHelper {

    /**
     * Returns a blurred copy of source, or null when there is nothing to blur or no memory for it.
     */
    public Bitmap blur(Bitmap source, float radius) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        try {
            int width = source.getWidth();
            int height = source.getHeight();
            int r = Math.max(1, Math.round(radius));
            int[] pixels = new int[width * height];
            int[] buffer = new int[width * height];
            source.getPixels(pixels, 0, width, 0, 0, width, height);
            pass(pixels, buffer, width, height, r, 1, width);
            pass(buffer, pixels, height, width, r, width, 1);
            Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            blurred.setPixels(pixels, 0, width, 0, 0, width, height);
            return blurred;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Averages each pixel with its r neighbours on either side along lines of the given length;
     * step is the distance between neighbours, and lineStep the distance between lines.
     */
    private static void pass(int[] src, int[] dst, int length, int lines, int r, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, count = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int c = src[start + k * step];
                    a += c >>> 24;
                    red += (c >> 16) & 0xFF;
                    green += (c >> 8) & 0xFF;
                    blue += c & 0xFF;
                    count++;
                }
                dst[start + i * step] = (a / count) << 24 | (red / count) << 16 | (green / count) << 8 | blue / count;
            }
        }
    }
}
