/*
 * Shows a grid of color swatches and applies the one picked to a single drawing setting named by
 * typ. Each swatch's listener passes a fixed "#RRGGBB" string to UpdateDb. UpdateDb writes that
 * string into the NastaveniBarvy table, sets the matching Paint on MainActivity and, when the
 * dialog was opened from EditDialog, recolors that dialog's preview control. It then redraws the
 * court view and closes, so each pick is final. The database handle is MainActivity's and is only
 * fetched in onCreate, so UpdateDb depends on onCreate having run first.
 */
package com.alsabex.basketballboard;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class ColorpickerDialog extends Dialog {

    private final MainActivity mainActivity;
    /**
     * Serves both as the column name in the UPDATE statement and as the switch key in UpdateDb. A
     * value that is not a column makes execSQL throw an SQLException. A column with no matching
     * case only updates the table, with no in-memory change.
     */
    private final String typ;
    /**
     * Stays null when the two-argument constructor is used. UpdateDb checks it before each preview
     * update, so the picker also works when it is opened without an EditDialog.
     */
    private EditDialog editDialog = null;
    /**
     * Shares MainActivity's open connection rather than opening its own. It is assigned in
     * onCreate, not in the constructor.
     */
    private SQLiteDatabase db;

    /**
     * Use this form when no EditDialog preview needs updating.
     */
    public ColorpickerDialog(MainActivity mainActivity, String typ)
    {
        super(mainActivity);
        this.mainActivity = mainActivity;
        this.typ = typ;
    }

    /**
     * Use this form from EditDialog, so the chosen color also shows on that dialog's matching
     * preview control.
     */
    public ColorpickerDialog(MainActivity mainActivity, String typ, EditDialog editDialog) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        this.typ = typ;
        this.editDialog = editDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_colorpicker);

        db = mainActivity.db;

        // Closes the picker without writing anything, leaving the stored color and the Paint
        // unchanged.
        Button btnColorPickerBck = findViewById(R.id.btnColorPickerBck);
        btnColorPickerBck.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                dismiss();
            }
        });

        // The 27 swatches below come in nine groups of three, and each one is bound to its own
        // literal color string. The three-per-group layout is what the layout resource expects.
        // Every listener ends in UpdateDb, so none of them can close the dialog without saving.
        TextView cblack = findViewById(R.id.cblack);
        TextView cblack2 = findViewById(R.id.cblack2);
        TextView cblack3 = findViewById(R.id.cblack3);

        cblack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                UpdateDb("#000000");
            }
        });
        cblack2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                UpdateDb("#444444");
            }
        });
        cblack3.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                UpdateDb("#888888");
            }
        });

        TextView cpurple = findViewById(R.id.cpurple);
        TextView cpurple2 = findViewById(R.id.cpurple2);
        TextView cpurple3 = findViewById(R.id.cpurple3);

        cpurple.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                UpdateDb("#9400d3");
            }
        });
        cpurple2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                UpdateDb("#5c0183");
            }
        });
        cpurple3.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                UpdateDb("#d77bff");
            }
        });

        TextView cblue = findViewById(R.id.cblue);
        TextView cblue2 = findViewById(R.id.cblue2);
        TextView cblue3 = findViewById(R.id.cblue3);

        cblue.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                UpdateDb("#0000FF");
            }
        });
        cblue2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                UpdateDb("#00007e");
            }
        });
        cblue3.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                UpdateDb("#8c8cfc");
            }
        });

        TextView ccyan = findViewById(R.id.ccyan);
        TextView ccyan2 = findViewById(R.id.ccyan2);
        TextView ccyan3 = findViewById(R.id.ccyan3);

        ccyan.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                UpdateDb("#00FFFF");
            }
        });
        ccyan2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                UpdateDb("#009f9f");
            }
        });
        ccyan3.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                UpdateDb("#97fdfd");
            }
        });

        TextView cgreen = findViewById(R.id.cgreen);
        TextView cgreen2 = findViewById(R.id.cgreen2);
        TextView cgreen3 = findViewById(R.id.cgreen3);

        cgreen.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                UpdateDb("#00FF00");
            }
        });
        cgreen2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                UpdateDb("#007e00");
            }
        });
        cgreen3.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                UpdateDb("#8eff8e");
            }
        });

        TextView cred = findViewById(R.id.cred);
        TextView cred2 = findViewById(R.id.cred2);
        TextView cred3 = findViewById(R.id.cred3);

        cred.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                UpdateDb("#FF0000");
            }
        });
        cred2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                UpdateDb("#b10000");
            }
        });
        cred3.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                UpdateDb("#ff7575");
            }
        });

        TextView corange = findViewById(R.id.corange);
        TextView corange2 = findViewById(R.id.corange2);
        TextView corange3 = findViewById(R.id.corange3);

        corange.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                UpdateDb("#ffa500");
            }
        });
        corange2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                UpdateDb("#b77701");
            }
        });
        corange3.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                UpdateDb("#ffcc6f");
            }
        });

        TextView cyellow = findViewById(R.id.cyellow);
        TextView cyellow2 = findViewById(R.id.cyellow2);
        TextView cyellow3 = findViewById(R.id.cyellow3);

        cyellow.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                UpdateDb("#FFFF00");
            }
        });
        cyellow2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                UpdateDb("#a7a700");
            }
        });
        cyellow3.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                UpdateDb("#ffff9f");
            }
        });

        TextView cwhite = findViewById(R.id.cwhite);
        TextView cwhite2 = findViewById(R.id.cwhite2);
        TextView cwhite3 = findViewById(R.id.cwhite3);

        cwhite.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                UpdateDb("#FFFFFF");
            }
        });
        cwhite2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                UpdateDb("#aaaaaa");
            }
        });
        cwhite3.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                UpdateDb("#cccccc");
            }
        });
    }

    /**
     * Takes the chosen color and applies it in this order: the database first, then the in-memory
     * Paint and previews, then a redraw and dismiss. Because every literal is in "#RRGGBB" form,
     * Color.parseColor yields an opaque color. For example, "#444444" becomes 0xFF444444.
     */
    private void UpdateDb(String col)
    {
        // With typ "pTuzka" and "#000000", this builds UPDATE NastaveniBarvy SET pTuzka =
        // '#000000'. There is no WHERE clause, so every row of the table receives the color.
        String sql = "UPDATE NastaveniBarvy SET " + typ + " = '" + col + "'";
        db.execSQL(sql);

        // The stored value only reaches the screen through these cases. Each case sets the Paint
        // field on MainActivity whose name equals typ, so the database and the drawing state stay
        // in step.
        switch (typ) {
            case "pSipka":
                if (editDialog != null) {
                    editDialog.imgbtnBarvaSipkaPlna.setBackgroundColor(Color.parseColor(col));
                }
                mainActivity.pSipkaPlna.setColor(Color.parseColor(col));
                break;
            case "pSipkaPrerusovana":
                if (editDialog != null) {
                    editDialog.imgbtnBarvaSipkaPrerusovana.setBackgroundColor(Color.parseColor(col));
                }
                mainActivity.pSipkaPrerusovana.setColor(Color.parseColor(col));
                break;
            case "pCtverecek":
                if (editDialog != null) {
                    editDialog.imgbtnBarvaCtverecek.setBackgroundColor(Color.parseColor(col));
                }
                mainActivity.pCtverecek.setColor(Color.parseColor(col));
                break;
            case "pTuzka":
                if (editDialog != null) {
                    editDialog.imgbtnBarvaTuzka.setBackgroundColor(Color.parseColor(col));
                }
                mainActivity.pTuzka.setColor(Color.parseColor(col));
                break;
            case "pArea":
                if (editDialog != null) {
                    editDialog.imgbtnBarvaArea.setBackgroundColor(Color.parseColor(col));
                }
                mainActivity.pArea.setColor(Color.parseColor(col));
                break;
            case "pCara":
                if (editDialog != null) {
                    editDialog.imgbtnBarvaCara.setBackgroundColor(Color.parseColor(col));
                }
                mainActivity.pCara.setColor(Color.parseColor(col));
                break;
            case "pText":
                if (editDialog != null) {
                    editDialog.imgbtnBarvaText.setBackgroundColor(Color.parseColor(col));
                }
                mainActivity.pText.setColor(Color.parseColor(col));
                break;
            // The two player cases also recolor MainActivity's colorTeam1 or colorTeam2 view, not
            // just the Paint. This keeps the on-screen team indicators in step with the players
            // drawn on the court.
            case "pHrac1":
                if (editDialog != null) {
                    editDialog.decolorteam1.setBackgroundColor(Color.parseColor(col));
                }
                mainActivity.colorTeam1.setBackgroundColor(Color.parseColor(col));
                mainActivity.pHrac1.setColor(Color.parseColor(col));
                break;
            case "pHrac2":
                if (editDialog != null) {
                    editDialog.decolorteam2.setBackgroundColor(Color.parseColor(col));
                }
                mainActivity.colorTeam2.setBackgroundColor(Color.parseColor(col));
                mainActivity.pHrac2.setColor(Color.parseColor(col));
                break;
        }
        // Paint changes do not redraw by themselves. Without invalidate, the court would keep
        // showing the old color until something else triggered a redraw.
        mainActivity.hriste.invalidate();        //nutný refresh hřiště
        // This is reached on every call, including when typ matches no case, so each pick closes
        // the picker.
        dismiss();
    }
}
