/*
 * Shows the board's settings dialog over MainActivity and writes each change straight into that
 * activity's SQLite database, fields and views. onCreate must run first: it inflates the layout,
 * borrows the activity's database handle, looks up the views and wires listeners, then fills team
 * names and colour swatches through initTymy and initBarvy. Player size is stored in VelikostHracu
 * and pushed into Hriste's static size and ball bitmap. The field choice goes through tbtnClick,
 * which loads a drawable, turns it in landscape and puts it on the activity's surface view. Size
 * and field changes end by clicking the activity's refresh button, while colour and team edits are
 * handed to ColorpickerDialog and TeamDialog together with this dialog.
 */
package com.alsabex.basketballboard;

import android.app.Dialog;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

public class EditDialog extends Dialog {

    /**
     * Owning activity; the handlers below read and change its database, orientation, density,
     * flags, views and buttons directly.
     */
    private MainActivity mainActivity;
    /** View vyberu barvy - plna sipka */
    ImageView imgviewSipkaPlna;
    /** Tlačítko barvy šipky */
    public ImageButton imgbtnBarvaSipkaPlna;
    ImageView imgviewSipkaPrerusovana;
    /** Tlačítko barvy šipky */
    public ImageButton imgbtnBarvaSipkaPrerusovana;
    /** View vyberu barvy - linie */
    ImageView imgviewCara;
    /** Tlačítko barvy linií */
    public ImageButton imgbtnBarvaCara;
    /** View vyberu barvy - Tuzka */
    ImageView imgviewTuzka;
    /** Tlačítko barvy tuzky */
    public ImageButton imgbtnBarvaTuzka;
    /** View vyberu barvy - Ctverecek nebo obdelnicek */
    ImageView imgviewCtverecek;
    /** Tlačítko barvy ctverecku nebo obdelnicku */
    public ImageButton imgbtnBarvaCtverecek;
    /** View vyberu barvy - text */
    ImageView imgviewText;
    /** Tlačítko barvy textu */
    public ImageButton imgbtnBarvaText;
    /** View vyberu barvy - Area */
    ImageView imgviewArea;
    /** Tlačítko barvy Area */
    public ImageButton imgbtnBarvaArea;

    /**
     * Team colour swatches, tinted from pHrac1 and pHrac2 in initBarvy and clickable to open the
     * colour picker; public, so code holding this dialog can reach them.
     */
    public TextView decolorteam1, decolorteam2;

    /**
     * Labels for the team names, filled by initTymy from the first row of each team table.
     */
    public TextView twEditTeam1, twEditTeam2;

    /**
     * Three field choices that tbtnClick keeps exclusive: it unchecks all of them, then checks
     * only the one it loaded.
     */
    ToggleButton tbtnFotbal, tbtnFotbalPulka, tbtnFotbalTrestnaky;

    /**
     * Same database object as mainActivity.db, set in onCreate; it is null until then, so initTymy
     * and initBarvy must not run earlier.
     */
    private SQLiteDatabase db;

