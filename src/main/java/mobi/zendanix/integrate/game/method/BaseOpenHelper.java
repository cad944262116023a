/*
 * Keeps a small SQLite table of marker names, so that a name recorded in one run of the app can
 * still be found in a later run. save writes a name only when check does not already find it, and
 * GameMethod reads these markers in its self-check. Each call opens and closes the database
 * itself.
 */
package mobi.zendanix.integrate.game.method;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import mobi.zendanix.integrate.update.Logger;

public class BaseOpenHelper extends SQLiteOpenHelper {

	private static final int DB_VERSION = 1;
	private static final String DB_NAME = "thirdparty.db";
	protected Context context;

	public BaseOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table check_api"
				+ "(id INTEGER primary key autoincrement,"
				+ "name varchar(255))";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 如果表存在，则删除重建
		db.execSQL("DROP TABLE IF EXISTS check_api");
		onCreate(db);
	}

	/**
	 * Because check runs first, saving the same name twice still leaves a single row.
	 */
	public void save(String name) {
		boolean check = check(name);
		SQLiteDatabase db = this.getReadableDatabase();
		if (!check) {
			db.execSQL("insert into check_api(name) values(?)",
					new Object[] { name });
		}
		db.close();
	}

	public boolean check(String name) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from check_api where name = ?",
				new String[] { name });

		// Any number of matching rows gives true, so check does not depend on the rows being
		// unique.
		int count = cursor.getCount();

		Logger.logDebug("count " + count);

		cursor.close();
		db.close();

		if (count > 0) {
			return true;
		} else {
			return false;
		}
	}




}
