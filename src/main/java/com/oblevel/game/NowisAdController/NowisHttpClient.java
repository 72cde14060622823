/*
 * Sends form posts off the calling thread and hands an accepted answer to the handler set
 * beforehand. post turns every failure into an empty string, so callers test only the prefix.
 */
package com.oblevel.game.NowisAdController;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NowisHttpClient {

	private NowisResponseHandler mResponseHandler;

	public void setResponseHandler(NowisResponseHandler responseHandler) {
		mResponseHandler = responseHandler;
	}

	// POSTs data to url on a thread of its own, then to backupUrl when the answer does not start with expected
	public void sendHttpRequest(final String url, final String data, final String backupUrl, final String expected) {
		new Thread() {
			@Override
			public void run() {
				// With expected "ok", a failed first post returns "", which fails the check and
				// sends the same data to backupUrl.
				String received = post(url, data);
				if(!received.startsWith(expected))
					received = post(backupUrl, data);
				// The handler runs on this worker thread, not the main thread, and is skipped when
				// none was set.
				if(received.startsWith(expected) && mResponseHandler != null)
					mResponseHandler.handle(received);
			}
		}.start();
	}

	private String post(String url, String data) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(data.getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads until read returns -1 and gathers the whole body in memory.
			for(int n; (n = in.read(buffer)) > 0;)
				body.write(buffer, 0, n);
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			Log.d("Nowis", "post " + url + " failed: " + e);
			return "";
		}
	}
}
