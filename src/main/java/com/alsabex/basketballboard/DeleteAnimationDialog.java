/*
 * Asks for confirmation before deleting one animation. onCreate reads the animation's nazev from
 * Animace by _id to build the prompt. Yes removes its Taktika frames and then the Animace row. It
 * then refreshes the calling AnimaceDialog and, if that animation was the one last used, resets
 * MainActivity's animation state. No only closes.
 */
package com.alsabex.basketballboard;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class DeleteAnimationDialog extends Dialog {

    private final MainActivity mainActivity;
    private final AnimaceDialog animaceDialog;
    private final int id_animation;
    private SQLiteDatabase db;

    public DeleteAnimationDialog(MainActivity mainActivity, AnimaceDialog animaceDialog, int id_animation) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        this.animaceDialog = animaceDialog;
        this.id_animation = id_animation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_deleteanimation);

        db = mainActivity.db;

        TextView twDAdialogText = findViewById(R.id.twDAdialogText);
        Button btnDAdialogYes = findViewById(R.id.btnDAdialogYes);
        Button btnDAdialogNo = findViewById(R.id.btnDAdialogNo);

        // The query expects a row with this _id to exist, since the name is read straight after
        // moveToFirst.
        String text = "SELECT * FROM Animace WHERE _id = " + id_animation;
        Cursor cte = db.rawQuery(text,null);
        cte.moveToFirst();

        String twtext = "Delete animation: " + cte.getString(cte.getColumnIndex("nazev")) + " ?";
        cte.close();
        twDAdialogText.setText(twtext);

        btnDAdialogYes.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view){
                Yes();
            }
        });

        btnDAdialogNo.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view){
                No();
            }
        });
    }

    public void Yes()
    {
        // Frames linked through the animace column are deleted first, so no Taktika row is left
        // referring to the removed animation.
        String sql = "DELETE FROM Taktika WHERE animace = " + id_animation;
        db.execSQL(sql);

        sql = "DELETE FROM Animace WHERE _id = " + id_animation;
        db.execSQL(sql);

        // performClick runs the refresh button's listener at once, so the list re-reads the
        // database after both deletes.
        animaceDialog.daBtnRefresh.performClick();

        // idLastAnim is cleared to 0 and resetAnimace is called only when the deleted animation is
        // the one MainActivity last used. Any other animation's state is left as it is.
        if (mainActivity.idLastAnim == id_animation) {
            mainActivity.idLastAnim = 0;
            mainActivity.resetAnimace();
        }

        dismiss();
    }

    public void No()
    {
        dismiss();
    }
}
