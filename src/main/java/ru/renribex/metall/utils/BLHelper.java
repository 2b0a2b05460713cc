/*
 * Wraps the app's SQLite database behind typed reads and writes for sections, gosts, sizes,
 * favorites and user lists with their rows. Reads follow one pattern: query, moveToFirst, check
 * isAfterLast to handle an empty result, copy columns by position into model objects, then close
 * the cursor. Several reads nest further queries, so loading lists pulls each list's rows and each
 * row's section. Writes either insert through ContentValues or run SQL text through execSQL.
 */
package ru.renribex.metall.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import ru.renribex.metall.models.Gost;
import ru.renribex.metall.models.List;
import ru.renribex.metall.models.ListData;
import ru.renribex.metall.models.Section;
import ru.renribex.metall.models.Size;

public class BLHelper {
	private Context context;
	
	public BLHelper (Context mcontext){
		context = mcontext;
	}

	/**
	 * Every method reaches the database through this call; no connection is kept in a field of
	 * this class.
	 */
	private SQLiteDatabase GetDatabase(){
		return DLHelper.getInstance(context).getWritableDatabase();
	}

	public ArrayList<Section> GetSectionsList(boolean gosts) {
		ArrayList<Section> list = new ArrayList<>();
		Cursor cur = GetDatabase().query("sections",
				new String[]{"id", "name", "picture"}, null, null, null, null,String.format("%s", "sorting"));
		// moveToFirst followed by the isAfterLast check detects an empty cursor, so the do-while
		// body runs only when at least one row exists.
		cur.moveToFirst();
		if (!cur.isAfterLast()) {
			do {
				Long id = cur.getLong(0);
				String name = cur.getString(1);
				String picture = cur.getString(2);
				Section section = new Section(id, name, picture);
				// With gosts set to true, each section runs its own gosts query, which means one
				// extra query per section.
				if (gosts)
					section.gosts = GetGostsList(section.getId(), null);
				list.add(section);
			} while (cur.moveToNext());
		}
		cur.close();
		return list;
	}

	public Section GetSectionById(Long id){
		Cursor cur = GetDatabase().query("sections",
				new String[] { "id","name","picture" },
				String.format("%1$s = %2$d", "id", id), null, null,
				null,  String.format("%s", "name"));
		cur.moveToFirst();
		if (!cur.isAfterLast()) {
			String name = cur.getString(1);
			String picture = cur.getString(2);
			Section section = new Section(id, name, picture);
			cur.close();
			return section;
		}
		cur.close();
		return null;
	}

	public Gost GetGostById(Long id){
		// The column order here differs from GetGostsList: index 0 is the section id and index 2
		// is the name.
		Cursor cur = GetDatabase().query("gosts",
				new String[] { "sectioin_id","id","name"},
				String.format("%1$s = %2$d", "id", id), null, null,
				null,  String.format("%s", "name"));
		cur.moveToFirst();
		if (!cur.isAfterLast()) {
			Long sectioin_id = cur.getLong(0);
			String name = cur.getString(2);
			Gost gost = new Gost(sectioin_id, id, name);
			cur.close();
			return gost;
		}
		cur.close();

		return null;
	}

