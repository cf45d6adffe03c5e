/*
 * A static cache of sound effects built on one shared SoundPool. Init loads a fixed set of raw
 * resources and maps each resource id to its pool sound id. PlaySound looks up that id, loads and
 * caches any resource not seen before, and plays it once at the shared volume. All state is
 * static, so every activity uses the same pool and map.
 */
package com.valmetor.peiqi.yizhi.baobaopintu;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.calvovik.ertongpintu.R;

import java.util.HashMap;
import java.util.Map;

public class Sound {
    static public float volume = 1f;
    static public final float DEFAULT_VOLUME = 1;
    static public SoundPool soundPool = new SoundPool(3, // 同时最多支持多少窗音乐
            AudioManager.STREAM_MUSIC, // 播放音乐种类
            0); // 质量默认值
    static public Map<Integer, Integer> g_sounds = new HashMap<Integer, Integer>();
    static public void Init(Context context) {
        // SoundPool.load is asynchronous, so a sound played right after Init may be silent until
        // its loading finishes.
        g_sounds.put(R.raw.select, soundPool.load(context, R.raw.select, 1));
        g_sounds.put(R.raw.failed, soundPool.load(context, R.raw.failed, 1));
        g_sounds.put(R.raw.success, soundPool.load(context, R.raw.success, 1));
        g_sounds.put(R.raw.mainplay, soundPool.load(context, R.raw.mainplay, 1));
        g_sounds.put(R.raw.main, soundPool.load(context, R.raw.main, 1));
        g_sounds.put(R.raw.home, soundPool.load(context, R.raw.home, 1));
        g_sounds.put(R.raw.drag, soundPool.load(context, R.raw.drag, 1));
        g_sounds.put(R.raw.start, soundPool.load(context, R.raw.start, 1));
        g_sounds.put(R.raw.complete, soundPool.load(context, R.raw.complete, 1));
        g_sounds.put(R.raw.complete2, soundPool.load(context, R.raw.complete2, 1));
        g_sounds.put(R.raw.complete3, soundPool.load(context, R.raw.complete3, 1));
        g_sounds.put(R.raw.pompas, soundPool.load(context, R.raw.pompas, 1));
    }
    static public void PlaySound(Context context, int resId) {
        // -1 marks "not cached yet"; valid ids returned by the pool are positive.
        int soundId = -1;
        if(g_sounds.containsKey(resId)) {
            soundId = g_sounds.get(resId);
        }
        if(soundId == -1) {
            // Loads an uncached resource on demand and remembers it; because loading is
            // asynchronous, this first play may not be heard.
            soundId = soundPool.load(context, resId, 1);
            g_sounds.put(resId, soundId);
        }
        if(soundId != -1) {
            // The final argument 1 is normal playback speed.
            soundPool.play(soundId, // 播放Id
                    volume, // 左声道
                    volume, // 右声道
                    0, // 优先级
                    0, // 循环次数
                    1);
        }
    }
}
