/*
 * Three display cells, each holding a value, a key and a note as CharSequence so that styled text
 * fits.
 */
package com.welritor.rhealth.doctor.mode;

/**
 * Today's, this month's and last month's figure for the home menu cells.
 */
public class AchievementMode {
    public Value today;
    public Value month;
    public Value lastMonth;

    public static class Value {
        public CharSequence value;
        public CharSequence key;
        public CharSequence note;
    }
}
