/*
 * Builds one burst of same-kind sprites, animates them with a single ValueAnimator, draws them and
 * lets taps pop balloons and bubbles. Call the setters for count, type, duration and size class
 * before init(), because init() creates every sprite from the current count and type. Then bomb()
 * starts the animation, whose update callback moves and resizes the shared sprite list that draw()
 * and onTouchEvent() also read. When the animator ends, the one registered AnimationEndListener is
 * told.
 */
package com.valmetor.peiqi.yizhi.baobaopintu.bomb;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.AccelerateInterpolator;

import com.valmetor.peiqi.yizhi.baobaopintu.Sound;
import com.calvovik.ertongpintu.R;

import java.util.ArrayList;
import java.util.Random;

public class Bombwork {

    private final String TAG = this.getClass().getSimpleName();
    private static final float DEFAULT_LAUNCH_SPEED = 2.0f;
    private static final float DEFAULT_WIND_SPEED = 0.0f;
    private static final float DEFAULT_GRAVITY = 2.0f;
    private static final int DEFAULT_DURATION = 20000;
    private static final int DEFAULT_ELEMENT_COUNT = 100;
    private int windDirection = 0;
    private float elementSize;
    private float animatorValue;
    private Context context = null;
    private int width = 0;
    private int height = 0;

    public final static int TYPE_STAR = 0;
    public final static int TYPE_POMPA = 1;
    public final static int TYPE_CONFETI = 2;
    public final static int TYPE_GLOBO = 3;

    private int type = -1;

    public void setType(int type){ this.type = type; }

    /**
     * Lazily resolves an unset type (-1) to a random 0..3 and stores it, so later calls return the
     * same type.
     */
    public int getType(){
        if(type == -1) {
            Random rnd = new Random();
            type = rnd.nextInt(4);
        }
        return type;
    }

    private boolean ipad = false;

    private ArrayList<Sprite> sprites = new ArrayList<Sprite>();
    private AnimationEndListener listener = null;

    private ValueAnimator animator;

    private int []stars = new int[]{R.drawable.particle0 , R.drawable.particle1, R.drawable.particle2,R.drawable.particle3, R.drawable.particle4,
            R.drawable.brillo1, R.drawable.brillo2, R.drawable.brillo3};

    private int []pompas = new int[]{R.drawable.pompa};

    private int [] confetis = new int[]{R.drawable.confeti1, R.drawable.confeti2, R.drawable.confeti3, R.drawable.confeti4, R.drawable.confeti5,
            R.drawable.confeti6};

    private int []globos = new int[]{R.drawable.globo1, R.drawable.globo2, R.drawable.globo3, R.drawable.globo4, R.drawable.globo5, R.drawable.globo6, R.drawable.globo7,
            R.drawable.globo8};

    private int duration = DEFAULT_DURATION;
    private float gravity = DEFAULT_GRAVITY;
    private float launchSpeed = DEFAULT_LAUNCH_SPEED;
    private float windSpeed = DEFAULT_WIND_SPEED;
    private int count = DEFAULT_ELEMENT_COUNT;

    public Bombwork(Context context){
        this.context = context;
    }

    public void init(int w, int h){
        // Resolving the type here gives every sprite in this burst the same kind.
        type = getType();
        Random rnd = new Random();
        for(int i=0; i < count; i++) {
            int resId = 0;
            // Any type other than star, confetti or bubble gets balloon images, but the sprite
            // keeps the given type value for sizing and popping.
            switch (type){
                case TYPE_STAR:
                    resId = stars[rnd.nextInt(stars.length)];
                    break;
                case TYPE_CONFETI:
                    resId = confetis[rnd.nextInt(confetis.length)];
                    break;
                case TYPE_GLOBO:
                default:
                    resId = globos[rnd.nextInt(globos.length)];
                    break;
                case TYPE_POMPA:
                    resId = pompas[rnd.nextInt(pompas.length)];
                    break;
            }
            // x lies in [0, w); y spans from half a height above to half a height below the area,
            // e.g. h=1000 gives nextInt(2000)-500, so -500..1499. Heading is a random whole degree
            // in radians and speed lies in [0, launchSpeed).
            sprites.add(new Sprite(this.context, rnd.nextInt(w), rnd.nextInt(h * 2) - (int) (h * 0.5), resId, Math.toRadians(rnd.nextInt(360)), rnd.nextFloat() * launchSpeed, type));
        }
        mPaint = new Paint();
        width = w;
        height = h;
    }

