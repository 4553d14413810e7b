/*
 * Checks start-up: the default rows a first start writes, the timed steps before the court shows
 * and the tools enable, and the landscape layout. It also checks that dialog buttons, colour
 * swatches and animation frame labels fit, and that a database in an older table layout is
 * upgraded. Timing is driven by Ui.idle, which advances the main looper, so where an assertion
 * sits between idle calls is part of what it tests.
 */
package com.alsabex.basketballboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startCreatesSettingsThenShowsCourtAndEnablesTools() {
        // Built directly rather than with Ui.start, so nothing has idled yet and the state before
        // the delayed start-up work can be seen.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // A first start fills each settings table with one default row and leaves Tym and Hrac
        // empty.
        assertEquals(24, Ui.number(activity, "SELECT velikost FROM VelikostHracu"));
        assertEquals("#b10000", Ui.text(activity, "SELECT pHrac2 FROM NastaveniBarvy"));
        assertEquals("Team 1", Ui.text(activity, "SELECT nazev FROM Tym1Nastaveni"));
        assertEquals("Team 2", Ui.text(activity, "SELECT nazev FROM Tym2Nastaveni"));
        assertEquals(1, Ui.number(activity, "SELECT orientace FROM OrientationNastaveni"));
        assertEquals(50, Ui.number(activity, "SELECT speed FROM AnimaceNastaveni"));
        assertEquals(0, Ui.number(activity, "SELECT count(*) FROM Tym"));
        assertEquals(0, Ui.number(activity, "SELECT count(*) FROM Hrac"));

        ImageView court = activity.findViewById(R.id.imageView);
        ToggleButton line = activity.findViewById(R.id.tbtnCara);
        assertNull(court.getDrawable());
        assertFalse(line.isEnabled());

        // After 500 ms the court image is set but the tools are still disabled. The next 500 ms
        // enables them, which is why Ui.start idles for 1000 ms.
        Ui.idle(500);
        assertNotNull(court.getDrawable());
        assertFalse(line.isEnabled());

        Ui.idle(500);
        assertTrue(line.isEnabled());
        assertTrue(((ToggleButton) activity.findViewById(R.id.tbtnHrac1)).isEnabled());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeStartsWithItsOwnToolBarTurnedCourtAndFlatFrames() {
        MainActivity activity = Ui.start();
        ScrollView toolBar = activity.findViewById(R.id.btnyScrollView);
        assertNotNull(toolBar);
        assertNull(activity.findViewById(R.id.btnyHScrollView));
        Bitmap court = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        // In landscape the court bitmap is wider than it is tall.
        assertTrue(court.getWidth() > court.getHeight());

        Ui.idle(600);
        // Robolectric draws nothing, so computeScroll is called to apply the scroller's position;
        // without it getScrollY would stay at its start.
        toolBar.computeScroll();
        assertTrue(toolBar.getScrollY() > 0);

        Ui.click(activity, R.id.btnAnimPlus);
        ViewGroup.LayoutParams frame = activity.arrayListAnimTbtns.get(0).getLayoutParams();
        // Frame buttons are 40 by 20 dp rounded to the nearest pixel: at density 1.5 that is (int)
        // 60.5 = 60 by (int) 30.5 = 30.
        assertEquals((int) (40 * activity.density + 0.5f), frame.width);
        assertEquals((int) (20 * activity.density + 0.5f), frame.height);

        Ui.click(activity, R.id.btnTacDialogue);
        // With no tactic saved, only the import, refresh and back buttons are checked.
        assertShowsWhole(Ui.dialog(), R.id.btnImportTactic, R.id.btnTacticRefresh, R.id.btnExportTacBack);
    }

    @Test
    public void everySwatchDialogButtonAndFrameNumberShowsWhole() {
        MainActivity activity = Ui.start();
        // A long press on the line tool opens the swatch picker.
        activity.findViewById(R.id.tbtnCara).performLongClick();
        Dialog picker = Ui.dialog();
        for (TextView swatch : Ui.views(picker.getWindow().getDecorView(), TextView.class)) {
            // Views with no id are skipped because assertShowsWhole finds each view by id.
            if (swatch.getId() != View.NO_ID) {
                assertShowsWhole(picker, swatch.getId());
            }
        }
        picker.dismiss();

        Ui.click(activity, R.id.tbtnAnimace);
        // One saved animation and one saved tactic give each list a row, so the export buttons are
        // part of the check.
        Ui.saveAnimation(activity, "Break");
        Ui.saveTactic(activity, "Press");
        Ui.click(activity, R.id.btnTacDialogue);
        assertShowsWhole(Ui.dialog(), R.id.btnImportTactic, R.id.btnExportTactic, R.id.btnTacticRefresh, R.id.btnExportTacBack);
        Ui.dialog().dismiss();
        Ui.click(activity, R.id.btnAnimLoad);
        assertShowsWhole(Ui.dialog(), R.id.btnImportAnimation, R.id.btnExportAnimation, R.id.btnAnimationRefresh, R.id.btnAnimBack);
        Ui.dialog().dismiss();

        Ui.idle(100);
        // saveAnimation pressed btnAnimPlus three times, giving three frame buttons.
        assertEquals(3, activity.arrayListAnimTbtns.size());
        for (ToggleButton frame : activity.arrayListAnimTbtns) {
            // A frame's label must fit inside its padding: the inner width is at least the
            // measured text width, and the inner height at least one line.
            assertTrue(frame.getWidth() - frame.getTotalPaddingLeft() - frame.getTotalPaddingRight() >= frame.getPaint().measureText(frame.getText().toString()));
            assertTrue(frame.getHeight() - frame.getTotalPaddingTop() - frame.getTotalPaddingBottom() >= frame.getLineHeight());
        }
    }

    /** Each view lies wholly inside the dialog's window; a button's label is on one line. */
    private static void assertShowsWhole(Dialog dialog, int... ids) {
        // Lets the dialog lay out so sizes and positions are no longer zero.
        Ui.idle(100);
        View window = dialog.getWindow().getDecorView();
        for (int id : ids) {
            View view = window.findViewById(id);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            assertTrue(view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= 0 && at[1] >= 0);
            // Right and bottom edges may touch the window's edge but not pass it.
            assertTrue(at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
            if (view instanceof Button) {
                assertEquals(1, ((Button) view).getLineCount());
            }
        }
    }

    @Test
    public void anOldDatabaseIsUpgradedOnStartAndItsTacticStillLoads() {
        // Before any activity starts, writes tables in an older layout under the app's database
        // name. NastaveniBarvy lacks pText and pArea, Hrac lacks cislo, and Taktika lacks text and
        // area.
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("db_footballboard", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE VelikostHracu (velikost INTEGER)");
        old.execSQL("INSERT INTO VelikostHracu VALUES (24)");
        old.execSQL("CREATE TABLE NastaveniBarvy(id INT, pSipka VARCHAR, pSipkaWidth INT, pSipkaPrerusovana VARCHAR, pSipkaPrerusovanaWidth INT, pCara VARCHAR, pCaraWidth INT, pTuzka VARCHAR, pTuzkaWidth INT, pCtverecek VARCHAR, pHrac1 VARCHAR, pHrac2 VARCHAR)");
        old.execSQL("INSERT INTO NastaveniBarvy VALUES('0', '#000000', '5', '#ffff00', '5', '#444444', '5', '#00007e', '5', '#ffcc6f', '#00007e', '#b10000')");
        old.execSQL("CREATE TABLE Tym (_id INTEGER PRIMARY KEY AUTOINCREMENT, nazev VARCHAR)");
        old.execSQL("CREATE TABLE Tym1Nastaveni (id_tym INT, nazev VARCHAR)");
        old.execSQL("CREATE TABLE Tym2Nastaveni (id_tym INT, nazev VARCHAR)");
        old.execSQL("CREATE TABLE Hrac (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_tym INT, jmeno VARCHAR)");
        old.execSQL("INSERT INTO Tym1Nastaveni VALUES ('0', 'Team 1')");
        old.execSQL("INSERT INTO Tym2Nastaveni VALUES ('0', 'Team 2')");
        old.execSQL("CREATE TABLE OrientationNastaveni (orientace INT)");
        old.execSQL("INSERT INTO OrientationNastaveni VALUES ('1')");
        old.execSQL("CREATE TABLE Taktika (_id INTEGER PRIMARY KEY AUTOINCREMENT, nazev VARCHAR, orientace INT, micek VARCHAR, hraci1 TEXT, hraci2 TEXT, cary TEXT, sipky TEXT, sipkyPrerusovane TEXT, ctverecky TEXT, tuzky TEXT, animace INTEGER)");
        // Within each field, ';' separates values and '!' ends an entry, as in the strings
        // TacticTest reads back.
        old.execSQL("INSERT INTO Taktika (nazev, orientace, micek, hraci1, hraci2, cary, sipky, sipkyPrerusovane, ctverecky, tuzky, animace) VALUES ('Old', 1, '100.0;100.0', '40.0;40.0;1!', '', '10.0;10.0;90.0;90.0;-16777216!', '', '', '', '', 0)");
        old.close();

        MainActivity activity = Ui.start();
        // Starting the app adds the missing columns: the two colour columns get default values and
        // the old tactic gets empty text and area. cislo is NULL for each player, so count(cislo)
        // is 0.
        assertEquals("#ffff9f", Ui.text(activity, "SELECT pText FROM NastaveniBarvy"));
        assertEquals("#FF0000", Ui.text(activity, "SELECT pArea FROM NastaveniBarvy"));
        assertEquals(0, Ui.number(activity, "SELECT count(cislo) FROM Hrac"));
        assertEquals("", Ui.text(activity, "SELECT text FROM Taktika"));
        assertEquals("", Ui.text(activity, "SELECT area FROM Taktika"));

        Ui.click(activity, R.id.btnTacDialogue);
        Ui.clickText(Ui.dialog(), "Old");
        // The old tactic still loads into one player, one line object and the ball at x 100.
        assertEquals(1, activity.hriste.hraci1.size());
        assertEquals(1, activity.hriste.objekty.size());
        assertEquals(100f, activity.hriste.micekX, 0f);
    }
}
