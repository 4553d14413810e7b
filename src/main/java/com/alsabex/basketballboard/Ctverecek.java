/*
 * Holds a position, an int number and its own Paint, copying only the given Paint's stroke width
 * and color at construction.
 */
package com.alsabex.basketballboard;

import android.graphics.Paint;

public class Ctverecek {
    Paint p=new Paint();
    float x;
    float y;
    int cislo;

    public Ctverecek(float myX, float myY, Paint pSkryte, int inCislo)      //konstruktor
    {
        x = myX;
        y = myY;
        p.setStrokeWidth(pSkryte.getStrokeWidth());
        p.setColor(pSkryte.getColor());
        this.cislo = inCislo;
    }
}
