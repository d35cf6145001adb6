package com.evririo.android.library.network;

/**
 * Told how far an upload has got, on the thread that sends it.
 */
public interface RequestProgressCallback {

	/**
	 * @param bytesSent bytes of the request body written so far
	 * @param totalBytes size of the whole request body
	 */
	void onProgress(long bytesSent, long totalBytes);
}
