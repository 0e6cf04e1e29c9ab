/*
 * Holds a name and an added-date string and parses a server reply into a list of them.
 * getRecommendsList reads the reply's code and, only for 100, walks the desp array, copying
 * tifName and tifAddDate from each element.
 */
package com.lorratia.hire.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐指数实体类
 */
public class TbRecommend {
    private String tifName;
    private String tifAddDate;

    public String getTifName() {
        return tifName;
    }

    public void setTifName(String tifName) {
        this.tifName = tifName;
    }

    public String getTifAddDate() {
        return tifAddDate;
    }

    public void setTifAddDate(String tifAddDate) {
        this.tifAddDate = tifAddDate;
    }

    /**
     * 将JSontring转为tbRecommend的List集合
     *
     * @param memberScoreJson
     */
    public static List<TbRecommend> getRecommendsList(String memberScoreJson) {
        // The same list instance is returned on every path: empty unless code is 100 and desp has
        // elements. A JSONException is printed and any elements already parsed are kept.
        List<TbRecommend> tbRecommendList = new ArrayList<>();

        try {
            JSONObject recommendJsonObject = new JSONObject(memberScoreJson);
            int code = recommendJsonObject.getInt("code");
            if (code == 100) {
                JSONArray recommendJsonArray = recommendJsonObject.getJSONArray("desp");
                if (recommendJsonArray != null && recommendJsonArray.length() > 0) {
                    for (int i = 0; i < recommendJsonArray.length(); i++) {
                        JSONObject recomentJson = recommendJsonArray.getJSONObject(i);
                        TbRecommend tbRecommend = new TbRecommend();
                        // Both keys are required; getString throws for a missing one, which ends
                        // the loop through the catch below.
                        tbRecommend.setTifAddDate(recomentJson.getString("tifAddDate"));
                        tbRecommend.setTifName(recomentJson.getString("tifName"));
                        tbRecommendList.add(tbRecommend);
                    }
                    return tbRecommendList;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tbRecommendList;

    }
}
