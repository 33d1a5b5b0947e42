/*
 * Static helpers used across the app: date conversion between strings, Date objects and tick
 * counts, logging tagged with the thread name under Consts.LOG_TAG, small string and math checks,
 * and saving a Bitmap as a JPEG on external storage. The date methods share static formatter
 * instances, so a time-zone change made by one method is seen by the others until it is reset.
 * saveBitmapInApplicationFolder calls prepareApplicationFolder to build the target folder path,
 * and create the folder if needed, before writing.
 */
package com.dorvivio.android.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.dorvivio.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class CommonUtils {
    //region Constants
	public static String TAG = "com.dorvivio.android.common";	
	
	public static final String APP_FOLDER_NAME = "DorviVioMobileCam";
	private static String SIMPLE_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
	private static final DecimalFormat ms_ZeroAfterPointFormatter = new DecimalFormat("0");
	/**
	 * Shared by dateToStringUTC and stringToDate; it starts in the device's default time zone.
	 */
	private static SimpleDateFormat ms_DateFormat = new SimpleDateFormat(SIMPLE_DATE_FORMAT);
	private static DateFormat ms_DefaultDateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
	//endregion
	//region Static Methods
	public static String dateToStringUTC(Date date)
	{
		// The shared formatter's zone is set to UTC only for this call and then restored, so
		// stringToDate keeps parsing in the earlier zone.
		TimeZone old = ms_DateFormat.getTimeZone();
		ms_DateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		String ans =  ms_DateFormat.format(date);
		ms_DateFormat.setTimeZone(old);
		return ans;
	}
	
	public static Date stringToDate(String str) throws ParseException
	{
		return ms_DateFormat.parse(str);
	}
		
	public static Date ticksToDate(long ticks)
	{
	    // A tick is 1/10000 ms. Subtracting the epoch tick count and dividing gives Unix
	    // milliseconds; for example, TICKS_AT_EPOCH + 25000 gives Date(2), because integer
	    // division drops the remainder.
	    final long TICKS_AT_EPOCH = 621355968000000000L;
	    final long TICKS_PER_MILLISECOND = 10000;
	
	    return new Date((ticks - TICKS_AT_EPOCH) / TICKS_PER_MILLISECOND);
	}
	
	public static String ticksToLocalizedString(long ticks, TimeZone timezone)
	{
	    String s = "";
	
	    // Zero ticks means no value and yields an empty string instead of a formatted date.
	    if (0 != ticks)
	    {
	        Date date = ticksToDate(ticks);
	        // The zone set here stays on the shared formatter for later calls.
	        ms_DefaultDateTimeFormat.setTimeZone(timezone);
	        s = ms_DefaultDateTimeFormat.format(date.getTime());
	    }
	
	    return s;
	}
	
	public static String ticksToString(long ticks, TimeZone timezone)
	{
		Date date = ticksToDate(ticks);
		// A new formatter for each call keeps the given zone from affecting the shared
		// ms_DateFormat.
		SimpleDateFormat format = new SimpleDateFormat(SIMPLE_DATE_FORMAT);
		format.setTimeZone(timezone);
		return format.format(date.getTime());
	}
	
	public static void dumpException(Exception exception, String message)
	{
		String msg = "(" + Thread.currentThread().getName() + ") " + message;
		Log.e(Consts.LOG_TAG, msg);
		// The stack trace goes to standard error, not through Log.
		exception.printStackTrace();
	}
	
	public static void debug(String message)
	{
		String msg = "(" + Thread.currentThread().getName() + ") " + message;
		Log.d(Consts.LOG_TAG, msg);
	}
	
	public static void info(String message)
	{
		String msg = "(" + Thread.currentThread().getName() + ") " + message;
		Log.i(Consts.LOG_TAG, msg);
	}	
	
	public static void error(String message)
	{
		String msg = "(" + Thread.currentThread().getName() + ") " + message;
		Log.e(Consts.LOG_TAG, msg);
	}
	
	public static void warn(String message)
	{
		String msg = "(" + Thread.currentThread().getName() + ") " + message;
		Log.w(Consts.LOG_TAG, msg);
	}
	
	public static void verbose(String message)
	{
		String msg = "(" + Thread.currentThread().getName() + ") " + message;
		Log.v(Consts.LOG_TAG, msg);
	}
		
	public static boolean isNullOrEmpty(String str)
	{
		return (null == str || str.length() == 0);
	}
	
	public static double log2(int num)
	{
		// Uses the change-of-base rule: log2(8) = ln 8 / ln 2 ≈ 3.0. An input of zero gives
		// negative infinity.
		return (Math.log(num) / Math.log(2));
	}
	
	public static String saveBitmapInApplicationFolder(Context context, Bitmap bitmap, String filename) throws IOException
	{
		String applicationFolder = prepareApplicationFolder(context);
		
		String fullPath = applicationFolder + "/" + filename;
		FileOutputStream out = new FileOutputStream(fullPath);
		try 
		{
			// JPEG at quality 75; the finally block closes the stream even if compress throws.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
		}
		finally
		{
	        if (out != null)
	        	out.close();
		}

		return fullPath;
	}
	
	//region Private Static Methods
	private static String prepareApplicationFolder(Context context)
	{
		// The folder name comes from the app_folder string resource and sits under the external
		// storage root.
		String applicationFolder = Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.app_folder);
		File applicationFolderFile = new File(applicationFolder);
		if (!applicationFolderFile.exists())
		{
			//If the folder doesn't exist, create it
			CommonUtils.info("[CommonUtils.saveBitmapInApplicationFolder] Creating application folder in: " + applicationFolder);
			applicationFolderFile.mkdir();
		}		
		
		return applicationFolder;
	}
	//endregion
	//endregion
	
}
