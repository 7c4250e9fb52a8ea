/*
 * Stand-in for the Google Analytics v3 Tracker (not served by any registry here): it keeps the fields
 * set on it and only logs each hit sent.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

import android.util.Log;

public class Tracker {
	private final Map<String, String> mFields = new HashMap<String, String>();

	public void set(String key, String value) {
		mFields.put(key, value);
	}

	/**
	 * Only logs; the library uploads.
	 */
	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(mFields);
		hit.putAll(params);
		Log.i("Analytics", "hit " + hit);
	}
}
