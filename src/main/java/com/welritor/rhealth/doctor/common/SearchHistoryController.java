/*
 * Keeps a set of search terms both in memory and in a private preferences file, where they are
 * stored as one string set. loadHistory fills the static set from the file on the first call and
 * returns a copy as a list. putData loads if needed, adds the terms and rewrites the file. clear
 * removes the stored set and drops the memory copy, so the next load reads the now-empty file
 * again.
 */
package com.welritor.rhealth.doctor.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.welritor.android.ApplicationLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SearchHistoryController {
    private static final String SEARCH_HISTORY = "SEARCH_HISTORY";
    private static final String SEARCH_HISTORY_SET = "SEARCH_HISTORY_SET";

    private static volatile SearchHistoryController instance;

    private static volatile Set<String> history;

    public static SearchHistoryController getInstance() {
        SearchHistoryController inst = instance;
        if (inst == null) {
            synchronized (SearchHistoryController.class) {
                inst = instance;
                if (inst == null) {
                    instance = inst = new SearchHistoryController();
                }
            }
        }
        return inst;
    }

    public List<String> loadHistory() {
        if (history == null) {
            // LinkedHashSet keeps later additions in insertion order and drops duplicates; entries
            // read from the file follow the stored set's iteration order.
            history = new LinkedHashSet<>();
            SharedPreferences sp = ApplicationLoader.applicationContext.getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
            Set<String> data = sp.getStringSet(SEARCH_HISTORY_SET, null);
            if (data != null && data.size() > 0) {
                history.addAll(data);
            }
        }
        // A new list is returned, so callers that change it do not alter the cached set.
        List<String> list = new ArrayList<>();
        list.addAll(history);
        return list;
    }

    public void putData(String item) {
        if (history == null) {
            loadHistory();
        }
        if (!history.contains(item)) {
            history.add(item);
        }
        saveData(history);
    }

    public void putData(Collection<String> data) {
        if (history == null) {
            loadHistory();
        }
        // Duplicates in data are dropped by the set; a null collection makes addAll throw.
        history.addAll(data);
        saveData(history);
    }

    private void saveData(Set<String> data) {
        SharedPreferences sp = ApplicationLoader.applicationContext.getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Clearing before the put leaves the file holding only the current set.
        editor.clear();
        editor.putStringSet(SEARCH_HISTORY_SET, data);
        editor.apply();
        editor.commit();
    }

    public void clear() {
        SharedPreferences sp = ApplicationLoader.applicationContext.getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(SEARCH_HISTORY_SET);
        editor.clear();
        editor.apply();
        editor.commit();
        history = null;
    }
}
