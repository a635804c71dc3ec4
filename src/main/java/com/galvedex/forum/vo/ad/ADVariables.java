/*
 * Parses the optional ad object of a response into an ADVariables, which adds an image URL, a
 * target URL and a showtime string to the shared Variables fields. convert hands
 * CDFanerVO.convertJsonToCDFanerVO a JsonToVariables callback whose two methods create the
 * instance and copy the ad fields into it, with convertJsonToObject doing the per-field copy. A
 * missing or empty ad key leaves the matching field null. Parse errors are printed rather than
 * thrown, so the callback returns the Variables object it was given.
 */
package com.galvedex.forum.vo.ad;

import android.content.Context;

import com.galvedex.forum.httpclient.JsonToVariables;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;

import org.json.JSONException;
import org.json.JSONObject;

public class ADVariables extends Variables {

    private static final long serialVersionUID = 1L;

    /**
     * All three fields stay null when the response has no usable ad object; showtime is kept as
     * the raw string and is not parsed here.
     */
    private String imgUrl;

    private String url;

    private String showtime;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getShowtime() {
        return showtime;
    }

    public void setShowtime(String showtime) {
        this.showtime = showtime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * getVariableInstance supplies an ADVariables, and convert casts variables back to that type. Any
     * other instance would throw ClassCastException, which is caught and printed, and variables is
     * returned unchanged.
     */
    public static CDFanerVO<Variables> convert(Context context, JSONObject response,
                                               CDFanerVO<Variables> cdFanerVO) {
        return CDFanerVO.convertJsonToCDFanerVO(context, response, cdFanerVO,
                new JsonToVariables<Variables>() {

                    @Override
                    public Variables getVariableInstance() {
                        return new ADVariables();
                    }

                    @Override
                    public Variables convert(Variables variables, JSONObject variablesJson) {
                        try {
                            if (ADVariables.hasAndNotNull(variablesJson, "ad")
                                    && !variablesJson.isNull("ad")) {
                                // Throws JSONException when "ad" is not an object. The exception
                                // is caught below and variables is returned without ad fields.
                                JSONObject jsonArr = variablesJson.getJSONObject("ad");
                                convertJsonToObject((ADVariables) variables, jsonArr);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return variables;
                    }

                    // Copies url, img and showtime in that order, storing img in imgUrl. One
                    // JSONException ends the copy, so a failure at img leaves url set while imgUrl
                    // and showtime stay null.
                    private void convertJsonToObject(ADVariables variables, JSONObject json) {
                        try {
                            if (ADVariables.hasAndNotNull(json, "url")) {
                                variables.setUrl(json.getString("url"));
                            }
                            if (ADVariables.hasAndNotNull(json, "img")) {
                                variables.setImgUrl(json.getString("img"));
                            }
                            if (ADVariables.hasAndNotNull(json, "showtime")) {
                                variables.setShowtime(json.getString("showtime"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
