/*
 * Confirms and performs a reset of the current animation. Tapping yes deletes the Taktika rows for
 * idAnimace and then its Animace row, unless the id is 0. It then clears the animation fields on
 * mainActivity and every list on hriste, sets micekX and micekY to -50, calls resetAnimace and
 * redraws. Tapping no only closes the dialog.
 */
package com.alsabex.basketballboard;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class AnimResetDialog extends Dialog {
    private final MainActivity mainActivity;
    Hriste hriste;
    Integer idAnimace;
    private SQLiteDatabase db;


    public AnimResetDialog(MainActivity mainActivity, Hriste hriste, Integer idAnimace) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        this.hriste = hriste;
        this.idAnimace = idAnimace;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_animreset);
        // db is read here, before any button can be tapped, so both listeners see it set.
        db = mainActivity.db;


        Button btnLoad = findViewById(R.id.btnDialogResetYes);

        Button btnNo = findViewById(R.id.btnDialogResetNo);

        btnLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // idAnimace is unboxed here, so it must not be null; an id of 0 skips both deletes
                // and only the in-memory state is reset.
                if (idAnimace != 0) {
                    // The frame rows that refer to the animation are deleted first, then the
                    // animation row itself.
                    String deleteQuery = "DELETE FROM Taktika WHERE animace = '" + idAnimace + "'";
                    db.execSQL(deleteQuery);

                    String deleteQuery2 = "DELETE FROM Animace WHERE _id = '" + idAnimace + "'";
                    db.execSQL(deleteQuery2);
                }
                mainActivity.idLastAnim = 0;
                mainActivity.strT = "";

                hriste.hraci1.clear();
                hriste.hraci2.clear();

                hriste.micekY = -50;
                hriste.micekX = -50;

                hriste.objekty.clear();
                hriste.ctverecky.clear();
                hriste.tuzky.clear();
                hriste.texty.clear();

                // Runs after the hriste lists are cleared and before invalidate, so the redraw
                // shows the emptied state.
                mainActivity.resetAnimace();

                hriste.invalidate();
                dismiss();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
