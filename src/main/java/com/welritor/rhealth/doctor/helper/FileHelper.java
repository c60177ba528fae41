/*
 * Measures, formats and deletes the app cache directory returned by AndroidUtilities.getCacheDir.
 * getTotalCacheSize sums file lengths through getFolderSize and turns the byte count into a
 * K/M/GB/TB string with getFormatSize. clearAllCache removes the tree depth-first through
 * deleteDir.
 */
package com.welritor.rhealth.doctor.helper;

import android.util.Log;

import com.welritor.android.AndroidUtilities;

import java.io.File;
import java.math.BigDecimal;

public class FileHelper {
    /**
     * 缓存为空时显示的大小
     */
    public final static String EMPTY = "0 K";

    /**
     * 获取总的缓存大小
     */
    public static String getTotalCacheSize() throws Exception {
        File file = AndroidUtilities.getCacheDir();
        return getFormatSize(getFolderSize(file));
    }

    /**
     * 删除所有缓存
     */
    public static void clearAllCache() {
        // Deletes the cache directory itself as well as its contents, and ignores whether that
        // succeeded.
        deleteDir(AndroidUtilities.getCacheDir());
    }

    /**
     * 递归删除指定的目录或文件
     *
     * @return 删除成功返回 true，否则返回 false。
     */
    private static boolean deleteDir(File dir) {
        // Children go before their parent because File.delete only removes empty directories. The
        // first failure stops the walk, and anything already deleted stays gone.
        if (dir != null && dir.isDirectory()) {
            // list() can return null for an unreadable directory, which is then reported as not
            // deleted.
            String[] children = dir.list();
            if (children == null) {
                return false;
            }
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir != null && dir.delete();
    }

    /**
     * Adds file lengths recursively and logs each file path. An exception inside the listing loop
     * is caught and printed, and the sum gathered so far is returned. A non-directory argument
     * yields its own length, which is 0 if it does not exist.
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        if (file.isDirectory()) {
            try {
                File[] fileList = file.listFiles();
                for (int i = 0; i < fileList.length; i++) {
                    // 如果下面还有文件
                    if (fileList[i].isDirectory()) {
                        size = size + getFolderSize(fileList[i]);
                    } else {
                        size = size + fileList[i].length();
                        Log.e("file", fileList[i].getAbsolutePath());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            size = file.length();
        }
        return size;
    }

    /**
     * 格式化单位
     */
    public static String getFormatSize(double size) {

        // Divides by 1024 per unit and rounds half-up to two places. For example, 1536 bytes gives
        // 1.5 and so "1.50 K", and 5242880 bytes gives "5.00 M". Anything under 1024 bytes returns
        // EMPTY.
        double kiloByte = size / 1024.0;
        if (kiloByte < 1.0) {
            return EMPTY;
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1.0) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " K";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1.0) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " M";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1.0) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " TB";
    }


    /**
     * Resolves to the same cache directory and creates it, with any parents, if missing; the
     * mkdirs result is not checked.
     */
    public static File getDownloadDir() {
        File mediaDir = new File(AndroidUtilities.getCacheDir().getAbsolutePath() + "/");
        if (!mediaDir.exists()) {
            mediaDir.mkdirs();
        }
        return mediaDir;
    }
}
