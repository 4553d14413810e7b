/*
 * Schema upgrades for an existing database. Each method probes for a column with a SELECT. When
 * SQLite throws because the column is absent, the method adds it with ALTER TABLE and fills in
 * defaults. If the column already exists, nothing changes, so the methods can run again.
 */
package com.alsabex.basketballboard;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class UpdateDB {

    MainActivity mainActivity;
    SQLiteDatabase db;

    public UpdateDB(MainActivity mainActivity) {

        this.mainActivity = mainActivity;
        this.db = mainActivity.db;

    }


    public void updateHrac()
    {
        try {
                db.rawQuery("SELECT cislo FROM Hrac", null).close();
        }
        catch (SQLiteException e) {
                db.execSQL("ALTER TABLE Hrac ADD COLUMN cislo INT");
        }
    }

    public void updateBarvy()
    {
        try {
            db.rawQuery("SELECT pText FROM NastaveniBarvy", null).close();
        }
        catch (SQLiteException e) {
            db.execSQL("ALTER TABLE NastaveniBarvy ADD COLUMN pText VARCHAR");
            // Existing rows get default colour strings, so the new columns do not stay null.
            db.execSQL("UPDATE NastaveniBarvy SET pText = '#ffff9f'");
            db.execSQL("ALTER TABLE NastaveniBarvy ADD COLUMN pArea VARCHAR");
            db.execSQL("UPDATE NastaveniBarvy SET pArea = '#FF0000'");
        }
    }

    /**
     * Taktika is altered only when the table already exists. If nazev cannot be read, the method
     * returns without creating anything.
     */
    public void updateTaktika()
    {
        try {
            db.rawQuery("SELECT nazev FROM Taktika", null).close();
        }
        catch (SQLiteException e) {
            return;
        }

        try {
            db.rawQuery("SELECT text FROM Taktika", null).close();
        }
        catch (SQLiteException e) {
            db.execSQL("ALTER TABLE Taktika ADD COLUMN text TEXT");
            db.execSQL("UPDATE Taktika SET text = ''");
            db.execSQL("ALTER TABLE Taktika ADD COLUMN area TEXT");
            db.execSQL("UPDATE Taktika SET area = ''");
        }
    }
}
