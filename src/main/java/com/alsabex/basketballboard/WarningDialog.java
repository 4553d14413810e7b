/*
 * Shows a given notice in a title-less dialog built from the warning layout. The text is set once
 * in onCreate, and the OK button only dismisses the dialog.
 */
package com.alsabex.basketballboard;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows a notice, such as a wrong file or orientation on import, until OK closes it.
 */
public class WarningDialog extends Dialog {
    /**
     * Kept until onCreate runs, because the text view it fills does not exist yet when the
     * constructor runs.
     */
    private final String notice;

    public WarningDialog(MainActivity mainActivity, String notice) {
        super(mainActivity);
        this.notice = notice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView; once content is set, the
        // framework rejects feature requests.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_warning);

        TextView twText = findViewById(R.id.twDialogWarnText);
        twText.setText(notice);

        Button btnOk = findViewById(R.id.btnDialogWarnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
