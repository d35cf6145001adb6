package com.evririo.android.library.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {

	private static final int BUFFER_SIZE = 8192;

	/**
	 * Copies everything left in input to output. Neither stream is closed.
	 *
	 * @return number of bytes copied
	 */
	public static long copyStream(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		long count = 0;
		int read;
		while ((read = input.read(buffer)) != -1) {
			output.write(buffer, 0, read);
			count += read;
		}
		return count;
	}
}