    /**
     * Only keeps the activity; no views, listeners or database handle exist until onCreate runs.
     */
    public EditDialog(MainActivity ma){
        super(ma);
        mainActivity = ma;
    }
    /**
     * Vzata nastaveni dialogu.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(R.layout.dialog_edit);
        db = mainActivity.db;

        //seekbar - velikost hracu
        SeekBar sbPlayerSize = findViewById(R.id.sbPlayerSize);
        // Progress 0..24 maps to stored sizes 12..36, since 12 is added when saving and subtracted
        // when loading.
        sbPlayerSize.setMax(24);
        sbPlayerSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The size is saved only when the thumb is released, not on every move. Example:
                // progress 12 gives velikost 24, playerSize 12 * density, and at density 2.0 a
                // ball bitmap of 24 + 2*5 = 34 pixels square.
                int velikost = seekBar.getProgress() + 12;
                // The UPDATE has no WHERE clause, so every row of VelikostHracu gets the new size,
                // while the loader below reads only the first row.
                db.execSQL("UPDATE VelikostHracu SET velikost = " + velikost);
                // velikost / 2 is integer division done before the multiply, so odd sizes round
                // down: velikost 13 gives 6 * density.
                Hriste.playerSize = velikost / 2 * mainActivity.density;
                // The ball is decoded fresh from the resource each time, so each resize scales the
                // original image and not an earlier scaled copy.
                Hriste.bmMicek = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.micek);
                // The cast binds to density before the multiply, so density 1.5 adds 1*5 = 5
                // pixels, not 7.5.
                Hriste.bmMicek = Bitmap.createScaledBitmap(Hriste.bmMicek, velikost + (int)mainActivity.density*5, velikost + (int)mainActivity.density*5, false);

                // Runs the refresh button's own click handler only after the static size and ball
                // bitmap have been replaced.
                mainActivity.btnMainRefresh.performClick();
            }
        });
        // Expects VelikostHracu to hold at least one row; on an empty table moveToFirst returns
        // false and getInt throws.
        Cursor c = db.rawQuery("SELECT * FROM VelikostHracu",null);
        c.moveToFirst();
        // Turns the stored size back into progress, so a stored 24 puts the thumb at 12.
        sbPlayerSize.setProgress(c.getInt(c.getColumnIndex("velikost"))-12);
        c.close();

        //tlacitko reset velikosti hrace
        Button btnDESizeReset = findViewById(R.id.btnDESizeReset);
        btnDESizeReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 24 is the stored value that matches progress 12 and a playerSize of 12 *
                // density.
                db.execSQL("UPDATE VelikostHracu SET velikost = 24");
                Hriste.playerSize = 12 * mainActivity.density;
                Hriste.bmMicek = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.micek);
                // Here the ball is 17 times the truncated density, for example 34 pixels square at
                // density 2.0.
                Hriste.bmMicek = Bitmap.createScaledBitmap(Hriste.bmMicek, 17*(int) mainActivity.density, 17*(int) mainActivity.density, false);
                // Only moves the thumb; a change made in code reaches onProgressChanged, which is
                // empty, and not onStopTrackingTouch, so the database is not written a second
                // time.
                sbPlayerSize.setProgress(12);

                mainActivity.btnMainRefresh.performClick();
            }
        });

        //checkbox fullsize povrchu
        CheckBox cbFullsize = findViewById(R.id.chckboxDEFullsize);
        // The box is checked before its listener is attached, so restoring the saved state does
        // not run the handler.
        if(mainActivity.fullSize){
            cbFullsize.setChecked(true);
        }
        cbFullsize.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // FIT_XY stretches the surface to fill the view and ignores its aspect ratio,
                    // while FIT_CENTER keeps the ratio and centres the image.
                    mainActivity.imgViewPovrch.setScaleType(ImageView.ScaleType.FIT_XY);
                    // The flag lives in the activity, so the next time this dialog is created the
                    // checkbox is restored from it.
                    mainActivity.fullSize = true;
                }else{
                    mainActivity.imgViewPovrch.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mainActivity.fullSize = false;
                }
            }
        });

        //tlacitko orientace
        Button btnDEOrientace = findViewById(R.id.btnDEOrientation);
        btnDEOrientace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any orientation other than portrait opens the dialog in mode 2.
                if ( mainActivity.Orientation == Configuration.ORIENTATION_PORTRAIT ) {
                    OrientationDialog orientDialog = new OrientationDialog(mainActivity, 1);
                    orientDialog.show();
                }else{
                    OrientationDialog orientDialog = new OrientationDialog(mainActivity, 2);
                    orientDialog.show();
                }
            }
        });

        //tlacitko zpet
        Button zpetBtn = findViewById(R.id.btnDialogEditBck);
        zpetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });

        //Tlacitko zmenit na video
        Button btnDEVideo = findViewById(R.id.btnDEVideo);
        btnDEVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Both the video and gallery actions go ahead only when
                // Tools.checkPermissionReadWriteExternal returns true; otherwise nothing is
                // clicked and the dialog stays open.
                if( Tools.checkPermissionReadWriteExternal(mainActivity) ){
                    mainActivity.btnVideo.performClick();
                    dismiss();
                }
            }
        });

        //Tlacitko nastavit hriste
        Button btnNastavitHriste = findViewById(R.id.btnDEHristeZGal);
        btnNastavitHriste.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if( Tools.checkPermissionReadWriteExternal(mainActivity) ){
                    // The activity's gallery button does the work, and only then is this dialog
                    // dismissed.
                    mainActivity.btnGallery.performClick();
                    dismiss();
                }
            }
        });

        decolorteam1 = findViewById(R.id.decolorteam1);
        decolorteam2 = findViewById(R.id.decolorteam2);
        twEditTeam1 = findViewById(R.id.twEditTeam1);
        twEditTeam2 = findViewById(R.id.twEditTeam2);

        Button  btnDialogEditTeam1 = findViewById(R.id.btnEditTeam1);
        Button  btnDialogEditTeam2 = findViewById(R.id.btnEditTeam2);
        btnDialogEditTeam1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // TeamDialog gets this dialog as well as the activity, plus the team number, 1
                // here and 2 for the second button.
                TeamDialog team = new TeamDialog(mainActivity, EditDialog.this, 1);
                team.show();
            }
        });
        btnDialogEditTeam2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                TeamDialog team = new TeamDialog(mainActivity, EditDialog.this, 2);
                team.show();
            }
        });

        tbtnFotbal = findViewById(R.id.detbtnHriste);
        tbtnFotbalPulka = findViewById(R.id.detbtnHriste2);
        tbtnFotbalTrestnaky = findViewById(R.id.detbtnHriste3);

        // Each toggle reacts only to becoming checked; the uncheck events that tbtnClick itself
        // causes reach these listeners with false and are ignored.
        tbtnFotbal.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                tbtnClick("fotbal");
                }
            }

        });

        tbtnFotbalPulka.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tbtnClick("fotbalpulka");
                }
            }

        });

        tbtnFotbalTrestnaky.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tbtnClick("fotbaltrestnaky");
                }
            }

        });

        //vyber barvy
        imgviewSipkaPlna = findViewById(R.id.imgviewSipka);
        imgviewSipkaPrerusovana = findViewById(R.id.imgviewSipkaPrerusovana);
        imgviewCara = findViewById(R.id.imgviewCara);
        imgviewTuzka = findViewById(R.id.imgviewTuzka);
        imgviewCtverecek = findViewById(R.id.imgviewCtverecek);
        imgviewText = findViewById(R.id.imgviewText);
        imgviewArea = findViewById(R.id.imgviewArea);

        imgbtnBarvaSipkaPlna = findViewById(R.id.imgbtnBarvaSipka);
        imgbtnBarvaSipkaPrerusovana = findViewById(R.id.imgbtnBarvaSipkaPrerusovana);
        imgbtnBarvaCara = findViewById(R.id.imgbtnBarvaCara);
        imgbtnBarvaTuzka = findViewById(R.id.imgbtnBarvaTuzka);
        imgbtnBarvaCtverecek = findViewById(R.id.imgbtnBarvaCtverecek);
        imgbtnBarvaText = findViewById(R.id.imgbtnBarvaText);
        imgbtnBarvaArea = findViewById(R.id.imgbtnBarvaArea);

        // Both init calls use the text views and buttons looked up above, so they must stay after
        // those findViewById calls.
        initTymy();
        //inicializace barev
        initBarvy();
    }

    /**
     * Reads column nazev from the first row of Tym1Nastaveni and Tym2Nastaveni into the two
     * labels; it is public and reads straight from the database, so calling it again refreshes the
     * labels.
     */
    public void initTymy(){
        // Each team table must hold a row; on an empty table moveToFirst fails and getString
        // throws.
        Cursor cTym1 = db.rawQuery("SELECT * FROM Tym1Nastaveni",null);
        cTym1.moveToFirst();
        String nazevTymu1 = cTym1.getString(cTym1.getColumnIndex("nazev"));
        cTym1.close();
        twEditTeam1.setText(nazevTymu1);

        Cursor cTym2 = db.rawQuery("SELECT * FROM Tym2Nastaveni",null);
        cTym2.moveToFirst();
        String nazevTymu2 = cTym2.getString(cTym2.getColumnIndex("nazev"));
        cTym2.close();
        twEditTeam2.setText(nazevTymu2);
    }

