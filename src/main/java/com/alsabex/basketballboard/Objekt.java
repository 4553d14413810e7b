/*
 * Stores a straight segment between two points with its own stroke width, color and four Boolean
 * style flags, and turns it into a drawable Path on request. When the dashed flag is set, getPath
 * also switches the object's own paint to a dashed stroke.
 */
package com.alsabex.basketballboard;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

public class Objekt {
 float x1, y1;
 float x2, y2;
 Paint p = new Paint();
 Boolean sipkaPlna, sipkaPrerusovana, cara, area;
 public Objekt(float x1,float y1, float x2, float y2, Paint paint, Boolean sipkaPlna, Boolean sipkaPrerusovana, Boolean cara, Boolean area){
  this.x1 = x1;
  this.x2 = x2;
  this.y1 = y1;
  this.y2 = y2;
  this.sipkaPlna = sipkaPlna;
  this.sipkaPrerusovana = sipkaPrerusovana;
  this.cara = cara;
  this.area = area;
  // Only width and color are copied, so later changes to the caller's paint do not reach this
  // object.
  p.setStrokeWidth(paint.getStrokeWidth());
  p.setColor(paint.getColor());
 }

 public Path getPath() {
  Path path = new Path();
  path.moveTo(x1, y1);
  path.lineTo(x2, y2);
  // The flag is unboxed here, so a null value throws. The dash pattern repeats 5 on, 10 off, 15
  // on, 20 off.
  if (sipkaPrerusovana) {
   p.setStyle(Paint.Style.STROKE);
   p.setPathEffect(new DashPathEffect(new float[] {5, 10, 15, 20}, 0));
  }
  return path;
 }
}
