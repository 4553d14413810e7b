/*
 * Asks for a text to place at the x, y point given to the constructor. OK adds a Text to the texty
 * list of the activity's Hriste and redraws; Back just closes.
 */
package com.alsabex.basketballboard;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class TextDialog extends Dialog{

    private final MainActivity mainActivity;
    private final float x;
    private final float y;

    public TextDialog(MainActivity mainActivity, float x, float y) {
        super(mainActivity);
    this.mainActivity = mainActivity;
        this.x = x;
        this.y = y;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_text);

        Button btnOk = findViewById(R.id.btnDialogTextOk);
        Button btnBk = findViewById(R.id.btnDialogTextBack);

        EditText etText = findViewById(R.id.etDialogText);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The length is checked after trim, so whitespace-only input is too short.
                if(etText.getText().toString().trim().length() > 0) {
                    // A new Paint takes the colour and size of pText at this moment, so later
                    // changes to pText do not reach this label. Text itself keeps only the colour.
                    Paint p = new Paint();
                    p.setColor(mainActivity.pText.getColor());
                    p.setTextSize(mainActivity.pText.getTextSize());
                    // The trimmed input is stored, so leading and trailing spaces never appear on
                    // the board.
                    Text te = new Text(x, y, p, etText.getText().toString().trim());
                    mainActivity.hriste.texty.add(te);
                    mainActivity.hriste.invalidate();
                    dismiss();
                }
                else Toast.makeText(mainActivity, "Text is too short", Toast.LENGTH_SHORT).show();
            }
        });
        btnBk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
