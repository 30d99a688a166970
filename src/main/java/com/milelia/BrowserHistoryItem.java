package com.milelia;

public class BrowserHistoryItem {
    public final String title;
    public final String url;

    public BrowserHistoryItem(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
