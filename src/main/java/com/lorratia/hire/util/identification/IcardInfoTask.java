/*
 * Looks up the address for an identity card number off the UI thread. doInBackground passes its
 * first argument to getIcardAddress. That method posts the number's first six characters, plus a
 * random key and a code derived from it, to a server endpoint and returns the desp field of the
 * JSON reply. A second private helper fetches a whole IcardInfo by GET from a fixed URL and maps
 * its retData with Gson. Errors inside the requests are printed rather than thrown.
 */
package com.lorratia.hire.util.identification;

import android.os.AsyncTask;

import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class IcardInfoTask extends AsyncTask<String, Integer, String> {

    /**
     * Written only when a 200 reply contains desp, so getIcardAddress returns null if the request
     * or the parse fails.
     */
    private String address;
    private final String REQUEST_URL = "http://apistore.baidu.com/microservice/icardinfo";

    /**
     * 通过身份证号码查询出详细信息对象
     * @param idCardNum 身份证号码
     * @return 身份证详情对象
     */
    private IcardInfo getIcardInfo(String idCardNum) {
        IcardInfo icardInfo = null;
        HttpClient httpClient = new DefaultHttpClient();
        try {
            // The number is appended to the query string as given, without URL encoding.
            String url = REQUEST_URL + "?id=" + idCardNum;
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = httpClient.execute(httpGet);
            if (200 == response.getStatusLine().getStatusCode()) {
                String str = EntityUtils.toString(response.getEntity(), "UTF-8");
                JSONObject jsonObject = new JSONObject(str.toString());
                String retMsg = jsonObject.getString("retMsg");
                // A non-200 status, any retMsg other than success, or any exception leaves
                // icardInfo null.
                if ("success".equals(retMsg)) {
                    Gson json = new Gson();
                    icardInfo = json.fromJson(jsonObject.getString("retData"), IcardInfo.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return icardInfo;
    }

    /**
     * 根据身份证号码查询所在地址
     * @param id 身份证
     * @return 地址
     */
    private String getIcardAddress(String id){
        HttpPost httpRequest = new HttpPost(ServerUrl.getAddress);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The code is computed from this same key, so each request must send a freshly paired key
        // and code.
        String key = StringUtils.getRandomForLen(5);
        params.add(new BasicNameValuePair("key", key));
        params.add(new BasicNameValuePair("code", StringUtils.getCode(key)));
        // The id needs at least six characters; this substring runs before the try, so a shorter
        // id throws out of doInBackground.
        params.add(new BasicNameValuePair("section",id.substring(0,6)));

        try
        {
            httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

            HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() == 200)
            {
                String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                JSONObject myJsonObject = new JSONObject(strResult);
                // A reply without desp only prints the error and leaves address as it was.
                try {
                    address = myJsonObject.getString("desp");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return address;
    }

    @Override
    protected String doInBackground(String... params) {
        // Only the first argument is read, so execute must be given at least one string.
        return getIcardAddress(params[0]);
    }

}
