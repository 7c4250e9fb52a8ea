/*
 * Groups fixed values in nested classes: a server protocol version, the bearing type image size,
 * preference names and keys for settings and input, and defaults such as the server address and
 * integer codes. The string and size fields are not final, so code can reassign them at runtime.
 */
package com.soltador.android.fiveinone;

//This class defines constants used across the application.
public class Constants {

	/*
	 * SkfServerProtocol
	 */
	public static class SkfServerProtocol {
		public static int Version = 1;
	}
	public static class BearingTypeImageSize {
		public static int WIDTH = 250;
		public static int HEIGHT = 250;
	}
	
	/*
	 * Preferences
	 */
	
	public static class Preference {
		public static String SETTINGS = "settings";
		public static String EMAIL = "mailid";
		public static String IMAGE = "image";
		public static String TRNASLATOR = "translator";
		public static String INPUT = "input";
		public static String PARAMETER = "parameters";
		
	}

	/*
	 * SettingsPreference
	 */
	public static class SettingsPreference {
		public static String KEY_LANGUAGE = "language";
		public static String KEY_UNIT_SYSTEM = "unit_system";
		public static String KEY_SERVER = "server";
		public static String KEY_TERMS_AGREED = "terms_agreed";
	}
	
	/*
	 * InputPreference
	 */
	public static class InputPreference {
		public static String KEY_BEARING_TYPE = "text_bearing_type";
		public static String KEY_INNER_MAX = "text_inner_max";
		public static String KEY_INNER_MIN = "text_inner_min";
		public static String KEY_OUTER_MAX = "text_outer_max";
		public static String KEY_OUTER_MIN = "text_outer_min";
	}
	
	/*
	 * Defaults
	 */
	public static class Defaults {
		public static String SERVER = "http://calc-server.example/BearingCalculator";
		/**
		 * UNSUPPORTED/UNAVAILABLE and INTERNAL through EMAIL form separate code sets, so 0 and 1
		 * appear in both. Compare a value only against codes of the same set.
		 */
		public static final int UNSUPPORTED = 0;
		public static final int UNAVAILABLE = 1;
		public static final int INTERNAL = 0;
		public static final int EXTERNAL = 1;
		public static final int BLUETOOTH = 2;
		public static final int EMAIL = 3;
	}
	
}
