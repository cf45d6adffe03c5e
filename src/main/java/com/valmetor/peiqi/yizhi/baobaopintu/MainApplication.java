package com.valmetor.peiqi.yizhi.baobaopintu;

import android.app.Application;

import androidx.multidex.MultiDex;

public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Lets classes packed in secondary dex files load on platforms without built-in multidex
        // support.
        MultiDex.install(this);
    }
}
