/*
 * Drives the settings dialog of a freshly started activity through Robolectric and checks each
 * choice twice: in the database, read back with Ui.number and Ui.text, and on screen. It covers
 * player size and full-size scaling, the three court toggles, colour pickers, the orientation
 * prompt, making, choosing, editing and deleting a team, and the exit dialog. Nested dialogs are
 * reached through Ui.dialog, which returns the latest dialog shown. So each click that opens a
 * dialog must come before the dialog() call that reads it.
 */
package com.alsabex.basketballboard;

import static com.alsabex.basketballboard.Ui.click;
import static com.alsabex.basketballboard.Ui.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * JUnit builds a new test instance per test method, so each test gets its own activity,
     * already idled for a second by Ui.start.
     */
    private final MainActivity app = Ui.start();

    /**
     * Opens the settings dialog from the main screen. The returned dialog stays usable after
     * nested dialogs open above it, and the team test clicks it again later.
     */
    private Dialog settings() {
        click(app, R.id.btnEdit);
        return dialog();
    }

    /**
     * Reads a plain colour background; any other drawable kind throws ClassCastException and fails
     * the test.
     */
    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void playerSizeIsStoredAndAppliedAndFullSizeStretchesTheCourt() {
        Dialog edit = settings();
        SeekBar size = edit.findViewById(R.id.sbPlayerSize);
        // Default progress 12 goes with the stored default 24 that the reset checks below, and
        // progress 13 goes with 25. In both pairs the stored size is the progress plus 12.
        assertEquals(12, size.getProgress());
        size.setProgress(13);
        // setProgress alone does not reach onStopTrackingTouch, so the listener is called by hand;
        // the stored value and sizes asserted next depend on that call.
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        assertEquals(25, Ui.number(app, "SELECT velikost FROM VelikostHracu"));
        // The ball width is checked as 25 plus 5 per whole density step, so at density 2 it is 25
        // + 10 = 35.
        assertEquals(12 * app.density, Hriste.playerSize, 0f);
        assertEquals(25 + 5 * (int) app.density, Hriste.bmMicek.getWidth());

        // Reset both stores the default again and moves the bar back, so the two are checked
        // together.
        click(edit, R.id.btnDESizeReset);
        assertEquals(24, Ui.number(app, "SELECT velikost FROM VelikostHracu"));
        assertEquals(12, size.getProgress());

        CheckBox fullSize = edit.findViewById(R.id.chckboxDEFullsize);
        // Each click flips the court image between stretched and centred scaling, so two clicks
        // return it to the start.
        fullSize.performClick();
        assertEquals(ImageView.ScaleType.FIT_XY, app.imgViewPovrch.getScaleType());
        fullSize.performClick();
        assertEquals(ImageView.ScaleType.FIT_CENTER, app.imgViewPovrch.getScaleType());
    }

    @Test
    public void eachCourtToggleShowsItsOwnCourt() {
        Dialog edit = settings();
        // Set by hand so the loop can show that choosing a court turns the video state off and
        // swaps the visible views.
        app.video = true;
        int[] toggles = {R.id.detbtnHriste2, R.id.detbtnHriste3, R.id.detbtnHriste};
        // colours[i] is the pixel expected at (5, 5) of the court shown after clicking toggles[i];
        // both arrays must keep the same order.
        String[] colours = {"#4682b4", "#3c8c46", "#cd853f"};
        for (int i = 0; i < toggles.length; i++) {
            click(edit, toggles[i]);
            for (int other : toggles) {
                // Only the toggle just clicked may stay checked.
                assertEquals(other == toggles[i], ((ToggleButton) edit.findViewById(other)).isChecked());
            }
            BitmapDrawable court = (BitmapDrawable) app.imgViewPovrch.getDrawable();
            assertEquals(Color.parseColor(colours[i]), court.getBitmap().getPixel(5, 5));
        }
        assertFalse(app.video);
        assertEquals(View.VISIBLE, app.imgViewPovrch.getVisibility());
        assertEquals(View.INVISIBLE, app.findViewById(R.id.rlVideoView).getVisibility());
    }

    @Test
    public void coloursPickedInTheSettingsAreStoredAndShown() {
        Dialog edit = settings();
        click(edit, R.id.imgbtnBarvaSipka);
        // The picker opens as the latest dialog. Picking blue stores it as upper-case hex text and
        // repaints both the settings button and the arrow paint.
        click(dialog(), R.id.cblue);
        assertEquals("#0000FF", Ui.text(app, "SELECT pSipka FROM NastaveniBarvy"));
        assertEquals(Color.BLUE, background(edit.findViewById(R.id.imgbtnBarvaSipka)));
        assertEquals(Color.BLUE, app.pSipkaPlna.getColor());

        click(edit, R.id.decolorteam1);
        // One team 1 colour pick changes four places: the stored pHrac1, the settings swatch, the
        // board's colorTeam1 view and the pHrac1 paint.
        click(dialog(), R.id.cgreen);
        assertEquals("#00FF00", Ui.text(app, "SELECT pHrac1 FROM NastaveniBarvy"));
        assertEquals(Color.GREEN, background(edit.findViewById(R.id.decolorteam1)));
        assertEquals(Color.GREEN, background(app.colorTeam1));
        assertEquals(Color.GREEN, app.pHrac1.getColor());
    }

    @Test
    public void orientationIsStoredRequestedAndUsedByTheNextStart() {
        click(settings(), R.id.btnDEOrientation);
        Dialog orientation = dialog();
        // No must close the orientation prompt without changing the stored 1.
        click(orientation, R.id.btnDialogExitNo);
        assertFalse(orientation.isShowing());
        assertEquals(1, Ui.number(app, "SELECT orientace FROM OrientationNastaveni"));

        click(app, R.id.btnEdit);
        click(dialog(), R.id.btnDEOrientation);
        click(dialog(), R.id.btnDialogExitYes);
        assertEquals(2, Ui.number(app, "SELECT orientace FROM OrientationNastaveni"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.getRequestedOrientation());

        // A second activity built in the same test opens the same database, so it reads the stored
        // 2 and requests landscape on start.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, next.getRequestedOrientation());
    }

    /**
     * EditTexts in layout order, as Ui.views walks the tree depth first; the team test indexes
     * player fields by that order.
     */
    private static List<EditText> fields(View view) {
        return Ui.views(view, EditText.class);
    }

    @Test
    public void teamsAreMadeChosenShownOnTheBoardAndDeleted() {
        // From here the activity uses a second connection whose cursor factory records each
        // cursor, so the last assertion can check that the app closed them.
        List<Cursor> cursors = Ui.cursors(app);
        click(app, R.id.tbtnHrac1);
        // Places a team 1 player on the board, giving hraci1.get(0) for the name and number checks
        // below.
        Ui.tap(app, 100, 100);
        Dialog edit = settings();
        click(edit, R.id.btnEditTeam1);
        Dialog teams = dialog();
        click(teams, R.id.dtBtnAdd);
        Dialog team = dialog();
        // An empty team name only raises a toast; the team dialog stays open.
        click(team, R.id.dntBtnAdd);
        assertEquals("Enter team name", Ui.toast());
        click(team, R.id.dntBtnAddHrac);
        click(team, R.id.dntBtnAddHrac);
        List<EditText> rows = fields(team.findViewById(R.id.dntll));
        // Two added player rows give four fields, two per row with the number before the name.
        // That is why index 0 takes 23 and index 1 takes James.
        assertEquals(4, rows.size());
        rows.get(0).setText("23");
        rows.get(1).setText("James");
        ((EditText) team.findViewById(R.id.etDntAddTeam)).setText("lakers");
        click(team, R.id.dntBtnAdd);
        assertFalse(team.isShowing());
        // The lower-case name is stored with its first letter raised. Both player rows are stored,
        // the empty second one included.
        assertEquals("Lakers", Ui.text(app, "SELECT nazev FROM Tym"));
        int lakers = Ui.number(app, "SELECT _id FROM Tym");
        assertEquals("James", Ui.text(app, "SELECT jmeno FROM Hrac WHERE cislo = 23 AND id_tym = " + lakers));
        assertEquals(2, Ui.number(app, "SELECT count(*) FROM Hrac"));

        // Picking the team row sets team 1 in Tym1Nastaveni and relabels the still-open settings
        // dialog. It also gives the board's first player the name and number of the team's first
        // player.
        Ui.clickText(teams, "Lakers");
        assertEquals(lakers, Ui.number(app, "SELECT id_tym FROM Tym1Nastaveni"));
        assertEquals("Lakers", Ui.text(app, "SELECT nazev FROM Tym1Nastaveni"));
        assertEquals("Lakers", ((TextView) edit.findViewById(R.id.twEditTeam1)).getText().toString());
        Hrac player = app.hriste.hraci1.get(0);
        assertEquals("James", player.jmeno);
        assertEquals(23, player.cisloZobrazeno);

        click(edit, R.id.btnEditTeam1);
        teams = dialog();
        // The row's edit view has the team id plus 400 as its id; the plain team id is the delete
        // view used further down.
        teams.findViewById(lakers + 400).performClick();
        team = dialog();
        fields(team.findViewById(R.id.dntll)).get(1).setText("LeBron");
        // The edited name reaches the board only after btnMainRefresh reloads the players.
        assertEquals("James", player.jmeno);
        click(app, R.id.btnMainRefresh);
        assertEquals("LeBron", player.jmeno);
        int second = Ui.number(app, "SELECT max(_id) FROM Hrac");
        // A player row's delete view has that player's _id as its id. Clicking it removes the row
        // from Hrac and from the dialog at once.
        team.findViewById(second).performClick();
        assertEquals(1, Ui.number(app, "SELECT count(*) FROM Hrac"));
        assertEquals(2, fields(team.findViewById(R.id.dntll)).size());

        // Default resets team 1 to id 0 and Team 1 without deleting the team, and it clears the
        // board player's name.
        Ui.clickText(teams, "Default");
        assertEquals(0, Ui.number(app, "SELECT id_tym FROM Tym1Nastaveni"));
        assertEquals("Team 1", Ui.text(app, "SELECT nazev FROM Tym1Nastaveni"));
        assertEquals(1, Ui.number(app, "SELECT count(*) FROM Tym"));
        assertEquals("", player.jmeno);

        click(edit, R.id.btnEditTeam1);
        Ui.clickText(dialog(), "Lakers");
        click(edit, R.id.btnEditTeam1);
        // Lakers is team 1 again before this delete. Confirming with Yes must remove its players
        // and fall team 1 back to the default in the database, the dialog and tym1Id.
        dialog().findViewById(lakers).performClick();
        click(dialog(), R.id.btnDTdialogYes);
        assertEquals(0, Ui.number(app, "SELECT count(*) FROM Tym"));
        assertEquals(0, Ui.number(app, "SELECT count(*) FROM Hrac"));
        assertEquals("Team 1", Ui.text(app, "SELECT nazev FROM Tym1Nastaveni"));
        assertEquals("Team 1", ((TextView) edit.findViewById(R.id.twEditTeam1)).getText().toString());
        assertEquals(0, app.tym1Id);
        // allClosed is false for an empty list, so this also proves the recording connection saw
        // at least one cursor.
        assertTrue(Ui.allClosed(cursors));
    }

    @Test
    public void exitDialogRatesLinksAndFinishesOnYesOnly() {
        app.getOnBackPressedDispatcher().onBackPressed();
        Dialog exit = dialog();
        click(exit, R.id.exit_hodnoceni3);
        assertEquals(3, Ui.number(app, "SELECT hodnoceni FROM Hodnoceni"));
        // getNextStartedActivity removes the intent it returns. So a rating of 3 starts nothing,
        // while 5 starts the store intent checked next.
        assertNull(shadowOf(app).getNextStartedActivity());
        click(exit, R.id.exit_hodnoceni5);
        assertEquals(5, Ui.number(app, "SELECT hodnoceni FROM Hodnoceni"));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.alsabex.basketballboard", store.getDataString());
        click(exit, R.id.btnDialogExitNo);
        assertFalse(exit.isShowing());
        assertFalse(app.isFinishing());

        app.getOnBackPressedDispatcher().onBackPressed();
        exit = dialog();
        // Reopening shows the stored 5 with its toggle checked, rating 1 disabled and the thanks
        // text visible; exitBtnHodnoceni enables the ratings again.
        assertTrue(((ToggleButton) exit.findViewById(R.id.exit_hodnoceni5)).isChecked());
        assertFalse(exit.findViewById(R.id.exit_hodnoceni1).isEnabled());
        assertEquals(View.VISIBLE, exit.findViewById(R.id.twPodekovani).getVisibility());
        click(exit, R.id.exitBtnHodnoceni);
        assertTrue(exit.findViewById(R.id.exit_hodnoceni1).isEnabled());

        click(exit, R.id.exitBtnDonate);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        // Only Yes finishes the activity; the No above left it running.
        click(exit, R.id.btnDialogExitYes);
        assertTrue(app.isFinishing());
    }
}
