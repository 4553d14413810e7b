/*
 * An exit confirmation dialog that also records a one-to-five rating on five toggle buttons and
 * offers store and donation links. On creation it reads the saved rating from the Hodnoceni table
 * in the activity's database and checks the toggles up to that value. If a rating is already saved
 * it locks them, and a separate button unlocks them again. Clicking a toggle redraws the row,
 * saves the value, and opens the store page for 4 or 5. When the device is offline the rating
 * section is hidden. Confirming exit resets several activity fields and then finishes the
 * activity.
 */
package com.alsabex.basketballboard;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

public class ExitDialog extends Dialog {

    private final MainActivity mainActivity;
    /**
     * Holds the same object as this, so the anonymous yes listener can dismiss the dialog through
     * it.
     */
    private final ExitDialog exitDialog;

    /**
     * Borrowed from mainActivity.db in onCreate; the dialog never opens or closes this connection
     * itself.
     */
    private SQLiteDatabase db;
    private ToggleButton tbtnHodnoceni1, tbtnHodnoceni2, tbtnHodnoceni3, tbtnHodnoceni4, tbtnHodnoceni5;

    public ExitDialog(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        exitDialog = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exit);

        // Must be set before the query below and before any toggle handler writes a rating.
        db = mainActivity.db;

        tbtnHodnoceni1 = findViewById(R.id.exit_hodnoceni1);
        tbtnHodnoceni2 = findViewById(R.id.exit_hodnoceni2);
        tbtnHodnoceni3 = findViewById(R.id.exit_hodnoceni3);
        tbtnHodnoceni4 = findViewById(R.id.exit_hodnoceni4);
        tbtnHodnoceni5 = findViewById(R.id.exit_hodnoceni5);

        TextView twHodnoceni = findViewById(R.id.twHodnoceni);
        final TextView twDekovani = findViewById(R.id.twPodekovani);
        LinearLayout llHodnoceni = findViewById(R.id.llHodnoceni);
        final Button btnHodnoceni = findViewById(R.id.exitBtnHodnoceni);


        // Re-enables the toggles locked by a saved rating. The button is only made visible here
        // when the stored rating is above zero.
        btnHodnoceni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tbtnHodnoceni1.setEnabled(true);
                tbtnHodnoceni2.setEnabled(true);
                tbtnHodnoceni3.setEnabled(true);
                tbtnHodnoceni4.setEnabled(true);
                tbtnHodnoceni5.setEnabled(true);

