/*
 * Uploads one file plus text fields as multipart/form-data over HttpURLConnection. The body is
 * built by hand: each field part comes first, then the file part named "Filedata", then the
 * closing boundary. Progress percentages go to an optional Handler as the file is written. The
 * method blocks until the reply arrives, so it must run off the main thread. It returns the UTF-8
 * reply body, or null on a status of 400 or above or on any exception.
 */
package com.galvedex.forum.util;

import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

public class UploadUtil {

	private static final String TAG = "UploadUtil";
	/** Same value as ThreadDetailWebViewActivity.MSG_UPDATE_PROGRESS; arg1 is the percent sent. */
	private static final int MSG_UPDATE_PROGRESS = 2000;
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";

	/**
	 * POSTs params and file (form field "Filedata") as multipart/form-data to url and returns the
	 * reply body, or null when the upload fails. Progress goes to handler while the file is sent.
	 */
	public static String uploadFile(File file, Map<String, String> params, String url, Handler handler) {
		// A random UUID boundary makes it very unlikely that the file's own bytes contain the
		// boundary.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(60 * 1000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// Chunked streaming sends the body as it is written, without buffering it all first,
			// so progress follows the bytes actually handed to the connection.
			conn.setChunkedStreamingMode(8 * 1024);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// One part per field: "--boundary", the disposition line, a blank line, then
					// the raw value and CRLF. Values are not escaped.
					out.write((PREFIX + boundary + LINE_END
							+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
							+ LINE_END + entry.getValue() + LINE_END).getBytes("UTF-8"));
				}
			}
			// The file part header ends with a blank line; the file's bytes follow directly.
			out.write((PREFIX + boundary + LINE_END
					+ "Content-Disposition: form-data; name=\"Filedata\"; filename=\"" + file.getName() + "\"" + LINE_END
					+ "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
			long total = file.length();
			long sent = 0;
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[8 * 1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				sent += len;
				if (handler != null && total > 0) {
					// Percent sent, computed in long to avoid overflow. Example: 1.5 MB of 3 MB
					// gives 50. An empty file sends no progress.
					handler.sendMessage(handler.obtainMessage(MSG_UPDATE_PROGRESS, (int) (sent * 100 / total), 0));
				}
			}
			in.close();
			// CRLF ends the file data, then "--boundary--" closes the whole body.
			out.write((LINE_END + PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();
			Log.d(TAG, "upload " + file + " -> " + conn.getResponseCode());
			// Error statuses return null without reading the reply.
			if (conn.getResponseCode() >= 400) {
				return null;
			}
			InputStream reply = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			while ((len = reply.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			reply.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "upload failed: " + e);
			return null;
		} finally {
			// Always releases the connection, whether the upload succeeded, failed or threw.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
