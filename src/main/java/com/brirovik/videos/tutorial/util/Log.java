/*
 * Wraps android.util.Log so every entry is prefixed with the calling thread's name and a "| "
 * separator, and all output can be switched off through one flag. The one-argument forms delegate
 * with a null Throwable.
 */
package com.brirovik.videos.tutorial.util;

import android.content.res.Resources;
import android.os.Message;

public class Log {

	private static final String TAG = "";
	/**
	 * When true, every logging method returns before writing; as set, all output goes through.
	 */
	private static final boolean live = false;
	
	public static void d(String msg) {
		d(msg, null);
	}
	
	public static void d(String msg, Throwable tr) {
		if (live) {
			return;
		}
		
		android.util.Log.d(TAG, Thread.currentThread().getName() + "| " + msg, tr);
	}
	
	public static void i(String msg) {
		i(msg, null);
	}
	
	public static void i(String msg, Throwable tr) {
		if (live) {
			return;
		}
		
		android.util.Log.i(TAG, Thread.currentThread().getName() + "| " + msg, tr);
	}

	public static void e(String msg) {
		e(msg, null);
	}
	
	public static void e(String msg, Throwable tr) {
		if (live) {
			return;
		}
		
		android.util.Log.e(TAG, Thread.currentThread().getName() + "| " + msg, tr);
	}
	
	/**
	 * Maps msg.what to the name of the resource whose id it equals; any number that matches no
	 * resource gives "not found".
	 */
	public static String identifyMessage(Resources resources, Message msg) {
		try {
			return resources.getResourceEntryName(msg.what);
		} catch (Resources.NotFoundException e) {
			return "not found";
		}
	}
	
}
