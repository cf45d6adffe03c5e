// Stand-in for the ad service, which is not part of this project: it shows no banner and no real
// ad. Its splash ad is a plain placeholder view that is reported shown, then dismissed.
package com.valmetor.princess.cake.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class AdManager {
    public static boolean debug = false;
    public static final int SPLASH_MILLIS = 2000;

    public interface AdCallback {
        void onAdShow();
        void onAdFailed();
        void onAdClicked();
        void onAdDismissed();
    }

    public static void InitTTSdk(Context context) {
    }

    public static void addBannerAndAdView(Activity activity, View view) {
    }

    public static boolean ShowSplashAd(Activity activity, final ViewGroup parent, final AdCallback callback) {
        final View placeholder = new View(activity);
        placeholder.setBackgroundColor(Color.LTGRAY);
        parent.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                callback.onAdShow();
            }
        });
        handler.postDelayed(new Runnable() {
            public void run() {
                parent.removeView(placeholder);
                callback.onAdDismissed();
            }
        }, SPLASH_MILLIS);
        return true;
    }

    public static void OnActivityResume(Activity activity) {
    }

    public static void OnActivityPause(Activity activity) {
    }

    public static void OnActivityDestory(Activity activity) {
    }
}
