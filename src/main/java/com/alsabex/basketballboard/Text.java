/*
 * Holds one text label and the board point where it is drawn. Its own Paint copies only the colour
 * of the paint it is given.
 */
package com.alsabex.basketballboard;

import android.graphics.Paint;

public class Text {

    float x;
    float y;
    String text;
    Paint p;

    public Text(float x, float y, Paint paint, String text) {
        this.p     = new Paint();
        this.x     = x;
        this.y     = y;
        this.text  = text;
        p.setColor(paint.getColor());
    }
}
