/*
 * Static path helpers over shared external storage. One checks whether a named file exists in the
 * public folder of the given type; the other builds the path of a file in the Downloads folder.
 * Neither creates a directory or writes anything.
 */
package com.tencent.qcloud.timchat.utils;

import android.os.Environment;

import java.io.File;

/**
 * Where received files are saved: the public Downloads folder, which is also where
 * FileMessage.save looks for an earlier copy.
 */
public class FileUtil {

    public static boolean isFileExist(String fileName, String dirType) {
        // dirType is one of the Environment.DIRECTORY_* folder types.
        return new File(Environment.getExternalStoragePublicDirectory(dirType), fileName).exists();
    }

    public static String getCacheFilePath(String fileName) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName).getPath();
    }
}
