/*
 * Reads exported tactic and animation text files, checks that their stored orientation matches the
 * app's current one, and writes them as rows of the Taktika table through mainActivity.db.
 * importTactic and importAnimation both read the whole file into one string and hand each tactic
 * text to parseAndSaveTactic. That method splits the text into keyed sections, scales every
 * coordinate by the board's current width or height through decodeX and decodeY, and inserts one
 * row. An animation becomes one Animace row plus one Taktika row per frame, tagged with the
 * animation's id. createFolders prepares the export and import directories that the dialogs list.
 */
package com.alsabex.basketballboard;

import android.content.res.Configuration;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class Import
{
    /**
     * Supplies the database, the board view used for scaling, the current orientation, and the
     * context for toasts and dialogs.
     */
    private final MainActivity mainActivity;
    /**
     * Set only by the TacticDialog constructor; importTactic clicks its refresh button after a
     * save, so tactic imports need an instance built with it.
     */
    private TacticDialog tacticDialog = null;
    /**
     * Set only by the AnimaceDialog constructor; importAnimation refreshes that dialog's list the
     * same way after a save.
     */
    private AnimaceDialog animaceDialog = null;

    /**
     * Builds an instance with neither dialog, which is enough for createFolders.
     */
    public Import(MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    public Import(MainActivity mainActivity, AnimaceDialog animaceDialog)
    {
        this.mainActivity = mainActivity;
        this.animaceDialog = animaceDialog;
    }

    public Import(MainActivity mainActivity, TacticDialog tacticDialog)
    {
        this.mainActivity = mainActivity;
        this.tacticDialog = tacticDialog;
    }

    /**
     * Imports one .tbt file as a standalone tactic. The file's lines are joined with no separator,
     * so line breaks carry no meaning. Any exception from reading, parsing or the database ends in
     * one generic toast, and nothing is inserted unless parseAndSaveTactic reaches its INSERT.
     */
    public void importTactic(File file)
    {
        try
        {
            // The regex split keeps the text before the first ".tbt": "Zone.tbt" gives "Zone", and
            // a name without it is kept whole.
            String nazev = file.getName().split("\\.tbt")[0];
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            String string = "";
            while ((line = br.readLine()) != null)
            {
                string += line;
            }
            br.close();
            // An empty file has no sections to read, so it is reported as corrupted instead of
            // being parsed.
            if (!string.equals(""))
            {
                // The first section must be the orientation pair. For a file starting
                // "O/:/2/:/:/M/:/...", the first split gives "O/:/2" and the second gives "2". A
                // file that does not start this way throws, and the catch reports it.
                int orientaceByla = Integer.parseInt(string.split("/:/:/")[0].split("/:/")[1]);
                // Coordinates are scaled to the board as it is laid out now, so a tactic is only
                // imported into the orientation it was saved in.
                if (mainActivity.Orientation == orientaceByla)
                {
                    Toast.makeText(mainActivity, "Importing tactic " + file.getName() + "...", Toast.LENGTH_SHORT).show();
                    // Standalone tactics get 0 in the animace column, which keeps them apart from
                    // animation frames.
                    parseAndSaveTactic(string, nazev, 0);
                    tacticDialog.dtBtnRefresh.performClick();
                    Toast.makeText(mainActivity, "...completed", Toast.LENGTH_SHORT).show();
                } else
                {
                    String notice;
                    // Any orientation other than landscape is treated as portrait.
                    if (orientaceByla == Configuration.ORIENTATION_LANDSCAPE)
                    {
                        notice = "This tactic has LANDSCAPE orientation,\n\n" +
                                "please change app orientation to Landscape and try again :)";
                    }
                    else
                        {
                        notice = "This tactic has PORTRAIT orientation,\n\n" +
                                "please change app orientation to Portrait and try again :)";
                    }
                    new WarningDialog(mainActivity, notice).show();
                }
            } else
            {
                Toast.makeText(mainActivity, "tactic file " + nazev + " is corrupted :(", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e)
        {
            Toast.makeText(mainActivity, "Something gone wrong :(", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Imports one .tba file. The text is cut at each "/:T:/"; the first piece is the orientation
     * number and every later piece is one frame in the format parseAndSaveTactic reads. For
     * "2/:T:/O/:/2/:/:/M/:/0.5;0.5/:T:/O/:/2..." the orientation is 2 and there are two frames,
     * saved in file order.
     */
    public void importAnimation(File file)
    {
        try
        {
            String nazev = file.getName().split("\\.tba")[0];
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            String string = "";
            while ((line = br.readLine()) != null)
            {
                string += line;
            }
            br.close();
            if (!string.equals(""))
            {
                String[] taktiky = string.split("/:T:/");
                int orientaceByla = Integer.parseInt(taktiky[0]);
                if (orientaceByla == mainActivity.Orientation)
                {
                    Toast.makeText(mainActivity, "Importing animation " + file.getName() + "...", Toast.LENGTH_SHORT).show();
                    // The animation row is saved first so its id can tag each frame. Row and frames
                    // are one transaction, so a frame that fails to parse leaves none of them.
                    mainActivity.db.beginTransaction();
                    // The int returned here is used as the animation id that names and tags every
                    // frame, so with id 5 each frame is saved as hiddenAnimace_5 with animace 5.
                    int id_animace = new Animace(mainActivity.hriste, mainActivity).ulozAnimaci(orientaceByla, nazev, 0);
                    int k = 0;
                    for (String taktika : taktiky)
                    {
                        // Index 0 holds the orientation number, not a frame, so it is skipped.
                        if (k != 0)
                        {
                            parseAndSaveTactic(taktika, "hiddenAnimace_" + id_animace, id_animace);
                        }
                        k++;
                    }
                    mainActivity.db.setTransactionSuccessful();
                    mainActivity.db.endTransaction();
                    animaceDialog.daBtnRefresh.performClick();
                    Toast.makeText(mainActivity, "...completed", Toast.LENGTH_SHORT).show();
                } else
                {
                    String notice;
                    if (orientaceByla == Configuration.ORIENTATION_LANDSCAPE)
                    {
                        notice = "This animation has LANDSCAPE orientation,\n\n" +
                                "please change app orientation to Landscape and try again :)";
                    }
                    else
                        {
                        notice = "This animation has PORTRAIT orientation,\n\n" +
                                "please change app orientation to Portrait and try again :)";
                    }
                    new WarningDialog(mainActivity, notice).show();
                }
            } else
            {
                Toast.makeText(mainActivity, "animation file " + nazev + " is corrupted :(", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e)
        {
            // The failure may come before beginTransaction, as when reading the file or parsing
            // the orientation fails, so the transaction is only ended if one is open. Ending it
            // without setTransactionSuccessful discards the rows written so far.
            if (mainActivity.db.inTransaction())
            {
                mainActivity.db.endTransaction();
            }
            Toast.makeText(mainActivity, "Something gone wrong :(", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates four directories under external storage: Animations and Tactics, plus
     * Import/Animations and Import/Tactics, which ImportDialog lists. mkdirs also creates any
     * missing parent folders. A false result means the storage permission check failed; true
     * depends only on that check, not on whether mkdirs succeeded.
     */
    public boolean createFolders()
    {
        if (Tools.checkPermissionReadWriteExternal(mainActivity))
        {
            File dirA = new File(Environment.getExternalStorageDirectory(), MainActivity.APPLICATION_NAME + "/Animations");
            File dirT = new File(Environment.getExternalStorageDirectory(), MainActivity.APPLICATION_NAME + "/Tactics");
            File dirIA = new File(Environment.getExternalStorageDirectory(), MainActivity.APPLICATION_NAME + "/Import/Animations");
            File dirIT = new File(Environment.getExternalStorageDirectory(), MainActivity.APPLICATION_NAME + "/Import/Tactics");
            {
                if (!dirA.exists())
                {
                    dirA.mkdirs();
                }
            }
            {
                if (!dirT.exists())
                {
                    dirT.mkdirs();
                }
            }
            {
                if (!dirIA.exists())
                {
                    dirIA.mkdirs();
                }
            }
            {
                if (!dirIT.exists())
                {
                    dirIT.mkdirs();
                }
            }
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Turns one tactic text into a Taktika row. The text is a list of KEY/:/VALUE sections
     * separated by "/:/:/". Unknown keys are ignored, and a key that is absent leaves its column
     * as an empty string (orientation stays 0). In list values, entries are separated by "!" and
     * fields by ";". Each entry is rebuilt with scaled coordinates and a trailing "!", so H1
     * "0.5;0.25;4" on an 800x600 board becomes "400.0;150.0;4!". Fields that are not coordinates
     * are copied as text. Parse errors propagate to the caller.
     */
    private void parseAndSaveTactic(String string, String nazev, int id_animace)
    {
        String[] sections = string.split("/:/:/");
        String hraci1 = "";
        String tuzky = "";
        String hraci2 = "";
        String cary = "";
        String sipky = "";
        String sipkySP = "";
        String micek = "";
        String ctverecky = "";
        String area = "";
        String text = "";
        int orientace = 0;
        // If a key appears twice, list sections append both sets of entries, while O and M keep
        // the last value.
        for (String section : sections)
        {
            String[] keyValue = section.split("/:/");
            if (keyValue[0].equals("O"))
            {
                orientace = Integer.parseInt(keyValue[1]);
            }
            if (keyValue[0].equals("M"))
            {
                String[] poradky = keyValue[1].split(";");
                // The ball is a single x;y pair with no separator after it.
                micek = decodeX(Float.parseFloat(poradky[0])) + ";" + decodeY(Float.parseFloat(poradky[1]));
            }
            if (keyValue[0].equals("H1"))
            {
                String[] poradky = keyValue[1].split("!");
                for (String string2 : poradky)
                {
                    String[] poradky2 = string2.split(";");
                    String entry = decodeX(Float.parseFloat(poradky2[0])) + ";" + decodeY(Float.parseFloat(poradky2[1])) + ";" + poradky2[2];
                    hraci1 += entry + "!";
                }
            }
            if (keyValue[0].equals("H2"))
            {
                String[] poradky = keyValue[1].split("!");
                for (String string2 : poradky)
                {
                    String[] poradky2 = string2.split(";");
                    String entry = decodeX(Float.parseFloat(poradky2[0])) + ";" + decodeY(Float.parseFloat(poradky2[1])) + ";" + poradky2[2];
                    hraci2 += entry + "!";
                }
            }
            if (keyValue[0].equals("CA"))
            {
                String[] poradky = keyValue[1].split("!");
                for (String string2 : poradky)
                {
                    String[] poradky2 = string2.split(";");
                    // CA, SI, SP and AR entries all hold two points plus one extra field,
                    // x1;y1;x2;y2;v, and both points are scaled.
                    String entry = decodeX(Float.parseFloat(poradky2[0])) + ";" + decodeY(Float.parseFloat(poradky2[1])) + ";" + decodeX(Float.parseFloat(poradky2[2])) + ";" + decodeY(Float.parseFloat(poradky2[3])) + ";" + poradky2[4];
                    cary += entry + "!";
                }
            }
            if (keyValue[0].equals("SI"))
            {
                String[] poradky = keyValue[1].split("!");
                for (String string2 : poradky)
                {
                    String[] poradky2 = string2.split(";");
                    String entry = decodeX(Float.parseFloat(poradky2[0])) + ";" + decodeY(Float.parseFloat(poradky2[1])) + ";" + decodeX(Float.parseFloat(poradky2[2])) + ";" + decodeY(Float.parseFloat(poradky2[3])) + ";" + poradky2[4];
                    sipky += entry + "!";
                }
            }
            if (keyValue[0].equals("SP"))
            {
                String[] poradky = keyValue[1].split("!");
                for (String string2 : poradky)
                {
                    String[] poradky2 = string2.split(";");
                    String entry = decodeX(Float.parseFloat(poradky2[0])) + ";" + decodeY(Float.parseFloat(poradky2[1])) + ";" + decodeX(Float.parseFloat(poradky2[2])) + ";" + decodeY(Float.parseFloat(poradky2[3])) + ";" + poradky2[4];
                    sipkySP += entry + "!";
                }
            }
            if (keyValue[0].equals("CT"))
            {
                String[] poradky = keyValue[1].split("!");
                for (String string2 : poradky)
                {
                    String[] poradky2 = string2.split(";");
                    // CT entries, like TX below, have one scaled point followed by two fields
                    // copied unchanged.
                    String entry = decodeX(Float.parseFloat(poradky2[0])) + ";" + decodeY(Float.parseFloat(poradky2[1])) + ";" + poradky2[2] + ";" + poradky2[3];
                    ctverecky += entry + "!";
                }
            }
            // Pencil strokes are nested: strokes are separated by "/" and the points within a
            // stroke by "!". Only a stroke's first point carries a third field. The output keeps
            // the nesting, ending each point with "!" and each stroke with "/", so
            // "0.1;0.1;3!0.2;0.2" on a 100x100 board gives "10.0;10.0;3!20.0;20.0!/".
            if (keyValue[0].equals("TU"))
            {
                String[] tuzkyPodpora = keyValue[1].split("/");
                for (String string2 : tuzkyPodpora)
                {
                    String[] tuzkyPodpora2 = string2.split("!");
                    // k counts points within the current stroke and restarts at 0 for each stroke.
                    int k = 0;
                    for (String string3 : tuzkyPodpora2)
                    {
                        String[] point = string3.split(";");
                        if (k == 0)
                        {
                            String entry = decodeX(Float.parseFloat(point[0])) + ";" + decodeY(Float.parseFloat(point[1])) + ";" + point[2];
                            tuzky += entry + "!";
                        } else
                        {
                            String entry = decodeX(Float.parseFloat(point[0])) + ";" + decodeY(Float.parseFloat(point[1]));
                            tuzky += entry + "!";
                        }
                        k++;
                    }
                    tuzky += "/";
                }
            }
            if (keyValue[0].equals("TX"))
            {
                String[] poradky = keyValue[1].split("!");
                for (String string2 : poradky)
                {
                    String[] poradky2 = string2.split(";");
                    String entry = decodeX(Float.parseFloat(poradky2[0])) + ";" + decodeY(Float.parseFloat(poradky2[1])) + ";" + poradky2[2] + ";" + poradky2[3];
                    text += entry + "!";
                }
            }
            if (keyValue[0].equals("AR"))
            {
                String[] poradky = keyValue[1].split("!");
                for (String string2 : poradky)
                {
                    String[] poradky2 = string2.split(";");
                    String entry = decodeX(Float.parseFloat(poradky2[0])) + ";" + decodeY(Float.parseFloat(poradky2[1])) + ";" + decodeX(Float.parseFloat(poradky2[2])) + ";" + decodeY(Float.parseFloat(poradky2[3])) + ";" + poradky2[4];
                    area += entry + "!";
                }
            }
        }

        // The values array follows the column list of both INSERT statements: sipkySP fills
        // sipkyPrerusovane and id_animace fills animace.
        String sql1;
        String sql2;
        // values are bound, so quotes in names or texts from the file cannot break the statement
        Object[] values = {nazev, orientace, micek, hraci1, hraci2, cary, sipky, sipkySP, ctverecky, tuzky, id_animace, text, area};
        // The INSERT is tried first. If SQLite rejects it, as when the Taktika table does not
        // exist yet, the table is created if absent and the same INSERT runs once more. An error
        // on that retry propagates to the caller.
        try
        {
            sql1 = "INSERT INTO Taktika (nazev, orientace, micek, hraci1, hraci2, cary, sipky, sipkyPrerusovane, ctverecky, tuzky, animace, text, area) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            mainActivity.db.execSQL(sql1, values);
        } catch (SQLiteException e)
        {
            sql2 = "CREATE TABLE IF NOT EXISTS Taktika ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "nazev VARCHAR, "
                    + "orientace INT, "
                    + "micek VARCHAR, "
                    + "hraci1 TEXT, "
                    + "hraci2 TEXT, "
                    + "cary TEXT, "
                    + "sipky TEXT, "
                    + "sipkyPrerusovane TEXT, "
                    + "ctverecky TEXT, "
                    + "tuzky TEXT, "
                    + "animace INTEGER, "
                    + "text TEXT, "
                    + "area TEXT"
                    + ")";
            mainActivity.db.execSQL(sql2);

            sql1 = "INSERT INTO Taktika (nazev, orientace, micek, hraci1, hraci2, cary, sipky, sipkyPrerusovane, ctverecky, tuzky, animace, text, area)" +
                    " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

            mainActivity.db.execSQL(sql1, values);
        }
    }

    /**
     * Multiplies a stored x by the board view's current width, so 0.5 on a 1080-wide board gives
     * 540.0. A board not yet laid out has width 0, and every x then becomes 0.
     */
    private float decodeX(float x)
    {
        return mainActivity.hriste.getWidth() * x;
    }

    /**
     * Same scaling for y, against the board's current height.
     */
    private float decodeY(float y)
    {
        return mainActivity.hriste.getHeight() * y;
    }
}
