/*
 * Asks for confirmation before deleting one animation frame, a single Taktika row chosen by _id.
 * The prompt shows the frame number cislo passed in by the caller. Yes deletes the row, refreshes
 * the calling AnimaceEditDialog through its refresh button and resets MainActivity's animation
 * state. No only closes.
 */
package com.alsabex.basketballboard;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class DeleteAnimationTacticDialog extends Dialog {

    private final MainActivity mainActivity;
    private final AnimaceEditDialog animaceEditDialog;
    /**
     * id_tactic selects the row to delete. cislo is used only in the prompt text.
     */
    private final int id_tactic, cislo;
    private SQLiteDatabase db;

    public DeleteAnimationTacticDialog(MainActivity mainActivity, AnimaceEditDialog animaceEditDialog, int id_tactic, int cislo) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        this.animaceEditDialog = animaceEditDialog;
        this.id_tactic = id_tactic;
        this.cislo = cislo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_deleteanimationtactic);

        db = mainActivity.db;

        TextView twDATdialogText = findViewById(R.id.twDATdialogText);
        Button btnDATdialogYes = findViewById(R.id.btnDATdialogYes);
        Button btnDATdialogNo = findViewById(R.id.btnDATdialogNo);

        // With cislo 3, the prompt reads "Really delete frame 3 ?".
        String twtext = "Really delete frame " + cislo + " ?";
        twDATdialogText.setText(twtext);

        btnDATdialogYes.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view){
                Yes();
            }
        });

        btnDATdialogNo.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view){
                No();
            }
        });
    }

    public void Yes()
    {
        String sql = "DELETE FROM Taktika WHERE _id = " + id_tactic;
        db.execSQL(sql);

        // performClick runs the refresh listener at once, so the frame list is rebuilt after the
        // row is gone.
        animaceEditDialog.daeBtnRefresh.performClick();

        // The reset runs unconditionally, unlike the whole-animation delete. Removing any frame
        // can invalidate whatever MainActivity is currently playing.
        mainActivity.resetAnimace();

        dismiss();
    }

    public void No()
    {
        dismiss();
    }
}
