/*
 * Provides two static checks. Each returns true only when the ConnectivityManager has an active
 * network that is both available and connected.
 */
package com.soltador.android.fiveinone;

import android.content.Context;
import android.net.ConnectivityManager;

public class DetectNetwork {
	public static boolean ACTIVATE;
		
			
	// Used for checking internet connection....
	    public static boolean checkInternetConnection(Context context) {
	 
	    	ConnectivityManager conMgr =  (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	 
	        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) 
	        	return true;
	 
	        else
	        	return false;
	    
	    }


		public static boolean checkInternetConnectionFinal(Context _context) {
	 
				ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
				// A null active network, as with no connection, returns false before isAvailable
				// is read. This gives the same results as checkInternetConnection, with the null
				// case in its own branch.
				if (cm.getActiveNetworkInfo() != null) {
				    if (cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected())
				    	return true;
				    else
				    	return false;
				} else {
					return false;
				}
	    }
		
}
