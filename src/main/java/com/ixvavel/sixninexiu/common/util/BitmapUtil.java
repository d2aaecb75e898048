package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Bitmap decoding, scaling and compression.
 */
public class BitmapUtil {

    /** The bitmap as a JPEG of at most maxKb, lowering the quality step by step. */
    public static Bitmap compressBitmap(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Size is counted in whole KB (integer division), so 102,900 bytes pass a 100 KB limit.
        // Quality falls 100, 90 … 10 and then stops, so the result can still be larger than maxKb.
        while (out.size() / 1024 > maxKb && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        // The limit applies to the JPEG bytes only. The decoded bitmap has the original width and
        // height, so its memory use is unchanged.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * The context is not used.
     */
    public static Bitmap decodeStream(Context context, InputStream in) {
        return BitmapFactory.decodeStream(in);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // true turns on bilinear filtering, for a smoother scaled image.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
