/*
 * Title-less dialog holding one progress text that callers update through setTwProgres.
 */
package com.alsabex.basketballboard;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

public class ExportFfmpegDialog extends Dialog {
    private final MainActivity mainActivity;
    private TextView twProgres;

    public ExportFfmpegDialog(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //skryju ActionBar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exportffmpeg);
        twProgres = findViewById(R.id.twExportFfmpegDialog);
    }

    /**
     * Usable only after onCreate, because twProgres is looked up there and is null before.
     */
    public void setTwProgres(String s) {
        twProgres.setText(s);
    }

}
