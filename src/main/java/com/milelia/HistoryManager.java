package com.milelia;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and clears the browser's history and searches through its content provider.
 */
public class HistoryManager {
    static final Uri BOOKMARKS_URI = Uri.parse("content://browser/bookmarks");
    static final Uri SEARCHES_URI = Uri.parse("content://browser/searches");
    private static final String HISTORY = "bookmark = 0";

    /**
     * Null when the browser gives no history.
     */
    public static List<BrowserHistoryItem> getBrowserHistory(Context context) {
        try (Cursor cursor = context.getContentResolver().query(BOOKMARKS_URI, new String[]{"title", "url"}, HISTORY, null, null)) {
            if (cursor == null) {
                return null;
            }
            List<BrowserHistoryItem> items = new ArrayList<>();
            while (cursor.moveToNext()) {
                items.add(new BrowserHistoryItem(cursor.getString(0), cursor.getString(1)));
            }
            return items;
        }
    }

    public static List<SearchHistoryItem> getSearchHistory(Context context) {
        try (Cursor cursor = context.getContentResolver().query(SEARCHES_URI, new String[]{"search"}, null, null, null)) {
            if (cursor == null) {
                return null;
            }
            List<SearchHistoryItem> items = new ArrayList<>();
            while (cursor.moveToNext()) {
                items.add(new SearchHistoryItem(cursor.getString(0)));
            }
            return items;
        }
    }

    public static void clearBrowserHistory(Context context) {
        context.getContentResolver().delete(BOOKMARKS_URI, HISTORY, null);
    }

    public static void clearSearchHistory(Context context) {
        context.getContentResolver().delete(SEARCHES_URI, null, null);
    }
}
