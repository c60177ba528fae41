/*
 * Converts strings to and from UTF-8 bytes. It also converts between Date and a long tick count in
 * 100-nanosecond units, counted from a base Calendar date in the default time zone.
 */
package com.welritor.rcp;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * RCP内置的序列化类<br>
 * 已支持ANDRIOD
 * 
 */
public class RCPBytesConverter {

	public static byte[] GetBytes(String strUTF8)throws UnsupportedEncodingException {
		return strUTF8.getBytes("UTF-8");
	}


	public static String GetString(byte[] bytes_buffer)throws UnsupportedEncodingException {
		return new String(bytes_buffer, 0, bytes_buffer.length, "UTF-8");
	}

	public static String GetString(byte[] bytes_buffer,int inpos,int outlen) throws UnsupportedEncodingException {
		// The third argument is treated as an end index, so (buf, 2, 5) decodes 3 bytes.
		return new String(bytes_buffer, inpos, outlen-inpos, "UTF-8");
	}
	
	/**
	 * 使用long刻度
	 * */
	public static Date GetDateTime(long ticks) {
		/* 刻度以100纳秒为单位, 转换为毫秒 */
		long new_ticks = ticks / 10000;		
		Calendar date = Calendar.getInstance();
		date.clear();
		// Base moment: year 1, month 0 (January), day 3, midnight, in the default Calendar and
		// time zone.
		date.set(1, 0, 3, 0, 0, 0);		
		long ss = date.getTimeInMillis() ;
		date.clear();
		return new Date(new_ticks+ss);
	}
	
	public static long GetTicks(Date from_time){
//		年宽度最少4位 / 月宽度2位 / 日宽度2位 / 时宽度2位 / 分宽度2位  /秒宽度2位
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy/MM/dd/HH/mm/ss");
		String ss = mSimpleDateFormat.format(from_time);
		String mTimes[] = ss.split("/");
		Calendar date = Calendar.getInstance();
		date.clear();
		date.set(1, 0, 3, 0, 0, 0);		
		long ss1 = date.getTimeInMillis() ;
		
		Calendar date2 = Calendar.getInstance();
		date2.clear();
		date2.set(Integer.parseInt(mTimes[0]), Integer.parseInt(mTimes[1])-1, Integer.parseInt(mTimes[2]), Integer.parseInt(mTimes[3]), Integer.parseInt(mTimes[4]), Integer.valueOf(mTimes[5]));
		long ss2 = date2.getTimeInMillis() ;		
		
		return (ss2-ss1)*10000;
	}

}