    public void bomb(){
        // The value runs from 1 to 0 and the interpolator makes it fall faster toward the end, so
        // sprites start fast and slow to a stop.
        animator = ValueAnimator.ofFloat(1.0f, 0f);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatorValue = (float)animation.getAnimatedValue();
                for(Sprite s: sprites){
                    // Each frame moves a sprite by speed times the current value, so its step
                    // shrinks to zero as the animation ends.
                    s.x += Math.cos(s.direction) * s.speed * animatorValue;
                    if(s.x < 0 || s.x > width) s.direction *= -1;
                    s.y += Math.sin(s.direction) * s.speed * animatorValue;
                    // sprites grow as the animation value falls from 1 to 0
                    s.w = Bombwork.dip2px(context, getMaxWidth(s.type) * (1 - animatorValue));
                    // Width and height come from the same factor, e.g. a phone star at value 0.25
                    // is 64 * 0.75 = 48 dp, which is 96 px at density 2.
                    s.h = Bombwork.dip2px(context ,getMaxHeight(s.type) * (1 - animatorValue));
                }
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is optional; the callback also runs if the animator is cancelled.
                if(listener != null)
                    listener.onAnimationEnd();
            }
        });

        animator.start();
    }

    public void setCount(int count){
        this.count = count;
    }

    public void setSize(int size){
        launchSpeed = size / elementSize * launchSpeed;
        elementSize = size;
    }

    public void setDuration(int duration){
        this.duration = duration;
    }

    /**
     * Fired once per bomb() when its animator finishes.
     */
    interface AnimationEndListener{
        void onAnimationEnd();
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void addAnimationEndListener(AnimationEndListener l){
        this.listener = l;
    }

    private Paint mPaint;

    public void draw(Canvas canvas){
        mPaint.setAlpha((int)(animatorValue*225));
        for(Sprite s: sprites){
            s.draw(canvas);
        }
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel, e.g. 42.67 dp at density 1.5 gives
     * 64.0 + 0.5, so 64.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Checks sprites in list order. The first hit balloon or bubble plays its sound and is
     * removed, and the loop stops at once, so one tap pops at most one sprite and removal cannot
     * disturb the iteration. Hit stars and confetti are passed over. The result is always true.
     */
    public boolean onTouchEvent(int x, int y){
        for(int i=0; i < sprites.size(); i++){
            if(sprites.get(i).onTouchEvent(x, y)){


                if(sprites.get(i).type == TYPE_GLOBO || sprites.get(i).type == TYPE_POMPA) {
                    if(sprites.get(i).type == TYPE_GLOBO)
                        Sound.PlaySound(context, R.raw.explota);
                    else
                        Sound.PlaySound(context, R.raw.pop);

                    Sprite pop = sprites.get(i);
                    sprites.remove(pop);
                    break;
                }
            }


        }
        return true;
    }


    static class Location {

        public Location(float x, float y){
            this.x = x;
            this.y = y;
        }
        public float x;
        public float y;
    }

    /**
     * Final width in dp when the animation reaches 0. The ipad flag picks larger sizes, e.g. a
     * phone balloon is 128 * 2/3 ≈ 85.3 dp. Unknown types get 100.
     */
    public float getMaxWidth(int type) {

        switch(type) {
            case TYPE_GLOBO: return !ipad? 128 * 2/3f : 128;
            case TYPE_STAR: return !ipad ? 64 : 96;
            case TYPE_POMPA:return !ipad ? 64: 96;
            case TYPE_CONFETI: return ipad ? 42: 28;
        }

        return 100;
    }

    /**
     * Final height in dp, paired with getMaxWidth; confetti is tall and narrow, e.g. 28 by 101 on
     * a phone.
     */
    public float getMaxHeight(int type) {

        switch(type) {
            case TYPE_GLOBO: return !ipad ? 166 * 2/3f : 166;
            case TYPE_STAR: return !ipad ? 64 : 96;
            case TYPE_POMPA:return !ipad ? 64: 96;
            case TYPE_CONFETI: return ipad? 150 : 101;
        }

        return 100;
    }

    public void setIpad(boolean ipad) {
        this.ipad = ipad;
    }
}
