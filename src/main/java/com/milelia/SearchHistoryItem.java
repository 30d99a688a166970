/*
 * Holds the text of one search in a public final field.
 */
package com.milelia;

public class SearchHistoryItem {
    public final String search;

    public SearchHistoryItem(String search) {
        this.search = search;
    }
}
