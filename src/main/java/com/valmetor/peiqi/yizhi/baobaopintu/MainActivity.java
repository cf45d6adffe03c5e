/*
 * The launch screen. It runs full screen, preloads the sound effects and reads the saved config
 * values from preferences. It then plays two rotate-and-scale animations together, one on a star
 * image and one on a chicken image. When the star's animation ends, the star is enlarged to its
 * final animated size and the home screen opens through "android.intent.action.Puzzle.Home". When
 * the chicken's animation ends, it plays the success sound. The class also owns the preferences
 * file name that HomeActivity uses for the star count.
 */
package com.valmetor.peiqi.yizhi.baobaopintu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.calvovik.ertongpintu.R;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {



    /**
     * One file holds the keys below and HomeActivity's "stars" key.
     */
    static public final String m_prefsName = "puzzle";
    static public final String m_lastUpdateKey = "last_update";
    static public final String m_configKey = "config";
    static public final String m_lastAdKey = "ad";
    /**
     * These three fields are cached copies filled by loadData. setLastUpdate and setConfigData
     * write only to storage, so their fields stay stale until loadData runs again;
     * setLastAdVersion updates both.
     */
    private String m_config = "";
    private long m_lastUpdate = 0;
    private int m_lastAdVersion = 0;
    public boolean showCustomAd() {



        return false;
    }
    public  void onClickCustomAd() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideBottomUIMenu();
        // Runs before any PlaySound call so the effects are already loading. It uses the
        // application context because the pool is static and outlives this activity.
        Sound.Init(getApplicationContext());
        loadData();
        setContentView(R.layout.activity_main_game);
        ImageView iv = findViewById(R.id.star);
        final ImageView flag = findViewById(R.id.chicken);

        // Three full turns (1080 degrees) around the star's centre over 3.8 seconds.
        RotateAnimation ra = new RotateAnimation(
                0f, 360f*3,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(3800);
        // Grows the star 36 times in each direction about its centre over 3 seconds.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 6f*6f, 1, 6f*6f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(3000);
        // false lets each child animation keep its own interpolator.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(ra);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            int m_width = 0;
            int m_height = 0;
            // Guards the end callback so that the home screen is started at most once.
            private boolean m_first = true;
            @Override
            public void onAnimationStart(Animation animation) {
                // The size is captured before scaling takes effect; view animations change only
                // drawing, not layout size, so this is the unscaled size.
                m_width = iv.getWidth();
                m_height = iv.getHeight();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(!m_first) return ;
                m_first = false;
                // Clearing the animation drops its transform. The layout size is then set to 36
                // times the captured size, so the enlarged look stays as a real size: a 50x50 star
                // becomes 1800x1800.
                iv.clearAnimation();
                ViewGroup.LayoutParams lp = iv.getLayoutParams();
                lp.height = m_height*6*6;
                lp.width = m_width*6*6;
                iv.setLayoutParams(lp);

                startActivity(new Intent("android.intent.action.Puzzle.Home"));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The chicken makes two turns and grows 32 times, both over 2.5 seconds.
        RotateAnimation ra1 = new RotateAnimation(
                0f, 360f*2,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ra1.setDuration(2500);
        ScaleAnimation scaleAnimation1 = new ScaleAnimation(1, 8f*4f, 1, 8f*4f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation1.setDuration(2500);

        AnimationSet animationSet1 = new AnimationSet(false);
        animationSet1.addAnimation(ra1);
        animationSet1.addAnimation(scaleAnimation1);
        animationSet1.setAnimationListener(new Animation.AnimationListener() {
            int m_width = 0;
            int m_height = 0;

            @Override
            public void onAnimationStart(Animation animation) {
                m_width = flag.getWidth();
                m_height = flag.getHeight();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                flag.clearAnimation();
                ViewGroup.LayoutParams lp = flag.getLayoutParams();
                // Same approach as the star: a 40-pixel chicken becomes 1280 pixels.
                lp.height = m_height*4*8;
                lp.width = m_width*4*8;
                flag.setLayoutParams(lp);
                Sound.PlaySound(MainActivity.this, R.raw.success);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Both start together, so the chicken finishes at 2.5 seconds and plays its sound before
        // the star finishes at 3.8 seconds and opens the home screen.
        iv.startAnimation(animationSet);
        flag.startAnimation(animationSet1);
    }
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
    /**
     * Missing keys fall back to an empty config and zeros.
     */
    private void loadData() {
        SharedPreferences prefs = this.getSharedPreferences(
                m_prefsName, MODE_PRIVATE);
        m_config = prefs.getString(m_configKey, "");
        m_lastUpdate = prefs.getLong(m_lastUpdateKey, 0);
        m_lastAdVersion = prefs.getInt(m_lastAdKey, 0);
    }
    /**
     * commit writes synchronously; the cached m_lastUpdate field is not updated here.
     */
    public void setLastUpdate(long update) {
        SharedPreferences prefs = this.getSharedPreferences(
                m_prefsName, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(m_lastUpdateKey, update);
        editor.commit();
    }
    public void setLastAdVersion(int version) {
        this.m_lastAdVersion = version;
        SharedPreferences prefs = this.getSharedPreferences(
                m_prefsName, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(m_lastAdKey, this.m_lastAdVersion);
        editor.commit();
    }
    public void setConfigData(String config) {
        SharedPreferences prefs = this.getSharedPreferences(
                m_prefsName, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(m_configKey, config);
        editor.commit();
    }

    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    private void fetchConfig() {
    }
    @Override
    public void onClick(View v) {
    }
}
