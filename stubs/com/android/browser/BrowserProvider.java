package com.android.browser;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the browser's content provider (content://browser), which is not on this machine:
 * the "bookmarks" (history rows have bookmark = 0) and "searches" tables in an in-memory SQLite
 * database. A run or test registers it for the authority "browser".
 */
public class BrowserProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY, title TEXT, url TEXT, bookmark INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE searches (_id INTEGER PRIMARY KEY, search TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(uri.getLastPathSegment(), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(uri.getLastPathSegment(), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(uri.getLastPathSegment(), values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
