package ru.renribex.metall.utils;

import android.database.sqlite.SQLiteDatabase;

/**
 * Вспомогательный класс для работы с локальной БД
 *
 */
public class DLUpdates {

    /**
     * Добавляет таблицы списка расчета
     * @param db Экземпляр базы данных
     */
    public static void addListsUpdate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE " + SLConstants.TN_LISTS + " (id INTEGER PRIMARY KEY, name TEXT);");
        db.execSQL("CREATE TABLE " + SLConstants.TN_LISTS_DATA + " (id INTEGER PRIMARY KEY, list_id INTEGER, section_name TEXT, gost TEXT, size TEXT, lenght TEXT, mass TEXT, section_id INTEGER);");
    }

    /**
     * Добавляет таблицу для хранения оплаченных id
     * @param db Экземпляр базы данных
     */
    public static void addPayedUpdate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE " + SLConstants.TN_PAYED + " (id INTEGER PRIMARY KEY);");
        db.execSQL("INSERT INTO " + SLConstants.TN_PAYED + " VALUES(75293);");
        db.execSQL("INSERT INTO " + SLConstants.TN_PAYED + " VALUES(75446);");
        db.execSQL("INSERT INTO " + SLConstants.TN_PAYED + " VALUES(75569);");
        db.execSQL("INSERT INTO " + SLConstants.TN_PAYED + " VALUES(75584);");
        db.execSQL("INSERT INTO " + SLConstants.TN_PAYED + " VALUES(75902);");
    }



}
