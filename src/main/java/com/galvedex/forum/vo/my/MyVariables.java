/*
 * Holds paging numbers, a list of MyOperation entries, a Userinfo and a few string fields, and
 * fills them from a JSON object. The static convert passes CDFanerVO.convertJsonToCDFanerVO a
 * callback. The callback first supplies a fresh MyVariables and then copies the keys into it. It
 * also derives hasMore from page, ppp and count, builds the list through convertJsonToObject, and
 * builds a Userinfo from the nested userinfo object. VIPTYPE turns the level picked from the
 * medals string into a per-page number and a drawable resource id.
 */
package com.galvedex.forum.vo.my;

import android.content.Context;
import android.util.Log;

import com.galvedex.forum.R;
import com.galvedex.forum.httpclient.JsonToVariables;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyVariables extends Variables {
    private static final long serialVersionUID = 1L;
    /**
     * Tag for the Log.e call in the conversion callback's catch block.
     */
    private static final String TAG = "MyVariables2";
    /**
     * When true, JSON errors on single list entries print their stack trace; such an entry is
     * skipped and the other entries are still read.
     */
    private static final boolean DEBUG = true;
    private Userinfo userinfo;
    private String regdate;
    /**
     * count, ppp and page are read back after parsing to work out hasMore, so they must be set
     * before that check runs.
     */
    private int count;
    private int ppp;
    private int page;
    /**
     * Stays null until a response carries a mylist array; the parser then replaces it with a new
     * list rather than adding to it.
     */
    private ArrayList<MyOperation> mylist;
    /** 页面是否还有更多数据 */
    private boolean hasMore;
    /**
     * Protected, unlike the other fields, and read and written through overrides of Variables'
     * getter and setter.
     */
    protected String storeurl;
    /** 背景图片地址 */
    private String bgurl;
    private String prizetid;

    public String getBgurl() {
        return bgurl;
    }

    public void setBgurl(String bgurl) {
        this.bgurl = bgurl;
    }

    public String getPrizetid() {
        return prizetid;
    }

    public void setPrizetid(String prizetid) {
        this.prizetid = prizetid;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPpp() {
        return ppp;
    }

    public void setPpp(int ppp) {
        this.ppp = ppp;
    }

    public String getRegdate() {
        return regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public ArrayList<MyOperation> getMylist() {
        return mylist;
    }

    public void setMylist(ArrayList<MyOperation> mylist) {
        this.mylist = mylist;
    }

    @Override
    public Userinfo getUserinfo() {
        return userinfo;
    }

    @Override
    public void setUserinfo(Userinfo userinfo) {
        this.userinfo = userinfo;
    }

    @Override
    public String getStoreurl() {
        return storeurl;
    }

    @Override
    public void setStoreurl(String storeurl) {
        this.storeurl = storeurl;
    }

    /**
     * Returns whatever the shared converter returns; this class only supplies the instance factory
     * and the field-by-field mapping below.
     */
    public static CDFanerVO<Variables> convert(Context appContext, JSONObject json,
            CDFanerVO<Variables> cdVar) {
        // The callback casts variables to MyVariables throughout, so it relies on variables coming from
        // getVariableInstance.
        return CDFanerVO.convertJsonToCDFanerVO(appContext, json, cdVar, new JsonToVariables<Variables>() {

            @Override
            public Variables getVariableInstance() {
                return new MyVariables();
            }

            @Override
            public Variables convert(Variables variables, JSONObject variablesJson) {
                // A single try covers every field. The first failure skips all later fields, keeps
                // the ones already set, and still returns variables.
                try {
                    // A missing key leaves the field as it was, which is 0 or null on the fresh
                    // instance from getVariableInstance. A non-numeric value makes getInt throw,
                    // and the outer catch then ends parsing.
                    if (hasAndNotNull(variablesJson, "count")) {
                        ((MyVariables) variables).setCount(variablesJson.getInt("count"));
                    }
                    if (hasAndNotNull(variablesJson, "ppp")) {
                        ((MyVariables) variables).setPpp(variablesJson.getInt("ppp"));
                    }

                    if (hasAndNotNull(variablesJson, "page")) {
                        ((MyVariables) variables).setPage(variablesJson.getInt("page"));
                    }
                    if (hasAndNotNull(variablesJson, "regdate")) {
                        ((MyVariables) variables).setRegdate(variablesJson.getString("regdate"));
                    }

                    // hasMore is true only when page and count are positive and the shown pages
                    // have not yet reached count. Example: page 2, ppp 20, count 50 gives 40 < 50,
                    // so true; page 3 gives 60, so false. With ppp 0 and positive page and count,
                    // the product is 0, so hasMore is true.
                    if (((MyVariables) variables).getPage() > 0 && ((MyVariables) variables).getCount() > 0
                            && ((MyVariables) variables).getPage() * ((MyVariables) variables).getPpp() < ((MyVariables) variables).getCount()) {
                        ((MyVariables) variables).setHasMore(true);
                    } else {
                        ((MyVariables) variables).setHasMore(false);
                    }
                    // The list is built only when the key is present; otherwise mylist keeps its
                    // earlier value.
                    if (hasAndNotNull(variablesJson, "mylist")
                            && !variablesJson.isNull("mylist")) {
                        JSONArray jsonArr = variablesJson.getJSONArray("mylist");
                        convertJsonToObject((MyVariables) variables, jsonArr);
                    }
                    if (hasAndNotNull(variablesJson, "prizetid")
                            && !variablesJson.isNull("prizetid")) {
                        ((MyVariables) variables).setPrizetid(variablesJson.getString("prizetid"));
                    }
                    if (hasAndNotNull(variablesJson, "bgurl") && !variablesJson.isNull("bgurl")) {
                        ((MyVariables) variables).setBgurl(variablesJson.getString("bgurl"));
                    }
                    if (hasAndNotNull(variablesJson,
                            "storeurl") && !variablesJson.isNull("storeurl")) {
                        ((MyVariables) variables).setStoreurl(variablesJson.getString("storeurl"));
                    }
                    // userinfo is set on variables only at the end of this block. A failure partway
                    // leaves variables without a Userinfo.
                    if (hasAndNotNull(variablesJson,
                            "userinfo") && !variablesJson.isNull("userinfo")) {
                        // The Userinfo is built in a local variable and attached to variables only
                        // after every key below has been read.
                        JSONObject jsonObj = variablesJson.getJSONObject("userinfo");
                        Log.v("vip", jsonObj.optString("medals"));
                        Userinfo userinfo = new Userinfo();
                        if (hasAndNotNull(jsonObj, "uid")) {
                            userinfo.setUid(jsonObj.getString("uid"));
                        }

                        if (hasAndNotNull(jsonObj, "gender")) {
                            userinfo.setGender(jsonObj.getString("gender"));
                        }
                        if (hasAndNotNull(jsonObj, "username")) {
                            userinfo.setUsername(jsonObj.getString("username"));
                        }
                        if (hasAndNotNull(jsonObj, "follower")) {
                            userinfo.setFollower(jsonObj.getString("follower"));
                        }
                        if (hasAndNotNull(jsonObj, "following")) {
                            userinfo.setFollowing(jsonObj.getString("following"));
                        }
                        if (hasAndNotNull(jsonObj, "sightml")) {
                            userinfo.setSightml(jsonObj.getString("sightml"));
                        }
                        if (hasAndNotNull(jsonObj, "is_follow")) {
                            userinfo.setIsFollow(jsonObj.getString("is_follow"));
                        }
                        if (hasAndNotNull(jsonObj, "is_self")) {
                            // Unlike the other user fields, is_self is read with getBoolean; a
                            // value JSON cannot read as a boolean throws and aborts the rest of
                            // parsing.
                            userinfo.setSelf(jsonObj.getBoolean("is_self"));
                        }

                        // favcount is read from the outer variables object, not from the nested
                        // userinfo object.
                        if (hasAndNotNull(variablesJson, "favcount")) {
                            userinfo.setFavcount(variablesJson.getString("favcount"));
                        }
                        if (hasAndNotNull(jsonObj, "yanyucoin")) {
                            userinfo.setCoincount(jsonObj.getString("yanyucoin"));
                        }

                        if (hasAndNotNull(jsonObj, "idcard")) {
                            userinfo.setIdcard(jsonObj.getString("idcard"));
                        }

                        if (hasAndNotNull(jsonObj, "realname")) {
                            userinfo.setRealname(jsonObj.getString("realname"));
                        }
                        if (hasAndNotNull(jsonObj, "email")) {
                            userinfo.setEmail(jsonObj.getString("email"));
                        }

                        if (hasAndNotNull(jsonObj, "mobile")) {
                            userinfo.setMobile(jsonObj.getString("mobile"));
                        }

                        // regdate must hold a number in text form; Long.parseLong throws
                        // NumberFormatException otherwise, and the outer catch (Exception) stops
                        // parsing there.
                        if (hasAndNotNull(jsonObj, "regdate")) {
                            userinfo.setRegdate(Utils.getDateToYY(Long.parseLong(jsonObj
                                    .getString("regdate"))));
                        }

                        if (hasAndNotNull(jsonObj, "medals")) {
                            // The checks run in order and the first match wins, using substring
                            // tests. Example: "273,275" yields OFFICIAL because "275" is tested
                            // first. Any medals string without these substrings gives NOVIP.
                            String medals = jsonObj.getString("medals");
                            VIPTYPE vip = VIPTYPE.NOVIP;
                            if (medals.contains("275")) {
                                vip = VIPTYPE.OFFICIAL;
                            } else if (medals.contains("274")) {
                                vip = VIPTYPE.COMPANY;
                            } else if (medals.contains("273")) {
                                vip = VIPTYPE.PERSONAL;
                            } else {
                                vip = VIPTYPE.NOVIP;
                            }
                            userinfo.setVip(vip);
                        } else {
                            // Because both branches call setVip, a Userinfo attached by this
                            // parser always has a non-null vip.
                            userinfo.setVip(VIPTYPE.NOVIP);
                        }
                        if (hasAndNotNull(jsonObj, "regdate")) {
                            userinfo.setRegdate(Utils.getDateToYY(Long.parseLong(jsonObj
                                    .getString("regdate"))));
                        }

                        // The same sightml value goes into both the sightml field and the sig
                        // field.
                        if (hasAndNotNull(jsonObj, "sightml")) {
                            userinfo.setSig(jsonObj.getString("sightml"));
                        }

                        ((MyVariables) variables).setUserinfo(userinfo);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }

                return variables;
            }

            // Makes one MyOperation per array element and adds it to the list before reading its
            // keys. A JSONException partway through an element leaves a partly filled entry in the
            // list, and the loop goes on. So the list length always equals the array length.
            private void convertJsonToObject(MyVariables variables, JSONArray jsonArr) {
                int len = jsonArr.length();
                ArrayList<MyOperation> mylist = new ArrayList<MyOperation>();
                for (int i = 0; i < len; i++) {
                    try {
                        MyOperation operation = new MyOperation();
                        mylist.add(operation);
                        JSONObject json = jsonArr.getJSONObject(i);
                        if (hasAndNotNull(json, "author")) {
                            operation.setAuthor(json.getString("author"));
                        }
                        if (hasAndNotNull(json, "image")) {
                            // The image object is parsed only when present; otherwise the
                            // operation's image is not set.
                            JSONObject imageObj = json.getJSONObject("image");
                            Image image = new Image();
                            if (hasAndNotNull(imageObj, "img_first")) {
                                image.setImgFirst(imageObj.getString("img_first"));
                            }

                            if (hasAndNotNull(imageObj, "height")) {
                                image.setHeight(imageObj.getString("height"));
                            }
                            if (hasAndNotNull(imageObj, "width")) {
                                image.setWidth(imageObj.getString("width"));
                            }
                            operation.setImage(image);
                        }

                        if (hasAndNotNull(json, "authorid")) {
                            operation.setAuthorid(json.getString("authorid"));
                        }
                        if (hasAndNotNull(json, "dateline")) {
                            operation.setDateline(json.getString("dateline"));
                        }
                        if (hasAndNotNull(json, "dbdateline")) {
                            operation.setDbdateline(json.getString("dbdateline"));
                        }

                        if (hasAndNotNull(json, "fid")) {
                            operation.setFid(json.getString("fid"));
                        }
                        if (hasAndNotNull(json, "forumname")) {
                            operation.setForumname(json.getString("forumname"));
                        }
                        if (hasAndNotNull(json, "lastpost")) {
                            operation.setLastpost(json.getString("lastpost"));
                        }
                        if (hasAndNotNull(json, "like")) {
                            // like is the only list field read as an int; a non-numeric value
                            // throws JSONException, which is caught for this element only.
                            operation.setLike(json.getInt("like"));
                        }
                        if (hasAndNotNull(json, "message")) {
                            operation.setMessage(json.getString("message"));
                        }
                        if (hasAndNotNull(json, "mobile")) {
                            operation.setMobile(json.getString("mobile"));
                        }
                        if (hasAndNotNull(json, "recommendtime")) {
                            operation.setRecommendtime(json.getString("recommendtime"));
                        }
                        if (hasAndNotNull(json, "replies")) {
                            operation.setReplies(json.getString("replies"));
                        }
                        if (hasAndNotNull(json, "subject")) {
                            operation.setSubject(json.getString("subject"));
                        }
                        if (hasAndNotNull(json, "tid")) {
                            operation.setTid(json.getString("tid"));
                        }
                        if (hasAndNotNull(json, "type")) {
                            operation.setType(json.getString("type"));
                        }
                        if (hasAndNotNull(json, "views")) {
                            operation.setViews(json.getString("views"));
                        }
                    } catch (JSONException e) {
                        if (MyVariables.DEBUG) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reached only if no exception other than JSONException escapes the loop;
                // otherwise the outer catch in convert skips this call.
                variables.setMylist(mylist);
            }
        });
    }

    public static enum VIPTYPE {
        OFFICIAL, COMPANY, PERSONAL, NOVIP;
        /**
         * Maps a level to a per-page number: OFFICIAL 2000, COMPANY and PERSONAL 500, NOVIP 200. A
         * null argument makes the switch throw NullPointerException.
         */
        public static int convert(VIPTYPE vip) {
            int perpage = 200;
            switch (vip) {
                case OFFICIAL:
                    perpage = 2000;
                    break;
                case COMPANY:
                    perpage = 500;
                    break;
                case PERSONAL:
                    perpage = 500;
                    break;
                case NOVIP:
                    perpage = 200;
                    break;
            }
            return perpage;
        }

        /**
         * Returns the drawable resource for a level, or 0 for NOVIP, so callers should treat 0 as
         * no image. A null argument throws NullPointerException.
         */
        public static int getDrawableId(VIPTYPE vip) {
            int drawableId = 0;
            switch (vip) {
                case OFFICIAL:
                    drawableId = R.drawable.vip_red;
                    break;
                case COMPANY:
                    drawableId = R.drawable.vip_blue;
                    break;
                case PERSONAL:
                    drawableId = R.drawable.vip;
                    break;
                case NOVIP:
                    break;
            }
            return drawableId;
        }
    }
}
