/*
 * Lists the saved non-animated tactics for the current orientation and lets the user load, delete,
 * import or export them. onCreate wires the buttons, takes the database from MainActivity and
 * calls init. init rebuilds one row per Taktika record inside llTactic. Tapping a name hands that
 * record's id to Animace, which draws it on the board. The delete button opens DeleteTacticDialog
 * with the same id. dtBtnRefresh is public, and clicking it runs init again.
 */
package com.alsabex.basketballboard;

import android.app.Dialog;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class TacticDialog extends Dialog {

    private final MainActivity mainActivity;
    private final Animace animace;
    private      LinearLayout   dtll;
    private      SQLiteDatabase db;

    /**
     * Holds only the rows that init added, so the next init can remove exactly those views from
     * dtll and leave any other child of dtll alone.
     */
    ArrayList<RelativeLayout> arrayRl = new ArrayList<>();

    public TacticDialog(MainActivity mainActivity, Animace animace) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        this.animace      = animace;
    }

    TextView  twOrientation;
    Button    btnExport;
    public Button dtBtnRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_tactic);

        // Runs once when the dialog opens, so a storage permission request can appear before
        // import or export is tapped. The returned result is ignored here.
        Tools.checkPermissionReadWriteExternal(mainActivity);

        Button btnExportTacBack = findViewById(R.id.btnExportTacBack);
                btnExportTacBack.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) { TacticDialog.this.dismiss(); } });

        Button btnImportTactic = findViewById(R.id.btnImportTactic);
               btnImportTactic.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       // The import dialog opens only when the check returns true. Otherwise the
                       // check has just started a permission request, and this click does nothing
                       // more.
                       boolean verified = Tools.checkPermissionReadWriteExternal(mainActivity);
                       if(verified)
                           new ImportDialog(mainActivity, false, new Import(mainActivity, TacticDialog.this)).show();
                   }
               });

        btnExport  = findViewById(R.id.btnExportTactic);
        btnExport   .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean verified = Tools.checkPermissionReadWriteExternal(mainActivity);
                if(verified)
                    new ExportDialog(mainActivity, false).show();
            }
        });

        db = mainActivity.db;

        dtll = findViewById(R.id.llTactic);

        twOrientation = findViewById(R.id.twTacticDialogOrientation);
        // The same Orientation value filters the query in init. Any value other than portrait
        // shows Landscape.
        if(mainActivity.Orientation == Configuration.ORIENTATION_PORTRAIT)
             twOrientation.setText("Portrait");
        else twOrientation.setText("Landscape");

        dtBtnRefresh = findViewById(R.id.btnTacticRefresh);
        dtBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                init();
            }
        });

        init();
    }

    /**
     * Removes the rows from the previous call and deletes Taktika rows with an empty nazev. It
     * then adds a row for each record whose orientace matches and whose animace is '0', sorted by
     * name. Any SQLiteException, such as a missing table, shows a toast and closes the dialog.
     */
    public void init() {

        if(arrayRl.size() > 0)
            for (RelativeLayout layout : arrayRl) {
                dtll.removeView(layout);
            }

        arrayRl.clear();

        try {
        // Rows with an empty name are deleted before the query, so they never show up as blank
        // entries.
        db.execSQL("DELETE FROM Taktika WHERE nazev = ''");

        // The Orientation integer is concatenated into a quoted text value. For example, portrait
        // (1) becomes orientace = '1'.
        Cursor curTest = db.rawQuery("SELECT _id, nazev FROM Taktika WHERE orientace = '"+mainActivity.Orientation+"' AND animace = '0' ORDER BY nazev ASC", null);

        int  i    = 0;
        if (curTest.moveToFirst()) {
            while (!curTest.isAfterLast()) {
                i++;

                String db_nazev = curTest.getString(curTest.getColumnIndex("nazev"));
                int db_id = curTest.getInt(curTest.getColumnIndex("_id"));

                RelativeLayout rl = new RelativeLayout(getContext());
                // i starts at 1, so only even rows get the stripe background. For example, three
                // records give a stripe on row 2 only.
                if ((i % 2) == 0)
                    rl.setBackgroundResource(R.drawable.tablebckgrnd);

                rl.setPadding(10,5,10,5);


                Button btn = new Button(getContext());
                // The size is 30 dp scaled by the activity's density. For example, a density of
                // 2.0 gives a square button of 60 px.
                RelativeLayout.LayoutParams bparam = new RelativeLayout.LayoutParams((int) (30* mainActivity.density), (int) (30* mainActivity.density));
                bparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                bparam.addRule(RelativeLayout.ALIGN_PARENT_END);
                bparam.addRule(RelativeLayout.CENTER_VERTICAL);
                bparam.rightMargin = 10;
                btn.setLayoutParams(bparam);
                // The record _id becomes the button's view id, so the name's START_OF and LEFT_OF
                // rules below can place the text before the button.
                btn.setId(db_id);
                btn.setBackgroundResource(R.drawable.btndelbtn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // db_id is captured per row, so each delete dialog receives the id of the
                        // row it belongs to.
                        DeleteTacticDialog del = new DeleteTacticDialog(mainActivity, TacticDialog.this, db_id);
                        del.show();
                    }
                });
                rl.addView(btn);

                TextView tv = new TextView(getContext());
                RelativeLayout.LayoutParams tparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                tparams.addRule(RelativeLayout.START_OF, btn.getId());
                tparams.addRule(RelativeLayout.LEFT_OF, btn.getId());
                tparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                tparams.addRule(RelativeLayout.ALIGN_PARENT_START);
                tparams.rightMargin = 10;
                tv.setText(db_nazev);
                tv.setShadowLayer(5, 1, 1, Color.parseColor("#A8A8A8"));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                tv.setTextColor(Color.parseColor("#333333"));
                tv.setLayoutParams(tparams);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Loading calls reset, handler reset, drawing of this record and refresh
                        // on Animace, in that order. The list closes after that.
                        animace.resetHriste(false);
                        animace.resetujHandler();
                        animace.maluj(db_id, false);
                        animace.refresh();
                        TacticDialog.this.dismiss();
                    }
                });
                rl.addView(tv);

                rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                dtll.addView(rl);
                arrayRl.add(rl);
                curTest.moveToNext();
            }
        }
        curTest.close();
            // Export is made visible only when the query has run without throwing.
            btnExport.setVisibility(View.VISIBLE);
        }
        catch (SQLiteException e){ Toast.makeText(getContext(), "No saved tactics", Toast.LENGTH_SHORT).show(); dismiss();}
    }
}
