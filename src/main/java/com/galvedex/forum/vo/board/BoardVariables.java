/*
 * Turns the variables section of a board response into a BoardVariables holding categories, flat
 * forum lists, favourites and carousel ads. The static convert passes
 * CDFanerVO.convertJsonToCDFanerVO a JsonToVariables callback: getVariableInstance creates an
 * empty BoardVariables, and the callback's convert reads catlist, forumlist, dahebbs_forumlist,
 * forum_favlist and dahebbs_carousel_ad in that order. catlist is parsed inline; the other entries
 * go through convertSub, convertFav or convertPlaza, each mapping one JSON object to one value
 * object. Every key is optional and checked with the inherited hasAndNotNull. The per-item helpers
 * swallow their own errors and return partly filled objects, while a JSONException in the outer
 * walk stops every later section.
 */
package com.galvedex.forum.vo.board;

import android.content.Context;
import android.util.Log;

import com.galvedex.forum.httpclient.JsonToVariables;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;
import com.galvedex.forum.vo.my.MyVariables;
import com.galvedex.forum.vo.plaza.Plaza;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoardVariables extends Variables {

    private static final long    serialVersionUID = 1L;
    /**
     * Constant true, so the two trace lines in convert log at error level on every parse.
     */
    private static final boolean DEBUG            = true;
    private static final String  TAG              = "BoardVariables";

    /**
     * Filled from catlist, one BoardModel per category with its nested forums. Like the other
     * lists here it stays null when its key is absent, whereas an empty JSON array gives an empty
     * list.
     */
    private ArrayList<BoardModel> boardList;

    /**
     * Filled from dahebbs_carousel_ad via convertPlaza.
     */
    private ArrayList<Plaza> topAdList;

    /**
     * Filled from dahebbs_forumlist via convertSub.
     */
    private ArrayList<SubBoard> bbsBoard;

    /**
     * Filled from the object values of forum_favlist via convertFav.
     */
    private ArrayList<FavInfo> favList;

    private ArrayList<MainBoard> boardMain;

    /**
     * Filled from forumlist via convertSub.
     */
    private ArrayList<SubBoard>  boardSub;

    public ArrayList<BoardModel> getBoardList() {
        return boardList;
    }

    public void setBoardList(ArrayList<BoardModel> boardList) {
        this.boardList = boardList;
    }

    public ArrayList<Plaza> getTopAdList() {
        return topAdList;
    }

    public void setTopAdList(ArrayList<Plaza> topAdList) {
        this.topAdList = topAdList;
    }

    public ArrayList<SubBoard> getBbsBoard() {
        return bbsBoard;
    }

    public void setBbsBoard(ArrayList<SubBoard> bbsBoard) {
        this.bbsBoard = bbsBoard;
    }

    public ArrayList<FavInfo> getFavList() {
        return favList;
    }

    public void setFavList(ArrayList<FavInfo> favList) {
        this.favList = favList;
    }

    public ArrayList<MainBoard> getBoardMain() {
        return boardMain;
    }

    public void setBoardMain(ArrayList<MainBoard> boardMain) {
        this.boardMain = boardMain;
    }

    public ArrayList<SubBoard> getBoardSub() {
        return boardSub;
    }

    public void setBoardSub(ArrayList<SubBoard> boardSub) {
        this.boardSub = boardSub;
    }

    public static CDFanerVO<Variables> convert(Context context, JSONObject response,
                                                CDFanerVO<Variables> cdfaner) {
        return CDFanerVO.convertJsonToCDFanerVO(context, response, cdfaner,
                new JsonToVariables<Variables>() {
                    @Override
                    public Variables getVariableInstance() {
                        // The casts in the callback's convert below rely on this being a
                        // BoardVariables.
                        return new BoardVariables();
                    }

                    @Override
                    public Variables convert(Variables variables, JSONObject variablesJson) {
                        // One try covers all five sections in order. A JSONException from any
                        // unguarded read, such as getJSONObject on an array entry that is not an
                        // object, skips every later section, while lists already set remain.
                        try {
                            if (DEBUG)
                                Log.e("", "------走这里没---1---");
                            // The instanceof test skips a catlist that is present but not an
                            // array, instead of letting getJSONArray throw.
                            if (BoardVariables.hasAndNotNull(variablesJson, "catlist")
                                    && variablesJson.get("catlist") instanceof JSONArray) {
                                JSONArray arr = variablesJson.getJSONArray("catlist");
                                int len = arr.length();
                                ArrayList<BoardModel> list = new ArrayList<BoardModel>();
                                // Every entry yields a BoardModel, even one without name or
                                // forums, in which case subForum stays null. Each entry must be a
                                // JSON object, otherwise getJSONObject throws and all remaining
                                // sections are skipped.
                                for (int i = 0; i < len; i++) {
                                    BoardModel model=new BoardModel();
                                    if (BoardVariables.hasAndNotNull(arr.getJSONObject(i), "name")) {
                                        model.setName(arr.getJSONObject(i).getString("name"));
                                    }
                                    if (BoardVariables.hasAndNotNull(arr.getJSONObject(i), "forums")) {
                                        // forums is not type-checked, so a non-array value throws
                                        // and aborts the remaining sections.
                                        JSONArray arrForum = arr.getJSONObject(i).getJSONArray("forums");
                                        int arrLen = arrForum.length();
                                        ArrayList<SubBoard> subList = new ArrayList<SubBoard>();
                                        for (int j = 0; j < arrLen; j++) {
                                            // Only fid, name, icon, isfav and todayposts are read for
                                            // these entries. good, which convertSub reads, stays unset.
                                            SubBoard sModel=new SubBoard();
                                            if (BoardVariables.hasAndNotNull(arrForum.getJSONObject(j), "fid")) {
                                                sModel.setFid(arrForum.getJSONObject(j).getString("fid"));
                                            }
                                            if (BoardVariables.hasAndNotNull(arrForum.getJSONObject(j), "name")) {
                                                sModel.setName(arrForum.getJSONObject(j).getString("name"));
                                            }
                                            if (BoardVariables.hasAndNotNull(arrForum.getJSONObject(j), "icon")) {
                                                sModel.setIcon(arrForum.getJSONObject(j).getString("icon"));
                                            }
                                            if (BoardVariables.hasAndNotNull(arrForum.getJSONObject(j), "isfav")) {
                                                sModel.setIsfav(arrForum.getJSONObject(j).getString("isfav"));
                                            }
                                            if (BoardVariables.hasAndNotNull(arrForum.getJSONObject(j), "todayposts")) {
                                                sModel.setTodayposts(arrForum.getJSONObject(j).getString("todayposts"));
                                            }
                                            // Added in array order, so index j of subList matches
                                            // index j of forums.
                                            subList.add(sModel);
                                        }
                                        model.setSubForum(subList);
                                    }
                                    list.add(model);
                                }
                                ((BoardVariables) variables).setBoardList(list);
                            }
                            if (DEBUG)
                                Log.e("", "------走这里没---2---");
                            // Same guard as catlist. Entries map one to one through convertSub,
                            // whose own catch keeps a bad field from stopping this loop.
                            if (BoardVariables.hasAndNotNull(variablesJson, "forumlist")
                                    && variablesJson.get("forumlist") instanceof JSONArray) {
                                JSONArray arr = variablesJson.getJSONArray("forumlist");
                                int len = arr.length();
                                ArrayList<SubBoard> boardSub = new ArrayList<SubBoard>();
                                for (int i = 0; i < len; i++) {
                                    boardSub.add(convertSub(arr.getJSONObject(i)));
                                }

                                ((BoardVariables) variables).setBoardSub(boardSub);
                            }

                            // Same handling as forumlist, but the result goes to bbsBoard instead
                            // of boardSub.
                            if (BoardVariables.hasAndNotNull(variablesJson, "dahebbs_forumlist")
                                    && variablesJson.get("dahebbs_forumlist") instanceof JSONArray) {
                                JSONArray arr = variablesJson.getJSONArray("dahebbs_forumlist");
                                int len = arr.length();
                                ArrayList<SubBoard> bbsBoard = new ArrayList<SubBoard>();
                                for (int i = 0; i < len; i++) {
                                    bbsBoard.add(convertSub(arr.getJSONObject(i)));
                                }
                                ((BoardVariables) variables).setBbsBoard(bbsBoard);
                            }

                            // forum_favlist must be a JSON object whose values are the entries,
                            // and its keys are ignored. A JSON array here makes getJSONObject
                            // throw, which also skips the carousel section.
                            if (BoardVariables.hasAndNotNull(variablesJson, "forum_favlist")) {
                                JSONObject favJson = variablesJson.getJSONObject("forum_favlist");
                                ArrayList<FavInfo> favInfos = new ArrayList<FavInfo>();
                                Iterator<?> keys = favJson.keys();
                                while (keys.hasNext()) {
                                    String key = (String) keys.next();
                                    // Values that are not objects are skipped, so the list can be
                                    // shorter than the key count: {"a":{...},"b":5} yields one
                                    // FavInfo.
                                    if (favJson.get(key) instanceof JSONObject) {
                                        favInfos.add(convertFav(favJson.getJSONObject(key)));
                                    }
                                }
                                ((BoardVariables) variables).setFavList(favInfos);
                            }

                            // Unlike the first three lists there is no array check here. A
                            // non-array value throws, topAdList stays null and the error is logged
                            // below.
                            if (BoardVariables.hasAndNotNull(variablesJson, "dahebbs_carousel_ad")) {
                                JSONArray adJsonArray = variablesJson.getJSONArray("dahebbs_carousel_ad");
                                ArrayList<Plaza> plazaList = new ArrayList<Plaza>();
                                // Each element must be an object; otherwise the loop stops and
                                // setTopAdList is never reached, so no partial list is stored.
                                for (int index = 0; index < adJsonArray.length(); index++) {
                                    plazaList.add(convertPlaza(adJsonArray.getJSONObject(index)));
                                }
                                ((BoardVariables) variables).setTopAdList(plazaList);
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, e.getMessage(), e);
                        }
                        // Returns the same object it received, filled as far as parsing got.
                        return variables;
                    }
                });
    }

    /**
     * Builds a MainBoard from fid, name and forums, reading forums as a list of strings. setForums
     * runs only after the whole array is read, so a failure on any element leaves forums unset
     * while fid and name keep their values; errors are logged, not thrown.
     */
    @SuppressWarnings("unused")
    private static MainBoard convert(JSONObject json) {
        MainBoard mainBoard = new MainBoard();
        try {
            if (hasAndNotNull(json, "fid")) {
                mainBoard.setFid(json.getString("fid"));;
            }
            if (hasAndNotNull(json, "name")) {
                mainBoard.setName(json.getString("name"));
            }
            if (hasAndNotNull(json, "forums")) {
                JSONArray arr=json.getJSONArray("forums");
                ArrayList<String>fids=new ArrayList<String>();
                for (int i = 0; i < arr.length(); i++) {
                    fids.add(arr.getString(i));
                }
                mainBoard.setForums(fids);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return mainBoard;
    }

    /**
     * Copies up to seven optional fields in the order fid, name, icon, isfav, todayposts, good,
     * description. The catch-all stops at the first failure, so an error on good also leaves
     * description unset, and the partial SubBoard is still returned.
     */
    private static SubBoard convertSub(JSONObject json) {
        SubBoard subBoard = new SubBoard();
        try {
            if (hasAndNotNull(json, "fid")) {
                subBoard.setFid(json.getString("fid"));;
            }
            if (hasAndNotNull(json, "name")) {
                subBoard.setName(json.getString("name"));
            }
            if (hasAndNotNull(json, "icon")) {
                subBoard.setIcon(json.getString("icon"));
            }
            if (hasAndNotNull(json, "isfav")) {
                subBoard.setIsfav(json.getString("isfav"));
            }
            if (hasAndNotNull(json, "todayposts")) {
                subBoard.setTodayposts(json.getString("todayposts"));
            }
            if (hasAndNotNull(json, "good")) {
                subBoard.setGood(json.getString("good"));
            }
            if (hasAndNotNull(json, "description")) {
                subBoard.setDescription(json.getString("description"));
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return subBoard;
    }

    /**
     * Maps favid, id, idtype and title. As in convertSub, a failure stops the later fields and the
     * partly filled FavInfo is still returned.
     */
    private static FavInfo convertFav(JSONObject json) {
        FavInfo favInfo = new FavInfo();
        try {
            if (hasAndNotNull(json, "favid")) {
                favInfo.setFavid(json.getString("favid"));;
            }
            if (hasAndNotNull(json, "id")) {
                favInfo.setId(json.getString("id"));
            }
            if (hasAndNotNull(json, "idtype")) {
                favInfo.setIdtype(json.getString("idtype"));
            }
            if (hasAndNotNull(json, "title")) {
                favInfo.setTitle(json.getString("title"));
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return favInfo;
    }

    /**
     * Reads the flat ad fields first, then the nested fields object for author, counts, times,
     * special and the medal-based VIPTYPE. Any exception is logged and the partly filled Plaza is
     * returned.
     */
    private static Plaza convertPlaza(JSONObject json) {
        Plaza plaza = new Plaza();
        try {
            if (hasAndNotNull(json, "bid")) {
                plaza.setBid(json.getString("bid"));;
            }
            if (hasAndNotNull(json, "displayorder")) {
                plaza.setDisplayorder(json.getString("displayorder"));
            }
            if (hasAndNotNull(json, "enddate")) {
                plaza.setEnddate(json.getString("enddate"));
            }
            if (hasAndNotNull(json, "id")) {
                plaza.setId(json.getString("id"));
            }
            if (hasAndNotNull(json, "idtype")) {
                plaza.setIdtype(json.getString("idtype"));
            }
            if (hasAndNotNull(json, "itemid")) {
                plaza.setItemid(json.getString("itemid"));
            }
            if (hasAndNotNull(json, "itemtype")) {
                plaza.setItemtype(json.getString("itemtype"));
            }
            if (hasAndNotNull(json, "makethumb")) {
                plaza.setMakethumb(json.getString("makethumb"));
            }
            if (hasAndNotNull(json, "pic")) {
                plaza.setPic(json.getString("pic"));
            }
            if (hasAndNotNull(json, "picflag")) {
                plaza.setPicflag(json.getString("picflag"));
            }
            if (hasAndNotNull(json, "related")) {
                plaza.setRelated(json.getString("related"));
            }
            if (hasAndNotNull(json, "showstyle")) {
                plaza.setShowstyle(json.getString("showstyle"));
            }
            if (hasAndNotNull(json, "startdate")) {
                plaza.setStartdate(json.getString("startdate"));
            }
            if (hasAndNotNull(json, "summary")) {
                plaza.setSummary(json.getString("summary"));
            }
            if (hasAndNotNull(json, "thumbpath")) {
                plaza.setThumbpath(json.getString("thumbpath"));
            }
            if (hasAndNotNull(json, "title")) {
                plaza.setTitle(json.getString("title"));
            }
            if (hasAndNotNull(json, "url")) {
                plaza.setUrl(json.getString("url"));
            }
            if (hasAndNotNull(json, "fields")) {
                // getJSONObject throws if fields is not an object. The catch below then leaves
                // every nested value unset, while the top-level values read above are kept.
                JSONObject fields = json.getJSONObject("fields");
                if (hasAndNotNull(fields, "author")) {
                    plaza.setAuthor(fields.getString("author"));
                }
                if (hasAndNotNull(fields, "authorid")) {
                    plaza.setAuthorid(fields.getString("authorid"));
                }
                if (hasAndNotNull(fields, "views")) {
                    plaza.setViews(fields.getString("views"));
                }
                if (hasAndNotNull(fields, "replies")) {
                    plaza.setReplies(fields.getString("replies"));
                }
                if (hasAndNotNull(fields, "dateline")) {
                    plaza.setDateline(fields.getString("dateline"));
                }
                if (hasAndNotNull(fields, "lastpost")) {
                    plaza.setLastpost(fields.getString("lastpost"));
                }
                if (hasAndNotNull(fields, "special")) {
                    plaza.setSpecial(fields.getString("special"));
                }
                if (hasAndNotNull(fields, "medals")) {
                    // medal ids map to verification types
                    String str = fields.getString("medals");
                    MyVariables.VIPTYPE vip = MyVariables.VIPTYPE.NOVIP;
                    // These are substring checks in the order 275, 274, 273, and the first match
                    // wins: medals "273,275" gives OFFICIAL, and "1275" also matches 275.
                    if (str.contains("275")) {
                        vip = MyVariables.VIPTYPE.OFFICIAL;
                    } else if (str.contains("274")) {
                        vip = MyVariables.VIPTYPE.COMPANY;
                    } else if (str.contains("273")) {
                        vip = MyVariables.VIPTYPE.PERSONAL;
                    }
                    plaza.setMedals(vip);
                } else {
                    plaza.setMedals(MyVariables.VIPTYPE.NOVIP);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return plaza;
    }

}
