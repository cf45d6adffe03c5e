/*
 * The home screen. It runs full screen without a title and has three image buttons, each opening
 * the puzzle screen through the action "android.intent.action.Puzzle" with an int extra "type": 2
 * for dinos, 0 for animals and 1 for others. It shows the star count stored in the preferences
 * file named by MainActivity.m_prefsName. It also attaches AdManager's banner to the inflated
 * layout and forwards resume, pause and destroy to AdManager.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valmetor.princess.cake.ad.AdManager;
import com.calvovik.ertongpintu.R;

public class HomeActivity  extends AppCompatActivity {
    private ImageView dinosButton = null;
    private ImageView animalButton = null;
    private ImageView otherButton = null;
    private TextView starView = null;
    private String starKey = "stars";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, or the framework throws, so the
        // window setup all happens before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideBottomUIMenu();
        setContentView(R.layout.activity_home);

        dinosButton = findViewById(R.id.dinos);
        dinosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An implicit intent, which resolves to whichever activity declares this action in
                // its intent filter.
                Intent intent = new Intent("android.intent.action.Puzzle");
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });

        animalButton = findViewById(R.id.animals);
        animalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 启动动物拼图
                Intent intent = new Intent("android.intent.action.Puzzle");
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });

        otherButton = findViewById(R.id.others);
        otherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 启动其他拼图
                Intent intent = new Intent("android.intent.action.Puzzle");
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        // The count is read only here in onCreate, so stars saved while another screen is open do
        // not show until this activity is created again.
        starView = findViewById(R.id.star_num);
        starView.setText("X" + getStarNum());


        // android.R.id.content is the frame that holds the inflated layout; its first child is the
        // root of activity_home, which is the view handed to AdManager.
        ViewGroup fl = findViewById(android.R.id.content);
        View view = fl.getChildAt(0);
        AdManager.addBannerAndAdView(this, view);
        AdManager.InitTTSdk(HomeActivity.this);
    }

    /**
     * On API 12 to 18 this hides the navigation and status bars. On 19 and up it adds sticky
     * immersive mode, so a swipe shows the bars only briefly before they hide again. Below 12 it
     * does nothing.
     */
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

    public void setStarNum(int star) {
        SharedPreferences prefs = this.getSharedPreferences(
                MainActivity.m_prefsName, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(starKey, star);
        // commit writes synchronously and blocks the calling thread until the value is stored.
        editor.commit();
    }

    public int getStarNum() {
        SharedPreferences prefs = this.getSharedPreferences(
                MainActivity.m_prefsName, MODE_PRIVATE);
        // Returns 0 when no star count has been stored yet.
        return prefs.getInt(starKey, 0);
    }

    private void showCustomRateMeDialog() {
    }

    protected void onResume() {
        super.onResume();
        AdManager.OnActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManager.OnActivityPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdManager.OnActivityDestory(this);
    }
}
