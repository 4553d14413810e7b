/*
 * Mutable data holder for one player: board position x and y, a Paint, the ints cislo and
 * cisloZobrazeno, and jmeno.
 */
package com.alsabex.basketballboard;

import android.graphics.Paint;

public class Hrac {
    float x;
    float y;
    Paint p;
    int cislo;
    int cisloZobrazeno;
    String jmeno;

    public Hrac(float x, float y, Paint p, int cislo, int cisloZobrazeno, String jmeno) {
        this.x = x;
        this.y = y;
        this.p = p;

        this.cislo = cislo;
        this.cisloZobrazeno = cisloZobrazeno;
        this.jmeno = jmeno;
    }
}
