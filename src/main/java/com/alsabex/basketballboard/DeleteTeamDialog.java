/*
 * Asks for confirmation before deleting a team. onCreate reads the team's nazev from Tym to build
 * the prompt. Yes deletes the team and its players. It then checks the two team-slot settings
 * tables, Tym1Nastaveni and Tym2Nastaveni, and resets any slot that held the deleted id. Finally
 * it refreshes the calling TeamDialog and MainActivity by triggering their refresh buttons. No
 * only closes.
 */
package com.alsabex.basketballboard;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class DeleteTeamDialog extends Dialog {

    private final MainActivity mainActivity;
    private final EditDialog editDialog;
    private final TeamDialog teamDialog;
    /**
     * Used for the Tym and Hrac deletes and compared with the id_tym stored in each slot table.
     */
    private final int id_tym;
    private SQLiteDatabase db;

    public DeleteTeamDialog(MainActivity mainActivity, EditDialog editDialog, TeamDialog teamDialog, int id_tym) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        this.editDialog = editDialog;
        this.teamDialog = teamDialog;
        this.id_tym = id_tym;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_deleteteam);

        db = mainActivity.db;

        TextView twDTdialogText = findViewById(R.id.twDTdialogText);
        Button btnDTdialogYes = findViewById(R.id.btnDTdialogYes);
        Button btnDTdialogNo = findViewById(R.id.btnDTdialogNo);

        String text = "SELECT * FROM Tym WHERE _id = " + id_tym;
        Cursor cte = db.rawQuery(text,null);
        cte.moveToFirst();

        String twtext = "Delete team: " + cte.getString(cte.getColumnIndex("nazev")) + " ?";
        cte.close();
        twDTdialogText.setText(twtext);

        btnDTdialogYes.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view){
                Yes();
            }
        });

        btnDTdialogNo.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view){
                No();
            }
        });
    }

    public void Yes()   // Ano na ohledně vymazání týmu
    {
        // The Tym row goes first and the players linked by id_tym follow, so no Hrac row is left
        // for the removed team.
        String sql = "DELETE FROM Tym WHERE _id = " + id_tym;
        db.execSQL(sql);

        sql = "DELETE FROM Hrac WHERE id_tym = " + id_tym;
        db.execSQL(sql);

        // Only the first row of the slot table is compared. The reset UPDATE below has no WHERE
        // clause and overwrites every row.
        Cursor cte = db.rawQuery("SELECT * FROM Tym1Nastaveni",null);
        cte.moveToFirst();

        int mazanytym = cte.getInt(cte.getColumnIndex("id_tym"));
        cte.close();
        // The two slot checks are independent. Deleting id 3 while slot 1 holds 3 and slot 2 holds
        // 5 resets only slot 1. If both slots hold 3, both are reset.
        if (mazanytym == id_tym) {                    //mazaný tým se nachází na stránce jako první, je tedy třeba změnit zobrazení

            editDialog.twEditTeam1.setText("Team 1");
            mainActivity.tym1Id = 0;                //poku se nachází ve hře jako první také je třeba změnit zobrazení
            // Slot 1 is reset in three places together: the EditDialog label, MainActivity's
            // tym1Id and the stored row. This keeps the display, the game state and the database
            // in agreement.
            sql = "UPDATE Tym1Nastaveni SET id_tym = '0', nazev = 'Team 1'";
            db.execSQL(sql);
        }

        cte = db.rawQuery("SELECT * FROM Tym2Nastaveni",null);
        cte.moveToFirst();

        mazanytym = cte.getInt(cte.getColumnIndex("id_tym"));
        cte.close();
        if (mazanytym == id_tym) {                    //mazaný tým se nachází na stránce jako druhý, je tedy třeba změnit zobrazení

            editDialog.twEditTeam2.setText("Team 2");
            mainActivity.tym2Id = 0;                //poku se nachází ve hře jako druhý také je třeba změnit zobrazení
            // This is the same three-way reset for slot 2, with the default name "Team 2".
            sql = "UPDATE Tym2Nastaveni SET id_tym = '0', nazev = 'Team 2'";
            db.execSQL(sql);
        }

        // Both refresh buttons run their listeners at once. The team list and the main screen then
        // re-read the database after all the deletes and resets above.
        teamDialog.dtBtnRefresh.performClick();
        mainActivity.btnMainRefresh.performClick();

        dismiss();
    }

    public void No()
    {
        dismiss();
    }
}
