/*
 * Saves a board made by Ui.buildBoard as a tactic and checks the encoded columns, then loads and
 * deletes tactics through the list dialog. Saving takes two presses of btnSaveTac: the first shows
 * the name field and the second stores the board once a name is given.
 */
package com.alsabex.basketballboard;

import static com.alsabex.basketballboard.Ui.click;
import static com.alsabex.basketballboard.Ui.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TacticTest {

    /**
     * A new activity per test method, already idled by Ui.start.
     */
    private final MainActivity app = Ui.start();

    @Test
    public void saveTakesTwoPressesAndANameAndStoresTheBoard() {
        Ui.buildBoard(app);
        click(app, R.id.btnSaveTac);
        assertEquals(View.VISIBLE, app.findViewById(R.id.etTactic).getVisibility());
        // An empty name keeps the field open and only shows a toast.
        click(app, R.id.btnSaveTac);
        assertEquals("Enter tactic name", Ui.toast());
        assertEquals(View.VISIBLE, app.findViewById(R.id.etTactic).getVisibility());

        Ui.saveTactic(app, "Press");
        assertEquals("Tactic saved", Ui.toast());
        assertEquals(View.GONE, app.findViewById(R.id.etTactic).getVisibility());
        assertEquals(1, Ui.number(app, "SELECT count(*) FROM Taktika WHERE nazev = 'Press' AND animace = 0 AND orientace = 1"));
        // Each player is stored as x;y;number! in tap order, numbered per team. Team 1 got 1 and 2
        // at (40, 40) and (120, 40), and team 2 got its own 1 at (200, 40).
        assertEquals("40.0;40.0;1!120.0;40.0;2!", Ui.text(app, "SELECT hraci1 FROM Taktika"));
        assertEquals("200.0;40.0;1!", Ui.text(app, "SELECT hraci2 FROM Taktika"));
        assertEquals("160.0;200.0", Ui.text(app, "SELECT micek FROM Taktika"));
        // buildBoard drags tool i from (20, 100 + 20i) to (150, 110 + 20i), so the line, arrows
        // and area start with those four values. startsWith leaves the fields that follow
        // unchecked.
        assertTrue(Ui.text(app, "SELECT cary FROM Taktika").startsWith("20.0;100.0;150.0;110.0;"));
        assertTrue(Ui.text(app, "SELECT sipky FROM Taktika").startsWith("20.0;120.0;150.0;130.0;"));
        assertTrue(Ui.text(app, "SELECT sipkyPrerusovane FROM Taktika").startsWith("20.0;140.0;150.0;150.0;"));
        assertTrue(Ui.text(app, "SELECT area FROM Taktika").startsWith("20.0;160.0;150.0;170.0;"));
        assertTrue(Ui.text(app, "SELECT ctverecky FROM Taktika").startsWith("280.0;300.0;1;"));
        assertTrue(Ui.text(app, "SELECT text FROM Taktika").startsWith("40.0;350.0;Zone;"));
        // The pen strokes are stored as the activity's strT string.
        assertEquals(app.strT, Ui.text(app, "SELECT tuzky FROM Taktika"));
    }

    @Test
    public void theListLoadsATacticWithItsPenStrokesAndDeletesOnYesOnly() {
        Ui.buildBoard(app);
        Ui.saveTactic(app, "Press");
        String strokes = app.strT;
        click(app, R.id.btnReset);
        // Clearing the board with Yes means the Empty and Another tactics are saved with nothing
        // on them.
        click(dialog(), R.id.btnDialogResetYes);
        Ui.saveTactic(app, "Empty");
        Ui.saveTactic(app, "Another");

        click(app, R.id.btnTacDialogue);
        Dialog list = dialog();
        assertEquals(List.of("Another", "Empty", "Press"), Ui.rows(list, R.id.llTactic));
        assertEquals(View.VISIBLE, list.findViewById(R.id.btnExportTactic).getVisibility());
        Ui.clickText(list, "Press");
        assertFalse(list.isShowing());
        // The loaded board is checked only after a second of main-looper idling.
        Ui.idle(1000);
        assertEquals(2, app.hriste.hraci1.size());
        assertEquals(1, app.hriste.hraci2.size());
        // Four objects: the line, both arrows and the area.
        assertEquals(4, app.hriste.objekty.size());
        assertEquals(1, app.hriste.ctverecky.size());
        assertEquals("Zone", app.hriste.texty.get(0).text);
        assertEquals(160f, app.hriste.micekX, 0f);
        assertEquals(1, app.hriste.tuzky.size());
        assertEquals(strokes, app.strT);

        click(app, R.id.btnTacDialogue);
        list = dialog();
        int empty = Ui.number(app, "SELECT _id FROM Taktika WHERE nazev = 'Empty'");
        // A tactic row's delete view has the tactic's _id as its id. No leaves all three tactics;
        // Yes removes Empty, and the open list drops its row.
        list.findViewById(empty).performClick();
        click(dialog(), R.id.btnDTdialogNo);
        assertEquals(3, Ui.number(app, "SELECT count(*) FROM Taktika"));
        list.findViewById(empty).performClick();
        click(dialog(), R.id.btnDTdialogYes);
        assertEquals(0, Ui.number(app, "SELECT count(*) FROM Taktika WHERE nazev = 'Empty'"));
        assertEquals(List.of("Another", "Press"), Ui.rows(list, R.id.llTactic));
    }
}
