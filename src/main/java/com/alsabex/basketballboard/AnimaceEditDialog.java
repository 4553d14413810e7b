/*
 * Lists the frames of one animation, one row for each Taktika row whose animace equals id_animace,
 * ordered by _id and labelled "Frame: n" from 1. Each row's delete button opens
 * DeleteAnimationTacticDialog with the row's database id and its shown number. init removes the
 * rows it built before and queries again; onCreate and the refresh button both call it.
 */
package com.alsabex.basketballboard;

import android.app.Dialog;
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
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class AnimaceEditDialog extends Dialog {

    private final MainActivity mainActivity;
    private SQLiteDatabase db;
    private LinearLayout daell;
    /**
     * Fixed when the dialog is built; every init queries frames for this one animation.
     */
    private final int id_animace;
    TextView twAnimEdit;
    public Button daeBtnRefresh;
    /**
     * Tracks only the rows init added, so a refresh removes those and not the layout's own views.
     */
    ArrayList<RelativeLayout> arrayRlAE = new ArrayList<>();
    /**
     * Running row counter, reset to 0 each time the query returns rows; after the loop it holds
     * the number of frames shown.
     */
    private int radek;


    public AnimaceEditDialog(MainActivity mainActivity, int id_animace) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        this.id_animace = id_animace;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_animation_edit);

        Button btnSave = findViewById(R.id.btnAnimEditBack);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        db = mainActivity.db;

        daell = findViewById(R.id.llAnimationEdit);

        twAnimEdit = findViewById(R.id.twAnimationDialogOrientation);

        daeBtnRefresh = findViewById(R.id.btnAnimationEditRefresh);
        daeBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                init();
            }
        });

        init();
    }

    public void init() {
        if (arrayRlAE.size() > 0) {
            for (RelativeLayout rlae : arrayRlAE) {
                daell.removeView(rlae);
            }
        }
        arrayRlAE.clear();
        try {
            // Ordering by _id defines the numbering, so the lowest id is shown as Frame 1.
            Cursor k = db.rawQuery("SELECT _id FROM Taktika WHERE animace = '" + id_animace + "' ORDER BY _id ASC", null);
            if (k.moveToFirst()) {
                radek = 0;
                while (!k.isAfterLast()) {
                    radek++;
                    Integer db_id = k.getInt(k.getColumnIndex("_id"));
                    // Copies the counter for this row, because the listener below needs a fixed
                    // value while radek keeps rising; the third row keeps 3.
                    int cislo = radek;

                    RelativeLayout rls = new RelativeLayout(getContext());
                    // radek is already 1 for the first row, so the 2nd, 4th and later even rows
                    // get the striped background.
                    if (radek % 2 == 0) {
                        rls.setBackgroundResource(R.drawable.tablebckgrnd);
                    }
                    rls.setPadding(10, 5, 10, 5);

                    Button baeditanim = new Button(getContext());
                    // The 30 dp size is converted to pixels with the activity's density.
                    RelativeLayout.LayoutParams rlpes = new RelativeLayout.LayoutParams((int)(30 * mainActivity.density), (int)(30 * mainActivity.density));
                    rlpes.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rlpes.addRule(RelativeLayout.ALIGN_PARENT_END);
                    rlpes.addRule(RelativeLayout.CENTER_VERTICAL);

                    baeditanim.setLayoutParams(rlpes);
                    // The database id is also the view id, so the label can position itself by it.
                    baeditanim.setId(db_id);
                    baeditanim.setBackgroundResource(R.drawable.btndelbtn);
                    baeditanim.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes both the database id and the shown frame number, so the next
                            // dialog can delete the row and refer to it by its number.
                            new DeleteAnimationTacticDialog(mainActivity, AnimaceEditDialog.this, db_id, cislo).show();
                        }
                    });
                    rls.addView(baeditanim);

                    TextView dti = new TextView(getContext());
                    RelativeLayout.LayoutParams rlpi = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    rlpi.addRule(RelativeLayout.START_OF, baeditanim.getId());
                    rlpi.addRule(RelativeLayout.LEFT_OF, baeditanim.getId());
                    rlpi.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    rlpi.addRule(RelativeLayout.ALIGN_PARENT_START);
                    rlpi.rightMargin = 10;
                    dti.setText("Frame: " + Integer.toString(radek));
                    dti.setShadowLayer(5, 1, 1, Color.parseColor("#A8A8A8"));
                    dti.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                    dti.setTextColor(Color.parseColor("#333333"));
                    dti.setLayoutParams(rlpi);
                    // The label has no click listener; a row can only be deleted.
                    rls.addView(dti);

                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    rls.setLayoutParams(rlp);
                    daell.addView(rls);
                    arrayRlAE.add(rls);
                    k.moveToNext();
                }
            }
            k.close();
        } catch (SQLiteException e) {
            android.widget.Toast.makeText(getContext(), "No frames in this animation", android.widget.Toast.LENGTH_SHORT).show();
            // A database error shows a toast and closes the dialog instead of leaving an empty
            // list.
            dismiss();
        }
    }
}
