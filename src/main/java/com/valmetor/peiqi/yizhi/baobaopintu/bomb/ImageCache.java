/*
 * Keeps a static cache of decoded bitmaps keyed by resource id, shared by all sprites and kept
 * until Clear() is called. Each image is decoded once in the alpha-only format and scaled by the
 * screen height divided by 1066.
 */
package com.valmetor.peiqi.yizhi.baobaopintu.bomb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

public class ImageCache {
    private static HashMap<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();
    private static final int DEFAULT_DENSITY = 1024;

    public static void Clear(){
        bitmapCache.clear();
    }

    public static Bitmap getScaledBitmapAlpha8(Context context, int resId){
        // A hit returns the same Bitmap instance, so sprites with one resource share it.
        Bitmap bm = bitmapCache.get(resId);
        if(bm != null)
            return bm;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ALPHA_8;
        options.inScaled = true;
        options.inDensity = DEFAULT_DENSITY;
        // The decoder scales by target over source density, e.g. heightPixels 2132 gives factor 2,
        // target 2048, so the bitmap is twice the resource size.
        options.inTargetDensity = (int) (DEFAULT_DENSITY * getScaleFactor(context));
        bm = BitmapFactory.decodeResource(context.getResources(),
                resId, options);
        bm.setDensity(context.getResources().getDisplayMetrics().densityDpi);
        bitmapCache.put(resId, bm);
        return bm;
    }

    public static float getScaleFactor(Context context){
        return (float)context.getResources().getDisplayMetrics().heightPixels / 1066;
    }
}
