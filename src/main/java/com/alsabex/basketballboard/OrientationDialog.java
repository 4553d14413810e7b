/*
 * Asks the user to confirm an orientation switch for MainActivity. On Yes, it saves the new
 * orientation to the activity's shared database and requests it, then clears the activity's
 * drawing and animation state before closing. On No, it only closes. The database handle is read
 * from the activity in onCreate, so the Yes handler depends on onCreate having run.
 */
package com.alsabex.basketballboard;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class OrientationDialog extends Dialog  {

 private final MainActivity mainActivity;
 private SQLiteDatabase db;
 private final int action;

 public OrientationDialog(MainActivity mainActivity, int action) {
  super(mainActivity);
  this.mainActivity = mainActivity;
  this.action = action;
 }

 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  // The title feature has to be requested before setContentView, or Android rejects the call.
  this.requestWindowFeature(Window.FEATURE_NO_TITLE);
  setContentView(R.layout.dialog_orientation);
  db = mainActivity.db;

  Button btnDialogExitYes = findViewById(R.id.btnDialogExitYes);
  Button btnDialogExitNo = findViewById(R.id.btnDialogExitNo);

  btnDialogExitYes.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {

       // Action 1 selects landscape; any other value selects portrait.
       if (action==1) {
        // The UPDATE has no WHERE clause, so it rewrites every row in the table.
        db.execSQL("UPDATE OrientationNastaveni SET orientace = '2'");
        mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
       }
       else {
        db.execSQL("UPDATE OrientationNastaveni SET orientace = '1'");
        mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
       }
       mainActivity.idLastAnim = 0;
       mainActivity.maluje = false;
       mainActivity.resetAnimace();
       mainActivity.malujeAnimaci = false;
       mainActivity.animacePlay = 0;
       mainActivity.strT = "";
       dismiss();
   }
  });
  btnDialogExitNo.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    dismiss();
   }
  });
 }

}
