package com.bs23.medicine.incepta.lib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Session state shared by the screens, and the network check made before each web call.
 */
public class Global {

	public static boolean login = false;
	public static int userId;
	/**
	 * Set by a sign-in made outside MainActivity, so MainActivity rebuilds its drawer on resume.
	 */
	public static boolean loginStatusChanged = false;

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}
}
