/*
 * Robolectric tests cover moving tactics (.tbt) and animations (.tba) out to the public Downloads
 * folder and back in from an Import folder on external storage. Export checks read the written
 * text. Import copies the file into Import/Tactics or Import/Animations, picks it in the import
 * dialog, and checks the database rows and the rebuilt board. Bad files must leave the tables
 * unchanged and show a warning dialog or a toast.
 */
package com.alsabex.basketballboard;

import static com.alsabex.basketballboard.Ui.click;
import static com.alsabex.basketballboard.Ui.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {

    private final MainActivity app = Ui.start();
    private final File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

    /**
     * Builds the Import/<kind> folder under the application's folder on external storage; mkdirs
     * also creates missing parents.
     */
    private File importFolder(String kind) {
        File folder = new File(Environment.getExternalStorageDirectory(), MainActivity.APPLICATION_NAME + "/Import/" + kind);
        folder.mkdirs();
        return folder;
    }

    /**
     * Opens the tactic list, then its export dialog, and exports the row with this name.
     */
    private void exportTactic(String name) {
        click(app, R.id.btnTacDialogue);
        click(dialog(), R.id.btnExportTactic);
        Ui.clickText(dialog(), name);
    }

    /** Imports a file through the list dialog's import button and returns the list dialog. */
    private Dialog importFile(int listButton, int importButton, String file) {
        click(app, listButton);
        Dialog list = dialog();
        click(list, importButton);
        Ui.clickText(dialog(), file);
        return list;
    }

    /**
     * Splits both strings at runs of ;, ! and / and compares numbers within 0.01, because
     * positions are stored as fractions of the board size. Non-numeric pieces must match exactly,
     * and the piece counts must agree.
     */
    private static void assertNumbersClose(String expected, String actual) {
        String[] e = expected.split("[;!/]+");
        String[] a = actual.split("[;!/]+");
        assertEquals(expected, e.length, a.length);
        for (int i = 0; i < e.length; i++) {
            try {
                assertEquals(Float.parseFloat(e[i]), Float.parseFloat(a[i]), 0.01f);
            } catch (NumberFormatException notANumber) {
                assertEquals(e[i], a[i]);
            }
        }
    }

    /**
     * Export writes Press.tbt starting with orientation 1 and the ball section, with each section
     * tagged between /:/:/ and /:/. Positions are fractions of the board size: a player at (40,40)
     * is written as 40/width;40/height;1. A second export takes a numbered name instead of
     * overwriting. Importing into an emptied Taktika restores one tactic, and loading it after a
     * reset rebuilds the board.
     */
    @Test
    public void aTacticGoesOutAsATbtFileAndComesBackAsTheSameTactic() throws Exception {
        Ui.buildBoard(app);
        Ui.saveTactic(app, "Press");
        exportTactic("Press");
        File file = new File(downloads, "Press.tbt");
        String exported = Files.readString(file.toPath());
        assertTrue(exported, exported.startsWith("O/:/1/:/:/M/:/0.5;"));
        for (String section : List.of("H1", "H2", "CA", "SI", "SP", "CT", "TX", "TU", "AR")) {
            assertTrue(section, exported.contains("/:/:/" + section + "/:/"));
        }
        assertTrue(exported.contains("H1/:/" + 40f / app.hriste.getWidth() + ";" + 40f / app.hriste.getHeight() + ";1!"));

        exportTactic("Press");
        String[] files = downloads.list();
        assertEquals(2, files.length);
        assertTrue(List.of(files).contains("Press.tbt"));
        assertTrue(String.join(",", files).matches(".*Press_\\d+\\.tbt.*"));

        String[] columns = {"micek", "hraci1", "hraci2", "cary", "sipky", "sipkyPrerusovane", "ctverecky", "tuzky", "text", "area"};
        String[] original = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            original[i] = Ui.text(app, "SELECT " + columns[i] + " FROM Taktika");
        }
        // Emptied so the imported row is the only one and plain SELECTs read it back.
        app.db.execSQL("DELETE FROM Taktika");
        Files.copy(file.toPath(), new File(importFolder("Tactics"), "Press.tbt").toPath());
        Dialog list = importFile(R.id.btnTacDialogue, R.id.btnImportTactic, "Press.tbt");

        assertEquals("...completed", Ui.toast());
        assertEquals(1, Ui.number(app, "SELECT count(*) FROM Taktika WHERE nazev = 'Press' AND animace = 0"));
        for (int i = 0; i < columns.length; i++) {
            assertNumbersClose(original[i], Ui.text(app, "SELECT " + columns[i] + " FROM Taktika"));
        }
        assertEquals(List.of("Press"), Ui.rows(list, R.id.llTactic));

        click(app, R.id.btnReset);
        click(dialog(), R.id.btnDialogResetYes);
        Ui.clickText(list, "Press");
        // The wait lets the load finish before the board's items are counted.
        Ui.idle(1000);
        assertEquals(2, app.hriste.hraci1.size());
        assertEquals(1, app.hriste.hraci2.size());
        assertEquals(4, app.hriste.objekty.size());
        assertEquals(1, app.hriste.ctverecky.size());
        assertEquals(1, app.hriste.texty.size());
        assertEquals(1, app.hriste.tuzky.size());
        assertEquals(160f, app.hriste.micekX, 0.01f);
    }

    /**
     * A header with orientation 2 gives a landscape warning and no row. A .tba file in the tactic
     * import warns about MyTactic.tbt, and an empty file gives a corrupted toast. A tactic file in
     * the animation import warns about MyAnimation.tba. The saved Mine tactic stays the only
     * Taktika row throughout.
     */
    @Test
    public void aWrongOrientationFileTypeOrAnEmptyFileImportsNothing() throws Exception {
        File tactics = importFolder("Tactics");
        Files.writeString(new File(tactics, "Land.tbt").toPath(), "O/:/2/:/:/M/:/0.5;0.5/:/:/");
        Files.writeString(new File(tactics, "Break.tba").toPath(), "1/:T:/O/:/1/:/:/M/:/0.5;0.5/:/:/");
        Files.writeString(new File(tactics, "Blank.tbt").toPath(), "");
        Ui.saveTactic(app, "Mine");

        importFile(R.id.btnTacDialogue, R.id.btnImportTactic, "Land.tbt");
        assertTrue(((TextView) dialog().findViewById(R.id.twDialogWarnText)).getText().toString().startsWith("This tactic has LANDSCAPE orientation"));
        click(dialog(), R.id.btnDialogWarnOk);
        assertEquals(1, Ui.number(app, "SELECT count(*) FROM Taktika"));

        importFile(R.id.btnTacDialogue, R.id.btnImportTactic, "Break.tba");
        assertTrue(((TextView) dialog().findViewById(R.id.twDialogWarnText)).getText().toString().contains("MyTactic.tbt"));

        importFile(R.id.btnTacDialogue, R.id.btnImportTactic, "Blank.tbt");
        assertEquals("tactic file Blank is corrupted :(", Ui.toast());
        assertEquals(1, Ui.number(app, "SELECT count(*) FROM Taktika"));

        Files.copy(new File(tactics, "Land.tbt").toPath(), new File(importFolder("Animations"), "Land.tbt").toPath());
        importFile(R.id.btnAnimLoad, R.id.btnImportAnimation, "Land.tbt");
        assertTrue(((TextView) dialog().findViewById(R.id.twDialogWarnText)).getText().toString().contains("MyAnimation.tba"));
    }

    /**
     * An exported .tba joins its frames with /:T:/ after a leading 1, so three frames split into
     * four parts. Importing into emptied tables makes one visible Animace row with three hidden
     * frames named hiddenAnimace_ plus its id. Loading it restores the strip and the first
     * player's x of 50.
     */
    @Test
    public void anAnimationGoesOutAsATbaFileAndComesBackWithItsFrames() throws Exception {
        Ui.saveAnimation(app, "Break");
        Ui.exportAnimation(app, "Break", R.id.btnExportAnimationTba);
        File file = new File(downloads, "Break.tba");
        String exported = Files.readString(file.toPath());
        assertTrue(exported.startsWith("1/:T:/O/:/1/:/:/M/:/"));
        assertEquals(4, exported.split("/:T:/").length);

        app.db.execSQL("DELETE FROM Animace");
        app.db.execSQL("DELETE FROM Taktika");
        Files.copy(file.toPath(), new File(importFolder("Animations"), "Break.tba").toPath());
        Dialog list = importFile(R.id.btnAnimLoad, R.id.btnImportAnimation, "Break.tba");

        assertEquals("...completed", Ui.toast());
        int id = Ui.number(app, "SELECT _id FROM Animace WHERE nazev = 'Break' AND hidden = 0");
        assertEquals(3, Ui.number(app, "SELECT count(*) FROM Taktika WHERE animace = " + id + " AND nazev = 'hiddenAnimace_" + id + "'"));
        assertEquals(List.of("Break"), Ui.rows(list, R.id.llAnimation));
        Ui.clickText(list, "Break");
        assertEquals(3, app.arrayListAnimTbtns.size());
        assertEquals(50f, app.hriste.hraci1.get(0).x, 0.01f);
    }
}
