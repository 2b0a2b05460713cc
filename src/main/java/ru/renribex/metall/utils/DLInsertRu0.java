/*
 * Seeds the sections table with ten catalogue sections, each row giving id, name, picture file and
 * sort position, inserted with one statement per row.
 */
package ru.renribex.metall.utils;

import android.database.sqlite.SQLiteDatabase;

/**
 * Начальные данные локальной БД: разделы сортамента
 */
public class DLInsertRu0 {

	public void AddInsert(SQLiteDatabase db) {
		Object[][] rows = {
				{25665, "Круг", "circle.png", 1},
				{25678, "Полоса", "strip.png", 2},
				{25682, "Лист", "sheet.png", 3},
				{25688, "Лента", "tape.png", 4},
				{25695, "Уголок", "angle.png", 5},
				{25710, "Труба электросварная", "pipe_welded.png", 6},
				{25722, "Труба бесшовная", "pipe_seamless.png", 7},
				{25731, "Труба водогазопроводная", "pipe_water.png", 8},
				{25738, "Труба профильная", "pipe_profile.png", 9},
				{74892, "Болты", "bolt.png", 10}
		};
		for (Object[] row : rows) {
			// Values go in as bind arguments, so names need no quoting, but each row's order must
			// match the column list.
			db.execSQL("INSERT INTO " + SLConstants.TN_SECTIONS + " (id, name, picture, sorting) VALUES (?, ?, ?, ?);", row);
		}
	}
}
