package com.alsabex.basketballboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ToggleButton;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startCreatesSettingsThenShowsCourtAndEnablesTools() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(24, number(activity, "SELECT velikost FROM VelikostHracu"));
        assertEquals("#b10000", text(activity, "SELECT pHrac2 FROM NastaveniBarvy"));
        assertEquals("Team 1", text(activity, "SELECT nazev FROM Tym1Nastaveni"));
        assertEquals("Team 2", text(activity, "SELECT nazev FROM Tym2Nastaveni"));
        assertEquals(1, number(activity, "SELECT orientace FROM OrientationNastaveni"));
        assertEquals(50, number(activity, "SELECT speed FROM AnimaceNastaveni"));
        assertEquals(0, number(activity, "SELECT count(*) FROM Tym"));
        assertEquals(0, number(activity, "SELECT count(*) FROM Hrac"));

        ImageView court = activity.findViewById(R.id.imageView);
        ToggleButton line = activity.findViewById(R.id.tbtnCara);
        assertNull(court.getDrawable());
        assertFalse(line.isEnabled());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotNull(court.getDrawable());
        assertFalse(line.isEnabled());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(line.isEnabled());
        assertTrue(((ToggleButton) activity.findViewById(R.id.tbtnHrac1)).isEnabled());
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