	/**
	 * Lists the gosts of one section. When ids is non-empty, it lists the gosts with those ids
	 * from any section instead, because the id list replaces the section filter rather than
	 * narrowing it.
	 */
	public ArrayList<Gost> GetGostsList(Long sectionId, ArrayList<Integer> ids) {
		ArrayList<Gost> list = new ArrayList<Gost>();
		SQLiteDatabase database = GetDatabase();
		String[] columns = new String[]{"id", "name", "sectioin_id"};
		String where = String.format("%1$s = %2$d", "sectioin_id", sectionId);
		if (ids != null && ids.size() > 0){
			int i = 0;
			// Builds a parenthesised, comma-separated list. For example, ids [3, 7] become "(3,7)"
			// and the filter becomes id IN (3,7).
			String strIDs = "(";
			for (Integer curId: ids) {
				if (i > 0)
					strIDs += ",";
				strIDs += curId;
				i++;
			}
			strIDs += ")";
			where = String.format("id IN %s", strIDs);
		}
		Cursor cur = database.query("gosts",
				columns, where, null, null, null,
				String.format("%s", "id"));
		cur.moveToFirst();
		if (!cur.isAfterLast()) {
			do {
				Long id = cur.getLong(0);
				String name = cur.getString(1);

				Long sectionId2 = cur.getLong(2);
				Gost gost = new Gost(sectionId2, id, name);
				list.add(gost);
			} while (cur.moveToNext());
		}
		cur.close();

		return list;
	}
	/**
	 * Reads one lists_data row by its own id, or returns null. Unlike GetListDataList, it does not
	 * attach the Section object.
	 */
	public ListData GetListData(int id){
		Cursor cur = GetDatabase().query("lists_data",
				new String[] { "id","list_id","section_name","gost","size","lenght","mass","section_id"},
				String.format("%1$s = %2$d", "id", id), null, null,
				null, String.format("%s", "id"));
		cur.moveToFirst();
		if (!cur.isAfterLast()) {
			int id1 = cur.getInt(0);
			int list_id = cur.getInt(1);
			String section_name = cur.getString(2);
			String gost = cur.getString(3);
			String size = cur.getString(4);
			String lenght = cur.getString(5);
			String mass = cur.getString(6);
			int section_id = cur.getInt(7);
			ListData data = new ListData(id1,list_id,section_name,gost,size,lenght,mass,section_id);
			cur.close();
			return data;
		}
		cur.close();

		return null;
	}
	/**
	 * Returns every row of one list ordered by id. Each row gets its Section from a separate
	 * GetSectionById query, and a section id with no match leaves the section null.
	 */
	public ArrayList<ListData> GetListDataList(int list_id) {
		ArrayList<ListData> list = new ArrayList<>();
		Cursor cur = GetDatabase().query("lists_data",
				new String[]{"id", "list_id", "section_name", "gost", "size", "lenght", "mass", "section_id"},
				String.format("%1$s = %2$d", "list_id", list_id), null, null, null,
				String.format("%s", "id"));
		cur.moveToFirst();
		if (!cur.isAfterLast()) {
			do {
				int id = cur.getInt(0);
				int list_id2 = cur.getInt(1);
				String section_name2 = cur.getString(2);
				String gost2 = cur.getString(3);
				String size2 = cur.getString(4);
				String lenght2 = cur.getString(5);
				String mass2 = cur.getString(6);
				int section_id2 = cur.getInt(7);
				ListData data1 = new ListData(id, list_id2, section_name2, gost2, size2, lenght2, mass2, section_id2);
				data1.setSection(GetSectionById(data1.getSection_id()));
				list.add(data1);
			} while (cur.moveToNext());
		}
		cur.close();
		return list;
	}
	
	/**
	 * Loads all lists sorted by name and fills each with its rows through GetListDataList, so the
	 * number of queries grows with lists times rows.
	 */
	public ArrayList<List> GetListsList() {
		ArrayList<List> lists = new ArrayList<List>();
		
		Cursor cur = GetDatabase().query("lists", new String[] { "id","name" }, null, null,
				null, null,  String.format("%s", "name"));
		
		cur.moveToFirst();
		if (!cur.isAfterLast()) {
			do{
				int id = cur.getInt(0);
				String name = cur.getString(1);
				List list = new List(id, name);
				list.setListData(GetListDataList(list.getId()));
				lists.add(list);
			}while (cur.moveToNext());
		}
		
		cur.close();

		return lists;
	}
	/**
	 * Finds one list by id, built the same way as an entry of GetListsList, or returns null when
	 * absent.
	 */
	public List GetList(int id){
		Cursor cur = GetDatabase().query("lists", new String[] { "id","name" }, String.format("%1$s = %2$d", "id", id), null,
				null, null,  String.format("%s", "id"));
		cur.moveToFirst();
		if (!cur.isAfterLast()) {
			cur.getInt(0);
			String name = cur.getString(1);
			cur.close();
			List list = new List(id, name);
			list.setListData(GetListDataList(list.getId()));
			return list;
		}
		cur.close();
		return null;
	}
	/**
	 * Loads the sizes of one gost ordered by name. Each size is tagged with the gosts_id argument,
	 * since that column is not selected.
	 */
	public ArrayList<Size> GetSizesList(Long gosts_id) {
		ArrayList<Size> list = new ArrayList<Size>();
		Cursor cur = GetDatabase().query("sizes",
				new String[]{"id", "name", "mass"}, (String.format("%1$s = %2$d","gosts_id", gosts_id)), null,
				null,null, String.format("%s", "name"));
		cur.moveToFirst();
		if (!cur.isAfterLast()) {
			do {
				Long id = cur.getLong(0);
				String name = cur.getString(1);
				String massTxt = cur.getString(2);
				// Rows with an empty name or mass are skipped. A mass text that is not a number
				// makes parseFloat throw NumberFormatException out of this method.
				if (!massTxt.isEmpty() && !name.isEmpty()) {
					float mass = Float.parseFloat(massTxt);
					Size size = new Size(gosts_id, id, name, mass);
					list.add(size);
				}
			} while (cur.moveToNext());
		}
		cur.close();
		return list;
	}

