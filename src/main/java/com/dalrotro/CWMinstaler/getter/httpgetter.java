package com.dalrotro.CWMinstaler.getter;

import android.util.Log;

import com.dalrotro.CWMinstaler.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a page for the seekers.
 */
public class httpgetter {

	/** The body of a GET of url as text, or null when the request fails. */
	public String retrieve(String url) {
		InputStream in = null;
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			in = c.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				body.write(buffer, 0, read);
			}
			return body.toString("UTF-8");
		} catch (IOException e) {
			Log.w("xParts", "failed to get " + url + ": " + e);
			return null;
		} finally {
			Utils.closeStreamQuietly(in);
		}
	}
}
