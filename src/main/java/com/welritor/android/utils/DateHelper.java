/*
 * Shows the time only as hour and minute when the date falls on the current day, otherwise as
 * month-day plus time; null gives an empty string.
 */
package com.welritor.android.utils;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateHelper {
	public static String formatTime(Date date) {
		if(date == null){
			return "";
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat();
		if(DateUtils.isToday(date.getTime())){
			dateFormat.applyPattern("HH:mm");
		}else{
			dateFormat.applyPattern("MM-dd HH:mm");
		}
		return dateFormat.format(date);
	}
}
