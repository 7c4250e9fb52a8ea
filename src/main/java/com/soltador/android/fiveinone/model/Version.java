/*
 * Holds a version compatibility state and a store Uri. A new instance is Unknown with Uri.EMPTY;
 * setProtocol maps three status strings to states ignoring case, and setGooglePlayUri parses a
 * given link.
 */
package com.soltador.android.fiveinone.model;

import android.net.Uri;

public class Version {
	
	private static final String VERSION_OK = "versionSupported";
	private static final String VERSION_DEPRECATED = "versionDeprecated";
	private static final String VERSION_NOT_SUPPORTED = "versionNotSupported";
	
	public enum VersionCompatability {
		Unknown,
		Supported,
		Deprecated,
		NotSupported
	}
	
	private Uri mGooglePlayUri;
	private VersionCompatability mCompability;
	
	public Version() {
		this.mGooglePlayUri = Uri.EMPTY;
		this.mCompability = VersionCompatability.Unknown;
	}

	/**
	 * Any other string leaves the current state unchanged, so Unknown persists after an
	 * unrecognised status; status must be non-null.
	 */
	public void setProtocol(String status) {
		
		if (status.equalsIgnoreCase(VERSION_OK)) {
			mCompability = VersionCompatability.Supported;
		}
		else if (status.equalsIgnoreCase(VERSION_DEPRECATED)) {
			mCompability = VersionCompatability.Deprecated;
		}
		else if (status.equalsIgnoreCase(VERSION_NOT_SUPPORTED)) {
			mCompability = VersionCompatability.NotSupported;
		}
	}
	
	public VersionCompatability getVersionCompability() {
		return this.mCompability;
	}
	
	public Uri getGooglePlayUri() {
		return this.mGooglePlayUri;
	}
	
	/**
	 * A null argument is ignored, keeping the previous Uri, which is Uri.EMPTY on a new instance.
	 */
	public void setGooglePlayUri(String googlePlayUri) {
		if (googlePlayUri != null) {
			this.mGooglePlayUri = Uri.parse(googlePlayUri);
		}
	}
}
