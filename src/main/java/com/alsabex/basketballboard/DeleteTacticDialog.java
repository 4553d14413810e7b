/*
 * Asks for confirmation before deleting one tactic, a Taktika row chosen by _id. onCreate reads
 * the row's nazev for the prompt. Yes deletes the row and then refreshes the calling TacticDialog
 * by triggering its refresh button. No only closes.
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

public class DeleteTacticDialog extends Dialog {

    private final MainActivity mainActivity;
    private final TacticDialog tacticDialog;
    private final int id_tactic;
    private SQLiteDatabase db;

    public DeleteTacticDialog(MainActivity mainActivity, TacticDialog tacticDialog, int id_tactic) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        this.tacticDialog = tacticDialog;
        this.id_tactic = id_tactic;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_deletetactic);

        db = mainActivity.db;

        TextView twDTdialogText = findViewById(R.id.twDTdialogText);
        Button btnDTdialogYes = findViewById(R.id.btnDTdialogYes);
        Button btnDTdialogNo = findViewById(R.id.btnDTdialogNo);

        // The name is read right after moveToFirst, so the row must exist when the dialog is
        // created.
        String text = "SELECT * FROM Taktika WHERE _id = " + id_tactic;
        Cursor cte = db.rawQuery(text,null);
        cte.moveToFirst();

        String twtext = "Delete tactic: " + cte.getString(cte.getColumnIndex("nazev")) + " ?";
        cte.close();
        twDTdialogText.setText(twtext);

        btnDTdialogYes.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view){
                Yes();
            }
        });

        btnDTdialogNo.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view){
                No();
            }
        });
    }

    public void Yes()
    {
        // Only this one row is removed. No other table is touched here.
        String sql = "DELETE FROM Taktika WHERE _id = " + id_tactic;
        db.execSQL(sql);

        // performClick runs the refresh listener at once, so TacticDialog lists the tactics again
        // without the deleted one.
        tacticDialog.dtBtnRefresh.performClick();

        dismiss();
    }

    public void No()
    {
        dismiss();
    }
}
