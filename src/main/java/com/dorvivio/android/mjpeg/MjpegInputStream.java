/*
 * Turns an HTTP multipart MJPEG response into Bitmaps: read opens the connection and wraps its
 * body, and each readFrame call skips to the next part, takes its length and metadata from the
 * headers, reads exactly that many bytes and decodes them. Header lines and JPEG bytes come from
 * the same buffered stream, so they stay in step.
 */
package com.dorvivio.android.mjpeg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.dorvivio.android.common.Utils;
import com.dorvivio.android.common.metadata.MetaDataCollection;
import com.dorvivio.android.videoview.IInputStream;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads an HTTP MJPEG stream (multipart/x-mixed-replace) part by part. Each part is a JPEG; its
 * X-Metadata header, when present, holds the frame's metadata text, e.g. "Timestamp=<ticks>".
 */
public class MjpegInputStream implements IInputStream {

	private static final int CONNECT_TIMEOUT_MS = 5000;
	private static final int READ_TIMEOUT_MS = 10000;
	private static final String CONTENT_LENGTH = "content-length";
	private static final String METADATA = "x-metadata";

	private final InputStream m_stream;

	private MjpegInputStream(InputStream stream) {
		// Buffered because readLine pulls one byte per read call.
		m_stream = new BufferedInputStream(stream);
	}

	/**
	 * Opens the stream at url, or returns null when it cannot.
	 */
	public static MjpegInputStream read(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
			connection.setReadTimeout(READ_TIMEOUT_MS);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(Utils.TAG, "[MjpegInputStream.read] " + url + " answered " + connection.getResponseCode());
				connection.disconnect();
				return null;
			}
			return new MjpegInputStream(connection.getInputStream());
		} catch (Exception e) {
			Log.e(Utils.TAG, "[MjpegInputStream.read] Cannot open " + url, e);
			return null;
		}
	}

	/**
	 * The next frame, or null at the end of the stream or on an error.
	 */
	@Override
	public Bitmap readFrame(MetaDataCollection metaData, int width, int height) {
		try {
			// Part headers come after the boundary line and end with an empty line.
			int contentLength = -1;
			String line = readLine();
			// Skips blank lines and boundary lines such as "--frame" until the first header line.
			while (line != null && (line.isEmpty() || line.startsWith("--"))) {
				line = readLine();
			}
			while (line != null && !line.isEmpty()) {
				int colon = line.indexOf(':');
				if (colon > 0) {
					String name = line.substring(0, colon).trim().toLowerCase();
					String value = line.substring(colon + 1).trim();
					if (name.equals(CONTENT_LENGTH)) {
						// A non-numeric length throws here and the frame comes back null through
						// the catch.
						contentLength = Integer.parseInt(value);
					} else if (name.equals(METADATA)) {
						metaData.Init(value);
					}
				}
				line = readLine();
			}
			// Without a length the end of the JPEG is unknown, so the frame is given up.
			if (line == null || contentLength < 0) {
				return null;
			}

			byte[] jpeg = new byte[contentLength];
			int offset = 0;
			// read may return fewer bytes than asked, so it loops; e.g. 5000 bytes may arrive as
			// 4096 and then 904.
			while (offset < contentLength) {
				int count = m_stream.read(jpeg, offset, contentLength - offset);
				if (count < 0) {
					return null;
				}
				offset += count;
			}
			// Returns null when the bytes do not decode as an image.
			return BitmapFactory.decodeByteArray(jpeg, 0, contentLength);
		} catch (Exception e) {
			Log.e(Utils.TAG, "[MjpegInputStream.readFrame] Failed to read a frame", e);
			return null;
		}
	}

	private String readLine() throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = m_stream.read()) != -1 && b != '\n') {
			if (b != '\r') {
				line.write(b);
			}
		}
		// Null only when the stream ended with nothing read; a last line without '\n' is still
		// returned, and "Content-Length: 12\r\n" comes back as "Content-Length: 12".
		return b == -1 && line.size() == 0 ? null : line.toString("US-ASCII");
	}

	@Override
	public void close() throws IOException {
		m_stream.close();
	}
}
