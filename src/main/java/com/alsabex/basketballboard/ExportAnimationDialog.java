/*
 * Shows a title-less dialog with two buttons for one animation given by id and name. The video
 * button hands off to Export.exportAnimationToVideo and closes both this dialog and the
 * AnimaceDialog it was given. The .tba button writes the file through Export.exportAnimation and
 * closes only this dialog.
 */
package com.alsabex.basketballboard;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

/**
 * Lets the user export animation idAnimace either as a .tba file or as a video.
 */
public class ExportAnimationDialog extends Dialog {
    private Export export;
    private final MainActivity mainActivity;
    private final int idAnimace;
    private final String name;
    private final AnimaceDialog animaceDialog;

    public ExportAnimationDialog(MainActivity mainActivity, int idAnimace, String nazev, AnimaceDialog animaceDialog) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        this.idAnimace = idAnimace;
        this.name = nazev;
        this.animaceDialog = animaceDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //skryju ActionBar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to run before setContentView, otherwise Android throws.
        setContentView(R.layout.dialog_exportanimation);
        Button btnExportToVideo = findViewById(R.id.btnExportAnimationVideo);
        Button btnExportToTba = findViewById(R.id.btnExportAnimationTba);

        export = new Export(mainActivity);

        btnExportToVideo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A fresh Export replaces the one built in onCreate; only the .tba button uses
                // that earlier instance.
                export = new Export(mainActivity);
                export.exportAnimationToVideo(idAnimace, name);

                // schovani dialogu 'spravce animaci'
                animaceDialog.dismiss();

                // dismis dialogu
                dismiss();
            }
        });

        btnExportToTba.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                export.exportAnimation(idAnimace, name);
                dismiss();
            }
        });
    }

}
