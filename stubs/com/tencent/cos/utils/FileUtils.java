// Stand-in for the Tencent COS SDK's file helpers (com.tencent.cos, not served).
package com.tencent.cos.utils;

public class FileUtils {

    /**
     * The last segment of a path, e.g. "a.amr" for "/sdcard/voice/a.amr".
     */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
