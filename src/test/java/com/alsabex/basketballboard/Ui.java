package com.alsabex.basketballboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Drives the app as a user does: starts it, touches the board, clicks buttons and dialog rows. */
class Ui {

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        return activity;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void touch(MainActivity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.hriste.dispatchTouchEvent(event);
        event.recycle();
    }

    static void tap(MainActivity activity, float x, float y) {
        touch(activity, MotionEvent.ACTION_DOWN, x, y);
        touch(activity, MotionEvent.ACTION_UP, x, y);
    }

    static void drag(MainActivity activity, float x1, float y1, float x2, float y2) {
        touch(activity, MotionEvent.ACTION_DOWN, x1, y1);
        touch(activity, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
        touch(activity, MotionEvent.ACTION_MOVE, x2, y2);
        touch(activity, MotionEvent.ACTION_UP, x2, y2);
    }

    /**
     * Puts on the board, with the app's own tools: two team 1 players, one team 2 player, the
     * ball, a line, a full arrow, a dashed arrow, an area, a square, a text and one pen stroke.
     */
    static void buildBoard(MainActivity activity) {
        click(activity, R.id.tbtnHrac1);
        tap(activity, 40, 40);
        tap(activity, 120, 40);
        click(activity, R.id.tbtnHrac2);
        tap(activity, 200, 40);
        click(activity, R.id.tbtnMicek);
        tap(activity, 160, 200);
        int[] tools = {R.id.tbtnCara, R.id.tbtnSipkaPlna, R.id.tbtnSipkaPrerusovana, R.id.tbtnArea};
        for (int i = 0; i < tools.length; i++) {
            click(activity, tools[i]);
            drag(activity, 20, 100 + 20 * i, 150, 110 + 20 * i);
        }
        click(activity, R.id.tbtnCtverecek);
        tap(activity, 280, 300);
        click(activity, R.id.tbtnText);
        tap(activity, 40, 350);
        ((android.widget.EditText) dialog().findViewById(R.id.etDialogText)).setText("Zone");
        click(dialog(), R.id.btnDialogTextOk);
        click(activity, R.id.tbtnTuzka);
        drag(activity, 200, 250, 260, 330);
        click(activity, R.id.tbtnTuzka);
    }

    /** Saves the board as a tactic with the two presses of btnSaveTac. */
    static void saveTactic(MainActivity activity, String name) {
        click(activity, R.id.btnSaveTac);
        ((android.widget.EditText) activity.findViewById(R.id.etTactic)).setText(name);
        click(activity, R.id.btnSaveTac);
    }

    /** Three frames, the first team 1 player moved between them, saved as an animation. */
    static void saveAnimation(MainActivity activity, String name) {
        click(activity, R.id.tbtnHrac1);
        tap(activity, 50, 50);
        click(activity, R.id.tbtnHrac1);
        for (int frame = 1; frame <= 3; frame++) {
            drag(activity, activity.hriste.hraci1.get(0).x, activity.hriste.hraci1.get(0).y, 50 * frame, 60 * frame);
            click(activity, R.id.btnAnimPlus);
        }
        click(activity, R.id.btnAnimSave);
        ((android.widget.EditText) activity.findViewById(R.id.etAnimace)).setText(name);
        click(activity, R.id.btnAnimSave);
    }

    /** Picks the animation in the animation list's export dialog and presses the given way out. */
    static void exportAnimation(MainActivity activity, String name, int exportButton) {
        click(activity, R.id.btnAnimLoad);
        click(dialog(), R.id.btnExportAnimation);
        clickText(dialog(), name);
        click(dialog(), exportButton);
    }

    static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /** Clicks the row view of a dialog's list whose text is the given one. */
    static void clickText(Dialog dialog, String text) {
        for (TextView view : views(dialog.getWindow().getDecorView(), TextView.class)) {
            if (view.getText().toString().equals(text)) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The views of the given type in a view tree, in layout order. */
    static <T extends View> List<T> views(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Every text shown in the list layout of a dialog, in order. */
    static List<String> rows(Dialog dialog, int listId) {
        List<String> names = new ArrayList<>();
        for (TextView view : views(dialog.findViewById(listId), TextView.class)) {
            if (!(view instanceof android.widget.Button) && !(view instanceof android.widget.EditText)) {
                names.add(view.getText().toString());
            }
        }
        return names;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens the app's database once more, keeping every cursor made on it, and hands it to the app. */
    static List<Cursor> cursors(MainActivity activity) {
        List<Cursor> made = new ArrayList<>();
        activity.db = SQLiteDatabase.openDatabase(activity.getDatabasePath("db_footballboard").getPath(),
                (db, driver, table, query) -> {
                    Cursor cursor = new SQLiteCursor(driver, table, query);
                    made.add(cursor);
                    return cursor;
                }, SQLiteDatabase.OPEN_READWRITE);
        return made;
    }

    static boolean allClosed(List<Cursor> cursors) {
        return !cursors.isEmpty() && cursors.stream().allMatch(Cursor::isClosed);
    }

    static int number(MainActivity activity, String sql) {
        try (Cursor c = activity.db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    static String text(MainActivity activity, String sql) {
        try (Cursor c = activity.db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }
}
