/*
 * Reads a whole stream into a String, decoding UTF-8 in 1024-character chunks. The stream is
 * always closed, and a null stream yields empty text.
 */
package com.brirovik.videos.tutorial.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class StreamUtils {

	public static String convertToString(InputStream is) throws IOException {
		if (is != null) {
			Writer writer = new StringWriter();

			char[] buffer = new char[1024];
			try {
				Reader reader = new BufferedReader(
						new InputStreamReader(is, "UTF-8"), 1024);
				int n;
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
			} finally {
				// Closed in finally so that a read error still releases the stream; the
				// IOException then propagates to the caller.
				is.close();
			}
			return writer.toString();
		} else {
			return "";
		}
	}
}
