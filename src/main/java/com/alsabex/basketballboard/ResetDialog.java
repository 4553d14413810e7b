/*
 * Confirmation dialog for clearing the board held in the given Hriste. On Yes it empties both
 * player lists and the objekty, ctverecky, tuzky and texty lists, sets both micek coordinates to
 * -50, clears the activity's strT, redraws and closes. No only closes.
 */
package com.alsabex.basketballboard;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class ResetDialog extends Dialog{
    private MainActivity mainActivity;
    Hriste hriste;

    public ResetDialog(MainActivity mainActivity, Hriste hriste) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        this.hriste = hriste;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_reset);

        Button btnYes = findViewById(R.id.btnDialogResetYes);
        Button btnNo  = findViewById(R.id.btnDialogResetNo);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.strT = "";
                hriste.hraci1.clear();
                hriste.hraci2.clear();
                // The micek coordinates are plain numbers rather than lists, so they are set to a
                // fixed -50 instead of being cleared.
                hriste.micekY = -50;
                hriste.micekX = -50;
                hriste.objekty        .clear();
                hriste.ctverecky.clear();
                hriste.tuzky    .clear();
                hriste.texty    .clear();

                // invalidate() comes after every clear so that the Hriste view redraws the emptied
                // state before the dialog goes away.
                hriste.invalidate();
                dismiss();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
