/*
 * Lists the saved animations for the activity's current orientation, one row each, and offers
 * import, export and a playback speed setting. init removes the rows it built last time and
 * rebuilds them from Animace; onCreate and the refresh button both call it. Tapping a row's name
 * loads that animation through animace.nactiAnimaci and closes the dialog. The delete and edit
 * buttons open DeleteAnimationDialog and AnimaceEditDialog with the row's database id. The speed
 * seek bar is stored both in AnimaceNastaveni and in the static Animace.pocetKrokuPohybu.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class AnimaceDialog extends Dialog {

    private final MainActivity mainActivity;
    private final Animace animace;
    private SQLiteDatabase db;
    private LinearLayout dtll;
    TextView twOrientation;
    public Button daBtnRefresh;
    Button btnExport;
    /**
     * Holds only the rows init added, so the next init removes exactly those and leaves the
     * layout's own children in dtll alone.
     */
    ArrayList<RelativeLayout> arrayRl = new ArrayList<>();


    public AnimaceDialog(MainActivity mainActivity, Animace animace) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        this.animace = animace;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_animation);
        // The result is not used here; the import and export buttons repeat the check before
        // opening their dialogs.
        Tools.checkPermissionReadWriteExternal(mainActivity);

        Button btnSave = findViewById(R.id.btnAnimBack);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Button btnImport = findViewById(R.id.btnImportAnimation);
        btnImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Tools.checkPermissionReadWriteExternal(mainActivity)) {
                    new ImportDialog(mainActivity, true, new Import(mainActivity, AnimaceDialog.this)).show();
                }
            }
        });

        btnExport = findViewById(R.id.btnExportAnimation);
        btnExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Tools.checkPermissionReadWriteExternal(mainActivity))
                    new ExportDialog(mainActivity, true, AnimaceDialog.this).show();
            }
        });

        // Must be set before init runs below, because init and the seek bar listeners all use db.
        db=mainActivity.db;
        dtll = findViewById(R.id.llAnimation);

        twOrientation = findViewById(R.id.twAnimationDialogOrientation);
        // Any orientation other than portrait is shown as Landscape. The list below is filtered by
        // the same value.
        if (mainActivity.Orientation == Configuration.ORIENTATION_PORTRAIT) {
            twOrientation.setText("Portrait");
        } else {
            twOrientation.setText("Landscape");
        }


        daBtnRefresh = findViewById(R.id.btnAnimationRefresh);
        daBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                init();
            }
        });

        SeekBar seekBarAnimSpeed = findViewById(R.id.sbAnimationSpeed);
        // The slider is inverted: progress = 100 - pocetKrokuPohybu, so 80 steps shows as 20.
        // Progress is set before the max drops to 99, so a value of 0 steps would give 100, which
        // setMax(99) then clamps to 99.
        seekBarAnimSpeed.setProgress(100 - Animace.pocetKrokuPohybu);
        seekBarAnimSpeed.setMax(99);

        seekBarAnimSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saved only when the finger lifts, so dragging does not write on every change.
                // Progress 0..99 maps to 100..1 steps; for example, progress 70 stores 30. The
                // UPDATE has no WHERE, so it sets every row of AnimaceNastaveni.
                int progress = seekBar.getProgress();
                int val = 100 - progress;
                db.execSQL("UPDATE AnimaceNastaveni SET speed = " + val);
                Animace.pocetKrokuPohybu = val;
            }
        });

        Button btnSpeedReset = findViewById(R.id.btnDAAnimSpeedReset);
        btnSpeedReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress 50 gives 100 - 50 = 50, so the slider and the stored value stay
                // consistent.
                db.execSQL("UPDATE AnimaceNastaveni SET speed = '50'");
                Animace.pocetKrokuPohybu = 50;
                seekBarAnimSpeed.setProgress(50);
            }
        });

        init();
    }

    /**
     * Rebuilds the list from the database. Animations that are not hidden and match
     * mainActivity.Orientation are shown in name order. A SQLiteException shows a toast and closes
     * the dialog.
     */
    public void init() {
        if (arrayRl.size() > 0) {
            for (RelativeLayout rla : arrayRl) {
                dtll.removeView(rla);
            }
        }
        arrayRl.clear();
        try {
            // Rows with an empty name are purged on every refresh, before the list query, so they
            // never appear as blank rows.
            db.execSQL("DELETE FROM Animace WHERE nazev = ''");
            Cursor k = db.rawQuery("SELECT _id, nazev FROM Animace WHERE orientace = '" + mainActivity.Orientation + "' AND hidden = '0' ORDER BY nazev ASC", null);
            if (k.moveToFirst()) {
                int i = 0;
                while (!k.isAfterLast()) {
                    // i starts at 1 for the first row, so the 2nd, 4th and later even rows get the
                    // striped background.
                    i++;
                    String nazev = k.getString(k.getColumnIndex("nazev"));
                    Integer db_id = k.getInt(k.getColumnIndex("_id"));

                    RelativeLayout rls = new RelativeLayout(getContext());
                    if (i % 2 == 0) {
                        rls.setBackgroundResource(R.drawable.tablebckgrnd);
                    }
                    rls.setPadding(10, 5, 10, 5);

                    Button banim = new Button(getContext());
                    // The 30 dp size is converted to pixels; at density 2.0 each button is 60 by
                    // 60 px.
                    RelativeLayout.LayoutParams rlps=new RelativeLayout.LayoutParams((int)(30 * mainActivity.density), (int)(30 * mainActivity.density));
                    rlps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rlps.addRule(RelativeLayout.ALIGN_PARENT_END);
                    rlps.addRule(RelativeLayout.CENTER_VERTICAL);
                    rlps.rightMargin = 10;

                    banim.setLayoutParams(rlps);
                    // The database id doubles as the view id so the edit button can position
                    // itself by it with START_OF and LEFT_OF.
                    banim.setId(db_id);
                    banim.setBackgroundResource(R.drawable.btndelbtn);
                    banim.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // db_id is captured per row, so each listener acts on its own
                            // animation.
                            new DeleteAnimationDialog(mainActivity, AnimaceDialog.this, db_id).show();
                        }
                    });
                    rls.addView(banim);

                    Button beditanim = new Button(getContext());
                    RelativeLayout.LayoutParams rlpes=new RelativeLayout.LayoutParams((int)(30 * mainActivity.density), (int)(30 * mainActivity.density));
                    rlpes.addRule(RelativeLayout.START_OF, banim.getId());
                    rlpes.addRule(RelativeLayout.LEFT_OF, banim.getId());
                    rlpes.addRule(RelativeLayout.CENTER_VERTICAL);
                    rlpes.rightMargin = 10;

                    beditanim.setLayoutParams(rlpes);
                    // offset keeps the edit button's view id apart from the delete button's
                    beditanim.setId(db_id + 10000);
                    beditanim.setBackgroundResource(R.drawable.btnedit);
                    beditanim.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AnimaceEditDialog(mainActivity, db_id).show();
                        }
                    });
                    rls.addView(beditanim);

                    TextView dti = new TextView(getContext());
                    RelativeLayout.LayoutParams rlpi = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // The name spans from the parent's start to the edit button, so a long name
                    // wraps instead of covering the buttons.
                    rlpi.addRule(RelativeLayout.START_OF, beditanim.getId());
                    rlpi.addRule(RelativeLayout.LEFT_OF, beditanim.getId());
                    rlpi.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    rlpi.addRule(RelativeLayout.ALIGN_PARENT_START);
                    rlpi.rightMargin = 10;
                    dti.setText(nazev);
                    dti.setShadowLayer(5, 1, 1, Color.parseColor("#A8A8A8"));
                    dti.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                    dti.setTextColor(Color.parseColor("#333333"));
                    dti.setLayoutParams(rlpi);
                    dti.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Loading happens before dismiss, while this dialog still holds the
                            // animace reference it was given.
                            animace.nactiAnimaci(db_id);
                            dismiss();
                        }
                    });
                    rls.addView(dti);

                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    rls.setLayoutParams(rlp);
                    dtll.addView(rls);
                    arrayRl.add(rls);
                    k.moveToNext();
                }

                // Reached only when the query returned at least one row; nothing here hides the
                // button again when the list is empty.
                btnExport.setVisibility(View.VISIBLE);
            }
            k.close();
        } catch (SQLiteException e) {
            // A database error leaves the list empty, so the dialog is closed rather than shown
            // blank.
            android.widget.Toast.makeText(getContext(), "No saved animations", android.widget.Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }
}