                Toast.makeText(getContext(), "Now you can change rating", Toast.LENGTH_LONG).show();
            }
        });

        // If the Hodnoceni table does not exist yet, rawQuery throws SQLiteException. The catch
        // creates the table and seeds one row with 0, so the next open reads rating 0.
        try {
            Cursor cursor = db.rawQuery("SELECT * FROM Hodnoceni", null);
            // An empty table skips this block, which leaves every toggle unchecked and enabled.
            if (cursor.moveToFirst()) {
                int hodnoceni = cursor.getInt(cursor.getColumnIndex("hodnoceni"));
                dbSetTbtns(hodnoceni);

                // Zero means not rated yet, so the toggles stay editable. For example, a stored 3
                // checks the first three toggles, disables all five, swaps the prompt text for the
                // thanks text and shows the unlock button.
                if (hodnoceni > 0) {
                    tbtnHodnoceni1.setEnabled(false);
                    tbtnHodnoceni2.setEnabled(false);
                    tbtnHodnoceni3.setEnabled(false);
                    tbtnHodnoceni4.setEnabled(false);
                    tbtnHodnoceni5.setEnabled(false);

                    twHodnoceni.setVisibility(View.GONE);
                    twDekovani.setVisibility(View.VISIBLE);
                    btnHodnoceni.setVisibility(View.VISIBLE);
                }
            }
            // Reached only when the query succeeds; the catch path never has a cursor to close.
            cursor.close();
        } catch (SQLiteException e) {
            db.execSQL("CREATE TABLE IF NOT EXISTS Hodnoceni (hodnoceni INT)");
            db.execSQL("INSERT INTO Hodnoceni VALUES ('0')");
        }

        // Runs after the database block, so going offline hides the views even if they were just
        // made visible above.
        if (!isOnline()) {
            twDekovani.setVisibility(View.GONE);
            btnHodnoceni.setVisibility(View.GONE);
            twHodnoceni.setVisibility(View.GONE);
            llHodnoceni.setVisibility(View.GONE);
        }

        // Every toggle handler first unchecks all five and then checks the first n. A click on
        // toggle 2 after 5 therefore leaves exactly two checked, whatever state the click itself
        // toggled.
        tbtnHodnoceni1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTbtny();
                tbtnHodnoceni1.setChecked(true);
                dbSetHodnoceni(1);
            }
        });

        tbtnHodnoceni2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTbtny();
                tbtnHodnoceni1.setChecked(true);
                tbtnHodnoceni2.setChecked(true);
                dbSetHodnoceni(2);
            }
        });

        tbtnHodnoceni3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTbtny();
                tbtnHodnoceni1.setChecked(true);
                tbtnHodnoceni2.setChecked(true);
                tbtnHodnoceni3.setChecked(true);
                dbSetHodnoceni(3);
            }
        });

        // Ratings of 4 and 5 also send the user to the store listing, after the value is saved.
        tbtnHodnoceni4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTbtny();
                tbtnHodnoceni1.setChecked(true);
                tbtnHodnoceni2.setChecked(true);
                tbtnHodnoceni3.setChecked(true);
                tbtnHodnoceni4.setChecked(true);
                dbSetHodnoceni(4);
                goToMarket();
            }
        });

        tbtnHodnoceni5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTbtny();
                tbtnHodnoceni1.setChecked(true);
                tbtnHodnoceni2.setChecked(true);
                tbtnHodnoceni3.setChecked(true);
                tbtnHodnoceni4.setChecked(true);
                tbtnHodnoceni5.setChecked(true);
                dbSetHodnoceni(5);
                goToMarket();
            }
        });

        Button btnDonate = findViewById(R.id.exitBtnDonate);
        btnDonate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On failure to find a handler for the link, a toast is shown instead of crashing.
                Uri uri = Uri.parse("https://developer.example#donate");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    mainActivity.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getContext(), "Something is bad :(", Toast.LENGTH_LONG).show();
                }
            }
        });

        Button yes = findViewById(R.id.btnDialogExitYes);
        Button no = findViewById(R.id.btnDialogExitNo);

        // Clears the video flags before simulating a click on the activity's refresh button, so
        // its handler runs with both already false. The drawing and animation fields are reset
        // before the activity finishes.
        yes.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                mainActivity.videoNovaOrientace = false;
                mainActivity.video = false;
                mainActivity.btnMainRefresh.performClick();
                mainActivity.strT = "";
                mainActivity.idLastAnim = 0;
                mainActivity.maluje = false;
                mainActivity.resetAnimace();
                mainActivity.malujeAnimaci = false;
                mainActivity.animacePlay = 0;

                // Dismisses the dialog before finishing the activity, so the dialog is not left
                // attached to a finishing activity.
                exitDialog.dismiss();
                mainActivity.finish();
            }
        });

        no.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Unchecks all five toggles but leaves their enabled state unchanged.
     */
    public void resetTbtny() {
        tbtnHodnoceni1.setChecked(false);
        tbtnHodnoceni2.setChecked(false);
        tbtnHodnoceni3.setChecked(false);
        tbtnHodnoceni4.setChecked(false);
        tbtnHodnoceni5.setChecked(false);
    }

    /**
     * Returns true for a network that is connected or still connecting. With no active network,
     * getActiveNetworkInfo gives null and the result is false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Has no WHERE clause, so every row of Hodnoceni gets the new value. Because the argument is
     * an int, the concatenated SQL holds only a number.
     */
    public void dbSetHodnoceni(int hodnoceni) {
        String SQLquery = "UPDATE Hodnoceni SET hodnoceni = " + hodnoceni;
        db.execSQL(SQLquery);
    }

    /**
     * Checks the first n toggles for n from 1 to 5. It never unchecks anything, and any other
     * value, including 0, leaves the toggles as they are.
     */
    public void dbSetTbtns(int hodnoceni) {
        switch (hodnoceni) {
            case 1:
                tbtnHodnoceni1.setChecked(true);
                break;
            case 2:
                tbtnHodnoceni1.setChecked(true);
                tbtnHodnoceni2.setChecked(true);
                break;
            case 3:
                tbtnHodnoceni1.setChecked(true);
                tbtnHodnoceni2.setChecked(true);
                tbtnHodnoceni3.setChecked(true);
                break;
            case 4:
                tbtnHodnoceni1.setChecked(true);
                tbtnHodnoceni2.setChecked(true);
                tbtnHodnoceni3.setChecked(true);
                tbtnHodnoceni4.setChecked(true);
                break;
            case 5:
                tbtnHodnoceni1.setChecked(true);
                tbtnHodnoceni2.setChecked(true);
                tbtnHodnoceni3.setChecked(true);
                tbtnHodnoceni4.setChecked(true);
                tbtnHodnoceni5.setChecked(true);
                break;
        }
    }

    /**
     * Builds a market: link from this app's package name. If no installed app handles that scheme,
     * the ActivityNotFoundException is caught and a toast is shown.
     */
    public void goToMarket() {
        Uri uri = Uri.parse("market://details?id=" + mainActivity.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            mainActivity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), "Something is bad :(", Toast.LENGTH_LONG).show();
        }
    }
}
