/*
 * Edits one team and its players directly in the database: the team's name in Tym and its player
 * rows in Hrac, all keyed by id_tym. onCreate wires the rename and add-player buttons and calls
 * init, which rebuilds one row per player from a fresh query each time the player set changes. The
 * player number and name fields write to the database on every keystroke, so there is no save
 * step. Only the rename button refreshes the main screen and the parent TeamDialog, then closes
 * the dialog.
 */
package com.alsabex.basketballboard;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class NewTeamDialog extends Dialog
{
    private final MainActivity mainActivity;
    /**
     * Player rows currently shown, so init can remove them before rebuilding.
     */
    ArrayList<RelativeLayout> arrayRl = new ArrayList<>();
    private final TeamDialog teamDialog;
    private final String nazevTymu;
    private LinearLayout dntll;
    /**
     * _id of the Tym row being edited; it is also the id_tym of every player listed and added.
     */
    private final int id_tym;
    SQLiteDatabase db;
    /**
     * Scrolled to the bottom after each rebuild so that a newly added player is in view.
     */
    ScrollView sv;

    public NewTeamDialog(MainActivity mainActivity, TeamDialog teamDialog,
            String nazevTymu,
            int id_tym)
    {
        super(mainActivity);
        this.mainActivity = mainActivity;
        this.teamDialog = teamDialog;
        this.nazevTymu = nazevTymu;
        this.id_tym = id_tym;
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_newteam);

        sv = findViewById(R.id.dntSv);

        db = mainActivity.db;
        final EditText et = findViewById(R.id.etDntAddTeam);
        // The field starts with the current name, so the user edits it rather than retyping it.
        et.setText(nazevTymu);
        dntll = findViewById(R.id.dntll);

        Button dnt = findViewById(R.id.dntBtnAdd);
        dnt.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View arg0) {

                String nazev = et.getText().toString().trim();
                // Blank or whitespace-only names are refused with a toast, and the dialog stays
                // open.
                if (nazev.length() > 0) {
                    String nazev2 = "";
                    if (nazev.length() > 0) {
                        // Only the first letter is upper-cased and the rest is kept, so "bulls
                        // east" becomes "Bulls east".
                        nazev2 = Character.toUpperCase(nazev.charAt(0)) + nazev.substring(1);
                    }
                    String sql = "UPDATE Tym SET nazev = ? WHERE _id = " + id_tym;
                    db.execSQL(sql, new Object[]{nazev2});
                    // Both lists show team names, so both are refreshed before the dialog closes.
                    mainActivity.btnMainRefresh.performClick();
                    teamDialog.dtBtnRefresh.performClick();
                    dismiss();
                } else {
                    Toast.makeText(getContext(), "Enter team name", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dnt = findViewById(R.id.dntBtnAddHrac);
        dnt.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View arg0) {
                // A new player starts with an empty name and number 0, which init shows as hints:
                // "Player name" and the player's position in the list.
                String sql = "INSERT INTO Hrac (id_tym, jmeno, cislo)" +
                        " VALUES ('" + id_tym +
                        "', '', 0)";
                db.execSQL(sql);
                init();
            }
        });

        init();
    }

    /**
     * Reads the team's players with one query and builds each row from a delete button, a position
     * label, a number field and a name field. Rows are numbered by k in cursor order, starting at
     * 1. The cursor is closed at the end whether or not it had rows.
     */
    public void init()
    {
        if (arrayRl.size() > 0)
        {
            for (RelativeLayout rl : arrayRl)
            {
                dntll.removeView(rl);
            }
        }
        arrayRl.clear();

        String sql = "SELECT * FROM Hrac WHERE id_tym ='" + id_tym + "'";
        Cursor c = db.rawQuery(sql, null);
        if (c.moveToFirst())
        {
            int k = 0;
            while (!c.isAfterLast())
            {
                k++;
                final String jmeno = c.getString(c.getColumnIndex("jmeno"));
                final int _id = c.getInt(c.getColumnIndex("_id"));
                int cislo = c.getInt(c.getColumnIndex("cislo"));

                RelativeLayout rl = new RelativeLayout(getContext());
                if ((k % 2) == 0)
                {
                    rl.setBackgroundResource(R.drawable.tablebckgrnd);
                }
                rl.setPadding(20, 20, 20, 20);

                Button bt = new Button(getContext());
                // Ids are derived from the player's _id so the RelativeLayout rules below can
                // anchor on them. They only need to differ within one row: _id 7 gives button 7,
                // label 1007 and number field 2007.
                bt.setId(_id);

                RelativeLayout.LayoutParams tdButLp = new RelativeLayout.LayoutParams(60, 60);
                tdButLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                tdButLp.addRule(RelativeLayout.ALIGN_PARENT_END);
                tdButLp.addRule(RelativeLayout.CENTER_VERTICAL);

                bt.setBackgroundResource(R.drawable.btndelbtn);

                bt.setLayoutParams(tdButLp);
                bt.setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(View arg0) {

                        // Deleting rebuilds the list, so the position labels of the players after
                        // it renumber.
                        String sql = "DELETE FROM Hrac WHERE _id = " + _id;
                        db.execSQL(sql);
                        init();
                    }
                });
                rl.addView(bt);


                TextView tw = new TextView(getContext());
                // Shows the row's position in the list, not the stored player number.
                tw.setText(Integer.toString(k) + ".");
                tw.setId(_id + 1000);
                RelativeLayout.LayoutParams crlp = new RelativeLayout.LayoutParams(70, ViewGroup.LayoutParams.MATCH_PARENT);
                crlp.addRule(RelativeLayout.ALIGN_PARENT_START);
                crlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                crlp.addRule(RelativeLayout.CENTER_VERTICAL);
                tw.setShadowLayer(5, 1, 1, Color.parseColor("#A8A8A8"));
                tw.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                tw.setTextColor(Color.parseColor("#333333"));
                tw.setLayoutParams(crlp);
                rl.addView(tw);

                final EditText etPoradi = new EditText(getContext());
                etPoradi.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Limits the entry to two numeric characters.
                etPoradi.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
                // The watcher is attached before the initial setText below, so filling the field
                // also writes its stored value back once. After that, each change writes the
                // field's text as cislo, and an emptied field writes an empty string.
                etPoradi.addTextChangedListener(new TextWatcher()
                {
                    @Override
                    public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3)
                    {
                        String sql;
                        sql = "UPDATE Hrac SET " +
                                "cislo = '" + cs + "'" +
                                " WHERE _id = '" + _id + "'";
                        db.execSQL(sql);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after)
                    {

                    }

                    @Override
                    public void afterTextChanged(Editable s)
                    {

                    }
                });
                RelativeLayout.LayoutParams etPoradiRllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

                etPoradiRllp.addRule(RelativeLayout.END_OF,tw.getId());
                etPoradiRllp.addRule(RelativeLayout.RIGHT_OF,tw.getId());
                etPoradiRllp.addRule(RelativeLayout.CENTER_VERTICAL);
                etPoradiRllp.rightMargin = 5;
                etPoradiRllp.leftMargin = 10;

                // A number of 0 counts as unset: the field stays empty and hints the list position
                // instead, so the third player shows hint 3.
                if (cislo > 0)
                {
                    etPoradi.setText(Integer.toString(cislo));
                } else
                {
                    etPoradi.setHint(Integer.toString(k));
                }
                etPoradi.setId(_id + 2000);
                etPoradi.setShadowLayer(5, 1, 1, Color.parseColor("#A8A8A8"));
                etPoradi.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                etPoradi.setTextColor(Color.parseColor("#333333"));

                etPoradi.setLayoutParams(etPoradiRllp);

                rl.addView(etPoradi);

                final EditText et = new EditText(getContext());

                // Name changes are stored on each keystroke, with the text passed as a bound
                // argument. As with the number field, the initial setText below writes the stored
                // name back once.
                et.addTextChangedListener(new TextWatcher()
                {
                    @Override
                    public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3)
                    {
                        String sql;
                        sql = "UPDATE Hrac SET " +
                                "jmeno = ?" +
                                " WHERE _id = '" + _id + "'";
                        db.execSQL(sql, new Object[]{cs.toString()});
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after)
                    {

                    }

                    @Override
                    public void afterTextChanged(Editable s)
                    {

                    }
                });
                RelativeLayout.LayoutParams etRllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                // The name field stretches between the number field on its left and the delete
                // button on its right. The START/END and LEFT/RIGHT pairs cover both layout
                // directions.
                etRllp.addRule(RelativeLayout.START_OF,bt.getId());
                etRllp.addRule(RelativeLayout.LEFT_OF,bt.getId());
                etRllp.addRule(RelativeLayout.END_OF,etPoradi.getId());
                etRllp.addRule(RelativeLayout.RIGHT_OF,etPoradi.getId());
                etRllp.addRule(RelativeLayout.CENTER_VERTICAL);
                etRllp.rightMargin = 10;
                etRllp.leftMargin = 10;

                if (jmeno.equals(""))
                {
                    et.setHint("Player name");
                } else
                {
                    et.setText(jmeno);
                }
                et.setShadowLayer(5, 1, 1, Color.parseColor("#A8A8A8"));
                et.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                et.setTextColor(Color.parseColor("#333333"));
                et.setLayoutParams(etRllp);
                rl.addView(et);

                RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                rl.setLayoutParams(rllp);
                rllp.bottomMargin = 5;
                dntll.addView(rl);
                arrayRl.add(rl);
                c.moveToNext();
            }

            // The scroll is posted 50 ms later so it runs once the newly added rows have had a
            // chance to lay out.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sv.fullScroll(View.FOCUS_DOWN);
                }
            }, 50);

        }
        c.close();
    }
}
