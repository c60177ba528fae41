/*
 * Maps list positions to row kinds for a list adapter. put fills it, getRow reads it, and clear
 * resets it before a rebuild.
 */
package com.welritor.rhealth.doctor.mode;

import android.util.SparseIntArray;

/**
 * Which kind of row sits at each list position; -1 for a position never put.
 */
public class ViewPositionManager {
    private final SparseIntArray rows = new SparseIntArray();

    public void clear() {
        rows.clear();
    }

    /**
     * Takes the row kind first and the position second; a later put for the same position replaces
     * the earlier kind.
     */
    public void put(int row, int position) {
        rows.put(position, row);
    }

    public int getRow(int position) {
        return rows.get(position, -1);
    }
}
