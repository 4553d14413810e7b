/*
 * Robolectric tests drive the animation controls of a new MainActivity through the Ui helpers.
 * They tap and drag on the board and click the frame, play, save, load, reset and export buttons.
 * They then check the frame strip, player positions, toasts, and the Animace, Taktika and
 * AnimaceNastaveni tables through count queries. Waits are made with Ui.idle, and the mid-glide
 * and playback checks depend on how long those waits are.
 */
package com.alsabex.basketballboard;

import static com.alsabex.basketballboard.Ui.click;
import static com.alsabex.basketballboard.Ui.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class AnimationTest {

    /**
     * JUnit builds a new test instance for every test method, so each test starts with its own
     * activity and an empty board.
     */
    private final MainActivity app = Ui.start();

    /**
     * The first player in team one's list, which the drag steps move from frame to frame.
     */
    private Hrac player() {
        return app.hriste.hraci1.get(0);
    }

    /**
     * Reads the label of each frame toggle in strip order; a three-frame animation gives 1, 2, 3.
     */
    private List<String> strip() {
        List<String> labels = new ArrayList<>();
        for (ToggleButton frame : app.arrayListAnimTbtns) {
            labels.add(frame.getText().toString());
        }
        return labels;
    }

    /**
     * Three frames are recorded with the player at (50,50), (250,350) and (150,150). Unsaved
     * frames go to one Animace row flagged hidden and to Taktika rows named hiddenAnimace_ plus
     * its id. Tapping frame 1 glides the player back: after 100 ms its x lies strictly between 50
     * and 150. After pocetKrokuPohybu × 10 + 100 ms it sits exactly at (50,50).
     */
    @Test
    public void framesAreHiddenTacticsAndATappedFrameGlidesTheBoardToIt() {
        click(app, R.id.tbtnHrac1);
        Ui.tap(app, 50, 50);
        click(app, R.id.btnAnimPlus);
        Ui.drag(app, 50, 50, 250, 350);
        click(app, R.id.btnAnimPlus);
        Ui.drag(app, 250, 350, 150, 150);
        click(app, R.id.btnAnimPlus);

        assertEquals(1, Ui.number(app, "SELECT count(*) FROM Animace WHERE hidden = 1"));
        assertEquals(3, Ui.number(app, "SELECT count(*) FROM Taktika WHERE nazev = 'hiddenAnimace_" + app.idAnimace + "' AND animace = " + app.idAnimace));
        assertEquals(List.of("1", "2", "3"), strip());
        // Adding a frame leaves the newest one checked, here frame 3.
        assertTrue(app.arrayListAnimTbtns.get(2).isChecked());

        app.arrayListAnimTbtns.get(0).performClick();
        Ui.idle(100);
        assertTrue(player().x < 150 && player().x > 50);
        Ui.idle(Animace.pocetKrokuPohybu * 10 + 100);
        assertEquals(50f, player().x, 0.01f);
        assertEquals(50f, player().y, 0.01f);
        // Selecting frame 1 unchecks the frame that was checked before.
        assertFalse(app.arrayListAnimTbtns.get(2).isChecked());
    }

    /**
     * Play refuses with no frames and with one frame, and unchecks itself each time. With three
     * frames, playback starts on frame 1 with that toggle disabled and the others enabled. It runs
     * to frame 3, then unchecks play and sets animacePlay to 0.
     */
    @Test
    public void playNeedsTwoFramesAndEndsOnTheLastFrame() {
        click(app, R.id.tbtnAnimPlay);
        assertEquals("No frames in animation", Ui.toast());
        assertFalse(((ToggleButton) app.findViewById(R.id.tbtnAnimPlay)).isChecked());

        click(app, R.id.tbtnHrac1);
        Ui.tap(app, 50, 50);
        click(app, R.id.btnAnimPlus);
        click(app, R.id.tbtnAnimPlay);
        assertEquals("Add more frames into animation", Ui.toast());
        assertFalse(((ToggleButton) app.findViewById(R.id.tbtnAnimPlay)).isChecked());

        Ui.drag(app, 50, 50, 250, 350);
        click(app, R.id.btnAnimPlus);
        Ui.drag(app, 250, 350, 150, 150);
        click(app, R.id.btnAnimPlus);
        // This drag to (10,10) is never stored as a frame, so playback must end at frame 3's
        // (150,150), not here.
        Ui.drag(app, 150, 150, 10, 10);

        click(app, R.id.tbtnAnimPlay);
        assertTrue(((ToggleButton) app.findViewById(R.id.tbtnAnimPlay)).isChecked());
        assertTrue(app.arrayListAnimTbtns.get(0).isChecked());
        assertFalse(app.arrayListAnimTbtns.get(0).isEnabled());
        assertTrue(app.arrayListAnimTbtns.get(2).isEnabled());
        Ui.idle(5000);
        assertEquals(150f, player().x, 0.01f);
        assertEquals(150f, player().y, 0.01f);
        assertFalse(((ToggleButton) app.findViewById(R.id.tbtnAnimPlay)).isChecked());
        assertEquals(0, app.animacePlay);
    }

    /**
     * Save with no frames only toasts. The first save with frames reveals the name field, and a
     * second save with an empty name toasts. The expected count of 4 includes the empty frame
     * added before Ui.saveAnimation ran.
     */
    @Test
    public void saveNeedsFramesAndANameAndMakesTheAnimationVisible() {
        click(app, R.id.btnAnimSave);
        assertEquals("No frames in animation", Ui.toast());
        click(app, R.id.btnAnimPlus);
        click(app, R.id.btnAnimSave);
        assertEquals(View.VISIBLE, app.findViewById(R.id.etAnimace).getVisibility());
        click(app, R.id.btnAnimSave);
        assertEquals("Enter animation name", Ui.toast());

        Ui.saveAnimation(app, "Break");
        assertEquals(1, Ui.number(app, "SELECT count(*) FROM Animace WHERE nazev = 'Break' AND hidden = 0"));
        int id = Ui.number(app, "SELECT _id FROM Animace WHERE nazev = 'Break'");
        assertEquals(4, Ui.number(app, "SELECT count(*) FROM Taktika WHERE animace = " + id));
    }

    /**
     * Loading Break restores three frames and the player at (50,60). Moving the speed bar from 50
     * to 70 stores 30 as the speed, both in the table and in Animace.pocetKrokuPohybu. A higher
     * bar therefore means a smaller stored value. The reset button puts both the table and the bar
     * back to 50.
     */
    @Test
    public void theListLoadsSetsTheSpeedEditsFramesAndDeletes() {
        Ui.saveAnimation(app, "Break");
        click(app, R.id.btnAnimReset);
        click(dialog(), R.id.btnDialogResetYes);
        assertTrue(app.arrayListAnimTbtns.isEmpty());

        click(app, R.id.btnAnimLoad);
        Dialog list = dialog();
        assertEquals(List.of("Break"), Ui.rows(list, R.id.llAnimation));
        Ui.clickText(list, "Break");
        assertFalse(list.isShowing());
        assertEquals(List.of("1", "2", "3"), strip());
        assertEquals(50f, player().x, 0f);
        assertEquals(60f, player().y, 0f);

        click(app, R.id.btnAnimLoad);
        list = dialog();
        SeekBar speed = list.findViewById(R.id.sbAnimationSpeed);
        assertEquals(50, speed.getProgress());
        speed.setProgress(70);
        // setProgress does not fire the stop-tracking callback, so the test calls the listener
        // itself, as the end of a real drag would.
        shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
        assertEquals(30, Ui.number(app, "SELECT speed FROM AnimaceNastaveni"));
        assertEquals(30, Animace.pocetKrokuPohybu);
        click(list, R.id.btnDAAnimSpeedReset);
        assertEquals(50, Ui.number(app, "SELECT speed FROM AnimaceNastaveni"));
        assertEquals(50, speed.getProgress());

        int id = Ui.number(app, "SELECT _id FROM Animace WHERE nazev = 'Break'");
        // A list row's edit button has the animation id plus 10000 as its view id, while its
        // delete button uses the id itself.
        list.findViewById(id + 10000).performClick();
        Dialog edit = dialog();
        assertEquals(List.of("Frame: 1", "Frame: 2", "Frame: 3"), Ui.rows(edit, R.id.llAnimationEdit));
        // The second frame's Taktika _id, taken in _id order; the edit dialog uses it as that
        // frame row's view id.
        int second = Ui.number(app, "SELECT _id FROM Taktika WHERE animace = " + id + " ORDER BY _id LIMIT 1 OFFSET 1");
        edit.findViewById(second).performClick();
        assertEquals("Really delete frame 2 ?", ((TextView) dialog().findViewById(R.id.twDATdialogText)).getText().toString());
        click(dialog(), R.id.btnDATdialogYes);
        // After frame 2 is deleted the rows renumber, so the old frame 3 now shows as Frame: 2.
        assertEquals(List.of("Frame: 1", "Frame: 2"), Ui.rows(edit, R.id.llAnimationEdit));
        assertEquals(2, Ui.number(app, "SELECT count(*) FROM Taktika WHERE animace = " + id));

        // Deleting the animation also removes its Taktika frames and empties the list.
        list.findViewById(id).performClick();
        click(dialog(), R.id.btnDAdialogYes);
        assertEquals(0, Ui.number(app, "SELECT count(*) FROM Animace WHERE _id = " + id));
        assertEquals(0, Ui.number(app, "SELECT count(*) FROM Taktika WHERE animace = " + id));
        assertTrue(Ui.rows(list, R.id.llAnimation).isEmpty());
    }

    /**
     * No keeps both frames and their rows. Yes deletes the unsaved animation's Animace row and
     * frames, clears the strip, its layout and team one, and sets idAnimace to 0.
     */
    @Test
    public void resetDeletesTheUnsavedAnimationOnYesOnly() {
        click(app, R.id.tbtnHrac1);
        Ui.tap(app, 50, 50);
        click(app, R.id.btnAnimPlus);
        click(app, R.id.btnAnimPlus);
        // Read before the reset, because Yes sets idAnimace to 0.
        int id = app.idAnimace;

        click(app, R.id.btnAnimReset);
        click(dialog(), R.id.btnDialogResetNo);
        assertEquals(2, app.arrayListAnimTbtns.size());
        assertEquals(2, Ui.number(app, "SELECT count(*) FROM Taktika WHERE animace = " + id));

        click(app, R.id.btnAnimReset);
        click(dialog(), R.id.btnDialogResetYes);
        assertEquals(0, Ui.number(app, "SELECT count(*) FROM Taktika WHERE animace = " + id));
        assertEquals(0, Ui.number(app, "SELECT count(*) FROM Animace WHERE _id = " + id));
        assertTrue(app.arrayListAnimTbtns.isEmpty());
        assertEquals(0, ((android.widget.LinearLayout) app.findViewById(R.id.llAnimace)).getChildCount());
        assertTrue(app.hriste.hraci1.isEmpty());
        assertEquals(0, app.idAnimace);
    }

    /**
     * Exports a saved animation as video, then polls the public Movies folder up to 1000 times, 10
     * ms apart, for the mp4. Meanwhile the app's temp folder is sampled for its highest JPEG
     * count. That count must exceed 100 and equal the frame count ffprobe reads from the h264
     * stream. Afterwards temp is empty, the file has gone to the media scanner, and no MediaStore
     * video row exists.
     */
    @Test
    public void videoExportPlaysTheAnimationIntoAnMp4() throws Exception {
        Ui.saveAnimation(app, "Two Step");
        Ui.exportAnimation(app, "Two Step", R.id.btnExportAnimationVideo);

        File temp = new File(app.getFilesDir(), "temp");
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        int jpegs = 0;
        // list() gives null while the folder does not exist, hence the null check; the loop stops
        // as soon as any file appears.
        for (int i = 0; i < 1000 && (movies.list() == null || movies.list().length == 0); i++) {
            String[] names = temp.list();
            // Keeps the peak count, because temp is emptied by the time the export ends.
            jpegs = names == null ? jpegs : Math.max(jpegs, names.length);
            Ui.idle(10);
        }
        File[] videos = movies.listFiles();
        assertEquals(1, videos.length);
        assertTrue(videos[0].getName().matches("Two Step_\\d+\\.mp4"));
        assertEquals(100, app.pbExportAnimationProgres.getProgress());
        assertEquals("Video has been exported.", Ui.toast());
        assertEquals(0, temp.list().length);
        assertTrue(jpegs > 100);

        // Needs ffprobe on the machine running the tests. -count_frames decodes the whole stream,
        // so nb_read_frames is the real frame count, printed as codec,count.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-count_frames",
                "-show_entries", "stream=codec_name,nb_read_frames", "-of", "csv=p=0", videos[0].getPath()).start();
        String out = new String(probe.getInputStream().readAllBytes()).trim();
        assertEquals(0, probe.waitFor());
        assertEquals("h264," + jpegs, out);
        try (Cursor entries = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(0, entries.getCount());
        }
        assertEquals(Set.of(videos[0].getPath()), ShadowMediaScannerConnection.getSavedPaths());
    }
}
