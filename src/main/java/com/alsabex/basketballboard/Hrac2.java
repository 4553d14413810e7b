/*
 * Holds one player disc for Hriste: its centre, fill paint, name and number, where cisloZobrazeno
 * replaces cislo when positive.
 */
package com.alsabex.basketballboard;

import android.graphics.Paint;

public class Hrac2 {
    float x;
    float y;
    Paint p;
    int cislo;
    int cisloZobrazeno;
    String jmeno;

    public Hrac2(float x, float y, Paint p, int cislo, int cisloZobrazeno, String jmeno) {
        this.x = x;
        this.y = y;
        this.p = p;
        this.cislo = cislo;
        this.cisloZobrazeno = cisloZobrazeno;
        this.jmeno = jmeno;
    }
}
