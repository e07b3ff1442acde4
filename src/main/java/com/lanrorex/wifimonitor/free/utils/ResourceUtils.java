/*
 * Static helpers over Context resources and bitmaps. dpToPx delegates to RssiChartView so both
 * places give the same pixel counts.
 */
package com.lanrorex.wifimonitor.free.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lanrorex.wifimonitor.free.RssiChartView;

public class ResourceUtils {

    /**
     * The same conversion as the RSSI chart's: system display density, truncated.
     */
    public static int dpToPx(int dp) {
        return RssiChartView.dpToPx(dp);
    }

    public static int getColor(int id, Context context) {
        return context.getResources().getColor(id);
    }

    public static float getDimension(int id, Context context) {
        return context.getResources().getDimension(id);
    }

    /**
     * A bitmap drawable gives its own bitmap; any other drawable is drawn into a new bitmap of its
     * intrinsic size, at least 1x1.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is returned, not a copy, so drawing on it changes the
            // drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, which Math.max raises to 1, because
        // createBitmap rejects zero or negative sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable is stretched over the whole bitmap before drawing.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // Filtering is on, so scaling smooths the result instead of picking the nearest pixels.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
