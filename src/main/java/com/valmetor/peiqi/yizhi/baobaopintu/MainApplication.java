package com.valmetor.peiqi.yizhi.baobaopintu;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

public class MainApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Lets classes packed in secondary dex files load on platforms without built-in multidex
        // support, before any content provider or other component is created.
        MultiDex.install(this);
    }
}
