/*
 * Sends form and multipart requests to one server and returns each response body as UTF-8 text.
 * Both request methods open their connection through openConnection, which sets the method,
 * timeouts, basic authentication and the stored cookies. Each finishes in readResponse, which
 * saves the response cookies, turns a status of 400 or more into an exception and reads the body.
 * The cookieManager is the only state shared between calls, and each connection is disconnected in
 * a finally block once its response has been read or the call has failed.
 */
package com.evririo.android.library.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.evririo.android.library.exceptions.ApplicationException;
import com.evririo.android.library.io.IOUtils;
import com.evririo.android.library.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Plain HTTP calls to the app's server, answering the body as text. The address of a call is
 * protocol://host:port + appContext + path. Cookies the server sets (the login session) are kept
 * by this instance and sent with the following calls.
 * <p>
 * Failures come as ApplicationException: HTTP status 400 and above with the status as code
 * ("403", "404", "500"), a timeout with CONNECTION_TIMEOUT_ERROR, any other I/O failure with
 * COMMUNICATION_ERROR.
 */
public class HttpClient {

	/**
	 * One charset for the form encoding, request bodies, Basic credentials, multipart headers and
	 * the decoding of every response.
	 */
	private static final String CHARSET = "UTF-8";
	/**
	 * In milliseconds: 30 s to connect, and 60 s for any single blocking read, not for the whole
	 * response.
	 */
	private static final int CONNECT_TIMEOUT = 30000;
	private static final int READ_TIMEOUT = 60000;
	/**
	 * File bytes are copied in chunks of this size, and the progress callback runs once per chunk.
	 */
	private static final int BUFFER_SIZE = 8192;
	/**
	 * Multipart bodies need CRLF line ends.
	 */
	private static final String LINE_END = "\r\n";

