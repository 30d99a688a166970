package com.milelia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The scan engine's ignore list: ids of found items the user chose to ignore.
 */
public class IgnoreListDb extends SQLiteOpenHelper {
    private static final String TABLE = "ignore_list";
    private static IgnoreListDb instance;

    private IgnoreListDb(Context context) {
        super(context, "ignore_list.db", null, 1);
    }

    public static synchronized IgnoreListDb getInstance(Context context) {
        if (instance == null) {
            instance = new IgnoreListDb(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * False when the id is on the list already.
     */
    public boolean add(String id) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        return getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
    }

    public boolean contains(String id) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, "id = ?", new String[]{id}, null, null, null)) {
            return cursor.moveToFirst();
        }
    }

    public void delete(String id) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{id});
    }
}
