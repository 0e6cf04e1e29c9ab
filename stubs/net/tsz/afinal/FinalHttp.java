// Small working replacement for afinal's FinalHttp (net.tsz.afinal): form-encoded HTTP POST over
// HttpURLConnection, run on a worker thread, with the callbacks delivered on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FinalHttp {
	private static final int TIMEOUT_MS = 10 * 1000;

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(5, new ThreadFactory() {
		private int count = 0;

		@Override
		public synchronized Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalHttp #" + (++count));
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * POSTs params form-encoded (UTF-8) to url. onStart, then onSuccess with the body as a String
	 * or onFailure, arrive on the main thread.
	 */
	public <T> void post(final String url, final AjaxParams params, final AjaxCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		final String body = params == null ? "" : params.getParamString();
		main.post(new Runnable() {
			@Override
			public void run() {
				if (callBack != null) {
					callBack.onStart();
				}
			}
		});
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT_MS);
					conn.setReadTimeout(TIMEOUT_MS);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					byte[] out = body.getBytes("UTF-8");
					conn.setFixedLengthStreamingMode(out.length);
					OutputStream os = conn.getOutputStream();
					os.write(out);
					os.close();
					final int status = conn.getResponseCode();
					if (status >= 200 && status < 300) {
						final String text = readAll(conn.getInputStream(), charsetOf(conn.getContentType()));
						main.post(new Runnable() {
							@SuppressWarnings("unchecked")
							@Override
							public void run() {
								if (callBack != null) {
									callBack.onSuccess((T) text);
								}
							}
						});
					} else {
						final String reason = conn.getResponseMessage();
						final IOException error = new IOException("HTTP " + status + " " + reason + " for " + url);
						main.post(new Runnable() {
							@Override
							public void run() {
								if (callBack != null) {
									callBack.onFailure(error, status, reason);
								}
							}
						});
					}
				} catch (final IOException e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							if (callBack != null) {
								callBack.onFailure(e, 0, e.getMessage() != null ? e.getMessage() : e.toString());
							}
						}
					});
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	private static String charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring("charset=".length()).replace("\"", "").trim();
				}
			}
		}
		return "UTF-8";
	}

	private static String readAll(InputStream in, String charset) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			return bytes.toString(charset);
		} finally {
			in.close();
		}
	}
}