	/**
	 * Returns true when the favor table holds a row with this id.
	 */
	public Boolean CheckFavorite(Long id){
		Cursor cur = GetDatabase().query("favor",
				new String[]{"id"}, String.format("%1$s = %2$d","id", id), null,
				null,null, String.format("%s", "id"));
		cur.moveToFirst();
		if (!cur.isAfterLast()) {
			cur.close();
			return true;
		}
		cur.close();
		return false;
	}

	public void DeleteFavorites(Long key) {
		SQLiteDatabase database = GetDatabase();
		database.execSQL("delete from favor where id =" + key);
	}

	/**
	 * Deletes the list row first, then its rows one by one. The second step still finds the rows,
	 * because GetListDataList filters only on list_id.
	 */
	public void DeleteList(int key) {
		SQLiteDatabase database = GetDatabase();
		database.execSQL("delete from lists where id =" + key);
		ArrayList<ListData> dataArrayList = GetListDataList(key);
		for (ListData data: dataArrayList) {
			database.execSQL("delete from lists_data where id =" + data.getId());
		}
	}

	/**
	 * Inserts a row for the list given by data.getList_id() and returns the new row id cast to
	 * int, or -1 when the insert fails. The id field of data is not written.
	 */
	public int saveListData(ListData data) {
		SQLiteDatabase database = GetDatabase();
		ContentValues cv = new ContentValues();
		cv.put("list_id", data.getList_id());
		cv.put("section_name", data.getSection_name());
		cv.put("gost", data.getGost());
		cv.put("size", data.getSize());
		cv.put("lenght", data.getLenght());
		cv.put("mass", data.getMass());
		cv.put("section_id", data.getSection_id());
		return (int) database.insert("lists_data", null, cv);
	}
	
	/**
	 * Returns the new list's row id, or -1 when the insert fails.
	 */
	public int saveList(String name) {
		SQLiteDatabase database = GetDatabase();
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		return (int) database.insert("lists", null, cv);
	}

	public void saveFavorite(Long gostId) {
		SQLiteDatabase database = GetDatabase();
		ContentValues cv = new ContentValues();
		cv.put("id", gostId);
		database.insert("favor", null, cv);
	}

	public void saveLessonDone(Integer lessonId) {
		SQLiteDatabase database = GetDatabase();
		ContentValues cv = new ContentValues();
		cv.put("id", lessonId);
		database.insert("lessons_done", null, cv);
	}

	/**
	 * Returns favorite gost ids in ascending order, read as int.
	 */
	public ArrayList<Integer> GetFavorites(){
		ArrayList<Integer> list = new ArrayList<>();
		Cursor cur = GetDatabase().query("favor",
				new String[]{"id"}, null, null, null, null,
				"id");
		cur.moveToFirst();
		if (!cur.isAfterLast()) {
			do {
				int result = cur.getInt(0);
				list.add(result);
			} while (cur.moveToNext());
		}
		cur.close();
		return list;
	}
	
	/**
	 * Clears the reference data and favorites but keeps user lists, their rows and completed
	 * lessons.
	 */
	public void deleteAllContent(){
		SQLiteDatabase database = GetDatabase();
		database.execSQL( "DELETE FROM sections;");
		database.execSQL( "DELETE FROM gosts;");
		database.execSQL( "DELETE FROM sizes;");
		database.execSQL( "DELETE FROM favor;");
	}

	/**
	 * Runs the given text as is through execSQL, which runs one statement and returns no rows.
	 */
	public void executeQuery(String Query){
		SQLiteDatabase database = GetDatabase();
		database.execSQL(Query);
	}
}
