package ru.renribex.metall.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Вспомогательный класс для работы с локальной БД
 *
 * С помощью DLInsertRu0 - DLInsertRu3 формируется начальная локальная БД
 */

public class DLHelper extends SQLiteOpenHelper {

    /**
     * Переменные для класса, экземпляры DLHelper и BLHelper
     */
    private static DLHelper mInstance = null;
    private BLHelper mBLHelper;

    /**
     * Конструктор класса обеспечиваает создание локальной БД
     * @param context Контекст создаваемой локальной БД
     */
    public DLHelper(Context context)
    {
        super(context, SLConstants.DBNAME, null, SLConstants.DB_VERSION);
    }

    /**
     * Обеспечиваает глобальный доступ к классу
     * @param context Контекст создаваемой локальной БД
     * @return Возвращает ссылку на экземпляр класса
     */
    public static DLHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DLHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Вызывается при создании локальной БД
     * @param db Экземпляр базы данных
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + SLConstants.TN_SECTIONS + " (id INTEGER PRIMARY KEY, name TEXT, picture TEXT, sorting INTEGER);");
        db.execSQL("CREATE TABLE " + SLConstants.TN_GOSTS + " (sectioin_id INTEGER, id INTEGER PRIMARY KEY, name TEXT, sorting INTEGER);");
        db.execSQL("CREATE TABLE " + SLConstants.TN_SIZES + " (gosts_id INTEGER, id INTEGER PRIMARY KEY, name TEXT, mass TEXT, sorting INTEGER);");

        db.execSQL("CREATE TABLE " + SLConstants.TN_FAV + " (id INTEGER );");

        //заполняем таблицы начальными данными
        new DLInsertRu0().AddInsert(db);
        new DLInsertRu1().AddInsert(db);
        new DLInsertRu2().AddInsert(db);
        new DLInsertRu3().AddInsert(db);
        //добавляем таблицу Листов расчета
        DLUpdates.addListsUpdate(db);
    }

    /**
     * Вызывается при обновлении локальной БД
     * @param db Экземпляр базы данных
     * @param oldVersion Старый номер версии базы данных
     * @param newVersion Новый номер версии базы данных
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(oldVersion==1 && newVersion >=2)
        {
            db.execSQL("DELETE FROM " + SLConstants.TN_SECTIONS + ";");
            db.execSQL("DELETE FROM " + SLConstants.TN_GOSTS + ";");
            db.execSQL("DELETE FROM " + SLConstants.TN_SIZES + ";");

            new DLInsertRu0().AddInsert(db);
            new DLInsertRu1().AddInsert(db);
            new DLInsertRu2().AddInsert(db);
            new DLInsertRu3().AddInsert(db);
        }

        if(oldVersion<3)
        {
            //добавляем таблицу Листов расчета
            DLUpdates.addListsUpdate(db);
        }
    }
}