	private final String baseUrl;
	private final String username;
	private final String password;
	/**
	 * A null store means an in-memory store. ACCEPT_ORIGINAL_SERVER keeps only cookies whose
	 * domain matches the host that sent them. The cookies live in this instance only.
	 */
	private final CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER);

	/**
	 * @param username HTTP basic authentication user; empty for none
	 * @param password HTTP basic authentication password
	 * @param context  application context (not used by the calls themselves)
	 */
	public HttpClient(String protocol, String host, int port, String username, String password,
			String appContext, Context context) {
		this.baseUrl = protocol + "://" + host + ":" + port + (appContext != null ? appContext : "");
		this.username = username;
		this.password = password;
	}

	/**
	 * GET sends params in the query string, POST as an application/x-www-form-urlencoded body.
	 * Parameters whose value is null are left out.
	 */
	public String request(String path, Map<String, String> params, String method) throws ApplicationException {
		// Any encoding failure is thrown here as GENERIC_ERROR, before a connection exists.
		String query = encodeParams(params);
		boolean isGet = "GET".equalsIgnoreCase(method);
		String url = baseUrl + path;
		if (isGet && query.length() > 0) {
			// A path that already has a query gets "&": "/list?x=1" with {page=2} becomes
			// "/list?x=1&page=2".
			url += (url.contains("?") ? "&" : "?") + query;
		}
		// The log line leaves out the encoded parameters.
		Logger.d("HttpClient " + method + " " + baseUrl + path);

		HttpURLConnection connection = null;
		try {
			connection = openConnection(url, method);
			// Every method other than GET sends the encoded parameters as the body, which is zero
			// bytes long when there are none.
			if (!isGet) {
				byte[] body = query.getBytes(CHARSET);
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
				// The Content-Length is fixed in advance, so writing a different number of bytes
				// fails with an IOException.
				connection.setFixedLengthStreamingMode(body.length);
				OutputStream out = connection.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
			return readResponse(connection);
		} catch (SocketTimeoutException e) {
			// SocketTimeoutException is a subclass of IOException, so this catch has to come
			// first; in the reverse order the code doesn't compile.
			throw new ApplicationException(ErrorCodes.CONNECTION_TIMEOUT_ERROR, e.getMessage(), e);
		} catch (IOException e) {
			throw new ApplicationException(ErrorCodes.COMMUNICATION_ERROR, e.getMessage(), e);
		} finally {
			if (connection != null) {
				// Only reached after readResponse has consumed and closed the body, or after a
				// failure.
				connection.disconnect();
			}
		}
	}

	/**
	 * POSTs a multipart/form-data body: one text part per non-null parameter, then the file under
	 * fileParamName. progressCallback, when given, is told how many body bytes have been sent.
	 */
	public String request(String path, Map<String, String> params, File file, String fileParamName,
			RequestProgressCallback progressCallback) throws ApplicationException {
		// A boundary that is new for each request: "----" followed by the 32 hex digits of a
		// random UUID.
		String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
		Logger.d("HttpClient POST (multipart) " + baseUrl + path);

		HttpURLConnection connection = null;
		try {
			// The head is built before connecting, so the exact body length is known. file must
			// not be null, because its name and length are read.
			byte[] head = multipartHead(boundary, params, file, fileParamName);
			// The leading CRLF ends the file data, and "--boundary--" closes the body.
			byte[] tail = (LINE_END + "--" + boundary + "--" + LINE_END).getBytes(CHARSET);
			// Example: head 300, file 10000, tail 44 (2+2+36+2+2) gives 10344. If the file changes
			// size during the upload, the fixed length no longer matches and the call fails as
			// COMMUNICATION_ERROR.
			long totalBytes = head.length + file.length() + tail.length;

			connection = openConnection(baseUrl + path, "POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			connection.setFixedLengthStreamingMode(totalBytes);

			OutputStream out = connection.getOutputStream();
			try {
				long sent = 0;
				out.write(head);
				sent += head.length;
				// The first progress report covers the parameter parts.
				notifyProgress(progressCallback, sent, totalBytes);

				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[BUFFER_SIZE];
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
						sent += read;
						// After the tail the last report equals totalBytes, and every report
						// arrives on the calling thread.
						notifyProgress(progressCallback, sent, totalBytes);
					}
				} finally {
					in.close();
				}

				out.write(tail);
				sent += tail.length;
				notifyProgress(progressCallback, sent, totalBytes);
			} finally {
				// Closing the stream completes the body before the status is read.
				out.close();
			}
			return readResponse(connection);
		} catch (SocketTimeoutException e) {
			throw new ApplicationException(ErrorCodes.CONNECTION_TIMEOUT_ERROR, e.getMessage(), e);
		} catch (IOException e) {
			throw new ApplicationException(ErrorCodes.COMMUNICATION_ERROR, e.getMessage(), e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private HttpURLConnection openConnection(String url, String method) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Upper-casing lets "post" work. setRequestMethod throws ProtocolException, an
		// IOException, for a method it doesn't know.
		connection.setRequestMethod(method.toUpperCase());
		connection.setConnectTimeout(CONNECT_TIMEOUT);
		connection.setReadTimeout(READ_TIMEOUT);
		connection.setUseCaches(false);
		connection.setRequestProperty("Accept-Charset", CHARSET);
		// Example: "u" and "p" send "Basic " plus the Base64 of "u:p". NO_WRAP keeps the header on
		// one line. A null password is sent as empty.
		if (username != null && username.length() > 0) {
			String credentials = username + ":" + (password != null ? password : "");
			connection.setRequestProperty("Authorization",
					"Basic " + Base64.encodeToString(credentials.getBytes(CHARSET), Base64.NO_WRAP));
		}

		// The manager returns the headers (Cookie) for the cookies stored for this URI. Each
		// non-empty list is joined with "; " into one header value.
		Map<String, List<String>> cookieHeaders = cookieManager.get(toUri(connection.getURL()), connection.getRequestProperties());
		for (Map.Entry<String, List<String>> header : cookieHeaders.entrySet()) {
			if (!header.getValue().isEmpty()) {
				connection.setRequestProperty(header.getKey(), TextUtils.join("; ", header.getValue()));
			}
		}
		return connection;
	}

	private String readResponse(HttpURLConnection connection) throws IOException, ApplicationException {
		// getResponseCode sends the request if that hasn't happened yet, and waits for the status
		// line.
		int status = connection.getResponseCode();
		// Cookies are stored before the status check, so cookies set by an error response are kept
		// too.
		cookieManager.put(toUri(connection.getURL()), connection.getHeaderFields());

		if (status >= 400) {
			Logger.e("HttpClient: HTTP " + status + " " + connection.getResponseMessage());
			// The code is the status as text, e.g. "404", with the reason phrase as the message.
			throw new ApplicationException(String.valueOf(status), connection.getResponseMessage());
		}

		InputStream in = connection.getInputStream();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			IOUtils.copyStream(in, bytes);
			// The body is decoded as UTF-8 whatever charset the response declares.
			return bytes.toString(CHARSET);
		} finally {
			in.close();
		}
	}

	/**
	 * Each non-null parameter becomes a boundary line, its headers, a blank line, the value and a
	 * CRLF. The file part's headers end in a blank line, so the file bytes must follow straight
	 * after.
	 */
	private static byte[] multipartHead(String boundary, Map<String, String> params, File file,
			String fileParamName) throws UnsupportedEncodingException {
		StringBuilder head = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (param.getValue() == null) {
					continue;
				}
				head.append("--").append(boundary).append(LINE_END);
				head.append("Content-Disposition: form-data; name=\"").append(param.getKey()).append("\"").append(LINE_END);
				head.append("Content-Type: text/plain; charset=").append(CHARSET).append(LINE_END);
				head.append(LINE_END);
				head.append(param.getValue()).append(LINE_END);
			}
		}
		// Guessed from the file name's extension, with application/octet-stream when no type is
		// known.
		String contentType = URLConnection.guessContentTypeFromName(file.getName());
		head.append("--").append(boundary).append(LINE_END);
		head.append("Content-Disposition: form-data; name=\"").append(fileParamName)
				.append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
		head.append("Content-Type: ").append(contentType != null ? contentType : "application/octet-stream").append(LINE_END);
		head.append(LINE_END);
		return head.toString().getBytes(CHARSET);
	}

	/**
	 * Form encoding in the map's iteration order. Example: {q="a b", n=null} gives "q=a+b". A null
	 * or empty map gives "".
	 */
	private static String encodeParams(Map<String, String> params) throws ApplicationException {
		StringBuilder query = new StringBuilder();
		if (params != null) {
			try {
				for (Map.Entry<String, String> param : params.entrySet()) {
					if (param.getValue() == null) {
						continue;
					}
					if (query.length() > 0) {
						query.append('&');
					}
					query.append(URLEncoder.encode(param.getKey(), CHARSET));
					query.append('=');
					query.append(URLEncoder.encode(param.getValue(), CHARSET));
				}
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a charset every Java platform must support.
				throw new ApplicationException(ErrorCodes.GENERIC_ERROR, e.getMessage(), e);
			}
		}
		return query.toString();
	}

	private static void notifyProgress(RequestProgressCallback progressCallback, long sent, long total) {
		if (progressCallback != null) {
			progressCallback.onProgress(sent, total);
		}
	}

	private static URI toUri(URL url) throws IOException {
		try {
			return url.toURI();
		} catch (URISyntaxException e) {
			// Re-thrown as an IOException so a bad URI ends as COMMUNICATION_ERROR.
			throw new IOException(e.getMessage());
		}
	}
}
