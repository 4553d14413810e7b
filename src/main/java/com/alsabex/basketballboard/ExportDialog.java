/*
 * Lists the saved tactics or animations for the current MainActivity.Orientation, chosen by the
 * animation flag, as clickable names sorted by name. Tapping a tactic exports it straight to a
 * .tbt file, and tapping an animation opens ExportAnimationDialog for the .tba or video choice.
 * Either way this dialog then closes. onCreate prepares folders through Import, sets the header
 * texts and calls init, which builds the rows from the database.
 */
package com.alsabex.basketballboard;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ExportDialog extends Dialog {
    private final MainActivity mainActivity;
    private final boolean animation;
    private LinearLayout dill;
    private AnimaceDialog animaceDialog;
    private Import imp;
    /**
     * Rows added by the last init call, kept so init can remove them before rebuilding and not
     * show duplicates.
     */
    ArrayList<RelativeLayout> arrayRl = new ArrayList<>();

    /**
     * This constructor leaves animaceDialog null, and that null is passed on as is to Import and
     * to any ExportAnimationDialog opened from here.
     */
    public ExportDialog(MainActivity mainActivity, boolean animation) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        this.animation = animation;
    }

    public ExportDialog(MainActivity mainActivity, boolean animation, AnimaceDialog animaceDialog) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        this.animation = animation;
        this.animaceDialog = animaceDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // skryju ActionBar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_export);

        // Import receives the same, possibly null, animaceDialog. When createFolders returns
        // false, dismiss is called.
        imp = new Import(mainActivity, animaceDialog);
        if (imp.createFolders() == false) {
            dismiss();
        }

        Button btnBack = findViewById(R.id.btnExportTacBack);

        // Tlačítko BACK zajišItění, nastavení textu dle zadaného parametru animace
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        // Textoviek pole pro nastavení TYPU ( tactic / animation )
        TextView twType = findViewById(R.id.twExportDialogType);
        TextView twTut = findViewById(R.id.twExportDialogTut);
        if (animation) {
            twType.setText("animation");
            twTut.setText("/" + MainActivity.APPLICATION_NAME + "/Animations");
        } else {
            twType.setText("tactic");
            twTut.setText("/" + MainActivity.APPLICATION_NAME + "/Tactics");
        }

        dill = findViewById(R.id.llExportTac);
        init();
    }

    /**
     * Can be called again to refresh the list: rows from the previous call are removed from dill
     * first, then rebuilt from a new query.
     */
    public void init() {
        if (arrayRl.size() > 0) {
            for (RelativeLayout r : arrayRl) {
                dill.removeView(r);
            }
        }
        arrayRl.clear();

        Cursor exportCursor;
        // Animations are limited to hidden = '0' and tactics to animace = '0';
        // Export.exportAnimation gathers tactics by that same animace column.
        if (animation) {
            exportCursor = mainActivity.db.rawQuery("SELECT _id, nazev FROM Animace WHERE orientace = '" + mainActivity.Orientation + "' AND hidden = '0' ORDER BY nazev ASC", null);
        } else {
            exportCursor = mainActivity.db.rawQuery("SELECT _id, nazev FROM Taktika WHERE orientace = '" + mainActivity.Orientation + "' AND animace = '0' ORDER BY nazev ASC", null);
        }

        if (exportCursor.moveToFirst()) {
            int i = 0;
            while (!exportCursor.isAfterLast()) {
                String nazev = exportCursor.getString(exportCursor.getColumnIndex("nazev"));
                Integer id = exportCursor.getInt(exportCursor.getColumnIndex("_id"));

                // i counts from 1, so the second, fourth and every other even row get the striped
                // background.
                i++;

                final String db_nazev = nazev;
                final Integer db_id = id;

                RelativeLayout rlElement = new RelativeLayout(getContext());
                if (i % 2 == 0) {
                    rlElement.setBackgroundResource(R.drawable.tablebckgrnd);
                }
                rlElement.setPadding(10, 5, 10, 5);

                TextView twNazev = new TextView(getContext());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_START);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.rightMargin = 10;
                twNazev.setText(nazev);
                twNazev.setShadowLayer(5.0f, 1f, 1f, Color.parseColor("#A8A8A8"));
                twNazev.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                twNazev.setTextColor(Color.parseColor("#333333"));
                twNazev.setLayoutParams(params);

                // Only the name TextView listens for clicks, not the padding of the surrounding
                // row.
                twNazev.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (ExportDialog.this.animation == true) {
                            new ExportAnimationDialog(mainActivity, db_id, db_nazev, animaceDialog).show();
                        } else {
                            Export export = new Export(mainActivity);
                            export.exportTactic(db_id, db_nazev);
                        }
                        // Runs after ExportAnimationDialog is shown; that is a separate dialog and
                        // stays open.
                        dismiss();
                    }
                });

                rlElement.addView(twNazev);

                rlElement.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                dill.addView(rlElement);
                arrayRl.add(rlElement);
                exportCursor.moveToNext();
            }
        }
        exportCursor.close();
    }
}
