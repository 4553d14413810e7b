/*
 * Robolectric tests cover drawing on the board (hriste) with its tool toggles: players of both
 * teams, the ball, lines, arrows, areas, the pen, squares and texts. Gestures go through the Ui
 * tap, drag and touch helpers in board coordinates. The checks read the board's item lists, the
 * tool toggles, the colour table and, in one test, the drawn pixels. The tool that is on decides
 * what a gesture does, and delete removes one item per tap.
 */
package com.alsabex.basketballboard;

import static com.alsabex.basketballboard.Ui.click;
import static com.alsabex.basketballboard.Ui.dialog;
import static com.alsabex.basketballboard.Ui.drag;
import static com.alsabex.basketballboard.Ui.tap;
import static com.alsabex.basketballboard.Ui.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {

    private final MainActivity app = Ui.start();

    /**
     * Looks up a tool toggle by id so its checked state can be asserted.
     */
    private ToggleButton tool(int id) {
        return app.findViewById(id);
    }

    /**
     * Team one's player numbers in list order. New players are appended, so the order shows when
     * each was placed.
     */
    private List<Integer> numbers1() {
        List<Integer> numbers = new ArrayList<>();
        for (Hrac h : app.hriste.hraci1) {
            numbers.add(h.cislo);
        }
        return numbers;
    }

    /**
     * Players 1 and 2 are placed, then deleting 1 frees that number. The next tap takes 1 again
     * and is appended, giving [2, 1]. Dragging 2 to (250,300) keeps its number and the list size.
     * Because index 1 holds 2 afterwards, the dragged player moves to the end, giving [1, 2]. Team
     * two repeats this pattern before the drawn colours are sampled.
     */
    @Test
    public void playersTakeTheLowestFreeNumberAndKeepItWhenDragged() {
        List<Cursor> cursors = Ui.cursors(app);
        click(app, R.id.tbtnHrac1);
        tap(app, 50, 50);
        tap(app, 150, 50);
        assertEquals(List.of(1, 2), numbers1());

        click(app, R.id.tbtnDelete);
        tap(app, 50, 50);
        assertEquals(List.of(2), numbers1());

        click(app, R.id.tbtnHrac1);
        tap(app, 100, 250);
        assertEquals(List.of(2, 1), numbers1());

        drag(app, 150, 50, 250, 300);
        Hrac moved = app.hriste.hraci1.get(1);
        assertEquals(2, moved.cislo);
        assertEquals(250f, moved.x, 0f);
        assertEquals(300f, moved.y, 0f);
        assertEquals(2, app.hriste.hraci1.size());

        click(app, R.id.tbtnHrac2);
        tap(app, 50, 150);
        tap(app, 150, 150);
        click(app, R.id.tbtnDelete);
        tap(app, 50, 150);
        click(app, R.id.tbtnHrac2);
        tap(app, 250, 150);
        // Team two now holds [2, 1]; dragging 2 moves it last, so index 0 is 1 and index 1 is the
        // moved 2 at x 200.
        drag(app, 150, 150, 200, 380);
        assertEquals(2, app.hriste.hraci2.size());
        assertEquals(1, app.hriste.hraci2.get(0).cislo);
        assertEquals(2, app.hriste.hraci2.get(1).cislo);
        assertEquals(200f, app.hriste.hraci2.get(1).x, 0f);

        // what the board draws: the team colours at the players' places, beside the number
        Bitmap board = Bitmap.createBitmap(app.hriste.getWidth(), app.hriste.getHeight(), Bitmap.Config.ARGB_8888);
        app.hriste.draw(new Canvas(board));
        assertEquals(Color.parseColor("#00007e"), board.getPixel(250 + 8, 300));
        assertEquals(Color.parseColor("#b10000"), board.getPixel(200 + 8, 380));
        assertTrue(Ui.allClosed(cursors));
    }

    /**
     * The ball tool puts the ball at the tap and switches itself off after that one tap.
     */
    @Test
    public void ballIsPlacedByATapAndItsToolTurnsOff() {
        click(app, R.id.tbtnMicek);
        tap(app, 120, 130);
        assertEquals(120f, app.hriste.micekX, 0f);
        assertEquals(130f, app.hriste.micekY, 0f);
        assertFalse(tool(R.id.tbtnMicek).isChecked());
    }

    /**
     * Each of the four tools makes one Objekt from press to release with only its own flag set.
     * The start y differs by i so each object can be matched to its tool.
     */
    @Test
    public void linesArrowsAndAreasSpanFromPressToRelease() {
        int[] tools = {R.id.tbtnCara, R.id.tbtnSipkaPlna, R.id.tbtnSipkaPrerusovana, R.id.tbtnArea};
        for (int i = 0; i < tools.length; i++) {
            click(app, tools[i]);
            drag(app, 20, 30 + i, 200, 250);
        }
        assertEquals(4, app.hriste.objekty.size());
        for (int i = 0; i < tools.length; i++) {
            Objekt o = app.hriste.objekty.get(i);
            assertEquals(List.of(i == 0, i == 1, i == 2, i == 3), List.of(o.cara, o.sipkaPlna, o.sipkaPrerusovana, o.area));
            assertEquals(List.of(20f, 30f + i, 200f, 250f), List.of(o.x1, o.y1, o.x2, o.y2));
        }
    }

    /**
     * A 3 px move does not yet extend the stroke, while the move to (30,40) does. strT stores a
     * stroke as start x;y;colour, then !, its points, then ! and a closing slash. While an
     * animation plays, turning the pen on is refused with a toast and the toggle stays off.
     */
    @Test
    public void penWritesItsStrokeAndStaysOffWhileAnAnimationPlays() {
        click(app, R.id.tbtnTuzka);
        touch(app, MotionEvent.ACTION_DOWN, 10, 10);
        touch(app, MotionEvent.ACTION_MOVE, 13, 13);
        assertEquals(10f, app.hriste.tuzky.get(0).x2, 0f);
        touch(app, MotionEvent.ACTION_MOVE, 30, 40);
        touch(app, MotionEvent.ACTION_UP, 30, 40);
        assertEquals(1, app.hriste.tuzky.size());
        assertEquals(30f, app.hriste.tuzky.get(0).x2, 0f);
        assertEquals("10.0;10.0;" + app.pTuzka.getColor() + "!30.0;40.0!/", app.strT);

        click(app, R.id.btnAnimPlus);
        click(app, R.id.btnAnimPlus);
        click(app, R.id.tbtnAnimPlay);
        assertTrue(tool(R.id.tbtnAnimPlay).isChecked());
        click(app, R.id.tbtnTuzka);
        assertEquals("Pause animation to use pen", Ui.toast());
        assertFalse(tool(R.id.tbtnTuzka).isChecked());
    }

    /**
     * Squares at x 30, 110, 190 and 270 get numbers 1 to 4; deleting the one at 190 frees 3. After
     * a long press picks red, the next square takes 3 in red and is appended, giving [1, 2, 4, 3].
     * Dragging square 4 moves it last with its own colour. The tool paint stays red, so a drag
     * does not repaint a square.
     */
    @Test
    public void squaresTakeTheLowestFreeNumberAndKeepNumberAndColourWhenDragged() {
        click(app, R.id.tbtnCtverecek);
        for (int x = 30; x <= 270; x += 80) {
            tap(app, x, 30);
        }
        click(app, R.id.tbtnDelete);
        tap(app, 190, 30);

        tool(R.id.tbtnCtverecek).performLongClick();
        click(dialog(), R.id.cred);
        tap(app, 150, 200);
        Ctverecek added = app.hriste.ctverecky.get(3);
        assertEquals(3, added.cislo);
        assertEquals(Color.RED, added.p.getColor());

        drag(app, 270, 30, 270, 300);
        Ctverecek moved = app.hriste.ctverecky.get(3);
        assertEquals(4, moved.cislo);
        assertEquals(300f, moved.y, 0f);
        assertEquals(Color.parseColor("#ffcc6f"), moved.p.getColor());
        assertEquals(Color.RED, app.pCtverecek.getColor());
    }

    /**
     * A text tap opens the dialog. OK with an empty field toasts and adds nothing; OK with Zone
     * closes it and places the text at the tap. A press at (65,305), near the text, drags that
     * same Text object to (200,100).
     */
    @Test
    public void textDialogAddsTheTextWhereTappedAndTheTextCanBeDragged() {
        click(app, R.id.tbtnText);
        tap(app, 60, 300);
        Dialog textDialog = dialog();
        assertTrue(textDialog.isShowing());
        click(textDialog, R.id.btnDialogTextOk);
        assertEquals("Text is too short", Ui.toast());
        assertTrue(app.hriste.texty.isEmpty());

        ((EditText) textDialog.findViewById(R.id.etDialogText)).setText("Zone");
        click(textDialog, R.id.btnDialogTextOk);
        assertFalse(textDialog.isShowing());
        Text zone = app.hriste.texty.get(0);
        assertEquals(List.of("Zone", 60f, 300f), List.of(zone.text, zone.x, zone.y));

        drag(app, 65, 305, 200, 100);
        assertEquals(1, app.hriste.texty.size());
        assertEquals(List.of(200f, 100f), List.of(zone.x, zone.y));
    }

    /**
     * With team two's tool off, a drag that starts near the player at (100,100) still moves it to
     * (220,330). The tool stays off afterwards.
     */
    @Test
    public void pressingOnAnItemWithNoToolOnPicksItsToolForTheGestureOnly() {
        click(app, R.id.tbtnHrac2);
        tap(app, 100, 100);
        click(app, R.id.tbtnHrac2);
        assertFalse(tool(R.id.tbtnHrac2).isChecked());

        drag(app, 105, 95, 220, 330);
        assertEquals(1, app.hriste.hraci2.size());
        Hrac2 player = app.hriste.hraci2.get(0);
        assertEquals(List.of(1, 220f, 330f), List.of(player.cislo, player.x, player.y));
        assertFalse(tool(R.id.tbtnHrac2).isChecked());
    }

    /**
     * Four items sit at (100,100), with a line through that point. Each delete tap removes one
     * item, in the order team two, team one, square, text, line. A tap at the first pen stroke's
     * end removes that stroke only, leaving strT with just the second stroke.
     */
    @Test
    public void deleteRemovesOneItemATapInTheCodesOrder() {
        click(app, R.id.tbtnHrac2);
        tap(app, 100, 100);
        click(app, R.id.tbtnHrac1);
        tap(app, 100, 100);
        click(app, R.id.tbtnCtverecek);
        tap(app, 100, 100);
        click(app, R.id.tbtnText);
        tap(app, 100, 100);
        ((EditText) dialog().findViewById(R.id.etDialogText)).setText("X");
        click(dialog(), R.id.btnDialogTextOk);
        click(app, R.id.tbtnCara);
        drag(app, 10, 10, 100, 100);
        click(app, R.id.tbtnTuzka);
        drag(app, 200, 200, 250, 250);
        drag(app, 200, 300, 250, 350);
        // strT ends each stroke with a slash, so the second stroke is split element 1 plus its
        // slash.
        String secondStroke = app.strT.split("/")[1] + "/";

        click(app, R.id.tbtnDelete);
        tap(app, 100, 100);
        assertTrue(app.hriste.hraci2.isEmpty());
        assertEquals(1, app.hriste.hraci1.size());
        tap(app, 100, 100);
        assertTrue(app.hriste.hraci1.isEmpty());
        assertEquals(1, app.hriste.ctverecky.size());
        tap(app, 100, 100);
        assertTrue(app.hriste.ctverecky.isEmpty());
        assertEquals(1, app.hriste.texty.size());
        tap(app, 100, 100);
        assertTrue(app.hriste.texty.isEmpty());
        assertEquals(1, app.hriste.objekty.size());
        tap(app, 100, 100);
        assertTrue(app.hriste.objekty.isEmpty());

        tap(app, 250, 250);
        assertEquals(1, app.hriste.tuzky.size());
        assertEquals(secondStroke, app.strT);
    }

    /**
     * A long press opens the colour picker. Red closes it, stores #FF0000 in NastaveniBarvy.pCara,
     * turns the line tool on, and the next line is drawn red. The back button closes the picker
     * and leaves the stored colour unchanged.
     */
    @Test
    public void aColourPickedByALongPressIsStoredAndDrawnFromThenOn() {
        tool(R.id.tbtnCara).performLongClick();
        Dialog picker = dialog();
        click(picker, R.id.cred);
        assertFalse(picker.isShowing());
        assertEquals("#FF0000", Ui.text(app, "SELECT pCara FROM NastaveniBarvy"));
        assertTrue(tool(R.id.tbtnCara).isChecked());
        drag(app, 10, 10, 100, 100);
        assertEquals(Color.RED, app.hriste.objekty.get(0).p.getColor());

        tool(R.id.tbtnCara).performLongClick();
        click(dialog(), R.id.btnColorPickerBck);
        assertFalse(dialog().isShowing());
        assertEquals("#FF0000", Ui.text(app, "SELECT pCara FROM NastaveniBarvy"));
    }

    /**
     * No keeps the player and the ball. Yes clears the players and moves the ball to (-50,-50),
     * outside the board.
     */
    @Test
    public void resetEmptiesTheBoardOnYesAndKeepsItOnNo() {
        click(app, R.id.tbtnHrac1);
        tap(app, 100, 100);
        click(app, R.id.tbtnMicek);
        tap(app, 200, 200);

        click(app, R.id.btnReset);
        click(dialog(), R.id.btnDialogResetNo);
        assertEquals(1, app.hriste.hraci1.size());
        assertEquals(200f, app.hriste.micekX, 0f);

        click(app, R.id.btnReset);
        click(dialog(), R.id.btnDialogResetYes);
        assertTrue(app.hriste.hraci1.isEmpty());
        assertEquals(List.of(-50f, -50f), List.of(app.hriste.micekX, app.hriste.micekY));
    }
}
