/*
 * One freehand pencil stroke: a Path started at mX, mY, with its own Paint that copies the stroke
 * width and colour.
 */
package com.alsabex.basketballboard;

import android.graphics.Paint;
import android.graphics.Path;

public class Tuzka {

    Path  tuzkaPath;
    float x2, y2, mX, mY;
    Paint p;
    public Tuzka(float mX, float mY, float x2, float y2, Paint paint) {
        this.p     = new Paint();
        this.x2 = x2;
        this.y2 = y2;
        this.p.setStrokeWidth(paint.getStrokeWidth());
        p.setColor(paint.getColor());
        this.mX = mX;
        this.mY = mY;
        this.tuzkaPath = new Path();
        this.tuzkaPath.moveTo(this.mX, this.mY);
    }

    /**
     * Each call adds a quadratic curve to the midpoint of mX, mY and x2, y2, then moves mX, mY to
     * x2, y2. For example, from (0,0) with x2, y2 = (10,20), the curve ends at (5,10).
     */
    public Path getTuzkaPath() {
        this.tuzkaPath.quadTo(this.mX, this.mY, (this.x2+this.mX)/2, (this.y2+this.mY)/2);
        this.mX = x2;
        this.mY = y2;
        return this.tuzkaPath;
    }
}
