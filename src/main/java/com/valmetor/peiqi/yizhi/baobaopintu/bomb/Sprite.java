/*
 * Holds one animated image whose position, size, heading and speed are changed directly by
 * Bombwork each frame. draw() stretches the bitmap into the box at (x, y) of size w by h, and
 * onTouchEvent() tests a point against that same box.
 */
package com.valmetor.peiqi.yizhi.baobaopintu.bomb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class Sprite {

    public Bitmap bitmap = null;
    /**
     * Heading in radians, used with cos and sin for the x and y steps.
     */
    public Double direction;
    public float speed;
    public float x = 0;
    public float y = 0;
    /**
     * Width and height start at 0 and stay 0 until the animator sets them, so a new sprite draws
     * nothing.
     */
    public float w = 0;
    public float h = 0;
    public Context context = null;
    public int type = 0;
    public int resId;

    public Sprite(Context context, int x, int y, int resId, Double direction, float speed, int type){
        this.resId = resId;
        this.direction = direction;
        this.speed = speed;
        // Loaded through the shared cache, so building many sprites decodes each resource only
        // once.
        bitmap = ImageCache.getScaledBitmapAlpha8(context, resId);
        this.x = x;
        this.y = y;
        this.type = type;
    }

    public void draw(Canvas canvas){
        if(bitmap != null){
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new Rect((int) x, (int) y, (int) (x + w), (int) (y + h)), null);
        }
    }

    /**
     * Edges count as hits, e.g. x=10 and w=20 accept 10 through 30.
     */
    public boolean onTouchEvent(int x, int y){
        if(x < this.x || x > (this.x + this.w)) return false;
        if(y < this.y || y > (this.y + this.h)) return false;
        return true;
    }
}
