/*
 * Sends HTTP requests through HttpURLConnection and returns an ApiResult that holds either a
 * response or an Error with a DiagnosisResult. A static initializer first installs an SSL socket
 * factory for HTTPS connections. executeWithTimeout uses openConnection to set headers, method,
 * timeouts and any POST form body, follows at most one 301 or 302 redirect, and then sorts the
 * result. Only a 200 status succeeds; other statuses and exceptions fail, with a diagnosis step
 * chosen by whether the request is a download.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.diagnosis.DiagnosisStep;
import com.miui.zeus.mimo.sdk.server.http.Error;
import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeoutException;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import mimo.strings.codec.StringDecoder;

public class DefaultHttpClient implements HttpClient {

	/**
	 * Used as both the connect and the read timeout, so each phase may take this long: three times
	 * TimeUtils.defaultLimit.
	 */
	public static final int DEFAULT_TIMEOUT = 3 * TimeUtils.defaultLimit;
	private static final String TAG = StringDecoder.decode(new byte[]{}, "");

	static {
		// Replaces the default factory for every HttpsURLConnection created later in the process,
		// not only the ones made here; if building it throws, the stack trace is printed and the
		// platform default stays.
		try {
			HttpsURLConnection.setDefaultSSLSocketFactory(new SSLSocketFactory() {

				private SSLSocketFactory delegate;
				{
					// Passing null to init makes the context use the default key managers, trust
					// managers and random source.
					SSLContext context = SSLContext.getInstance(StringDecoder.decode(new byte[]{}, ""));
					context.init(null, null, null);
					delegate = context.getSocketFactory();

				}

				@Override
				public String[] getDefaultCipherSuites() {
					return delegate.getDefaultCipherSuites();
				}

				@Override
				public String[] getSupportedCipherSuites() {
					return delegate.getSupportedCipherSuites();
				}

				// Every createSocket overload passes through here, so each SSL socket gets the
				// same two enabled protocol names, while non-SSL sockets are returned untouched.
				private Socket wrapSocket(Socket socket) {
					if (socket instanceof SSLSocket) {
						((SSLSocket) socket).setEnabledProtocols(new String[] {
								StringDecoder.decode(new byte[]{}, ""),
								StringDecoder.decode(new byte[]{}, "") });
					}
					return socket;
				}

				@Override
				public Socket createSocket(Socket socket, String host,
						int port, boolean autoClose) throws IOException {
					return wrapSocket(delegate.createSocket(socket, host, port,
							autoClose));
				}

				@Override
				public Socket createSocket(String host, int port)
						throws IOException, UnknownHostException {
					return wrapSocket(delegate.createSocket(host, port));
				}

				@Override
				public Socket createSocket(String host, int port,
						InetAddress localHost, int localPort)
						throws IOException, UnknownHostException {
					return wrapSocket(delegate.createSocket(host, port,
							localHost, localPort));
				}

				@Override
				public Socket createSocket(InetAddress host, int port)
						throws IOException {
					return wrapSocket(delegate.createSocket(host, port));
				}

				@Override
				public Socket createSocket(InetAddress address, int port,
						InetAddress localAddress, int localPort)
						throws IOException {
					return wrapSocket(delegate.createSocket(address, port,
							localAddress, localPort));
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public ApiResult<HttpResponse> execute(HttpRequest request) {
		return executeWithTimeout(request, DEFAULT_TIMEOUT);
	}

	public ApiResult<HttpResponse> executeWithTimeout(HttpRequest request,
			int timeout) {
		HttpResponse response;
		HttpURLConnection conn = null;
		try {
			conn = openConnection(request.getUrl(), request,
					timeout);
			int statusCode = conn.getResponseCode();
			String responseMessage = conn.getResponseMessage();
			// Only one redirect is followed, so a second 301 or 302 is handled like any other
			// non-200 status. If the header read here is absent, openConnection gets null and new
			// URL throws, which ends in the catch block as a NULL_RESPONSE failure.
			if (statusCode == HttpURLConnection.HTTP_MOVED_PERM || statusCode == HttpURLConnection.HTTP_MOVED_TEMP) {
				String location = conn.getHeaderField(StringDecoder.decode(new byte[]{}, ""));
				conn.disconnect();
				Logger.debug(
						TAG,
						StringDecoder.decode(new byte[]{}, "")
								+ statusCode
								+ StringDecoder.decode(new byte[]{}, "")
								+ responseMessage
								+ StringDecoder.decode(new byte[]{}, "")
								+ location
								+ StringDecoder.decode(new byte[]{}, ""));
				conn = openConnection(location, request, timeout);
				statusCode = conn.getResponseCode();
				responseMessage = conn.getResponseMessage();
			}

			if (TextUtils.isEmpty(responseMessage)) {
				Logger.debug(TAG,
						StringDecoder.decode(new byte[]{}, "")
								+ statusCode);
			} else {
				Logger.debug(TAG, StringDecoder.decode(new byte[]{}, "")
						+ statusCode
						+ StringDecoder.decode(new byte[]{}, "") + responseMessage);
			}
			// On success the connection stays open and the body stream goes to the caller to read
			// and close. That stream is wrapped for GZIP decompression when the lowercased content
			// encoding contains the decoded token.
			if (statusCode == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				if (!TextUtils.isEmpty(conn.getContentEncoding())) {
					String encoding = conn.getContentEncoding().toLowerCase(
							Locale.getDefault());
					if (!TextUtils.isEmpty(encoding)
							&& encoding.indexOf(StringDecoder.decode(new byte[]{}, "")) >= 0) {
						is = new GZIPInputStream(conn.getInputStream());
					}
				}

				long contentLength = conn.getContentLength();

				response = new HttpResponse(statusCode, responseMessage,
						contentLength, is);
				return ApiResult.success(response);
			} else {
				// For any other status, such as 404 or 500, the connection is closed and the
				// response keeps the status and message with length 0 and no stream, reported as
				// NULL_RESPONSE.
				conn.disconnect();
				response = new HttpResponse(statusCode, responseMessage, 0,
						null);
				Error error = Error.NULL_RESPONSE;
				DiagnosisStep step = request.isDownloadRequest() ? DiagnosisStep.KEY_FAIL_WHEN_DOWNLOAD_HTTP_STATUS_CODE_IS_NOT_200
						: DiagnosisStep.KEY_FAIL_WHEN_AD_SERVER_HTTP_STATUS_CODE_IS_NOT_200;
				String message = StringDecoder.decode(new byte[]{}, "");
				DiagnosisResult.StepDetail stepDetail = new DiagnosisResult.StepDetail(
						statusCode,
						responseMessage,
						StringDecoder.decode(new byte[]{}, ""));
				DiagnosisResult diagnosisResult = new DiagnosisResult(step,
						message, stepDetail);
				return ApiResult.failureWithResponse(response, error, diagnosisResult);
			}
		} catch (Exception ex) {
			if (conn != null) {
				conn.disconnect();
			}
			// Both timeout types map to Error.TIMEOUT, and any other exception, such as a bad URL
			// or an I/O error, maps to NULL_RESPONSE; in both cases the exception is kept in the
			// diagnosis.
			if (ex instanceof TimeoutException || ex instanceof SocketTimeoutException) {
				Error error = Error.TIMEOUT;
				DiagnosisResult diagnosisResult = new DiagnosisResult(
						request.isDownloadRequest() ? DiagnosisStep.KEY_EXCEPTION_WHEN_PERFORM_DOWNLOAD_REQUEST
								: DiagnosisStep.KEY_EXCEPTION_WHEN_PERFORM_AD_REQUEST,
						StringDecoder.decode(new byte[]{}, ""),
						ex);
				return ApiResult.failure(error, diagnosisResult);
			}

			Error error = Error.NULL_RESPONSE;
			DiagnosisResult diagnosisResult = new DiagnosisResult(
					request.isDownloadRequest() ? DiagnosisStep.KEY_EXCEPTION_WHEN_PERFORM_DOWNLOAD_REQUEST
							: DiagnosisStep.KEY_EXCEPTION_WHEN_PERFORM_AD_REQUEST,
					StringDecoder.decode(new byte[]{}, ""),
					ex);
			return ApiResult.failure(error, diagnosisResult);
		}
	}

	/**
	 * Headers, method and timeouts are all set before writeFormBody, because getOutputStream
	 * connects implicitly and a connected HttpURLConnection accepts no more setup; for POST the
	 * later connect() call then does nothing.
	 */
	private HttpURLConnection openConnection(String url, HttpRequest request,
			int timeout) throws Exception {
		URL realUrl = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
		List<HttpHeader> headerList = request.getHeaders();
		if (headerList != null) {
			for (HttpHeader header : headerList) {
				conn.setRequestProperty(header.getName(), header.getValue());
			}
		}
		conn.setRequestMethod(request.getMethod() == HttpRequest.Method.GET ? StringDecoder.decode(new byte[]{}, "")
				: StringDecoder.decode(new byte[]{}, ""));
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		if (request.getMethod() == HttpRequest.Method.POST) {
			writeFormBody(conn, request);
		}

		conn.connect();
		return conn;
	}

	// 写入表单
	private void writeFormBody(HttpURLConnection conn, HttpRequest request) {
		OutputStreamWriter out = null;
		try {
			// Output is enabled before the parameter check, so a POST with no parameters still has
			// output enabled but writes no body.
			conn.setDoOutput(true);
			List<HttpHeader> params = request.getParams();
			if (params == null || params.isEmpty()) {
				return;
			}
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < params.size(); i++) {
				HttpHeader param = params.get(i);
				// Null parameters, and those with an empty name or value, are dropped, so a pair
				// with an empty value is never sent.
				if (param == null || TextUtils.isEmpty(param.getName())
						|| TextUtils.isEmpty(param.getValue())) {
					continue;
				}
				// Each kept pair is appended as encoded name, separator, encoded value, separator,
				// with the same decoded charset name for both encodings; with two kept pairs the
				// text ends in a separator that the next step removes.
				sb.append(URLEncoder.encode(param.getName(),
						StringDecoder.decode(new byte[]{}, ""))).append(StringDecoder.decode(new byte[]{}, ""));
				sb.append(URLEncoder.encode(param.getValue(),
						StringDecoder.decode(new byte[]{}, ""))).append(StringDecoder.decode(new byte[]{}, ""));
			}
			// Deletes the trailing character. The length check avoids an error when every
			// parameter was skipped, in which case an empty string is still written.
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			out = new OutputStreamWriter(conn.getOutputStream());
			out.write(sb.toString());
			out.flush();
		} catch (Exception ex) {
			// write failures are ignored
		} finally {
			IoUtils.closeQuietly(out);
		}
	}
}
