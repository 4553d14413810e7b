/*
 * Custom View that paints a tactics board in layers on each onDraw, from the public lists that
 * other code fills. The order is drawn objects (lines, arrows, shaded areas), then pencil paths,
 * numbered squares, text labels, the two player lists, and last the ball bitmap, so later layers
 * cover earlier ones. While delete is true, every item also gets a red cross on a grey square at
 * its anchor point. The scratch paint p is shared by several passes and drawDelete, so each pass
 * sets its color before using it.
 */
package com.alsabex.basketballboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class Hriste extends View {
    public ArrayList<Hrac> hraci1 = new ArrayList<Hrac>();
    public ArrayList<Hrac2> hraci2 = new ArrayList<Hrac2>();
    public ArrayList<Ctverecek> ctverecky = new ArrayList<Ctverecek>();
    public ArrayList<Text> texty = new ArrayList<Text>();
    public ArrayList<Objekt> objekty = new ArrayList<Objekt>();
    public ArrayList<Tuzka> tuzky = new ArrayList<Tuzka>();
    public boolean delete = false;
    /**
     * Reused for square numbers, label markers, player numbers and the delete cross; its color is
     * set again before each use.
     */
    private Paint p = new Paint();
    private Paint p2 = new Paint();
    /**
     * Never configured here, so it draws with default Paint settings; squares and discs are drawn
     * with it 1dp larger first, which leaves a thin rim around each.
     */
    private Paint pBck = new Paint();
    private Paint pStroke = new Paint();
    /**
     * Ball centre; starting at -50 keeps the bitmap outside the view until it is moved.
     */
    public float micekY = -50;
    public float micekX = -50;
    /**
     * Computed once, when the class loads, from MainActivity.densityStatic; density 2 gives a 24
     * px disc radius. A later change to the density is not picked up.
     */
    public static float playerSize = 12 * MainActivity.densityStatic;
    /**
     * Must be set before the first draw, because onDraw reads its size without a null check.
     */
    public static Bitmap bmMicek;

    public Hriste(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Holding the view's monitor keeps any code synchronized on this view from changing the lists
     * in the middle of a frame.
     */
    @Override
    public synchronized void onDraw(Canvas c) {
        //kresli cary a rovnou cary
        for (int i = 0; i < objekty.size(); i++) {
            Objekt one = objekty.get(i);
            // The flags are checked separately, so an object with several flags set is drawn once
            // for each of them.
            if (one.sipkaPlna) {
                c.drawLine(one.x1, one.y1, one.x2, one.y2, one.p);
                fillArrow(one.p, c, one.x1, one.y1, one.x2, one.y2);
                if (delete) {
                    drawDelete(c, one.x2, one.y2);
                }
            }
            if (one.sipkaPrerusovana) {
                // Dashed arrow follows the path built by Objekt, but its barbs still take the
                // straight start-to-end direction.
                c.drawPath(one.getPath(), one.p);
                fillArrow(one.p, c, one.x1, one.y1, one.x2, one.y2);
                if (delete) {
                    drawDelete(c, one.x2, one.y2);
                }
            }
            if (one.cara) {
                c.drawLine(one.x1, one.y1, one.x2, one.y2, one.p);
                // A plain line has no head: the barbs land around (-500,-500), outside the view,
                // so the only lasting effect of the call is switching one.p to STROKE.
                fillArrow(one.p, c, -500, -500, -500, -500);
                if (delete) {
                    drawDelete(c, one.x2, one.y2);
                }
            }
            if (one.area) {
                // Alpha is set on the object's own paint, so it stays at 70 for every later use of
                // that paint.
                one.p.setAlpha(70);
                // Orders the corners so drawRect gets left<right and top<bottom whichever way the
                // area runs; start (100,50) and end (40,90) take the inner else branch and draw
                // (40,50)-(100,90).
                if (one.x2 < one.x1) {
                    if (one.y2 < one.y1) {
                        c.drawRect(one.x2, one.y2, one.x1, one.y1, one.p);
                    } else {
                        c.drawRect(one.x2, one.y1, one.x1, one.y2, one.p);
                    }
                } else {
                    if (one.y2 < one.y1) {
                        if (one.x2 < one.x1) {
                            c.drawRect(one.x2, one.y2, one.x1, one.y1, one.p);
                        } else {
                            c.drawRect(one.x1, one.y2, one.x2, one.y1, one.p);
                        }
                    } else {
                        c.drawRect(one.x1, one.y1, one.x2, one.y2, one.p);
                    }
                }
                if (delete) {
                    drawDelete(c, one.x2, one.y2);
                }
            }
        }
        //kresli tuzky
        for (Tuzka one : tuzky) {
            c.drawPath(one.getTuzkaPath(), one.p);
            // Only switches the paint to STROKE, after the path above has already been drawn with
            // the paint's earlier style.
            fillArrow(one.p, c, -500, -500, -500, -500);
            if (delete) {
                drawDelete(c, one.x2, one.y2);
            }
        }
        for (Ctverecek one : ctverecky) {
            p.setColor(Color.parseColor("#333333"));
            p.setTextSize(13 * MainActivity.densityStatic);
            int farba = one.p.getColor();
            // A fixed set of fill colors gets a dark number and any other color gets a white one.
            if (farba == -1 || farba == -97 || farba == -3355444 || farba == -13201 || farba == -7405682 || farba == -16711936 || farba == -6816259 || farba == -16711681 || farba == -23296 || farba == -256) {
                p.setColor(Color.parseColor("#333333"));
            } else {
                p.setColor(Color.parseColor("#ffffff"));
            }
            // An 18dp pBck square sits under a 16dp square in the item's color.
            c.drawRect(one.x - 9 * MainActivity.densityStatic, one.y - 9 * MainActivity.densityStatic, one.x + 9 * MainActivity.densityStatic, one.y + 9 * MainActivity.densityStatic, pBck);
            c.drawRect(one.x - 8 * MainActivity.densityStatic, one.y - 8 * MainActivity.densityStatic, one.x + 8 * MainActivity.densityStatic, one.y + 8 * MainActivity.densityStatic, one.p);
            String text = Integer.toString(one.cislo);
            float sirkaPismenka = p.measureText(text);
            if (one.cislo > 9) {
                c.drawText(text, one.x - sirkaPismenka / 2, one.y + 5 * MainActivity.densityStatic, p);
            } else {
                c.drawText(text, one.x - sirkaPismenka / 2, one.y + 5 * MainActivity.densityStatic, p);
            }
            if (delete) {
                drawDelete(c, one.x, one.y);
            }
        }
        for (Text one : texty) {
            // Label size comes from playerSize: at density 2 it is 24+10=34 px, set on the item's
            // own paint.
            one.p.setTextSize(playerSize + 5 * MainActivity.densityStatic);
            c.drawText(one.text, one.x, one.y, one.p);
            p.setColor(Color.BLACK);
            p.setAlpha(75);
            // A translucent 10dp black square that ends at the text's start point marks the
            // label's anchor.
            c.drawRect(one.x - 10 * MainActivity.densityStatic, one.y - 10 * MainActivity.densityStatic, one.x, one.y, p);
            if (delete) {
                drawDelete(c, one.x, one.y);
            }
        }

        // pStroke draws a 2dp black outline of each name and p2 fills it white on top; both are
        // 13dp, so the width measured with p2 fits the outline too.
        p2.setColor(Color.WHITE);
        p2.setTextSize(13 * MainActivity.densityStatic);
        pStroke.setStyle(Paint.Style.STROKE);
        pStroke.setTextSize(13 * MainActivity.densityStatic);
        pStroke.setStrokeWidth(2 * MainActivity.densityStatic);

        pStroke.setColor(Color.BLACK);
        p.setColor(Color.parseColor("#ffffff"));
        p.setTextSize(playerSize + MainActivity.densityStatic);
        for (Hrac one : hraci1) {
            c.drawCircle(one.x, one.y, playerSize + MainActivity.densityStatic, pBck);
            c.drawCircle(one.x, one.y, playerSize, one.p);
            // The name is centred under the disc, with its baseline 27dp below the centre.
            float sirka = p2.measureText(one.jmeno);
            c.drawText(one.jmeno, one.x - sirka / 2, one.y + 27 * MainActivity.densityStatic, pStroke);
            c.drawText(one.jmeno, one.x - sirka / 2, one.y + 27 * MainActivity.densityStatic, p2);

            int farba = one.p.getColor();
            if (farba == -1 || farba == -97 || farba == -3355444 || farba == -13201 || farba == -7405682 || farba == -16711936 || farba == -6816259 || farba == -16711681 || farba == -23296 || farba == -256) {
                p.setColor(Color.parseColor("#000000"));
            } else {
                p.setColor(Color.parseColor("#ffffff"));
            }

            // A positive cisloZobrazeno is shown; zero or a negative value falls back to cislo.
            if (one.cisloZobrazeno > 0) {
                String text = Integer.toString(one.cisloZobrazeno);
                float sirkaPismenka = p.measureText(text);
                if (one.cisloZobrazeno > 9) {
                    // The baseline y + playerSize - (playerSize+1dp)/2 equals y +
                    // (playerSize-1dp)/2, which is y+11 at density 2, putting the 26 px digits
                    // roughly in the middle of the disc.
                    c.drawText(Integer.toString(one.cisloZobrazeno), one.x - sirkaPismenka / 2, one.y + playerSize - (playerSize + MainActivity.densityStatic) / 2, p);
                } else {
                    c.drawText(Integer.toString(one.cisloZobrazeno), one.x - sirkaPismenka / 2, one.y + playerSize - (playerSize + MainActivity.densityStatic) / 2, p);
                }
                if (delete) {
                    drawDelete(c, one.x, one.y);
                }
            } else {
                String text = Integer.toString(one.cislo);
                float sirkaPismenka = p.measureText(text);
                if (one.cislo > 9) {
                    c.drawText(Integer.toString(one.cislo), one.x - sirkaPismenka / 2, one.y + playerSize - (playerSize + MainActivity.densityStatic) / 2, p);
                } else {
                    c.drawText(Integer.toString(one.cislo), one.x - sirkaPismenka / 2, one.y + playerSize - (playerSize + MainActivity.densityStatic) / 2, p);
                }
                if (delete) {
                    drawDelete(c, one.x, one.y);
                }
            }

        }
        // Drawn the same way as hraci1 but after it, so these discs cover those where they
        // overlap.
        for (Hrac2 one : hraci2) {
            c.drawCircle(one.x, one.y, playerSize + MainActivity.densityStatic, pBck);
            c.drawCircle(one.x, one.y, playerSize, one.p);
            float sirka = p2.measureText(one.jmeno);
            c.drawText(one.jmeno, one.x - sirka / 2, one.y + 27 * MainActivity.densityStatic, pStroke);
            c.drawText(one.jmeno, one.x - sirka / 2, one.y + 27 * MainActivity.densityStatic, p2);

            int farba = one.p.getColor();
            if (farba == -1 || farba == -97 || farba == -3355444 || farba == -13201 || farba == -7405682 || farba == -16711936 || farba == -6816259 || farba == -16711681 || farba == -23296 || farba == -256) {
                p.setColor(Color.parseColor("#000000"));
            } else {
                p.setColor(Color.parseColor("#ffffff"));
            }

            if (one.cisloZobrazeno > 0) {
                String text = Integer.toString(one.cisloZobrazeno);
                float sirkaPismenka = p.measureText(text);
                if (one.cisloZobrazeno > 9) {
                    c.drawText(Integer.toString(one.cisloZobrazeno), one.x - sirkaPismenka / 2, one.y + playerSize - (playerSize + MainActivity.densityStatic) / 2, p);
                } else {
                    c.drawText(Integer.toString(one.cisloZobrazeno), one.x - sirkaPismenka / 2, one.y + playerSize - (playerSize + MainActivity.densityStatic) / 2, p);
                }
                if (delete) {
                    drawDelete(c, one.x, one.y);
                }
            } else {
                String text = Integer.toString(one.cislo);
                float sirkaPismenka = p.measureText(text);
                if (one.cislo > 9) {
                    c.drawText(Integer.toString(one.cislo), one.x - sirkaPismenka / 2, one.y + playerSize - (playerSize + MainActivity.densityStatic) / 2, p);
                } else {
                    c.drawText(Integer.toString(one.cislo), one.x - sirkaPismenka / 2, one.y + playerSize - (playerSize + MainActivity.densityStatic) / 2, p);
                }
                if (delete) {
                    drawDelete(c, one.x, one.y);
                }
            }

        }
        // Centred on micekX/micekY by subtracting half the bitmap size, using integer halves.
        c.drawBitmap(bmMicek, micekX - bmMicek.getWidth() / 2, micekY - bmMicek.getHeight() / 2, null);
    }

    //vyplni sipku
    private void fillArrow(Paint paint, Canvas c, float x1, float y1, float x2, float y2) {
        // Leaves the caller's paint in STROKE style after the call returns.
        paint.setStyle(Paint.Style.STROKE);
        // Each barb is four times the stroke width truncated to a whole number, so a 5.5 px stroke
        // gives 20 px barbs.
        float arrowWidth = (int) paint.getStrokeWidth();
        float[] arrow;
        // Before rotation one barb runs left from the tip and the other runs down from half a
        // stroke above it, so the two overlap at the join.
        arrow = new float[]{x2 - arrowWidth * 4, y2, x2, y2};
        float[] arrow2;
        arrow2 = new float[]{x2, y2 - paint.getStrokeWidth() / 2, x2, y2 + arrowWidth * 4};

        Matrix matrix = new Matrix();
        // Turning both barbs by the line angle plus 45 degrees puts them 45 degrees either side of
        // the backward direction; for a line pointing right (0), the left barb goes to 225 and the
        // down barb to 135, pointing back-up and back-down.
        double rotate = Math.atan2(y2 - y1, x2 - x1);
        rotate = rotate * 180 / Math.PI;
        // The rotation pivots on the tip, so the barbs stay attached to it.
        matrix.setRotate((float) (rotate + 45), x2, y2);
        matrix.mapPoints(arrow);
        matrix.mapPoints(arrow2);
        c.drawLine(arrow[0], arrow[1], arrow[2], arrow[3], paint);
        c.drawLine(arrow2[0], arrow2[1], arrow2[2], arrow2[3], paint);
    }

    //kresli krizek pro vymazani
    private void drawDelete(Canvas c, float x, float y) {
        // The grey square is about 30% opaque; the later setColor(RED) also replaces the alpha, so
        // the cross is drawn opaque.
        p.setColor(Color.DKGRAY);
        p.setAlpha(75);
        // The square (40 px) and cross (24 px) are fixed pixel sizes, not scaled by density like
        // the rest of the board.
        c.drawRect(x - 20f, y - 20, x + 20, y + 20, p);
        p.setColor(Color.RED);
        // The 6 px stroke width stays on p, but p keeps its default FILL style, so its later text
        // and rectangles are unaffected.
        p.setStrokeWidth(6);
        c.drawLine(x - 12, y - 12, x + 12, y + 12, p);
        c.drawLine(x + 12, y - 12, x - 12, y + 12, p);
    }
}
