/*
 * Lets the user pick, add, rename or delete the team for side 1 or side 2 of EditDialog; tym
 * chooses the side. onCreate first adds a fixed Default row, then init appends one row per Tym
 * record with delete and edit buttons. Choosing a row writes its id and name to the Tym1Nastaveni
 * or Tym2Nastaveni table, to the matching EditDialog label and to tym1Id or tym2Id in
 * MainActivity. It then clicks MainActivity's refresh button and closes. Add inserts an
 * empty-named Tym row and passes its id to NewTeamDialog. init deletes empty-named rows, so a team
 * left unnamed disappears at the next rebuild.
 */
package com.alsabex.basketballboard;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

public class TeamDialog extends Dialog {

    private final MainActivity mainActivity;
    private final       EditDialog editDialog;
    /**
     * 1 selects the team 1 settings; any other value selects team 2.
     */
    private       final int        tym;
    private              LinearLayout dtll;
    ScrollView   sv;
    SQLiteDatabase       db;
    /**
     * Holds only the rows that init built, so a rebuild removes those rows and keeps the Default
     * row that defaultTym added to dtll.
     */
    ArrayList<RelativeLayout> arrayRl = new ArrayList<>();
    TextView                  twdefault;
    public Button                    dtBtnRefresh;

    public TeamDialog(MainActivity mainActivity, EditDialog editDialog, int tym) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        this.editDialog   = editDialog;
        this.tym          = tym;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_team);

        sv = findViewById(R.id.dtSv);

        db = mainActivity.db;

        Button dtBtnAdd  = findViewById(R.id.dtBtnAdd);
        Button dtBtnBck  = findViewById(R.id.dtBtnBck);

                // The record is inserted before a name is asked for, so NewTeamDialog always edits
                // a row that already exists.
                dtBtnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        db.execSQL("INSERT INTO Tym (nazev) VALUES ('')");

                        // The row with the highest _id is taken to be the one just inserted.
                        // new_id stays 0 only if the cursor is empty.
                        Cursor curNew = db.rawQuery("SELECT * FROM Tym ORDER BY _id DESC", null);
                        int new_id  = 0;
                        if (curNew.moveToFirst()) {
                            new_id = curNew.getInt(curNew.getColumnIndex("_id"));
                        }
                        curNew.close();
                        NewTeamDialog newTeamDialog = new NewTeamDialog(mainActivity, TeamDialog.this, "", new_id);
                        newTeamDialog.show();
                    }
                });
                dtBtnBck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });

        dtBtnRefresh = findViewById(R.id.dtBtnRefersh);
        dtBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                init();
           }
        });

        dtll = findViewById(R.id.dtll);

        // defaultTym must run before init so that the Default row stays first in dtll, above the
        // team rows that init appends.
        defaultTym();
        init();
    }

    /**
     * Removes the rows built last time and deletes Tym rows with an empty nazev. It then adds a
     * row for each remaining team in query order. When at least one team exists, the scroll view
     * is moved to the bottom after 50 ms.
     */
    public void init() {

        if(arrayRl.size() > 0)
            for (RelativeLayout layout : arrayRl) {
                dtll.removeView(layout);
            }

        arrayRl.clear();

        db.execSQL("DELETE FROM Tym WHERE nazev = ''");

        Cursor curTym = db.rawQuery("SELECT * FROM Tym", null);

        int  i    = 0;
        if (curTym.moveToFirst()) {
            while (!curTym.isAfterLast()) {
                i++;

                final String db_nazev = curTym.getString(curTym.getColumnIndex("nazev"));
                final int    db_id    = curTym.getInt(curTym.getColumnIndex("_id"));

                RelativeLayout rl = new RelativeLayout(getContext());
                // i starts at 1, so rows 1, 3, 5 and so on get the stripe background.
                if ((i % 2) == 1)
                    rl.setBackgroundResource(R.drawable.tablebckgrnd);

                rl.setPadding(20,20,20,20);

                Button btn = new Button(getContext());
                // The delete button's id is the team _id and the edit button's id is _id + 400.
                // This lets the rules place edit left of delete and the name left of edit. For
                // example, team 7 gives ids 7 and 407.
                btn.setId(db_id);
                RelativeLayout.LayoutParams bparam = new RelativeLayout.LayoutParams((int) (30* mainActivity.density), (int) (30* mainActivity.density));
                bparam.addRule(RelativeLayout.ALIGN_PARENT_END);
                bparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                bparam.addRule(RelativeLayout.CENTER_VERTICAL);
                btn.setBackgroundResource(R.drawable.btndelbtn);
                btn.setLayoutParams(bparam);
                btn.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
                    DeleteTeamDialog del = new DeleteTeamDialog(mainActivity, editDialog, TeamDialog.this, db_id);
                    del.show();
                }});
                rl.addView(btn);

                Button btn2 = new Button(getContext());
                btn2.setId(db_id+400);
                RelativeLayout.LayoutParams bparam2 = new RelativeLayout.LayoutParams((int) (30* mainActivity.density), (int) (30* mainActivity.density));
                bparam2.addRule(RelativeLayout.START_OF, btn.getId());
                bparam2.addRule(RelativeLayout.LEFT_OF, btn.getId());
                bparam2.addRule(RelativeLayout.CENTER_VERTICAL);
                bparam2.rightMargin = 10;
                btn2.setBackgroundResource(R.drawable.btnedit);
                btn2.setLayoutParams(bparam2);
                btn2.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
                    // Editing passes the current name and id, so NewTeamDialog works on the
                    // existing row instead of a new one.
                    NewTeamDialog editTeamDialog = new NewTeamDialog(mainActivity, TeamDialog.this, db_nazev, db_id);
                    editTeamDialog.show();
                }});
                rl.addView(btn2);

                TextView tv = new TextView(getContext());
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String    strq;
                        // Selecting a team updates three things for the chosen side: the label in
                        // EditDialog, the id kept in MainActivity and the settings table.
                        if(tym == 1) {
                            strq = "UPDATE Tym1Nastaveni SET id_tym = ?, nazev = ?";
                                    editDialog.twEditTeam1.setText(db_nazev);
                                    mainActivity.tym1Id = db_id;
                                }
                        else {
                            strq = "UPDATE Tym2Nastaveni SET id_tym = ?, nazev = ?";
                            editDialog.twEditTeam2.setText(db_nazev);
                            mainActivity.tym2Id = db_id;
                        }
                        // The main screen is refreshed by clicking MainActivity's button, after
                        // the id in MainActivity has already been changed.
                        mainActivity.btnMainRefresh.performClick();
                        // The UPDATE has no WHERE clause, so id_tym and nazev are set on every row
                        // of the settings table. The id is bound as a string.
                        db.execSQL(strq, new Object[] {String.valueOf(db_id), db_nazev});
                        dismiss();
                    }
                });
                RelativeLayout.LayoutParams tparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                tparams.addRule(RelativeLayout.START_OF, btn2.getId());
                tparams.addRule(RelativeLayout.LEFT_OF, btn2.getId());
                tparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                tparams.addRule(RelativeLayout.ALIGN_PARENT_START);
                tparams.rightMargin = 10;
                tv.setText(db_nazev);
                tv.setShadowLayer(5, 1, 1, Color.parseColor("#A8A8A8"));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                tv.setTextColor(Color.parseColor("#333333"));
                tv.setLayoutParams(tparams);
                rl.addView(tv);

                rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                dtll.addView(rl);
                arrayRl.add(rl);
                curTym.moveToNext();
            }

            // Posting the scroll 50 ms later lets the new rows be laid out first, so that
            // fullScroll reaches the real bottom.
            Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                public void run() {
                    sv.fullScroll(View.FOCUS_DOWN);
                }
            }, 50);
        }
        curTym.close();
    }

    /**
     * Adds the fixed Default row once. It is not stored in arrayRl, so init never removes it.
     */
    private void defaultTym() {
        RelativeLayout rl = new RelativeLayout(getContext());
        rl.setPadding(20,20,20,20);

        twdefault = new TextView(getContext());
        // Choosing Default resets the side to id 0 with the name Team 1 or Team 2, following the
        // same order of steps as choosing a stored team.
        twdefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strq;
                if(tym == 1) {
                    strq = "UPDATE Tym1Nastaveni SET id_tym = '0', nazev = 'Team 1'";
                    editDialog.twEditTeam1.setText("Team 1");
                    mainActivity.tym1Id = 0;
                }
                else {
                    strq = "UPDATE Tym2Nastaveni SET id_tym = '0', nazev = 'Team 2'";
                    editDialog.twEditTeam2.setText("Team 2");
                    mainActivity.tym2Id = 0;
                }
                mainActivity.btnMainRefresh.performClick();
                db.execSQL(strq);
                dismiss();
            }
        });
        RelativeLayout.LayoutParams tparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        tparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tparams.addRule(RelativeLayout.ALIGN_PARENT_START);
        tparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tparams.addRule(RelativeLayout.ALIGN_PARENT_END);

        twdefault.setText("Default");
        twdefault.setShadowLayer(5, 1, 1, Color.parseColor("#A8A8A8"));
        twdefault.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        twdefault.setTextColor(Color.parseColor("#333333"));
        twdefault.setLayoutParams(tparams);

        rl.addView(twdefault);
        rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        dtll.addView(rl);
    }
}
