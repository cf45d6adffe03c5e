package com.valmetor.peiqi.yizhi.baobaopintu.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.valmetor.peiqi.yizhi.baobaopintu.bomb.Sprite;
import com.calvovik.ertongpintu.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * Short burst of star particles over a placed piece. It takes no touches, and tells its listener
 * once when the burst ends.
 */
public class FireworkView extends View {

    private static final int DURATION = 800;
    private static final int COUNT = 12;
    private ArrayList<Sprite> sprites = new ArrayList<Sprite>();
    private FireworkViewListener mListenser = null;

    private int []stars = new int[]{R.drawable.particle0, R.drawable.particle1, R.drawable.particle2, R.drawable.particle3, R.drawable.particle4};

    public FireworkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface FireworkViewListener {
        void OnAnimationDone();
    }

    public void setListenser(FireworkViewListener listenser) {
        mListenser = listenser;
    }

    /**
     * Particles fly out from (x, y) and stay within width x height around it. type is the sprite
     * type of the particles (Bombwork.TYPE_*), size their side in pixels.
     */
    public void show(final int x, final int y, final int width, final int height, int type, final int size) {
        Random rnd = new Random();
        sprites.clear();
        for(int i=0; i < COUNT; i++) {
            // speed is the share of the half width and half height that a particle covers
            sprites.add(new Sprite(getContext(), x, y, stars[rnd.nextInt(stars.length)], Math.toRadians(rnd.nextInt(360)), 0.5f + rnd.nextFloat() / 2, type));
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                for(Sprite s: sprites){
                    s.x = x + (float)Math.cos(s.direction) * s.speed * value * width / 2 - size / 2f;
                    s.y = y + (float)Math.sin(s.direction) * s.speed * value * height / 2 - size / 2f;
                    s.w = size;
                    s.h = size;
                }
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                sprites.clear();
                invalidate();
                if(mListenser != null)
                    mListenser.OnAnimationDone();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for(Sprite s: sprites){
            s.draw(canvas);
        }
    }
}
