/*
 * Reads a whole response stream into one string for RestCall.
 */
package com.soltador.android.fiveinone.restclient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Utility {

	public static String convertStreamToString(InputStream is) {

		// No charset is given, so the platform default charset decodes the bytes.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			// Each line gets a trailing "\n" whatever its original ending. An IOException mid-read
			// returns the text read so far, and the stream is closed in every case.
			while ((line = reader.readLine()) != null)
				sb.append(line + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
