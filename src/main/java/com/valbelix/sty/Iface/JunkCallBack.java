/*
 * Receives the size of the junk that a scan found.
 */
package com.valbelix.sty.Iface;

public interface JunkCallBack {
    void onFindJunk(long junkSize);
}
