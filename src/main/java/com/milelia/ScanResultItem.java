package com.milelia;

/**
 * A found item as the engine hands it out by id; ScanItemInfo is the one kind of it.
 */
public interface ScanResultItem {
    String getId();
}
