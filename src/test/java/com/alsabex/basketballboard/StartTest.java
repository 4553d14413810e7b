package com.alsabex.basketballboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotNull(court.getDrawable());
        assertFalse(line.isEnabled());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(line.isEnabled());
        assertTrue(((ToggleButton) activity.findViewById(R.id.tbtnHrac1)).isEnabled());
    }
}
