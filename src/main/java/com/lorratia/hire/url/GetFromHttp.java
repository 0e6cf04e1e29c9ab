/*
 * Performs blocking HTTP requests with the Apache HttpClient and returns the response body as a
 * string. The public wrappers pass a method code to getHttpResult, which calls getHttpResponse and
 * reads the entity as text. getHttpResponse builds a fresh client through getHttpClient, builds a
 * GET, DELETE, POST, PUT or multipart POST request, sends it and keeps only 200 responses. Session
 * state lives in the static PHPSESSID: once known, it is attached as a cookie to each request and
 * refreshed from each successful response, so every instance shares it. Network failures and
 * non-200 statuses end as an empty string rather than an exception.
 */
package com.lorratia.hire.url;

import android.content.Context;
import android.net.ParseException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GetFromHttp {

    /**
     * Each public wrapper passes one of these codes, and the value only selects a branch of the
     * switch in getHttpResponse.
     */
    private final int GET = 0;
    private final int POST = 1;
    private final int POST_WITH_FILE = 4;
    private final int PUT = 2;
    private final int DELETE = 3;

    Context m_context;
    /**
     * Static, so one session id is shared by every GetFromHttp instance and thread. It stays null
     * until a 200 response carries a PHPSESSID cookie, and every later request sends it.
     */
    public static String PHPSESSID = null;

    public GetFromHttp(Context context) {
        m_context = context;
    }

    public String postWithFile(Context mContext, String httpUrl,
                               List<NameValuePair> params) {
        return getHttpResult(mContext, POST_WITH_FILE, httpUrl, params);
    }

    public String gethttp(Context mContext, String httpUrl) {
        return getHttpResult(mContext, GET, httpUrl, null);
    }

    public String posthttp(Context mContext, String httpUrl,
                           List<NameValuePair> params) {
        return getHttpResult(mContext, POST, httpUrl, params);
    }

    String deletehttp(Context mContext, String httpUrl) {
        return getHttpResult(mContext, DELETE, httpUrl, null);
    }

    String getHttpResult(Context mContext, int method, String httpUrl,
                         List<NameValuePair> params) {

        HttpResponse httpResponse = getHttpResponse(mContext, method, httpUrl,
                params);
        // Starts as the empty string and is returned unchanged when the response is null (non-200
        // or failed), has no entity, or reading the body throws an IOException.
        String sResponse = "";
        if (httpResponse != null) {
            try {
                HttpEntity resEntity = httpResponse.getEntity();
                if (resEntity != null) {
                    // UTF-8 is only the fallback here; a charset declared by the response takes
                    // precedence.
                    sResponse = EntityUtils.toString(resEntity, HTTP.UTF_8);
                    if (null != sResponse) {
                        return sResponse;
                    }
                }
            }catch (ParseException e) {
                e.printStackTrace();
            }catch (IOException e) {
            }
        }
        return sResponse;
    }

    /**
     * Returns true only when the object has a status key whose value AppUtil.getJsonBooleanValue
     * reads as true; a missing key, or a value read with the default false, gives false.
     */
    Boolean isConnectedSuccess(JSONObject json) {
        if (!json.has("status")
                || !AppUtil.getJsonBooleanValue(json, "status", false)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Synchronized and rebuilt on every call, so each request gets its own client, connection
     * manager and cookie store. The 20-second limits cap the wait for a pooled connection, the
     * connect and each socket read.
     */
    synchronized HttpClient getHttpClient() {
        HttpClient httpClient = null;
        try {
            HttpParams params = new BasicHttpParams();

            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            // Expect: 100-continue is turned off, so POST bodies are sent at once instead of after
            // the server gives a go-ahead.
            HttpProtocolParams.setUseExpectContinue(params, false);
            params.setParameter("Proxy-Connection", "Keep-Alive");

            // 设置连接超时和 Socket 超时
            ConnManagerParams.setTimeout(params, 20 * 1000);
            HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
            HttpConnectionParams.setSoTimeout(params, 20 * 1000);

            // Set the buffer size
            HttpConnectionParams.setSocketBufferSize(params, 8192);

            // Create and initialize scheme registry
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            // HTTPS
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            // Plain HTTP uses port 80 and HTTPS uses port 443 through the default SSL socket
            // factory.
            schemeRegistry
                    .register(new Scheme("http", PlainSocketFactory
                            .getSocketFactory(), 80));
            schemeRegistry
                    .register(new Scheme("https", sf, 443));
            // Create an HttpClient with the ThreadSafeClientConnManager.
            // This connection manager must be used if more than one thread will
            // be using the HttpClient.
            ClientConnectionManager cm = new ThreadSafeClientConnManager(params,
                    schemeRegistry);

            httpClient = new DefaultHttpClient(cm, params);

        } catch (Exception e) {
            // If building the configured client throws, a DefaultHttpClient with library defaults
            // is used, so the timeouts above do not apply.
            httpClient = new DefaultHttpClient();
        }
        return httpClient;
    }

    /**
     * Returns the response only for status 200. Any other status, or any exception while building
     * or sending, gives null, which getHttpResult turns into an empty string.
     */
    HttpResponse getHttpResponse(Context mContext, int method, String httpUrl,
                                 List<NameValuePair> params) {
        HttpResponse httpResponse = null;
        HttpClient httpClient = null;

        httpClient = getHttpClient();
        try {
            HttpUriRequest request = null;
            switch (method) {
                case GET:
                    request = new HttpGet(httpUrl );
                    break;

                case DELETE:
                    request = new HttpDelete(httpUrl );
                    break;

                case POST_WITH_FILE:
                    request = new HttpPost(httpUrl);
                    if (params != null) {
                        MultipartEntity entity = new MultipartEntity();
                        for (NameValuePair param : params) {
                            // Parameters named file, record or bgUrl are read as local file paths
                            // and sent as file parts. For example, ("file", "/sdcard/a.jpg")
                            // attaches that file if it exists and is silently dropped if it does
                            // not. All other parameters go as UTF-8 text parts.
                            if (param.getName().equals("file")
                                    || param.getName().equals("record")||param.getName().equals("bgUrl")) {
                                File file = new File(param.getValue());
                                if (file.exists()) {
                                    entity.addPart(param.getName(), new FileBody(
                                            file));
                                }
                            } else {
                                entity.addPart(
                                        param.getName(),
                                        new StringBody(param.getValue(), Charset
                                                .forName(HTTP.UTF_8)));
                            }
                        }
                        ((HttpPost) request).setEntity(entity);
                    }
                    break;

                case POST:
                    request = new HttpPost(httpUrl);
                    if (params != null) {
                        ((HttpPost) request).setEntity(new UrlEncodedFormEntity(
                                params, HTTP.UTF_8));
                    }
                    break;
                case PUT:
                    request = new HttpPut(httpUrl);
                    if (params != null) {
                        ((HttpPut) request).setEntity(new UrlEncodedFormEntity(
                                params, HTTP.UTF_8));
                    }
                    break;
            }
            // Reuses the session id from an earlier successful call on any instance; the first
            // request goes without a cookie.
            if (PHPSESSID != null) {
                request.setHeader("Cookie", "PHPSESSID=" + PHPSESSID);
            }
            httpResponse = httpClient.execute(request);

            if (httpResponse.getStatusLine().getStatusCode() != 200) {
                boolean isWapProxy = false;

                if (isWapProxy) {
                    httpResponse = httpClient.execute(request);
                }
            }
            // The cookie store belongs to the client created for this call, so it holds only
            // cookies from this exchange. The first PHPSESSID found replaces the static value; if
            // there is none, the old value stays.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {

                // The cast holds because both branches of getHttpClient return a
                // DefaultHttpClient, which extends AbstractHttpClient.
                CookieStore mCookieStore = ((AbstractHttpClient) httpClient)
                        .getCookieStore();
                List<Cookie> cookies = mCookieStore.getCookies();
                for (int i = 0; i < cookies.size(); i++) {
                    if ("PHPSESSID".equals(cookies.get(i).getName())) {
                        PHPSESSID = cookies.get(i).getValue();
                        break;
                    }
                }
            } else {
                // Non-200 responses are discarded, so callers cannot tell a server error from a
                // network failure.
                httpResponse = null;
            }

        } catch (Exception e) {
            // Timeouts, unreachable hosts and malformed URLs all end here alike and give null.
            httpResponse = null;
        }
        return httpResponse;
    }

}
