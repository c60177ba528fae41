/*
 * Android helpers that decode an image file at a reduced size, format a time given in seconds as
 * "yyyy-MM-dd HH:mm", and turn a content or file Uri into a file-system path.
 */
package com.welritor.qcloud.common;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    // Decodes image and scales it to reduce memory consumption
    public static Bitmap decodeSampledBitmap(String path, int i) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Each dimension is divided by the sample size i. For example, i = 4 gives a quarter of
        // the width and height, which is a sixteenth of the pixels.
        options.inSampleSize = i;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap;
    }

    // 转换日期格式，输入秒数输出yyyy-MM-dd HH:mm
    public static String secondToDate(long second) {
        // Date takes milliseconds, so 60 seconds becomes 60000. The pattern is formatted in the
        // default time zone and locale.
        long mills = second * 1000;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(mills);
        return sdf.format(date);
    }

    /**
     * 获取文件存储地址
     * @param uri 文件的uri地址
     */
    public static String getPath(Context context, Uri uri) {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                // For content URIs the path is read from the DATA column of the first row. Any
                // failure, including a null cursor, is caught and the method falls through to
                // null.
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Null is also returned for schemes other than content or file, and when the query yields
        // no row.
        return null;
    }

}
