/*
 * Checks how the database helper treats databases left by older versions. Version 1 gets its
 * catalogue replaced by the ten seeded sections and gains lists, while version 2 keeps its
 * catalogue and gains lists.
 */
package ru.renribex.metall;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;

import ru.renribex.metall.utils.BLHelper;
import ru.renribex.metall.utils.SLConstants;

import static org.junit.Assert.assertEquals;

public class DLHelperTest extends AppTestBase {

    /** A database as an older version of the app left it: catalogue tables with one old section. */
    void installOlderDatabase(int version) {
        // The tables are made by hand in the old column layout with one marker section, so whether
        // that section survives shows whether the catalogue was replaced.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app().getDatabasePath(SLConstants.DBNAME), null);
        db.execSQL("CREATE TABLE sections (id INTEGER PRIMARY KEY, name TEXT, picture TEXT, sorting INTEGER);");
        db.execSQL("CREATE TABLE gosts (sectioin_id INTEGER, id INTEGER PRIMARY KEY, name TEXT, sorting INTEGER);");
        db.execSQL("CREATE TABLE sizes (gosts_id INTEGER, id INTEGER PRIMARY KEY, name TEXT, mass TEXT, sorting INTEGER);");
        db.execSQL("CREATE TABLE favor (id INTEGER );");
        db.execSQL("INSERT INTO sections VALUES (?, ?, ?, ?);", new Object[]{1, "Старый раздел", "strip.png", 1});
        db.setVersion(version);
        db.close();
    }

    @Test
    public void versionOneGetsTheNewCatalogueAndLists() {
        installOlderDatabase(1);
        BLHelper helper = new BLHelper(app());
        assertEquals(10, helper.GetSectionsList(false).size());
        // Saving a first list returns 1, which requires a working lists table after the upgrade.
        assertEquals(1, helper.saveList("Список"));
    }

    @Test
    public void versionTwoKeepsItsCatalogueAndGetsLists() {
        installOlderDatabase(2);
        BLHelper helper = new BLHelper(app());
        assertEquals("Старый раздел", helper.GetSectionsList(false).get(0).getName());
        assertEquals(1, helper.saveList("Список"));
    }
}
