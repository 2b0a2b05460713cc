package ru.renribex.metall.utils;

/**
 * Утилитный классы
 *
 * В классе содержатся константы, включаемые в локальную БД или используемые в коде
 */

public class SLConstants {
    /** Имя БД */
    public static final String DBNAME = "renribex.sqlite";
    /** Версия БД */
    public static final int DB_VERSION = 3;
    /** Имя таблицы tn_sections базы Данных */
    public static final String TN_SECTIONS = "sections";
    /** Имя таблицы tn_gosts базы Данных */
    public static final String TN_GOSTS = "gosts";
    /** Имя таблицы tn_sizes базы Данных */
    public static final String TN_SIZES = "sizes";
    /** Имя таблицы tn_fav базы Данных */
    public static final String TN_FAV = "favor";
    /** Имя таблицы tn_payed базы Данных */
    public static final String TN_PAYED = "payed";
    /** Имя таблицы tn_lists */
    public static final String TN_LISTS = "lists";
    /** Имя таблицы tn_lists_data */
    public static final String TN_LISTS_DATA = "lists_data";
    /** Имя таблицы tn_lessons_done */
    public static final String TN_LESSONS_DONE = "lessons_done";

    /** Константа для использования в запросах SQL с БД */
    public static final String CN_ID = "id";

    public static final String ID = "ID";

    public static final String LIST_ID = "LIST_ID";
    public static final String SECTION_ID = "SECTION_ID";
    public static final String GOST_ID = "GOST_ID";
    /** Число запусков, после которого показывается запрос оценки приложения */
    public static final int LAUNCHED_WHEN_ASK_RATE = 3;

    public static final String IAP_REMOVE_ADS = "remove_ads_1m";
    public static final String IAP_SUBSCRIBE_1 = "subscribe_1";

    public static final String ADS_REW = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static final String ADS_FULL = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";

}
