/*
 * Tracks the device's network connection for the native side. A receiver registered for
 * connectivity changes calls isConnectInternet, which sorts the active network into one of the
 * net_* codes and stores it in a static field. When a network is available, the receiver asks the
 * native code to make its URL request. getNetType and getNetTypeName report only the result of the
 * most recent check.
 */
package com.zentadex.cppbridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWork {
	private static byte netType = 0;
	/**
	 * Indexed by the net_* codes 0 to 4, so the order of these names must match those constants.
	 */
	private static String[] netTypeName = new String[]{
		"none",
		"wifi",
		"ctnet",
		"cmnet",
		"internet"
	};
	
	public static final byte net_none = 0;
	public static final byte net_wifi = 1;
	public static final byte net_ctnet = 2;
	public static final byte net_cmnet = 3;
	public static final byte net_internet = 4;
	public static final byte net_gps = 10;
	
	private BroadcastReceiver connectChange = new BroadcastReceiver() {
		
		public void onReceive(Context context, Intent intent) {
			if(context == null)
				return;
			// While setNetState(false) is in effect, connectivity changes are ignored.
			if(cppbridge.netstate == false)
				return;
			boolean check = isConnectInternet(context);
			if(check)
				cppbridge.bridge.requestURL();
		}
	};
	
	public void init()
	{
		
		IntentFilter myIntentFilter = new IntentFilter();

		myIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

		// Uses the shared bridge's context, so a cppbridge must be constructed before init;
		// unregist removes the receiver from that same context.
		cppbridge.bridge.context.registerReceiver(connectChange, myIntentFilter);

	}
	
	public void unregist() {
		cppbridge.bridge.context.unregisterReceiver(connectChange);
	}
	
	public static boolean isConnectInternet(Context context) {
		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		
		boolean check = false;
		if (networkInfo != null) {
			String name = networkInfo.getTypeName();				
			
			// A mobile network is classified by its APN name from getExtraInfo, and an unlisted
			// APN counts as net_none. A type other than MOBILE or WIFI leaves the code from the
			// previous call in place.
			if(name.equals("MOBILE")) {				
				 String apnName = networkInfo.getExtraInfo();				
				 if("ctnet".equals(apnName))
					 netType = net_ctnet;
				 else if("cmnet".equals(apnName))
					 netType = net_cmnet;
				 else if("internet".equals(apnName))
					 netType = net_internet;
				 else
					 netType = net_none;
				}
			else if(name.equals("WIFI"))
			     netType = net_wifi;
			 // Availability decides the result for every network type, whatever code was stored.
			 check = networkInfo.isAvailable();
		} else
			netType = net_none;
		
		return check;
	}
	 public static final byte getNetType() {
		 return netType;
	 }
	 
	 public static final String getNetTypeName() {
		 return netTypeName[getNetType()];
	 }
}
