/*
 * Converts between strings and UTF-8 bytes, and between Date and a count of 100-nanosecond ticks.
 * Ticks are measured from a fixed calendar base that both date methods build the same way, in the
 * default time zone.
 */
package com.welritor.android.network.core;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 二进制数据转换器
 */
public class RCPBytesConverter {

    public static byte[] GetBytes(String str) throws UnsupportedEncodingException {
        return str.getBytes("UTF-8");
    }

    public static String GetString(byte[] bytes) throws UnsupportedEncodingException {
        return new String(bytes, 0, bytes.length, "UTF-8");
    }

    public static String GetString(byte[] bytes, int index, int count) throws UnsupportedEncodingException {
        // The third argument acts as an end index, not a length: index 2 and count 5 decode the 3
        // bytes at 2, 3 and 4.
        return new String(bytes, index, count - index, "UTF-8");
    }

    public static Date GetDateTime(long value) {
        //c#的ticks是以0001年1月1日0时为起点的100纳秒计数。
        //java的时间为Unix时间戳为基准:1970-01-01 00:00:00的时间差的毫秒数。
        //所以首先要做一个转换
        //ticks转毫秒数
        long time = value / 10000L;
        // For example, 25,000,000 ticks become 2,500 ms, so the result lands 2.5 s after the base
        // date.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(1, 0, 3, 0, 0, 0);
        long dateTime = c.getTimeInMillis();
        c.clear();
        Date dt = new Date(time + dateTime);
        return dt;
    }

    public static long GetTicks(Date date) {
        // Formatting to whole seconds drops milliseconds, so a date 1.5 s after the base gives
        // 10,000,000 ticks, not 15,000,000.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd/HH/mm/ss");//设置日期格式
        String[] strarray = sdf.format(date).split("/");
        Calendar cal1 = Calendar.getInstance();
        cal1.clear();
        cal1.set(1, 0, 3, 0, 0, 0);
        Calendar cal2 = Calendar.getInstance();
        cal2.clear();
        cal2.set(Integer.parseInt(strarray[0]), Integer.parseInt(strarray[1]) - 1, Integer.parseInt(strarray[2]),
                Integer.parseInt(strarray[3]), Integer.parseInt(strarray[4]), Integer.valueOf(strarray[5]));
        long dateTime1 = cal1.getTimeInMillis();
        long dateTime2 = cal2.getTimeInMillis();
        //相差的毫秒数
        long semDate = dateTime2 - dateTime1;
        return semDate * 10000l;
    }

}
