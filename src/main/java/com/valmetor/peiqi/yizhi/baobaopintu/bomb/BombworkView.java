/*
 * Overlay view that plays a celebration over a rectangle. bomb() picks one of seven type mixes,
 * plays a sound and launches three Bombwork layers that differ in count and duration. It keeps
 * them in a list that onDraw() paints and re-invalidates until the list is empty. Each layer
 * removes itself shortly after its animation ends. Removing the longest layer notifies the view's
 * listener. Taps are forwarded to every live layer in view-local coordinates.
 */
package com.valmetor.peiqi.yizhi.baobaopintu.bomb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.valmetor.peiqi.yizhi.baobaopintu.Sound;
import com.calvovik.ertongpintu.R;

import java.util.LinkedList;
import java.util.Random;

public class BombworkView extends View {

    private final String TAG = this.getClass().getSimpleName();
    private LinkedList<Bombwork> bombworks = new LinkedList<Bombwork>();
    private int windSpeed;
    private BombworkViewListener mListenser = null;


    /**
     * These selection codes belong to this view only and differ from Bombwork's sprite type
     * values.
     */
    private final int TYPE_RANDOM = 0;
    private final int TYPE_CONFETIS = 1;
    private final int TYPE_POMPAS =2;
    private final int TYPE_STARS = 3;
    private final int TYPE_GLOBOS = 4;
    private final int TYPE_GLOBOS_CONFETIS = 5;
    private final int TYPE_STARS_POMPAS = 6;
    private final int TYPE_MAX = 7;
    private boolean mIpad = false;


    public BombworkView(Context context) {
        super(context);
    }

    public BombworkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BombworkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListenser(BombworkViewListener listenser) {
        mListenser = listenser;
    }

    public void setIsIpad(boolean ipad) {
        this.mIpad = ipad;
    }


    public interface BombworkViewListener {
        void OnBombAnimationDone();
    }
    private EditText mEditText;
    private TextWatcher mTextWatcher;


    /**
     * Only the rectangle's width and height are used; sprites are laid out from the view's origin.
     */
    public void bomb(final Rect rect){

        Random rand = new Random();
        // nextInt(7) yields 0..6, one value per selection code below TYPE_MAX.
        int randInt = rand.nextInt(TYPE_MAX);

        int typeA = -1;
        int typeB = -1;
        int typeC = -1;
        int sound = -1;

        switch(randInt) {

            // -1 makes each Bombwork pick its own random type.
            case TYPE_RANDOM:
                // -1 lets each Bombwork pick its own random type
                break;

            case TYPE_CONFETIS:
                typeA = typeB = typeC = Bombwork.TYPE_CONFETI;
                break;
            case TYPE_POMPAS:
                typeA = typeB = typeC = Bombwork.TYPE_POMPA;
                sound =  R.raw.pompas;
                break;
            case TYPE_STARS:
                typeA = typeB = typeC = Bombwork.TYPE_STAR;
                break;

            case TYPE_GLOBOS:
                typeA = Bombwork.TYPE_GLOBO;
                typeB = Bombwork.TYPE_CONFETI;
                typeC = Bombwork.TYPE_GLOBO;
            break;

            case TYPE_GLOBOS_CONFETIS:
                typeA = typeB = Bombwork.TYPE_CONFETI;
                typeC = Bombwork.TYPE_GLOBO;

                break;
            case TYPE_STARS_POMPAS:
                typeA = Bombwork.TYPE_POMPA;
                typeB = Bombwork.TYPE_STAR;
                typeC = Bombwork.TYPE_POMPA;

            break;
        }

        // Only the bubble mix sets its own sound; every other mix picks one of three completion
        // sounds at random.
        if(sound == -1) {
            int soundRand = rand.nextInt(3);
            if (soundRand == 0)
                sound = R.raw.complete;
            else if(soundRand ==1)
                sound = R.raw.complete2;
            else if(soundRand ==2)
                sound = R.raw.complete3;
        }


        Sound.PlaySound(getContext(), sound);

        // The first layer has 50 sprites over 5 s; count and type must be set before init(), which
        // builds the sprites from them.
        final Bombwork bomb = new Bombwork(getContext());
        bomb.setCount(50);
        bomb.setIpad(mIpad);
        bomb.setDuration(5000);
        bomb.setType(typeA);
        bomb.init(rect.width(), rect.height());
        bomb.addAnimationEndListener(new Bombwork.AnimationEndListener(){

            @Override
            public void onAnimationEnd() {
                // The Handler binds to the calling thread's Looper; the 1 s delay keeps the
                // finished layer drawn a little longer before it leaves the list.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        bombworks.remove(bomb);
                    }
                }, 1000);
            }
        });

        final Bombwork bomb1 = new Bombwork(getContext());
        bomb1.setCount(30);
        bomb1.setDuration(6000);
        bomb1.setType(typeB);
        bomb1.setIpad(mIpad);
        bomb1.init(rect.width(), rect.height());
        bomb1.addAnimationEndListener(new Bombwork.AnimationEndListener(){

            @Override
            public void onAnimationEnd() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        bombworks.remove(bomb1);
                    }
                }, 1000);
            }
        });

        // With 9 s this layer outlasts the 5 s and 6 s layers started at the same moment, so its
        // removal marks the end of the whole show.
        final  Bombwork bomb2 = new Bombwork(getContext());
        bomb2.setCount(30);
        bomb2.setDuration(9000);
        bomb2.setType(typeC);
        bomb2.setIpad(mIpad);
        bomb2.init(rect.width(), rect.height());
        bomb2.addAnimationEndListener(new Bombwork.AnimationEndListener(){
            @Override
            public void onAnimationEnd() {
                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        bombworks.remove(bomb2);

                        // The listener is optional and is told only after the last layer is gone.
                        if (mListenser != null) {
                            mListenser.OnBombAnimationDone();
                        }
                    }
                }, 500);

            }
        });

        bombworks.add(bomb);
        bombworks.add(bomb1);
        bombworks.add(bomb2);

        bomb.bomb();
        bomb1.bomb();
        bomb2.bomb();

        // Starts the redraw loop that onDraw keeps going.
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for(int i=0; i < bombworks.size(); i++){
            bombworks.get(i).draw(canvas);
        }

        // Requesting another frame while any layer remains keeps the animation visible; once all
        // layers are removed, redrawing stops.
        if(bombworks.size() > 0) {
            invalidate();
        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only the initial press is handled. Raw screen coordinates are shifted by the view's
        // on-screen position, e.g. raw (500, 800) with the view at (0, 100) gives (500, 700).
        if(e.getAction() == MotionEvent.ACTION_DOWN){
            int []location = new int[2];
            this.getLocationOnScreen(location);
            int x = (int)e.getRawX() - location[0];
            int y = (int)e.getRawY() - location[1];
            for(int i=0; i < bombworks.size(); i++){
                bombworks.get(i).onTouchEvent(x, y);
            }
        }
        // Returning false lets the press pass to views underneath, and this view then receives no
        // further events of that gesture.
        return false;
    }
}