    /** Nastaveni a inicializace barev
     * Nastaveni nacitano z tabulky "NastaveniBarvy" */
    public void initBarvy(){
        // Nine colours are read from the first row of NastaveniBarvy, and each one tints one
        // swatch.
        Cursor c = db.rawQuery("SELECT * FROM NastaveniBarvy",null);
        c.moveToFirst();
        // Color.parseColor throws IllegalArgumentException for a string it does not know, so each
        // stored value must look like "#RRGGBB" or be a recognised colour name; one bad value
        // stops initBarvy before any listener is attached.
        imgbtnBarvaSipkaPlna.setBackgroundColor(Color.parseColor(c.getString(c.getColumnIndex("pSipka"))));
        imgbtnBarvaSipkaPrerusovana.setBackgroundColor(Color.parseColor(c.getString(c.getColumnIndex("pSipkaPrerusovana"))));
        imgbtnBarvaCara.setBackgroundColor(Color.parseColor(c.getString(c.getColumnIndex("pCara"))));
        imgbtnBarvaTuzka.setBackgroundColor(Color.parseColor(c.getString(c.getColumnIndex("pTuzka"))));
        imgbtnBarvaCtverecek.setBackgroundColor(Color.parseColor(c.getString(c.getColumnIndex("pCtverecek"))));
        imgbtnBarvaText.setBackgroundColor(Color.parseColor(c.getString(c.getColumnIndex("pText"))));
        imgbtnBarvaArea.setBackgroundColor(Color.parseColor(c.getString(c.getColumnIndex("pArea"))));
        decolorteam1.setBackgroundColor(Color.parseColor(c.getString(c.getColumnIndex("pHrac1"))));
        decolorteam2.setBackgroundColor(Color.parseColor(c.getString(c.getColumnIndex("pHrac2"))));
        // The cursor is closed before the listeners are set, because none of them read it.
        c.close();
        //zmena barvy sipky
        imgviewSipkaPlna.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View v) {
                    new ColorpickerDialog(mainActivity, "pSipka", EditDialog.this).show();
                }
        });
        imgbtnBarvaSipkaPlna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ColorpickerDialog(mainActivity, "pSipka", EditDialog.this).show();
            }
        });
        //zmena barvy sipky Prerusovane
        imgviewSipkaPrerusovana.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ColorpickerDialog(mainActivity, "pSipkaPrerusovana", EditDialog.this).show();
            }
        });
        imgbtnBarvaSipkaPrerusovana.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ColorpickerDialog(mainActivity, "pSipkaPrerusovana", EditDialog.this).show();
            }
        });
        //zmena barvy cary
        imgviewCara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ColorpickerDialog(mainActivity, "pCara", EditDialog.this).show();
            }
        });
        imgbtnBarvaCara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ColorpickerDialog(mainActivity, "pCara", EditDialog.this).show();
            }
        });
        //zmena barvy tuzky
        imgviewTuzka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ColorpickerDialog(mainActivity, "pTuzka", EditDialog.this).show();
            }
        });
        imgbtnBarvaTuzka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ColorpickerDialog(mainActivity, "pTuzka", EditDialog.this).show();
            }
        });
        //zmena barvy Ctverece nebo obdelnicka
        imgviewCtverecek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ColorpickerDialog(mainActivity, "pCtverecek", EditDialog.this).show();
            }
        });
        imgbtnBarvaCtverecek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ColorpickerDialog(mainActivity, "pCtverecek", EditDialog.this).show();
            }
        });
        //zmena barvy textu
        imgviewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ColorpickerDialog(mainActivity, "pText", EditDialog.this).show();
            }
        });
        imgbtnBarvaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ColorpickerDialog(mainActivity, "pText", EditDialog.this).show();
            }
        });
        //zmena barvy Area
        imgviewArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ColorpickerDialog(mainActivity, "pArea", EditDialog.this).show();
            }
        });
        imgbtnBarvaArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ColorpickerDialog(mainActivity, "pArea", EditDialog.this).show();
            }
        });
        //zmena barvy hracu
        decolorteam1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ColorpickerDialog(mainActivity, "pHrac1", EditDialog.this).show();
            }
        });
        decolorteam2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ColorpickerDialog(mainActivity, "pHrac2", EditDialog.this).show();
            }
        });
    }

    /** Nastaveni tlačítka TBTN */
    public void tbtnClick(String typHriste) {
        // All three are cleared first; the resulting false events are ignored by their listeners,
        // so no second load starts from here.
        tbtnFotbal.setChecked(false);
        tbtnFotbalPulka.setChecked(false);
        tbtnFotbalTrestnaky.setChecked(false);

        /** Načtení nastaveného hřiště */
        Bitmap bmp = null;
        try{
            // A null typHriste makes the string switch throw a NullPointerException, which the
            // catch below turns into the default field image.
            switch(typHriste) {
                case "fotbal":
                    if (mainActivity.Orientation == Configuration.ORIENTATION_PORTRAIT) {
                        bmp = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.hriste);
                    }else {
                        bmp = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.hriste);
                    }
                    // This call comes from inside the tapped button's own listener, and
                    // CompoundButton does not notify again while it is already broadcasting, so
                    // tbtnClick is not run a second time.
                    tbtnFotbal.setChecked(true);
                    break;
                case "fotbalpulka":
                    bmp = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.hriste2);
                    tbtnFotbalPulka.setChecked(true);
                    break;
                case "fotbaltrestnaky":
                    bmp = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.hriste_3);
                    tbtnFotbalTrestnaky.setChecked(true);
                    break;
                // An unknown name loads the default field but leaves all three toggles unchecked.
                default:
                    bmp = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.hriste);
                    break;
            }
        }catch(Exception e){
            bmp = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.hriste);
        }
        // Landscape turns the image 90 degrees, so a 400x200 bitmap becomes 200x400.
        if ( mainActivity.Orientation == Configuration.ORIENTATION_LANDSCAPE){
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.postRotate(90);
            // The last argument, true, filters the rotated pixels; the result is a new bitmap that
            // replaces bmp.
            bmp = android.graphics.Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        }
        // Shows the chosen image on the activity's surface view, replacing whatever image was set
        // there.
        mainActivity.imgViewPovrch.setImageBitmap(bmp);
        // The video flag is cleared before the refresh click, so that click's handler already sees
        // a still field image in place.
        mainActivity.video = false;
        mainActivity.btnMainRefresh.performClick();
    }
}
