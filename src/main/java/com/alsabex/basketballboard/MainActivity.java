/*
 * Runs a drawing board over a court picture, a chosen photo or a video, where touches on the
 * Hriste view place, drag and delete team players, numbered squares, texts and a ball, and draw
 * lines, arrows, areas and pen strokes. onCreate reads player size, colors, team ids and
 * orientation from a local SQLite database, creating a table with defaults whenever reading it
 * throws SQLiteException, then wires the buttons and the touch listener. The tool toggles and the
 * *Nahled preview objects are shared between the listeners: a press picks or creates a preview,
 * moves update it inside Hriste's lists, and release swaps it for a final object. Frames stored
 * through Animace become numbered toggle buttons that the play toggle steps through.
 */
package com.alsabex.basketballboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.VideoView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.io.IOException;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {


    /**
     * Preview objects reused across gestures. Each starts at (-1,-1), the touch listener moves it
     * and keeps it in the matching Hriste list while the finger is down, and removes it on
     * release. For players, squares and texts the field is re-pointed at an existing item when a
     * press lands on one, so that item is dragged in place.
     */
    Hrac hrac1Nahled;
    Hrac2 hrac2Nahled;
    Objekt areaNahled;
    Objekt sipkaPlnaNahled;
    Objekt sipkaPrerusovanaNahled;
    Objekt caraNahled;
    public Text textNahled;
    Ctverecek ctverecekNahled;

    /**
     * Opened in onCreate and queried again by toggleButtonsUp, the add-frame button and the
     * team-name loaders, so it must stay open while the activity handles input.
     */
    public SQLiteDatabase db;

    public static String APPLICATION_NAME = "com.alsabex.basketballboard";
    ToggleButton tbtnVice;
    public ToggleButton tbtnAnimPlay;
    ToggleButton tbtnMicek, tbtnSipkaPlna, tbtnSipkaPrerusovana, tbtnArea,
            tbtnCara, tbtnTuzka, tbtnCtverecek, tbtnHrac1, tbtnHrac2,
            tbtnText, tbtnDelete;
    ToggleButton tbtnVPlay;
    ToggleButton tbtnVFwd, tbtnVBck;
    public UpdateDB updateDB;

    public Activity mainActivity;
    public Hriste hriste;

    private HorizontalScrollView btnyHScrollView;
    private ScrollView btnyScrollView;

    /**
     * (x1,y1) is the press point from ACTION_DOWN and (x2,y2) the latest point from MOVE or UP;
     * lines, arrows and areas are drawn from the first pair to the second.
     */
    float x1, x2, y1, y2;
    /**
     * Per-axis hit flags for selecting a tool by touching an item when no tool is active. An item
     * counts as hit only when both its X and Y flags are true; toggleButtonsUp clears all of them
     * on every release.
     */
    boolean dotekCtverecekX = false, dotekCtverecekY = false, dotekHraciX = false
            , dotekHraciY = false, dotekHraci2X = false, dotekHraci2Y = false
            , dotekMicekX = false, dotekMicekY = false, dotekTextX = false, dotekTextY = false;
    /**
     * Screen density from the default display, copied into the static densityStatic as well;
     * dp-based sizes below multiply by it, so 12 dp becomes 24 px at density 2.
     */
    public float density;
    /**
     * Orientation read once in onCreate; background rotation, frame-button shape, the scroll hint
     * and picked-image rotation compare against this stored value.
     */
    public Integer Orientation;
    public TextView colorTeam1, colorTeam2;
    public static float densityStatic;
    public boolean fullSize = false;

    /**
     * Minimum movement in pixels along either axis before a pen stroke's end point follows the
     * finger; a move of 3 px across and 4 px down is ignored, 6 px across is accepted.
     */
    private final float TOUCH_TOLERANCE = 5;

    public ImageView imgViewPovrch;
    private Bitmap image;

    private RewardedAd mRewardedAd;

    public AdView mAdView;

    public Button btnVideo, btnGallery, btnMainRefresh;
    public VideoView videoViewPovrch;
    public RelativeLayout rlVideoView, rlVideoBtn, rlExportAnimationProgres;
    public ProgressBar pbExportAnimationProgres;
    public TextView twExportAnimationProgres;

    Handler initHandler;

    /**
     * Last position in milliseconds read by the seek loops before jumping.
     */
    private int pos = 0;
    /**
     * Runs the fast-forward and rewind loops; unchecking their toggles removes the pending
     * callbacks from it.
     */
    Handler handlerVideo = new Handler();
    /**
     * video is true while a video is the background, which keeps the refresh button from switching
     * back to the image; videoNovaOrientace is set in onActivityResult and read by the delayed
     * background task.
     */
    public boolean videoNovaOrientace = false, video = false;

    public RelativeLayout rlVice, rlAnimace, rlAnimVice;
    public LinearLayout llAnimace;

    /**
     * Paints whose colors come from the NastaveniBarvy row; new drawings are built with these
     * instances, and ColorpickerDialog is opened with the matching column name.
     */
    public Paint pSipkaPlna;
    public Paint pSipkaPrerusovana;
    public Paint pCtverecek;
    public Paint pCara;
    public Paint pTuzka;
    public Paint pHrac1;
    public Paint pHrac2;
    public Paint pText;
    public Paint pArea;
    /**
     * Created after hriste is found; the save, load, frame and play handlers all go through this
     * instance.
     */
    public Animace anim;

    /**
     * Set when a tool was selected by touching an existing item; toggleButtonsUp then unchecks
     * that tool on release, so the next press again starts with no tool.
     */
    boolean ctverecekDotek = false, hrac2Dotek = false, hrac1Dotek = false, textDotek = false;

    /**
     * Number and name rows loaded from the Hrac table for each selected team, in cursor order;
     * refreshTym1 and refreshTym2 index into them by a player's cislo.
     */
    private final ArrayList<HracTeam> tym1HraciTeam = new ArrayList<>();
    private final ArrayList<HracTeam> tym2HraciTeam = new ArrayList<>();
    /**
     * Scratch lists rebuilt on each release to find the lowest number not yet used by a square or
     * by a player of one team.
     */
    private final ArrayList<Integer> cislaCtverecku = new ArrayList<>();
    private final ArrayList<Integer> cislaH1 = new ArrayList<>();
    private final ArrayList<Integer> cislaH2 = new ArrayList<>();

    /**
     * Team ids from the first row of Tym1Nastaveni and Tym2Nastaveni; a value of 0 or less loads
     * no roster and blanks every placed player's name.
     */
    public int tym1Id, tym2Id;

    /**
     * Text record of pen strokes: a press appends "x;y;color!", each accepted move "x;y!", a
     * release "/", so each stroke is one "/"-terminated segment, e.g.
     * "10.0;20.0;<color>!15.0;26.0!/". The delete tool drops a segment by the stroke's index.
     */
    public String strT = "";
    public boolean maluje = false;
    public boolean malujeAnimaci = false;

    public Handler handlerMalovani = new Handler();
    /**
     * animacePlay holds the 1-based position of the frame shown during playback and 0 when
     * stopped; idAnimace is the id from anim.ulozAnimaci for the animation being built, 0 before
     * one is allocated; idLastAnim is the id saved last, passed to ulozAnimaciStepTwo.
     */
    public int animacePlay = 0, idAnimace = 0, idLastAnim = 0;
    /**
     * Frame buttons in the order added; each button's view id is the Taktika row id of its stored
     * frame and its label its 1-based position.
     */
    public ArrayList<ToggleButton> arrayListAnimTbtns = new ArrayList<>();
    public boolean exportAnimationToVideo = false;
    public String exportAnimationToVideoName;

    private final String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Back press opens ExitDialog instead of finishing the activity directly.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                new ExitDialog(MainActivity.this).show();
            }
        });

        // Private database; each settings block below treats a SQLiteException on its first read
        // as a missing table and creates it with a default row.
        db = openOrCreateDatabase("db_footballboard", Context.MODE_PRIVATE, null);

        //Hide StatusBar and NavBar
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        // The layout draws behind the system bars, both bars are hidden, and a swipe only shows
        // them briefly, so the board keeps the whole screen.
        WindowInsetsControllerCompat windowInsetsControllerCompat = new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        windowInsetsControllerCompat.hide(WindowInsetsCompat.Type.statusBars() | WindowInsetsCompat.Type.navigationBars());
        windowInsetsControllerCompat.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);


        mainActivity = this;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        densityStatic = density = metrics.density;
        // Built before any settings are read; its updateBarvy and updateHrac run only after the
        // matching tables are known to exist.
        updateDB = new UpdateDB(this);

        fullSize = false;
        Orientation = getResources().getConfiguration().orientation;

        rlExportAnimationProgres = findViewById(R.id.rlExportAnimationProgres);
        pbExportAnimationProgres = findViewById(R.id.pbExportAnimationProgres);
        twExportAnimationProgres = findViewById(R.id.twExportAnimationProgres);

        rlVideoView = findViewById(R.id.rlVideoView);
        rlVideoBtn = findViewById(R.id.rlVideo);
        videoViewPovrch = findViewById(R.id.videoView);

        //Button Video
        btnVideo = findViewById(R.id.btnVideo);
        // Request code 2 sends the picked video to the video branch of onActivityResult.
        btnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 2);
            }
        });

        //Button Screenshot
        Button btnCreateScreenshot = findViewById(R.id.btnPhoto);
        btnCreateScreenshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A screenshot is made only when the permission check returns true; otherwise the
                // tap does nothing further.
                if (Tools.checkPermissionReadWriteExternal(MainActivity.this)) {
                    new Export(MainActivity.this).createScreenshot();
                }
            }
        });

        //Video Fastforward
        tbtnVFwd = findViewById(R.id.tbtnVFwd);
        tbtnVBck = findViewById(R.id.tbtnVBck);

        // Checking fast-forward first clears all three video toggles, which pauses playback
        // through play's listener and stops the rewind loop, then re-checks this one, since
        // resetVideoBtns clears it too, and starts videoFwd. Unchecking removes its pending
        // repost.
        tbtnVFwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    resetVideoBtns();
                    tbtnVFwd.setChecked(true);
                    videoViewPovrch.pause();
                    videoFwd.run();
                } else {
                    handlerVideo.removeCallbacks(videoFwd);
                }
            }
        });

        // Same as fast-forward with videoBck: the other loops stop, this toggle is checked again,
        // and unchecking removes the pending rewind step.
        tbtnVBck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    resetVideoBtns();
                    tbtnVBck.setChecked(true);
                    videoViewPovrch.pause();
                    videoBck.run();
                } else {
                    handlerVideo.removeCallbacks(videoBck);
                }
            }
        });

        //Video Stop
        Button btnVStop = findViewById(R.id.btnVStop);
        // Stop rewinds to the start and clears every video toggle; unchecking fast-forward and
        // rewind also cancels their seek loops through their listeners.
        btnVStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoViewPovrch.pause();
                videoViewPovrch.seekTo(0);

                resetVideoBtns();

                tbtnVPlay.setChecked(false);
                tbtnVFwd.setChecked(false);
                tbtnVBck.setChecked(false);
            }
        });

        //Video Play
        tbtnVPlay = findViewById(R.id.tbtnVPlay);
        // Play starts the video before clearing the other toggles, which stops any seek loop, and
        // re-checks itself because resetVideoBtns clears it as well; unchecking only pauses,
        // keeping the position.
        tbtnVPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    videoViewPovrch.start();
                    resetVideoBtns();
                    tbtnVPlay.setChecked(true);
                } else {
                    videoViewPovrch.pause();
                }
            }
        });

        //Button Gallery
        btnGallery = findViewById(R.id.btnGalery);
        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 1 sends the picked image to the image branch of onActivityResult.
                startActivityForResult(intent, 1);
            }
        });

        // The background is set 500 ms after creation. In landscape the court drawable is copied
        // into a new bitmap turned 90 degrees; portrait uses the resource as is. With
        // videoNovaOrientace set, the image is hidden and play is checked, whose listener starts
        // the video.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //Load BackGround
                imgViewPovrch = findViewById(R.id.imageView);
                imgViewPovrch.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (Orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.hriste);
                    Matrix mat = new Matrix();
                    mat.postRotate(90);

                    Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mat, true);
                    imgViewPovrch.setImageBitmap(resizedBitmap);

                } else {
                    imgViewPovrch.setImageResource(R.drawable.hriste);
                }

                if (videoNovaOrientace) {
                    imgViewPovrch.setVisibility(View.INVISIBLE);
                    tbtnVPlay.setChecked(true);
                }
            }
        }, 500);

        //Google AdMob
        MobileAds.initialize(MainActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //Button Main Refresh
        btnMainRefresh = findViewById(R.id.btnMainRefresh);
        // Refresh reloads both rosters from the database, reapplies names to every placed player
        // and redraws; unless a video is the background, it also shows the image background, which
        // stops video playback.
        btnMainRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nactiJmenaTym1();
                refreshTym1();
                nactiJmenaTym2();
                refreshTym2();
                hriste.invalidate();

                if (!video) {
                    setVisibility(false);
                }
            }
        });

        colorTeam1 = findViewById(R.id.colorteam1);
        colorTeam2 = findViewById(R.id.colorteam2);

        // Created empty here so the settings blocks below only need to set color, stroke width and
        // text size.
        pSipkaPlna = new Paint();
        pSipkaPrerusovana = new Paint();
        pCtverecek = new Paint();
        pCara = new Paint();
        pTuzka = new Paint();
        pHrac1 = new Paint();
        pHrac2 = new Paint();
        pText = new Paint();
        pArea = new Paint();

        // Player size comes from the first VelikostHracu row. velikost / 2 is integer division
        // before the multiply: velikost 25 at density 2 gives 12 * 2 = 24. The ball's side casts
        // density first: velikost 24 at density 2.75 gives 24 + 2 * 5 = 34 px. A missing table is
        // created with 24, and the same values are used directly.
        try {
            Cursor c = db.rawQuery("SELECT * FROM VelikostHracu", null);
            c.moveToFirst();
            int velikost = c.getInt(c.getColumnIndex("velikost"));
            c.close();
            Hriste.playerSize = (velikost / 2 * density);
            Hriste.bmMicek = BitmapFactory.decodeResource(getResources(), R.drawable.micek);
            Hriste.bmMicek = Bitmap.createScaledBitmap(Hriste.bmMicek, velikost + (int) density * 5, velikost + (int) density * 5, false);
        } catch (SQLiteException err) {
            db.execSQL("CREATE TABLE IF NOT EXISTS VelikostHracu (velikost INTEGER)");
            db.execSQL("INSERT INTO VelikostHracu VALUES ('24')");
            Hriste.playerSize = (12 * density);
            Hriste.bmMicek = BitmapFactory.decodeResource(getResources(), R.drawable.micek);
            Hriste.bmMicek = Bitmap.createScaledBitmap(Hriste.bmMicek, (int) density * 17, (int) density * 17, false);
        }

        try {
            // This query only probes that NastaveniBarvy exists, so a missing table throws here
            // before updateDB.updateBarvy touches it.
            db.rawQuery("SELECT * FROM NastaveniBarvy", null).close();

            updateDB.updateBarvy();

            Cursor c = db.rawQuery("SELECT * FROM NastaveniBarvy", null);

            if (c.moveToFirst()) {
                String pSipka = c.getString(c.getColumnIndex("pSipka"));
                String pSipkaPrerusovana = c.getString(c.getColumnIndex("pSipkaPrerusovana"));
                String pCara = c.getString(c.getColumnIndex("pCara"));
                String pTuzka = c.getString(c.getColumnIndex("pTuzka"));
                String pCtverecek = c.getString(c.getColumnIndex("pCtverecek"));
                String pHrac1 = c.getString(c.getColumnIndex("pHrac1"));
                String pHrac2 = c.getString(c.getColumnIndex("pHrac2"));
                String pText = "";
                String pArea = "";

                // pText and pArea are read in their own try blocks, so failing to read either
                // column only swaps in a fixed color instead of abandoning the whole row.
                try {
                    pText = c.getString(c.getColumnIndex("pText"));
                } catch (RuntimeException e) {
                    pText = "#ffff9f";
                }

                try {
                    pArea = c.getString(c.getColumnIndex("pArea"));
                } catch (RuntimeException e) {
                    pArea = "#FF0000";
                }

                this.pSipkaPlna.setColor(Color.parseColor(pSipka));
                // Lines, arrows and pen use a 2.5 dp stroke and text a 15 dp size; only color
                // changes when the user picks a new one.
                this.pSipkaPlna.setStrokeWidth(2.5f * density);
                this.pSipkaPrerusovana.setColor(Color.parseColor(pSipkaPrerusovana));
                this.pSipkaPrerusovana.setStrokeWidth(2.5f * density);
                this.pCara.setColor(Color.parseColor(pCara));
                this.pCara.setStrokeWidth(2.5f * density);
                this.pTuzka.setColor(Color.parseColor(pTuzka));
                this.pTuzka.setStrokeWidth(2.5f * density);
                this.pCtverecek.setColor(Color.parseColor(pCtverecek));
                this.pHrac1.setColor(Color.parseColor(pHrac1));
                this.pHrac2.setColor(Color.parseColor(pHrac2));
                this.pText.setColor(Color.parseColor(pText));
                this.pText.setTextSize(15f * density);
                this.pArea.setColor(Color.parseColor(pArea));

                // The two team swatches show the same colors as team 1 and team 2 players.
                colorTeam1.setBackgroundColor(Color.parseColor(pHrac1));
                colorTeam2.setBackgroundColor(Color.parseColor(pHrac2));
            }
            c.close();
        } catch (SQLiteException err) {
            // Missing table: a single default row is created and fixed colors are applied straight
            // to the Paints and team swatches.
            db.execSQL("CREATE TABLE IF NOT EXISTS NastaveniBarvy(id INT, pSipka VARCHAR, pSipkaWidth INT, pSipkaPrerusovana VARCHAR, pSipkaPrerusovanaWidth INT, pCara VARCHAR, pCaraWidth INT, pTuzka VARCHAR, pTuzkaWidth INT, pCtverecek VARCHAR, pHrac1 VARCHAR, pHrac2 VARCHAR, pText VARCHAR, pArea VARCHAR)");
            db.execSQL("INSERT INTO NastaveniBarvy VALUES('0', '#000000', '5', '#ffff00', '5', '#444444', '5', '#00007e', '5', '#ffcc6f', '#00007e', '#b10000', '#ffff9f', '#FF0000')");
            this.pSipkaPlna.setColor(Color.parseColor("#000000"));
            this.pSipkaPlna.setStrokeWidth(2.5f * density);
            this.pSipkaPrerusovana.setColor(Color.parseColor("#ffff00"));
            this.pSipkaPrerusovana.setStrokeWidth(2.5f * density);
            this.pCara.setColor(Color.parseColor("#444444"));
            this.pCara.setStrokeWidth(2.5f * density);
            this.pTuzka.setColor(Color.parseColor("#021b60"));
            this.pTuzka.setStrokeWidth(2.5f * density);
            this.pCtverecek.setColor(Color.parseColor("#fbad18"));
            this.pHrac1.setColor(Color.parseColor("#00007e"));
            this.pHrac2.setColor(Color.parseColor("#b10000"));
            this.pText.setColor(Color.parseColor("#ffff9f"));
            this.pText.setTextSize(15f * density);
            this.pArea.setColor(Color.parseColor("#FF0000"));

            colorTeam1.setBackgroundColor(Color.parseColor("#00007e"));
            colorTeam2.setBackgroundColor(Color.parseColor("#b10000"));
        }

        // Team ids are read only when a row exists, otherwise they keep their default 0; rosters
        // are loaded after updateDB.updateHrac has run.
        try {
            Cursor c = db.rawQuery("SELECT * FROM Tym1Nastaveni", null);
            if (c.moveToFirst()) {
                tym1Id = c.getInt(c.getColumnIndex("id_tym"));
            }
            c.close();

            c = db.rawQuery("SELECT * FROM Tym2Nastaveni", null);
            if (c.moveToFirst()) {
                tym2Id = c.getInt(c.getColumnIndex("id_tym"));
            }
            c.close();

            updateDB.updateHrac();
            nactiJmenaTym1();
            nactiJmenaTym2();
        } catch (SQLiteException e) {
            // Missing tables: the team, team-setting and player tables are created with team id 0
            // in both settings rows, so no roster is loaded until a team is chosen.
            db.execSQL("CREATE TABLE IF NOT EXISTS Tym (_id INTEGER PRIMARY KEY AUTOINCREMENT, nazev VARCHAR)");
            db.execSQL("CREATE TABLE IF NOT EXISTS Tym1Nastaveni (id_tym INT, nazev VARCHAR)");
            db.execSQL("CREATE TABLE IF NOT EXISTS Tym2Nastaveni (id_tym INT, nazev VARCHAR)");
            db.execSQL("CREATE TABLE IF NOT EXISTS Hrac (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_tym INT, jmeno VARCHAR, cislo INT)");
            db.execSQL("INSERT INTO Tym1Nastaveni VALUES ('0', 'Team 1')");
            db.execSQL("INSERT INTO Tym2Nastaveni VALUES ('0', 'Team 2')");
            tym1Id = 0;
            tym2Id = 0;
        }

        // Stored orientation 1 requests portrait and any other value landscape; when the table is
        // missing, the default row 1 is inserted but no orientation is requested in this run.
        if (!videoNovaOrientace) {
            try {
                Cursor c = db.rawQuery("SELECT * FROM OrientationNastaveni", null);
                if (c.moveToFirst()) {
                    int orientace = c.getInt(c.getColumnIndex("orientace"));
                    if (orientace == 1) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
                c.close();
            } catch (SQLiteException e) {
                db.execSQL("CREATE TABLE IF NOT EXISTS OrientationNastaveni (orientace INT)");
                db.execSQL("INSERT INTO OrientationNastaveni VALUES ('1')");
            }
        }

        //Run on start
        initHandler = new Handler();
        // One second after start the tool toggles are enabled and storage permissions are checked.
        initHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initTbtns(); //needs to run - init of buttons

                Tools.checkPermissionReadWriteExternal(MainActivity.this);
            }
        }, 1000);

        // Previews start off-board at (-1,-1); the four booleans passed to each Objekt preview
        // match the ones used for that tool's final objects on release.
        hrac1Nahled = new Hrac(-1, -1, pHrac1, 1, 0, "");
        hrac2Nahled = new Hrac2(-1, -1, pHrac2, 1, 0, "");
        sipkaPlnaNahled = new Objekt(-1, -1, -1, -1, pSipkaPlna, true, false, false, false);
        sipkaPrerusovanaNahled = new Objekt(-1, -1, -1, -1, pSipkaPrerusovana, false, true, false, false);
        caraNahled = new Objekt(-1, -1, -1, -1, pCara, false, false, true, false);
        areaNahled = new Objekt(-1, -1, -1, -1, pArea, false, false, false, true);
        ctverecekNahled = new Ctverecek(-1, -1, pCtverecek, 0);
        textNahled = new Text(-1, -1, pText, "");

        tbtnSipkaPlna = findViewById(R.id.tbtnSipkaPlna);
        tbtnSipkaPrerusovana = findViewById(R.id.tbtnSipkaPrerusovana);
        tbtnCara = findViewById(R.id.tbtnCara);
        tbtnTuzka = findViewById(R.id.tbtnTuzka);
        tbtnCtverecek = findViewById(R.id.tbtnCtverecek);
        tbtnText = findViewById(R.id.tbtnText);
        tbtnArea = findViewById(R.id.tbtnArea);

        tbtnMicek = findViewById(R.id.tbtnMicek);
        tbtnHrac1 = findViewById(R.id.tbtnHrac1);
        tbtnHrac2 = findViewById(R.id.tbtnHrac2);

        Button btnEdit = findViewById(R.id.btnEdit);
        // Edit and reset first uncheck the play toggle so the animation stops, then open their
        // dialog and stop the video controls.
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tbtnAnimPlay.setChecked(false);
                new EditDialog(MainActivity.this).show();

                resetVideoBtns();
                videoViewPovrch.pause();
            }
        });

        Button btnReset = findViewById(R.id.btnReset);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tbtnAnimPlay.setChecked(false);
                new ResetDialog(MainActivity.this, hriste).show();

                resetVideoBtns();
                videoViewPovrch.pause();
            }
        });

        //Change Buttons
        tbtnCara.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Each tool toggle, when checked, calls resetTlacitka, which unchecks every tool
            // including itself, so it is checked again; only one drawing tool is active at a time.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (tbtnCara.isChecked()) {
                    resetTlacitka();
                    tbtnCara.setChecked(true);
                }
            }
        });

        // A long press opens the color picker for the NastaveniBarvy column "pCara" and makes the
        // line tool active if it was not.
        tbtnCara.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new ColorpickerDialog(MainActivity.this, "pCara").show();

                if (!tbtnCara.isChecked()) {
                    resetTlacitka();
                    tbtnCara.setChecked(true);
                }

                return false;
            }
        });

        tbtnSipkaPlna.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (tbtnSipkaPlna.isChecked()) {
                    resetTlacitka();
                    tbtnSipkaPlna.setChecked(true);
                }
            }
        });

        tbtnSipkaPlna.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The picker key names the column this tool's color is stored in, the same column
                // onCreate reads into pSipkaPlna.
                new ColorpickerDialog(MainActivity.this, "pSipka").show();

                if (!tbtnSipkaPlna.isChecked()) {
                    resetTlacitka();
                    tbtnSipkaPlna.setChecked(true);
                }

                return false;
            }
        });

        tbtnSipkaPrerusovana.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (tbtnSipkaPrerusovana.isChecked()) {
                    resetTlacitka();
                    tbtnSipkaPrerusovana.setChecked(true);
                }
            }
        });

        tbtnSipkaPrerusovana.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new ColorpickerDialog(MainActivity.this, "pSipkaPrerusovana").show();

                if (!tbtnSipkaPrerusovana.isChecked()) {
                    resetTlacitka();
                    tbtnSipkaPrerusovana.setChecked(true);
                }

                return false;
            }
        });

        tbtnTuzka.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // resetTlacitka has already unchecked the pen, so while the animation plays it
                // stays off and only the toast appears.
                if (isChecked) {
                    resetTlacitka();
                    if (!tbtnAnimPlay.isChecked()) {
                        tbtnTuzka.setChecked(true);
                    } else {
                        Toast.makeText(MainActivity.this, "Pause animation to use pen", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        tbtnTuzka.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Unlike the other tools, a long press on the pen only opens the color picker and
                // does not select the pen.
                new ColorpickerDialog(MainActivity.this, "pTuzka").show();

                return false;
            }
        });

        tbtnCtverecek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (tbtnCtverecek.isChecked()) {
                    resetTlacitka();
                    tbtnCtverecek.setChecked(true);
                }
            }
        });

        tbtnCtverecek.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new ColorpickerDialog(MainActivity.this, "pCtverecek").show();

                if (!tbtnCtverecek.isChecked()) {
                    resetTlacitka();
                    tbtnCtverecek.setChecked(true);
                }

                return false;
            }
        });

        tbtnText.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (tbtnText.isChecked()) {
                    resetTlacitka();
                    tbtnText.setChecked(true);
                }
            }
        });

        tbtnText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new ColorpickerDialog(MainActivity.this, "pText").show();

                if (!tbtnText.isChecked()) {
                    resetTlacitka();
                    tbtnText.setChecked(true);
                }

                return false;
            }
        });

        tbtnArea.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (tbtnArea.isChecked()) {
                    resetTlacitka();
                    tbtnArea.setChecked(true);
                }
            }
        });

        tbtnArea.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new ColorpickerDialog(MainActivity.this, "pArea").show();

                if (!tbtnArea.isChecked()) {
                    resetTlacitka();
                    tbtnArea.setChecked(true);
                }

                return false;
            }
        });

        // The ball tool is one-shot: toggleButtonsUp unchecks it after every release.
        tbtnMicek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (tbtnMicek.isChecked()) {
                    resetTlacitka();
                    tbtnMicek.setChecked(true);
                }
            }
        });

        tbtnHrac1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (tbtnHrac1.isChecked()) {
                    resetTlacitka();
                    tbtnHrac1.setChecked(true);
                }
            }
        });

        tbtnHrac2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (tbtnHrac2.isChecked()) {
                    resetTlacitka();
                    tbtnHrac2.setChecked(true);
                }
            }
        });

        //button Delete
        tbtnDelete = findViewById(R.id.tbtnDelete);
        // The delete toggle mirrors its state into hriste.delete and redraws, so Hriste can draw
        // in delete mode; checking it turns every other tool off.
        tbtnDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hriste.delete = false;
                if (tbtnDelete.isChecked()) {
                    resetTlacitka();
                    tbtnDelete.setChecked(true);
                    hriste.delete = true;
                } else {
                    hriste.delete = false;
                }
                hriste.invalidate();
            }
        });

        // Found only after the listeners above are attached; they dereference hriste only when
        // fired, after onCreate has assigned it.
        hriste = findViewById(R.id.hriste);
        anim = new Animace(hriste, this);

        //button tacdialog
        final Button btnTacDialog = findViewById(R.id.btnTacDialogue);
        btnTacDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is stopped before opening the tactic dialog so no pending frame step
                // redraws over a loaded tactic.
                tbtnAnimPlay.setChecked(false);
                new TacticDialog(MainActivity.this, anim).show();
            }
        });

        final EditText etTactic = findViewById(R.id.etTactic);
        rlVice = findViewById(R.id.rlVice);

        final Button btnTac = findViewById(R.id.btnSaveTac);

        tbtnVice = findViewById(R.id.tbtnVice);
        // Opening the panel shows the save button; closing it also hides the name field and brings
        // the tactic dialog button back.
        tbtnVice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rlVice.setVisibility(View.VISIBLE);
                    btnTac.setBackgroundResource(R.drawable.btnsave);
                } else {
                    rlVice.setVisibility(View.GONE);
                    etTactic.setVisibility(View.GONE);
                    btnTacDialog.setVisibility(View.VISIBLE);
                    btnTac.setBackgroundResource(R.drawable.btnsave);
                }
            }
        });

        // Saving takes two taps: the first shows the name field and the confirm icon, the second
        // stores the board through anim.ulozTaktiku(0, name) if the trimmed name is not empty.
        btnTac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etTactic.getVisibility() == View.VISIBLE) {
                    String nazev = etTactic.getText().toString().trim();
                    if (nazev.length() > 0) {
                        anim.ulozTaktiku(0, nazev);
                        etTactic.setVisibility(View.GONE);
                        etTactic.setText("");
                        btnTac.setBackgroundResource(R.drawable.btnsave);
                    } else {
                        Toast.makeText(MainActivity.this, "Enter tactic name", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    etTactic.setVisibility(View.VISIBLE);
                    btnTac.setBackgroundResource(R.drawable.btnsaveok);
                }
            }
        });

        ToggleButton tbtnAnimace = findViewById(R.id.tbtnAnimace);
        rlAnimace = findViewById(R.id.rlAnimace);
        rlAnimVice = findViewById(R.id.rlAnimVice);

        llAnimace = findViewById(R.id.llAnimace);

        ToggleButton tbtnAnimVice = findViewById(R.id.tbtnAnimVice);
        Button btnAnimSave = findViewById(R.id.btnAnimSave);
        Button btnAnimLoad = findViewById(R.id.btnAnimLoad);
        EditText etAnimace = findViewById(R.id.etAnimace);

        // Closing the animation panel also closes its sub-panel and name field and unchecks
        // tbtnAnimVice; either way the drawing tools are turned off.
        tbtnAnimace.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rlAnimace.setVisibility(View.VISIBLE);
                    btnAnimSave.setBackgroundResource(R.drawable.btnsave);
                } else {
                    rlAnimace.setVisibility(View.GONE);
                    rlAnimVice.setVisibility(View.GONE);
                    etAnimace.setVisibility(View.GONE);
                    btnAnimSave.setBackgroundResource(R.drawable.btnsave);
                    tbtnAnimVice.setChecked(false);
                }
                resetTlacitka();
            }
        });

        tbtnAnimVice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rlAnimVice.setVisibility(View.VISIBLE);
                    etAnimace.setVisibility(View.GONE);
                    btnAnimSave.setBackgroundResource(R.drawable.btnsave);
                } else {
                    rlAnimVice.setVisibility(View.GONE);
                    etAnimace.setVisibility(View.GONE);
                    btnAnimSave.setBackgroundResource(R.drawable.btnsave);
                }
            }
        });

        Button btnAnimReset = findViewById(R.id.btnAnimReset);
        btnAnimReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives the id of the animation being built, which is 0 if none has
                // been allocated.
                new AnimResetDialog(MainActivity.this, hriste, idAnimace).show();
            }
        });

        // Needs at least one frame. The first tap shows the name field; the second, with a name,
        // allocates idAnimace if still 0, saves it under that name, records it in idLastAnim and
        // immediately allocates a new id so following frames belong to a new animation. The frame
        // buttons stay in place.
        btnAnimSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (arrayListAnimTbtns.size() > 0) {
                    if (etAnimace.getVisibility() == View.VISIBLE) {
                        String nazev = etAnimace.getText().toString().trim();
                        if (nazev.length() > 0) {
                            if (idAnimace == 0) {
                                //při jednoduché taktice mi přidělí ID
                                idAnimace = anim.ulozAnimaci(0, "", 1);
                            }
                            anim.ulozAnimaciStepTwo(nazev, idAnimace, idLastAnim);
                            etAnimace.setVisibility(View.GONE);
                            etAnimace.setText("");

                            btnAnimSave.setBackgroundResource(R.drawable.btnsave);
                            idLastAnim = idAnimace;
                            //Jedna animace uložena -> Nulovat idanimace pro vytvoření další animace
                            idAnimace = 0;
                            idAnimace = anim.ulozAnimaci(0, "", 1);
                        } else {
                            Toast.makeText(MainActivity.this, "Enter animation name", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        etAnimace.setVisibility(View.VISIBLE);
                        btnAnimSave.setBackgroundResource(R.drawable.btnsaveok);
                    }
                } else {
                    Toast.makeText(MainActivity.this, "No frames in animation", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //dialog load animation
        btnAnimLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tbtnAnimPlay.setChecked(false);
                new AnimaceDialog(MainActivity.this, anim).show();
            }
        });

        //button animplus
        Button btnAnimPlus = findViewById(R.id.btnAnimPlus);
        // Adds a frame: allocates idAnimace if needed, stores the current board as tactic
        // "hiddenAnimace_<id>", then takes the highest Taktika _id as that frame's row, which
        // relies on the new row having the largest id.
        btnAnimPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idAnimace == 0) {
                    idAnimace = anim.ulozAnimaci(0, "", 1);
                }

                anim.ulozTaktiku(idAnimace, "hiddenAnimace_" + Integer.toString(idAnimace));

                Cursor c = db.rawQuery("SELECT _id FROM Taktika ORDER BY _id DESC", null);
                c.moveToFirst();

                final Integer idLastTac = c.getInt(c.getColumnIndex("_id"));
                c.close();

                ToggleButton tbtnAnimTac = new ToggleButton(getBaseContext());

                // Frame buttons are 20 by 40 dp in portrait and 40 by 20 in landscape; adding 0.5
                // rounds to nearest: at density 2.625, 20 dp is 52.5 + 0.5 = 53 px and 40 dp is
                // 105.5, cast to 105 px.
                float density = getBaseContext().getResources().getDisplayMetrics().density;
                int w, h;
                if (Orientation == Configuration.ORIENTATION_PORTRAIT) {
                    w = (int) (20 * density + 0.5f);
                    h = (int) (40 * density + 0.5f);
                } else {
                    w = (int) (40 * density + 0.5f);
                    h = (int) (20 * density + 0.5f);
                }
                tbtnAnimTac.setLayoutParams(new LinearLayout.LayoutParams(w, h));

                // The view id carries the Taktika row id used to redraw this frame; the label is
                // the next position, so the third frame reads "3".
                tbtnAnimTac.setId(idLastTac);
                tbtnAnimTac.setTextColor(Color.BLACK);
                tbtnAnimTac.setTextOff(Integer.toString(arrayListAnimTbtns.size() + 1));
                tbtnAnimTac.setTextOn(Integer.toString(arrayListAnimTbtns.size() + 1));
                tbtnAnimTac.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                tbtnAnimTac.setBackgroundResource(R.drawable.animtactbtn);
                // Checked before its listener is attached, so adding a frame does not redraw the
                // board; resetAnimTbtns afterwards unchecks and enables every other frame.
                tbtnAnimTac.setChecked(true);

                // Selecting a frame clears the board, drops pending animation steps and draws that
                // stored tactic; the button is disabled so tapping it again cannot uncheck it,
                // while resetAnimTbtns re-enables the others.
                tbtnAnimTac.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            anim.resetHriste(true);
                            anim.resetujHandler();
                            anim.maluj(idLastTac, true);
                            anim.refresh();
                            resetAnimTbtns(idLastTac);
                            tbtnAnimTac.setEnabled(false);
                        }
                    }
                });

                arrayListAnimTbtns.add(tbtnAnimTac);
                llAnimace.addView(tbtnAnimTac);

                resetAnimTbtns(idLastTac);
            }
        });

        tbtnAnimPlay = findViewById(R.id.tbtnAnimPlay);
        // Playing needs at least two frames. The checked frame's 1-based position goes to
        // animacePlay and it is drawn; if the last frame is checked, checking the first redraws
        // frame 1 through its listener and animacePlay becomes 1. With three frames and frame 2
        // checked, animacePlay is 2; with none checked, the first is checked and animacePlay is 1.
        tbtnAnimPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    boolean jedna = false;
                    if (arrayListAnimTbtns.size() > 1) {
                        int i = 1;
                        for (ToggleButton tbtn : arrayListAnimTbtns) {
                            if (tbtn.isChecked()) {
                                anim.resetHriste(true);
                                anim.resetujHandler();

                                if (i == arrayListAnimTbtns.size()) {
                                    arrayListAnimTbtns.get(0).setChecked(true);
                                    i = 1;
                                } else {
                                    anim.maluj(tbtn.getId(), true);
                                }
                                animacePlay = i;
                                anim.refresh();
                                resetAnimTbtns(arrayListAnimTbtns.get(i - 1).getId());
                                arrayListAnimTbtns.get(i - 1).setEnabled(false);
                                jedna = true;
                            }
                            i++;
                        }
                    }
                    // With zero or one frame a toast explains and the toggle turns itself off
                    // again.
                    if (arrayListAnimTbtns.size() == 0) {
                        Toast.makeText(MainActivity.this, "No frames in animation", Toast.LENGTH_SHORT).show();
                        tbtnAnimPlay.setChecked(false);
                    } else if (arrayListAnimTbtns.size() == 1) {
                        Toast.makeText(MainActivity.this, "Add more frames into animation", Toast.LENGTH_SHORT).show();
                        tbtnAnimPlay.setChecked(false);
                    } else if (!jedna) {
                        arrayListAnimTbtns.get(0).setChecked(true);
                        animacePlay = 1;
                    }

                    resetTlacitka();
                } else {
                    // Pausing drops pending animation steps and sets animacePlay to 0 to mark
                    // playback stopped.
                    anim.resetujHandler();
                    animacePlay = 0;
                }
            }
        });


        // Returning true for every event keeps MOVE and UP events coming to this listener; the
        // board is redrawn after each event.
        hriste.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Paint of a touched square, kept until the finger is lifted
                Paint copy = null;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    x1 = event.getX();
                    y1 = event.getY();

                    // Touching an item selects its tool only when no tool is active; with a tool
                    // already on, the press is handled by that tool below.
                    if (tbtnDelete.isChecked() || tbtnSipkaPrerusovana.isChecked() || tbtnSipkaPlna.isChecked() ||
                            tbtnTuzka.isChecked() || tbtnCara.isChecked() || tbtnCtverecek.isChecked()
                            || tbtnMicek.isChecked() || tbtnHrac1.isChecked() || tbtnHrac2.isChecked()
                            || tbtnText.isChecked() || tbtnArea.isChecked()) {

                    } else {

                        // Hit tests use ±30 raw pixels on each axis: a press at (100,100) hits a
                        // text at (125,90) but not one at (131,100). Because checking a tool runs
                        // resetTlacitka, when several kinds match, the last in the order text,
                        // square, team 1, team 2, ball stays selected.
                        for (int i = 0; i < hriste.texty.size(); i++) {
                            if (hriste.texty.get(i).x < x1 + 30 && hriste.texty.get(i).x > x1 - 30) {
                                dotekTextX = true;
                            }
                            if (hriste.texty.get(i).y < y1 + 30 && hriste.texty.get(i).y > y1 - 30) {
                                dotekTextY = true;
                            }
                            if (dotekTextX && dotekTextY) {
                                tbtnText.setChecked(true);
                                textDotek = true;
                                break;
                            } else {
                                dotekTextX = false;
                                dotekTextY = false;
                            }
                        }

                        // The square loop does not stop at a match, but once both flags are true
                        // they are never reset, so any hit keeps the square tool selected.
                        for (int i = 0; i < hriste.ctverecky.size(); i++) {
                            if (hriste.ctverecky.get(i).x < x1 + 30 && hriste.ctverecky.get(i).x > x1 - 30) {
                                dotekCtverecekX = true;
                            }
                            if (hriste.ctverecky.get(i).y < y1 + 30 && hriste.ctverecky.get(i).y > y1 - 30) {
                                dotekCtverecekY = true;
                            }
                            if (dotekCtverecekX && dotekCtverecekY) {
                                tbtnCtverecek.setChecked(true);
                                ctverecekDotek = true;
                            } else {
                                dotekCtverecekY = false;
                                dotekCtverecekX = false;
                            }
                        }

                        // A team 1 hit clears the team 2 flags, and a team 2 hit below clears the
                        // team 1 flags, so stale flags from the other team cannot combine.
                        for (int i = 0; i < hriste.hraci1.size(); i++) {
                            if (hriste.hraci1.get(i).x < x1 + 30 && hriste.hraci1.get(i).x > x1 - 30) {
                                dotekHraciX = true;
                            }
                            if (hriste.hraci1.get(i).y < y1 + 30 && hriste.hraci1.get(i).y > y1 - 30) {
                                dotekHraciY = true;
                            }
                            if (dotekHraciX && dotekHraciY) {
                                tbtnHrac1.setChecked(true);
                                dotekHraci2Y = false;
                                dotekHraci2X = false;
                                hrac1Dotek = true;
                                break;
                            } else {
                                dotekHraciY = false;
                                dotekHraciX = false;
                            }
                        }
                        for (int i = 0; i < hriste.hraci2.size(); i++) {
                            if (hriste.hraci2.get(i).x < x1 + 30 && hriste.hraci2.get(i).x > x1 - 30) {
                                dotekHraci2X = true;
                            }
                            if (hriste.hraci2.get(i).y < y1 + 30 && hriste.hraci2.get(i).y > y1 - 30) {
                                dotekHraci2Y = true;
                            }
                            if (dotekHraci2X && dotekHraci2Y) {
                                tbtnHrac2.setChecked(true);
                                dotekHraciY = false;
                                dotekHraciX = false;
                                hrac2Dotek = true;
                                break;
                            } else {
                                dotekHraci2Y = false;
                                dotekHraci2X = false;
                            }
                        }
                        // The ball uses a wider ±40 pixel window and has no "touched" marker,
                        // since toggleButtonsUp unchecks the ball tool on every release anyway.
                        if (hriste.micekX < x1 + 40 && hriste.micekX > x1 - 40) {
                            dotekMicekX = true;
                        }
                        if (hriste.micekY < y1 + 40 && hriste.micekY > y1 - 40) {
                            dotekMicekY = true;
                        }
                        if (dotekMicekX && dotekMicekY) {
                            tbtnMicek.setChecked(true);
                        }
                    }

                    // The first team 1 player within ±40 px in list order becomes the preview and
                    // is moved in place; if none is near, the previous preview object is placed at
                    // the press point and added unless delete is on.
                    if (tbtnHrac1.isChecked()) {
                        for (int i = 0; i < hriste.hraci1.size(); i++) {
                            boolean poleMenseni = hriste.hraci1.get(i).x < x1 + 40;
                            boolean poleVetsi = hriste.hraci1.get(i).x > x1 - 40;
                            boolean radMenseni = hriste.hraci1.get(i).y < y1 + 40;
                            boolean radVetsi = hriste.hraci1.get(i).y > y1 - 40;

                            if (poleMenseni && poleVetsi && radMenseni && radVetsi) {
                                hrac1Nahled = hriste.hraci1.get(i);
                                break;
                            }

                        }

                        hrac1Nahled.x = x1;
                        hrac1Nahled.y = y1;
                        hrac1Nahled.p = pHrac1;

                        if (!hriste.hraci1.contains(hrac1Nahled)) {
                            if (!tbtnDelete.isChecked()) {
                                hriste.hraci1.add(hrac1Nahled);
                            }
                        } else {
                            hriste.hraci1.set(hriste.hraci1.indexOf(hrac1Nahled), hrac1Nahled);
                        }
                    }
                    // Team 2 follows the same rules as team 1 on its own list and preview.
                    if (tbtnHrac2.isChecked()) {
                        for (int i = 0; i < hriste.hraci2.size(); i++) {
                            boolean poleMenseni = hriste.hraci2.get(i).x < x1 + 40;
                            boolean poleVetsi = hriste.hraci2.get(i).x > x1 - 40;
                            boolean radMenseni = hriste.hraci2.get(i).y < y1 + 40;
                            boolean radVetsi = hriste.hraci2.get(i).y > y1 - 40;

                            if (poleMenseni && poleVetsi && radMenseni && radVetsi) {
                                hrac2Nahled = hriste.hraci2.get(i);
                                break;
                            }

                        }

                        hrac2Nahled.x = x1;
                        hrac2Nahled.y = y1;
                        hrac2Nahled.p = pHrac2;

                        if (!hriste.hraci2.contains(hrac2Nahled)) {
                            if (!tbtnDelete.isChecked()) {
                                hriste.hraci2.add(hrac2Nahled);
                            }
                        } else {
                            hriste.hraci2.set(hriste.hraci2.indexOf(hrac2Nahled), hrac2Nahled);
                        }
                    }
                    // A square within ±30 px becomes the preview and lends its color to
                    // pCtverecek, so the square rebuilt on release with pCtverecek keeps that
                    // color; toggleButtonsUp reloads the stored color afterwards. Otherwise the
                    // preview takes pCtverecek itself.
                    if (tbtnCtverecek.isChecked()) {
                        for (int i = 0; i < hriste.ctverecky.size(); i++) {
                            boolean poleMenseni = hriste.ctverecky.get(i).x < x1 + 30;
                            boolean poleVetsi = hriste.ctverecky.get(i).x > x1 - 30;
                            boolean radMenseni = hriste.ctverecky.get(i).y < y1 + 30;
                            boolean radVetsi = hriste.ctverecky.get(i).y > y1 - 30;

                            if (poleMenseni && poleVetsi && radMenseni && radVetsi) {
                                ctverecekNahled = hriste.ctverecky.get(i);
                                copy = hriste.ctverecky.get(i).p;
                                break;
                            }
                        }

                        ctverecekNahled.x = x1;
                        ctverecekNahled.y = y1;

                        if (copy != null) {
                            pCtverecek.setColor(copy.getColor());
                        } else {
                            ctverecekNahled.p = pCtverecek;
                        }

                        if (!hriste.ctverecky.contains(ctverecekNahled)) {
                            if (!tbtnDelete.isChecked()) {
                                hriste.ctverecky.add(ctverecekNahled);
                            }
                        } else {
                            hriste.ctverecky.set(hriste.ctverecky.indexOf(ctverecekNahled), ctverecekNahled);
                        }
                    }
                    // A text within ±40 px is dragged in place; a press near no text opens
                    // TextDialog at the press point to create one, unless delete is on.
                    if (tbtnText.isChecked()) {
                        for (int i = 0; i < hriste.texty.size(); i++) {
                            boolean poleMenseni = hriste.texty.get(i).x < x1 + 40;
                            boolean poleVetsi = hriste.texty.get(i).x > x1 - 40;
                            boolean radMenseni = hriste.texty.get(i).y < y1 + 40;
                            boolean radVetsi = hriste.texty.get(i).y > y1 - 40;

                            if (poleMenseni && poleVetsi && radMenseni && radVetsi) {
                                textNahled = hriste.texty.get(i);
                                break;
                            }
                        }

                        if (!hriste.texty.contains(textNahled)) {
                            if (!tbtnDelete.isChecked()) {
                                new TextDialog(MainActivity.this, x1, y1).show();

                            }
                        } else {
                            hriste.texty.set(hriste.texty.indexOf(textNahled), textNahled);
                        }
                    }

                    // Delete removes at most one item per press, trying team 2, team 1, squares,
                    // texts, pen strokes and then other objects, each list from its newest entry;
                    // jedno turns false once something is removed and blocks the later lists.
                    if (tbtnDelete.isChecked()) {
                        boolean jedno = true;

                        for (int i = hriste.hraci2.size() - 1; i >= 0; i--) {
                            boolean poleMenseni = hriste.hraci2.get(i).x < x1 + 30;
                            boolean poleVetsi = hriste.hraci2.get(i).x > x1 - 30;
                            boolean radMenseni = hriste.hraci2.get(i).y < y1 + 30;
                            boolean radVetsi = hriste.hraci2.get(i).y > y1 - 30;

                            if (poleMenseni && poleVetsi && radMenseni && radVetsi) {
                                hriste.hraci2.remove(i);
                                jedno = false;
                                break;
                            }
                        }

                        for (int i = hriste.hraci1.size() - 1; i >= 0; i--) {
                            boolean poleMenseni = hriste.hraci1.get(i).x < x1 + 30;
                            boolean poleVetsi = hriste.hraci1.get(i).x > x1 - 30;
                            boolean radMenseni = hriste.hraci1.get(i).y < y1 + 30;
                            boolean radVetsi = hriste.hraci1.get(i).y > y1 - 30;

                            if (poleMenseni && poleVetsi && radMenseni && radVetsi && jedno) {
                                hriste.hraci1.remove(i);
                                jedno = false;
                                break;
                            }
                        }

                        for (int i = hriste.ctverecky.size() - 1; i >= 0; i--) {
                            boolean poleMenseni = hriste.ctverecky.get(i).x < x1 + 30;
                            boolean poleVetsi = hriste.ctverecky.get(i).x > x1 - 30;
                            boolean radMenseni = hriste.ctverecky.get(i).y < y1 + 30;
                            boolean radVetsi = hriste.ctverecky.get(i).y > y1 - 30;

                            if (poleMenseni && poleVetsi && radMenseni && radVetsi && jedno) {
                                hriste.ctverecky.remove(i);
                                jedno = false;
                                break;
                            }
                        }

                        for (int i = hriste.texty.size() - 1; i >= 0; i--) {
                            boolean poleMenseni = hriste.texty.get(i).x < x1 + 30;
                            boolean poleVetsi = hriste.texty.get(i).x > x1 - 30;
                            boolean radMenseni = hriste.texty.get(i).y < y1 + 30;
                            boolean radVetsi = hriste.texty.get(i).y > y1 - 30;

                            if (poleMenseni && poleVetsi && radMenseni && radVetsi && jedno) {
                                hriste.texty.remove(i);
                                jedno = false;
                                break;
                            }
                        }
                        // Pen strokes and other objects are hit by their end point (x2,y2), not
                        // their start.
                        for (int i = hriste.tuzky.size() - 1; i >= 0; i--) {
                            boolean poleMensi = hriste.tuzky.get(i).x2 < x1 + 30;
                            boolean poleVetsi = hriste.tuzky.get(i).x2 > x1 - 30;
                            boolean radMensi = hriste.tuzky.get(i).y2 < y1 + 30;
                            boolean radVetsi = hriste.tuzky.get(i).y2 > y1 - 30;

                            if (poleMensi && poleVetsi && radMensi && radVetsi && jedno) {
                                // The stroke's segment is dropped from strT: "a!/b!/c!/" split on
                                // "/" gives three parts, blanking index 1 and rejoining the
                                // non-empty ones gives "a!/c!/". split also drops the trailing
                                // empty part.
                                String[] s = strT.split("/");
                                s[i] = "";
                                strT = "";
                                for (int j = 0; j < s.length; j++) {
                                    if (!s[j].equals("")) {
                                        strT += s[j] + "/";
                                    }
                                }

                                hriste.tuzky.remove(i);
                                jedno = false;
                                break;
                            }
                        }
                        for (int i = hriste.objekty.size() - 1; i >= 0; i--) {
                            boolean poleMensi = hriste.objekty.get(i).x2 < x1 + 30;
                            boolean poleVetsi = hriste.objekty.get(i).x2 > x1 - 30;
                            boolean radMensi = hriste.objekty.get(i).y2 < y1 + 30;
                            boolean radVetsi = hriste.objekty.get(i).y2 > y1 - 30;

                            if (poleMensi && poleVetsi && radMensi && radVetsi && jedno) {
                                hriste.objekty.remove(i);
                                break;
                            }
                        }
                    }

                    if (tbtnMicek.isChecked()) {
                        hriste.micekX = x1;
                        hriste.micekY = y1;
                    }

                    // A new stroke starts as a single point at the press, and strT opens its
                    // segment with the start point and the current pen color.
                    if (tbtnTuzka.isChecked()) {
                        Tuzka tuzka = new Tuzka(x1, y1, x1, y1, pTuzka);
                        hriste.tuzky.add(tuzka);
                        strT += x1 + ";" + y1 + ";" + pTuzka.getColor() + "!";
                    }
                }

                // While moving, each active tool updates its preview from (x1,y1) to the current
                // point.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    x2 = event.getX();
                    y2 = event.getY();

                    if (tbtnCara.isChecked()) {
                        caraNahled.x1 = x1;
                        caraNahled.y1 = y1;
                        caraNahled.x2 = x2;
                        caraNahled.y2 = y2;
                        caraNahled.p = pCara;

                        // The line preview is added once and later set at its own index, so it
                        // stays a single entry however many MOVE events arrive.
                        if (hriste.objekty.contains(caraNahled)) {
                            hriste.objekty.set(hriste.objekty.indexOf(caraNahled), caraNahled);
                        } else {
                            hriste.objekty.add(caraNahled);
                        }
                    }

                    if (tbtnSipkaPlna.isChecked()) {
                        sipkaPlnaNahled.x1 = x1;
                        sipkaPlnaNahled.y1 = y1;
                        sipkaPlnaNahled.x2 = x2;
                        sipkaPlnaNahled.y2 = y2;
                        sipkaPlnaNahled.p = pSipkaPlna;

                        if (hriste.objekty.contains(sipkaPlnaNahled)) {
                            hriste.objekty.set(hriste.objekty.indexOf(sipkaPlnaNahled), sipkaPlnaNahled);
                        } else {
                            hriste.objekty.add(sipkaPlnaNahled);
                        }
                    }

                    if (tbtnSipkaPrerusovana.isChecked()) {
                        sipkaPrerusovanaNahled.x1 = x1;
                        sipkaPrerusovanaNahled.y1 = y1;
                        sipkaPrerusovanaNahled.x2 = x2;
                        sipkaPrerusovanaNahled.y2 = y2;
                        sipkaPrerusovanaNahled.p = pSipkaPrerusovana;

                        if (hriste.objekty.contains(sipkaPrerusovanaNahled)) {
                            hriste.objekty.set(hriste.objekty.indexOf(sipkaPrerusovanaNahled), sipkaPrerusovanaNahled);
                        } else {
                            hriste.objekty.add(sipkaPrerusovanaNahled);
                        }
                    }

                    if (tbtnArea.isChecked()) {
                        areaNahled.x1 = x1;
                        areaNahled.y1 = y1;
                        areaNahled.x2 = x2;
                        areaNahled.y2 = y2;
                        areaNahled.p = pArea;

                        if (hriste.objekty.contains(areaNahled)) {
                            hriste.objekty.set(hriste.objekty.indexOf(areaNahled), areaNahled);
                        } else {
                            hriste.objekty.add(areaNahled);
                        }
                    }


                    if (tbtnTuzka.isChecked()) {

                        // Only the newest stroke follows the finger, and only when the move is at
                        // least TOUCH_TOLERANCE from its mX/mY in either axis; each accepted point
                        // is also appended to strT.
                        if (hriste.tuzky.size() > 0) {
                            float dx = Math.abs(x2 - hriste.tuzky.get(hriste.tuzky.size() - 1).mX);
                            float dy = Math.abs(y2 - hriste.tuzky.get(hriste.tuzky.size() - 1).mY);

                            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                                hriste.tuzky.get(hriste.tuzky.size() - 1).x2 = x2;
                                hriste.tuzky.get(hriste.tuzky.size() - 1).y2 = y2;


                                strT += x2 + ";" + y2 + "!";
                            }
                        }
                    }

                    // Dragged players follow the finger; if the preview is missing from the list
                    // it is added again.
                    if (tbtnHrac1.isChecked()) {
                        hrac1Nahled.x = x2;
                        hrac1Nahled.y = y2;
                        if (hriste.hraci1.contains(hrac1Nahled)) {
                            hriste.hraci1.set(hriste.hraci1.indexOf(hrac1Nahled), hrac1Nahled);
                        } else {
                            hriste.hraci1.add(hrac1Nahled);
                        }
                    }
                    if (tbtnHrac2.isChecked()) {
                        hrac2Nahled.x = x2;
                        hrac2Nahled.y = y2;
                        if (hriste.hraci2.contains(hrac2Nahled)) {
                            hriste.hraci2.set(hriste.hraci2.indexOf(hrac2Nahled), hrac2Nahled);
                        } else {
                            hriste.hraci2.add(hrac2Nahled);
                        }
                    }
                    if (tbtnCtverecek.isChecked()) {
                        ctverecekNahled.x = x2;
                        ctverecekNahled.y = y2;
                        if (!hriste.ctverecky.contains(ctverecekNahled)) {
                            if (!tbtnDelete.isChecked()) {
                                hriste.ctverecky.add(ctverecekNahled);
                            }
                        } else {
                            hriste.ctverecky.set(hriste.ctverecky.indexOf(ctverecekNahled), ctverecekNahled);
                        }
                    }

                    // Only a text found on press moves; a new text comes from TextDialog instead.
                    if (tbtnText.isChecked()) {
                        if (hriste.texty.contains(textNahled)) {
                            textNahled.x = x2;
                            textNahled.y = y2;
                            hriste.texty.set(hriste.texty.indexOf(textNahled), textNahled);
                        }
                    }
                    if (tbtnMicek.isChecked()) {
                        hriste.micekX = x2;
                        hriste.micekY = y2;
                    }
                }

                // On release every preview is removed whether or not its tool is still active, so
                // none is left on the board; an active tool then adds a fresh object with the
                // final end points, leaving the preview free for the next gesture.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    x2 = event.getX();
                    y2 = event.getY();

                    hriste.objekty.remove(caraNahled);
                    if (tbtnCara.isChecked()) {
                        hriste.objekty.add(new Objekt(x1, y1, x2, y2, pCara, false, false, true, false));
                    }

                    hriste.objekty.remove(sipkaPlnaNahled);
                    if (tbtnSipkaPlna.isChecked()) {
                        hriste.objekty.add(new Objekt(x1, y1, x2, y2, pSipkaPlna, true, false, false, false));
                    }

                    hriste.objekty.remove(sipkaPrerusovanaNahled);
                    if (tbtnSipkaPrerusovana.isChecked()) {
                        hriste.objekty.add(new Objekt(x1, y1, x2, y2, pSipkaPrerusovana, false, true, false, false));

                    }

                    hriste.objekty.remove(areaNahled);
                    if (tbtnArea.isChecked()) {
                        hriste.objekty.add(new Objekt(x1, y1, x2, y2, pArea, false, false, false, true));
                    }

                    hriste.ctverecky.remove(ctverecekNahled);
                    if (tbtnCtverecek.isChecked()) {

                        if (copy != null) {
                            pCtverecek.setColor(copy.getColor());
                        }

                        // A new square gets the lowest free number: with 1, 2 and 4 placed,
                        // candidates 1..4 minus those leave 3; with 1, 2, 3 none is free, so it
                        // gets 4; an empty board gives 1. A dragged square keeps its number, and
                        // the preview's number is reset to 0.
                        if (ctverecekNahled.cislo <= 0) {
                            int maxCislo = 0;
                            for (int i = 0; i < hriste.ctverecky.size(); i++) {
                                int cislo = hriste.ctverecky.get(i).cislo;
                                if (cislo > maxCislo) {
                                    maxCislo = cislo;
                                }
                            }

                            cislaCtverecku.clear();
                            for (int i = 1; i <= maxCislo; i++) {
                                cislaCtverecku.add(i);
                            }

                            for (Ctverecek c : hriste.ctverecky) {
                                if (cislaCtverecku.indexOf(c.cislo) > -1) {
                                    cislaCtverecku.remove(cislaCtverecku.indexOf(c.cislo));
                                }
                            }

                            if (cislaCtverecku.size() > 0) {
                                hriste.ctverecky.add(new Ctverecek(x2, y2, pCtverecek, cislaCtverecku.get(0)));
                            } else {
                                hriste.ctverecky.add(new Ctverecek(x2, y2, pCtverecek, maxCislo + 1));
                            }
                        } else {
                            hriste.ctverecky.add(new Ctverecek(x2, y2, pCtverecek, ctverecekNahled.cislo));
                            ctverecekNahled.cislo = 0;
                        }
                    }

                    // A fresh blank text replaces the preview so a later press near no text cannot
                    // match a text dragged earlier.
                    textNahled = new Text(-1, -1, pText, "");

                    // The team 1 preview is removed before numbering, so it is not counted.
                    // Without hrac1Dotek the player gets the lowest free number as for squares and
                    // refreshTym1 gives it its roster name; with it, number, displayed number and
                    // name are kept.
                    hriste.hraci1.remove(hrac1Nahled);
                    if (tbtnHrac1.isChecked()) {
                        if (!hrac1Dotek) {
                            int maxCislo = 0;
                            for (int i = 0; i < hriste.hraci1.size(); i++) {
                                int cislo = hriste.hraci1.get(i).cislo;
                                if (cislo > maxCislo) {
                                    maxCislo = cislo;
                                }
                            }

                            cislaH1.clear();
                            for (int i = 1; i <= maxCislo; i++) {
                                cislaH1.add(i);
                            }

                            for (Hrac c : hriste.hraci1) {
                                if (cislaH1.indexOf(c.cislo) > -1) {
                                    cislaH1.remove(cislaH1.indexOf(c.cislo));
                                }
                            }

                            if (cislaH1.size() > 0) {
                                hriste.hraci1.add(new Hrac(x2, y2, pHrac1, cislaH1.get(0), 0, hrac1Nahled.jmeno));
                            } else {
                                hriste.hraci1.add(new Hrac(x2, y2, pHrac1, maxCislo + 1, 0, hrac1Nahled.jmeno));
                            }
                            refreshTym1();
                            hrac1Nahled.cislo = 0;
                        } else {
                            hriste.hraci1.add(new Hrac(x2, y2, pHrac1, hrac1Nahled.cislo, hrac1Nahled.cisloZobrazeno, hrac1Nahled.jmeno));
                            hrac1Nahled.cislo = 0;
                        }

                    }

                    // Team 2 gets the same numbering and naming on its own list, using
                    // refreshTym2.
                    hriste.hraci2.remove(hrac2Nahled);
                    if (tbtnHrac2.isChecked()) {
                        if (!hrac2Dotek) {
                            int maxCislo = 0;
                            for (int i = 0; i < hriste.hraci2.size(); i++) {
                                int cislo = hriste.hraci2.get(i).cislo;
                                if (cislo > maxCislo) {
                                    maxCislo = cislo;
                                }
                            }

                            cislaH2.clear();
                            for (int i = 1; i <= maxCislo; i++) {
                                cislaH2.add(i);
                            }

                            for (Hrac2 c : hriste.hraci2) {
                                if (cislaH2.indexOf(c.cislo) > -1) {
                                    cislaH2.remove(cislaH2.indexOf(c.cislo));
                                }
                            }

                            if (cislaH2.size() > 0) {
                                hriste.hraci2.add(new Hrac2(x2, y2, pHrac2, cislaH2.get(0), 0, hrac2Nahled.jmeno));
                            } else {
                                hriste.hraci2.add(new Hrac2(x2, y2, pHrac2, maxCislo + 1, 0, hrac2Nahled.jmeno));
                            }
                            refreshTym2();
                            hrac2Nahled.cislo = 0;
                        } else {
                            hriste.hraci2.add(new Hrac2(x2, y2, pHrac2, hrac2Nahled.cislo, hrac2Nahled.cisloZobrazeno, hrac2Nahled.jmeno));
                            hrac2Nahled.cislo = 0;
                        }

                    }
                    // Closes the stroke's segment in strT so segments stay aligned with the pen
                    // strokes.
                    if (tbtnTuzka.isChecked()) {
                        strT += "/";
                    }

                    toggleButtonsUp();
                }

                hriste.invalidate();
                return true;
            }
        });

        initScrollView();

    } //OnCreate

    /**
     * Reposts itself every 100 ms and jumps 1000 ms ahead each time, about ten seconds of video
     * per second, until removeCallbacks stops it.
     */
    private Runnable videoFwd = new Runnable() {
        @Override
        public void run() {
            pos = videoViewPovrch.getCurrentPosition();
            videoViewPovrch.seekTo(pos + 1000);

            handlerVideo.postDelayed(this, 100);
        }
    };

    /**
     * Same loop jumping 1000 ms back each time.
     */
    private Runnable videoBck = new Runnable() {
        @Override
        public void run() {
            pos = videoViewPovrch.getCurrentPosition();
            videoViewPovrch.seekTo(pos - 1000);

            handlerVideo.postDelayed(this, 100);
        }
    };

    /**
     * State for the start-up scroll hint: which end to scroll to next and how many scrolls are
     * done.
     */
    boolean scrollViewStart = true;
    int scrollCount = 0;

    /**
     * Also unchecks tbtnVice, whose listener then hides the tactic panel and its name field.
     */
    private void resetTlacitka() {
        tbtnCara.setChecked(false);
        tbtnSipkaPrerusovana.setChecked(false);
        tbtnSipkaPlna.setChecked(false);
        tbtnTuzka.setChecked(false);
        tbtnCtverecek.setChecked(false);
        tbtnMicek.setChecked(false);
        tbtnHrac1.setChecked(false);
        tbtnHrac2.setChecked(false);
        tbtnDelete.setChecked(false);
        tbtnVice.setChecked(false);
        tbtnText.setChecked(false);
        tbtnArea.setChecked(false);
    }

    /**
     * Runs on every release: the ball tool always turns off, tools selected by touching an item
     * turn off, and all hit flags are cleared.
     */
    private void toggleButtonsUp() {
        tbtnMicek.setChecked(false);
        if (hrac1Dotek) {
            tbtnHrac1.setChecked(false);
            hrac1Dotek = false;
        }
        if (hrac2Dotek) {
            tbtnHrac2.setChecked(false);
            hrac2Dotek = false;
        }
        if (ctverecekDotek) {
            tbtnCtverecek.setChecked(false);
            ctverecekDotek = false;
        }
        if (textDotek) {
            tbtnText.setChecked(false);
            textDotek = false;
        }

        // Reloads pCtverecek's color from the first NastaveniBarvy row, undoing a color borrowed
        // from a touched square.
        Cursor c = db.rawQuery("SELECT * FROM NastaveniBarvy", null);
        c.moveToFirst();
        String pCtverecek = c.getString(c.getColumnIndex("pCtverecek"));
        c.close();
        this.pCtverecek.setColor(Color.parseColor(pCtverecek));

        dotekTextX = false;
        dotekTextY = false;
        dotekMicekX = false;
        dotekMicekY = false;
        dotekHraci2X = false;
        dotekHraci2Y = false;
        dotekHraciX = false;
        dotekHraciY = false;
        dotekCtverecekX = false;
        dotekCtverecekY = false;
    }

    /**
     * Enables every drawing tool toggle, called one second after start.
     */
    private void initTbtns() {
        tbtnCara.setEnabled(true);
        tbtnCtverecek.setEnabled(true);
        tbtnSipkaPrerusovana.setEnabled(true);
        tbtnSipkaPlna.setEnabled(true);
        tbtnTuzka.setEnabled(true);
        tbtnDelete.setEnabled(true);
        tbtnMicek.setEnabled(true);
        tbtnHrac1.setEnabled(true);
        tbtnHrac2.setEnabled(true);
        tbtnText.setEnabled(true);
        tbtnArea.setEnabled(true);
    }

    /**
     * True when an active network exists and is connected or connecting; false when there is no
     * active network.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * The tactic panel is hidden while the root view's drawing cache is copied, then shown again
     * whatever its visibility was before; the copy is also kept in image.
     */
    public Bitmap createScreenShot() {
        rlVice.setVisibility(View.GONE);

        View view = this.findViewById(android.R.id.content).getRootView();
        view.setDrawingCacheEnabled(true);

        image = Bitmap.createBitmap(view.getDrawingCache());

        view.destroyDrawingCache();

        rlVice.setVisibility(View.VISIBLE);

        return image;
    }

    /**
     * Replaces the team 1 roster with every Hrac row of tym1Id in cursor order; with no team id
     * the list stays empty.
     */
    public void nactiJmenaTym1() {
        tym1HraciTeam.clear();

        if (tym1Id > 0) {
            String get_jmena = "SELECT * FROM Hrac WHERE id_tym ='" + tym1Id + "'";
            Cursor c = db.rawQuery(get_jmena, null);
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    String j = c.getString(c.getColumnIndex("jmeno"));
                    int cislo = 0;
                    // A number that cannot be read is stored as 0, and the row is still added so
                    // later rows keep their positions.
                    try {
                        cislo = c.getInt(c.getColumnIndex("cislo"));
                    } catch (RuntimeException e) {
                        cislo = 0;
                    }

                    tym1HraciTeam.add(new HracTeam(cislo, j));
                    c.moveToNext();
                }
            }
            c.close();
        }
    }

    /**
     * A player with cislo n gets the name and displayed number of roster row n-1: with three rows,
     * player 2 takes row 1 and player 5 gets an empty name, keeping its displayed number. With no
     * team every name is blanked.
     */
    public void refreshTym1() {

        if (hriste.hraci1.size() > 0) {
            for (Hrac h : hriste.hraci1) {
                if (tym1Id > 0) {
                    if (tym1HraciTeam.size() >= h.cislo) {
                        h.jmeno = tym1HraciTeam.get(h.cislo - 1).jmeno.trim();
                        h.cisloZobrazeno = tym1HraciTeam.get(h.cislo - 1).cislo;
                    } else {
                        h.jmeno = "";
                    }
                } else {
                    h.jmeno = "";
                }
            }
        }
    }

    /**
     * Same as nactiJmenaTym1 for tym2Id into tym2HraciTeam.
     */
    public void nactiJmenaTym2() {
        tym2HraciTeam.clear();

        if (tym2Id > 0) {
            String get_jmena = "SELECT * FROM Hrac WHERE id_tym ='" + tym2Id + "'";
            Cursor c = db.rawQuery(get_jmena, null);
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    String j = c.getString(c.getColumnIndex("jmeno"));

                    int cislo = 0;
                    try {
                        cislo = c.getInt(c.getColumnIndex("cislo"));
                    } catch (RuntimeException e) {
                        cislo = 0;
                    }

                    tym2HraciTeam.add(new HracTeam(cislo, j));
                    c.moveToNext();
                }
            }
            c.close();
        }
    }

    /**
     * Same as refreshTym1 for team 2 players and tym2HraciTeam.
     */
    public void refreshTym2() {
        if (hriste.hraci2.size() > 0) {
            for (Hrac2 h : hriste.hraci2) {
                if (tym2Id > 0) {
                    if (tym2HraciTeam.size() >= h.cislo) {
                        h.jmeno = tym2HraciTeam.get(h.cislo - 1).jmeno.trim();
                        h.cisloZobrazeno = tym2HraciTeam.get(h.cislo - 1).cislo;
                    } else {
                        h.jmeno = "";
                    }
                } else {
                    h.jmeno = "";
                }
            }
        }
    }

    /**
     * Handles the two picks started by the gallery button (code 1) and the video button (code 2);
     * cancelled picks, other codes and a null intent are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 1 && resultCode == RESULT_OK && null != intent) {
            Uri uri = intent.getData();

            // The picked item's file path is read from its DATA column so the file can be decoded
            // directly.
            String[] fileColumn = {MediaStore.Images.Media.DATA};
            Cursor imageCursor = getContentResolver().query(uri, fileColumn, null, null, null);
            imageCursor.moveToFirst();

            int fileColumnIndex = imageCursor.getColumnIndex(fileColumn[0]);
            String fileImagePath = imageCursor.getString(fileColumnIndex);
            imageCursor.close();

            // Decoded at reduced size, then turned 90 degrees when its long side does not match
            // the stored orientation. A 1600x1200 photo in portrait decodes with sample size 2 to
            // 800x600 and is rotated to 600x800.
            Bitmap bitmap = getScaledBitmap(fileImagePath, 800, 800);

            Matrix mat = new Matrix();

            if (Orientation == Configuration.ORIENTATION_PORTRAIT && bitmap.getWidth() > bitmap.getHeight()) {
                mat.postRotate(90);
            } else if (Orientation == Configuration.ORIENTATION_LANDSCAPE && bitmap.getHeight() > bitmap.getWidth()) {
                mat.postRotate(90);
            }

            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);

            imgViewPovrch.setImageBitmap(resizedBitmap);

            // Marks the image as the background and hides the video layers, which also stops video
            // playback.
            video = false;
            setVisibility(false);

        }

        if (requestCode == 2 && resultCode == RESULT_OK && null != intent) {
            final Uri selectedVideo = intent.getData();

            String[] filePathColumn = {MediaStore.Video.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedVideo, filePathColumn, null, null, null);
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String videoPath = cursor.getString(columnIndex);
            cursor.close();

            // The first frame's size shows whether the video is wider or taller, and the opposite
            // orientation is requested when it does not match the stored one.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            Bitmap thumbNail = retriever.getFrameAtTime();
            int height = thumbNail.getHeight();
            int width = thumbNail.getWidth();
            try {
                retriever.release();
            } catch (IOException e) {
                // Nothing more is read from the retriever.
            }
            if (width > height && Orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            if (width < height && Orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            // True when the configuration still reports the orientation stored at onCreate when
            // this check runs.
            if (Orientation == getResources().getConfiguration().orientation) {
                videoNovaOrientace = true;
            } else {
                videoNovaOrientace = false;
            }
            video = true;

            // After 500 ms the video layers are shown over the image, the video starts, and play
            // is checked so the controls match.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setVisibility(true);

                    videoViewPovrch.setVideoURI(selectedVideo);
                    videoViewPovrch.start();

                    tbtnVPlay.setChecked(true);
                }
            }, 500);
        }
    }

    /**
     * The parameter shadows the video field, which callers set themselves; showing the image also
     * stops video playback.
     */
    private void setVisibility(Boolean video) {
        if (video) {
            rlVideoView.setVisibility(View.VISIBLE);
            rlVideoBtn.setVisibility(View.VISIBLE);

            imgViewPovrch.setVisibility(View.INVISIBLE);
        } else {
            rlVideoView.setVisibility(View.INVISIBLE);
            rlVideoBtn.setVisibility(View.INVISIBLE);

            imgViewPovrch.setVisibility(View.VISIBLE);
            videoViewPovrch.stopPlayback();
        }
    }

    /**
     * Two passes: the first only reads the size into options, the second decodes with the sample
     * size computed from it.
     */
    private Bitmap getScaledBitmap(String filename, int width, int height) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(filename, options);

        int inSampleSize = calculateInSampleSize(options, width,
                height);
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(filename, options);
    }

    /**
     * Sample size is the smaller rounded ratio, so the larger dimension can stay above the limit:
     * a 3000x2000 image with 800x800 gives round(2.5) = 3 and round(3.75) = 4, so 3. Images within
     * both limits return 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                      int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            int heightRatio = Math.round((float) height / reqHeight);
            int widthRatio = Math.round((float) width / reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }


    /**
     * Unchecks all three video toggles; their listeners pause playback and cancel seek loops.
     */
    private void resetVideoBtns() {
        tbtnVPlay.setChecked(false);
        tbtnVFwd.setChecked(false);
        tbtnVBck.setChecked(false);
    }

    /**
     * Unchecks and re-enables every frame button except the one whose view id equals id.
     */
    public void resetAnimTbtns(int id) {
        for (ToggleButton tbtn : arrayListAnimTbtns) {
            if (tbtn.getId() != id) {
                tbtn.setChecked(false);
                tbtn.setEnabled(true);
            }
        }
    }

    /**
     * Removes every frame button and resets idAnimace, so the next added frame allocates a new
     * animation.
     */
    public void resetAnimace() {
        llAnimace.removeAllViews();
        arrayListAnimTbtns.clear();
        idAnimace = 0;
    }

    /**
     * Starting 1.5 s after creation, the tool bar scrolls to its end and back on each 300 ms step;
     * scrollCount stops it after four scrolls, ending where it began. Landscape uses the vertical
     * bar, portrait the horizontal one.
     */
    private void initScrollView() {

        if (Orientation == Configuration.ORIENTATION_LANDSCAPE) {
            btnyScrollView = findViewById(R.id.btnyScrollView);
            btnyScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (scrollViewStart) {
                        btnyScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        scrollViewStart = false;
                    } else {
                        btnyScrollView.fullScroll(ScrollView.FOCUS_UP);
                        scrollViewStart = true;
                    }

                    if (scrollCount < 3) {
                        scrollCount++;
                        btnyScrollView.postDelayed(this, 300);
                    }
                }
            }, 1500);
        } else {
            btnyHScrollView = findViewById(R.id.btnyHScrollView);
            btnyHScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (scrollViewStart) {
                        btnyHScrollView.fullScroll(ScrollView.FOCUS_RIGHT);
                        scrollViewStart = false;
                    } else {
                        btnyHScrollView.fullScroll(ScrollView.FOCUS_LEFT);
                        scrollViewStart = true;
                    }

                    if (scrollCount < 3) {
                        scrollCount++;
                        btnyHScrollView.postDelayed(this, 300);
                    }
                }
            }, 1500);
        }
    }
}
