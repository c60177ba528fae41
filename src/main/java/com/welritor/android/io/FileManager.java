/*
 * Keeps one shared map of media directories keyed by integer type and returns a directory for a
 * type, falling back to the cache entry when the type has none. The map must be installed with
 * setMediaDirs before getDirectory is first called.
 */
package com.welritor.android.io;

import java.io.File;
import java.util.HashMap;

public class FileManager {

    public static final int MEDIA_DIR_CACHE = 0;
    public static final int MEDIA_DIR_IMAGE = 1;
    private static volatile FileManager instance = null;
    private HashMap<Integer, File> mediaDirs = null;

    public static FileManager getInstance() {
        FileManager localInstance = instance;
        if (localInstance == null) {
            synchronized (FileManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new FileManager();
                }
            }
        }
        return localInstance;
    }

    public void setMediaDirs(HashMap<Integer, File> dirs) {
        this.mediaDirs = dirs;
    }

    public File getDirectory(int dirType) {
        File dir = mediaDirs.get(dirType);
        // Only non-cache types fall back, so a missing MEDIA_DIR_CACHE entry is looked up once and
        // stays null.
        if (dir == null && dirType != MEDIA_DIR_CACHE) {
            dir = mediaDirs.get(MEDIA_DIR_CACHE);
        }
        // Any failure here is swallowed, including when neither lookup found a directory, so the
        // caller may get null or a directory that could not be created.
        try {
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
        } catch (Exception e) {
        }
        return dir;
    }

}
