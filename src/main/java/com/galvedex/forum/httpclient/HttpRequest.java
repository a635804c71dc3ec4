/*
 * Builds forum API URLs and form bodies, sends them through the shared asynchronous client from
 * HttpAPI, and turns each JSON reply into a CDFanerVO through a converter chosen per endpoint
 * before handing it to the caller's callback. Nearly every request takes the same path: optionally
 * show the static loading dialog, issue a GET or POST with an anonymous JsonHttpResponseHandler,
 * convert on success or forward the error message on failure, then call hideLoadingDialog. The
 * single loadingDialog field is shared by all requests, so whichever reply arrives first closes it
 * for every request still in flight. Some endpoints also write raw replies into CacheHelper,
 * replay cached replies through sendCacheContent when offline, or broadcast a BoardEvent on
 * EventBus.
 */
package com.galvedex.forum.httpclient;

import com.galvedex.forum.eventbus.BoardEvent;
import de.greenrobot.event.EventBus;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvedex.forum.R;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.listener.HttpRequestCallBack;
import com.galvedex.forum.ui.GiftWebView;
import com.galvedex.forum.util.CacheHelper;
import com.galvedex.forum.util.DesityUtils;
import com.galvedex.forum.util.StringUtils;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.InviteStringVariables;
import com.galvedex.forum.vo.TypeVariables;
import com.galvedex.forum.vo.UidToNickVariables;
import com.galvedex.forum.vo.Variables;
import com.galvedex.forum.vo.ad.ADVariables;
import com.galvedex.forum.vo.board.BoardVariables;
import com.galvedex.forum.vo.board.FavVariables;
import com.galvedex.forum.vo.fav.FavPostVariables;
import com.galvedex.forum.vo.follow.FollowVariables;
import com.galvedex.forum.vo.hd.HdVariables;
import com.galvedex.forum.vo.indexad.AdVariables;
import com.galvedex.forum.vo.locationmark.LocationMarkVariables;
import com.galvedex.forum.vo.locationmark.TodayMarkModelVariables;
import com.galvedex.forum.vo.login.LoginVariables;
import com.galvedex.forum.vo.message.MessageVariables;
import com.galvedex.forum.vo.message.PrivateMessageVariables;
import com.galvedex.forum.vo.my.MyDaShangVariables;
import com.galvedex.forum.vo.my.MyJoinVariables;
import com.galvedex.forum.vo.my.MyLikeVariables;
import com.galvedex.forum.vo.my.MyListVariables;
import com.galvedex.forum.vo.my.MyPostVariables;
import com.galvedex.forum.vo.my.MyPublicVariables;
import com.galvedex.forum.vo.my.MyRepliesVariables;
import com.galvedex.forum.vo.my.MyVariables;
import com.galvedex.forum.vo.plaza.PlazaVariables;
import com.galvedex.forum.vo.postpage.PostPageVariables;
import com.galvedex.forum.vo.search_result.SearchAllResultVariables;
import com.galvedex.forum.vo.search_result.SearchResultVariables;
import com.galvedex.forum.vo.square.SquareVariables;
import com.galvedex.forum.vo.systemmsg.SysMsgNotReadModelVariables;
import com.galvedex.forum.vo.systemmsg.SystemMsgVariables;
import com.galvedex.forum.vo.theme.ThemeVariable;
import com.galvedex.forum.vo.threaddetail.FastReplyVariables;
import com.galvedex.forum.vo.threaddetail.ThreadDetailVariables;
import com.galvedex.forum.vo.user.PmUserVariables;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Http请求服务类
 */
public class HttpRequest {
    /**
     * Log tag for the messages written with TAG; several methods log under "DevLog", "test" or an
     * empty tag instead, so filtering on TAG alone misses those lines.
     */
    private static final String TAG = "HttpRequest";
    /**
     * A compile-time false constant, so every if (DEBUG) block in this class never runs; only the
     * unguarded Log calls produce output. Flipping it to true also turns on debug logs that call
     * error.getMessage() or response.toString(), which then run on every reply.
     */
    private static final boolean DEBUG = false;
    /**
     * Charset passed to the JsonHttpResponseHandler constructors and to the named handler classes
     * for decoding response bodies; getBoard, getFollowers and getUpdateStatus build handlers
     * without it and get the handler's own default.
     */
    private static final String ENCODING = "UTF-8";
    private static ProgressDialog pd = null;
    /**
     * The one loading dialog shared by every request: createLoadingDialog builds it only when this
     * is null and reuses it otherwise, and hideLoadingDialog dismisses it and resets it to null so
     * the next show starts from a fresh Dialog bound to the then-current context.
     */
    private static Dialog loadingDialog = null;

    //如果是json并且为空，立刻返回失败
    public static void sendCacheContent(String tempUrl, AsyncHttpResponseHandler handler) {
        // Replays a cached reply for tempUrl through the handler's own callbacks, so a caller can
        // use one handler for both the live and the offline path. A JsonHttpResponseHandler gets
        // the parsed cache via onSuccess(JSONObject); any other handler gets the raw cached string
        // via onSuccess(String). A missing JSON object, or a null or empty string, ends in
        // onFailure with the same network-unavailable text as both the exception message and the
        // content argument.
        if (handler instanceof JsonHttpResponseHandler) {
            JSONObject cacheContent = Utils.getCacheContentToJson(tempUrl);
            if (cacheContent == null) {
                handler.onFailure(new Exception("无法访问网络"), "无法访问网络");
            } else {
                ((JsonHttpResponseHandler) handler).onSuccess(cacheContent);
            }
        } else {
            // Non-JSON branch: TextUtils.isEmpty treats null and "" the same, so an absent cache
            // entry and an empty cached body both count as a miss.
            String cacheContent = Utils.getCacheContent(tempUrl);
            if (TextUtils.isEmpty(cacheContent)) {
                handler.onFailure(new Exception("无法访问网络"), "无法访问网络");
            } else {
                handler.onSuccess(cacheContent);
            }
        }
    }


    /**
     * Loads one page of a thread list, choosing between two endpoints by gid, and when the device
     * is offline serves the cached reply for exactly the same URL instead of touching the network.
     * gid must not be null because equals is called on it. order is spliced in differently per
     * branch, raw for "thread_list" and behind "&order=" otherwise, so the caller must pass a
     * value shaped for the branch it hits.
     */
    public static void getSquareList(final Context context, int page,
                                     String gid, String fid, String order, String lastpost, String lastlastpost, String msg,
                                     final HttpRequestCallBack<CDFanerVO> callBack) {
        // The shared dialog opens only when msg has text; with an empty or null msg the request
        // runs silently, although both outcome handlers still call hideLoadingDialog.
        if (!TextUtils.isEmpty(msg) && msg != null) {
            HttpRequest.createLoadingDialog(context, msg);
        }
        String sFid;
        // fid "0" means no forum filter, so the fid parameter is left out entirely; the page
        // parameter is appended in either case. Example: fid "12", page 2 gives "&fid=12&page=2";
        // fid "0", page 2 gives just "&page=2".
        if (TextUtils.equals("0", fid)) {
            sFid = "";
        } else {
            sFid = "&fid=" + fid;
        }
        sFid += "&page=" + page;
        String url = "";
        // Example for gid "thread_list", fid "12", page 2 and order "&filter=x": the URL ends
        // "module=forumdisplay&fid=12&page=2&filter=x". order has no key of its own here, and
        // lastpost and lastlastpost are not sent in this branch.
        if (gid.equals("thread_list")) {
            url = "http://forum.example//api/mobile/?version=4&module=forumdisplay" + sFid + order ;
        } else {
            // In the topicnew branch lastpost travels under the key lastdateline while
            // lastlastpost keeps its own name; a null value for either is concatenated as the text
            // "null".
            url = "http://forum.example/api/mobile/?version=3&module=topicnew&page=" + page + sFid + "&order=" + order
                    + "&lastdateline=" + lastpost
                    + "&lastlastpost=" + lastlastpost;
        }
        Log.e("DevLog", "url=" + url);

        // The finished URL is frozen in a final copy so the same string serves as the request
        // target and as the cache key that sendCacheContent looks up.
        final String tempUrl = url;

        // Offline path: no request is sent; the cached JSON for tempUrl is converted exactly as a
        // live reply would be, and both outcomes close the dialog.
        if (!Utils.checkNet(context)) {
            sendCacheContent(tempUrl, new JsonHttpResponseHandler() {

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    try {
                        // An exception thrown by the caller's callback is swallowed here so that
                        // hideLoadingDialog below still runs and the dialog does not stay up.
                        callBack.onFailure(content);
                    } catch (Exception e) {
                    }
                    hideLoadingDialog();

                }

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    super.onSuccess(jsonObject);
                    // An empty VO is handed to the converter, which returns the filled result; if
                    // conversion or the callback throws, the catch swallows it and the caller
                    // hears neither success nor failure, only the dialog closes.
                    CDFanerVO<Variables> squareInfo = new CDFanerVO<Variables>();
                    try {
                        squareInfo = SquareVariables
                                .convert2SquareInfo(context, jsonObject, squareInfo);
                        callBack.onSuccess(squareInfo);
                    } catch (Exception e) {
                    }
                    hideLoadingDialog();
                }
            });
        } else {
            // Online path: ThreadListResponseHandler receives the same tempUrl, the encoding, the
            // context and the callback, and the handling of the live reply is done in that class.
            HttpAPI.getAsyncHttpClient(context).get(tempUrl,

                    new ThreadListResponseHandler(ENCODING, tempUrl, context, callBack));
        }
    }

    /**
     * Loads a home page for uid, or with no uid parameter at all when uid is null. Nothing here
     * opens the dialog, yet both outcome handlers call hideLoadingDialog, which closes any dialog
     * another request left open, because the dialog is a single static field.
     */
    public static void getHome(final Context context, int page, String msg, String uid, final HttpRequestCallBack<CDFanerVO> callBack) {
        String url = "http://forum.example/api/mobile/?version=4&module=home" + (uid == null ? "" : ("&uid=" + uid)) + "&page=" + page;
        if (DEBUG)
            Log.e(TAG, "---url---" + url);
        HttpAPI.getAsyncHttpClient(context).get(url,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + response.toString());
                        if (DEBUG)
                            Log.e(TAG, "---我的主页---" + response.toString());
                        // MyVariables.convert fills the VO; a throw from it or from
                        // callBack.onSuccess is swallowed, so in that case the caller gets neither
                        // onSuccess nor onFailure.
                        CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
                        try {
                            cdfaner = MyVariables.convert(context, response,
                                    cdfaner);
                            callBack.onSuccess(cdfaner);
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode
                                    + ";responseBody:" + responseBody
                                    + ";errorMsg:" + error.getMessage());
                        try {
                            // Only the throwable's message reaches the caller; status code and
                            // response body are dropped. A throwable without a message is
                            // forwarded as null here, with no fallback text.
                            callBack.onFailure(error.getMessage());
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }
                });

    }

    /**
     * Fetches the index advert data with no dialog handling in either direction: it neither shows
     * nor hides the shared loading dialog, so it can run alongside a dialog-owning request without
     * closing it.
     */
    public static void getIndexAd(final Context context,
                                  final HttpRequestCallBack<CDFanerVO> callBack) {

        HttpAPI.getAsyncHttpClient(context).get("http://forum.example/api/mobile/?version=3&module=indexad",
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + response.toString());
                        CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
                        try {
                            // AdVariables.convert2AdInfo fills the VO; on a conversion exception
                            // the callback is skipped silently.
                            cdfaner = AdVariables.convert2AdInfo(context,
                                    response, cdfaner);
                            callBack.onSuccess(cdfaner);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode
                                    + ";responseBody:" + responseBody
                                    + ";errorMsg:" + error.getMessage());
                        try {
                            callBack.onFailure(error.getMessage());
                        } catch (Exception e) {
                        }
                    }
                });

    }

    /**
     * Loads one page of the forum index. msg is accepted but this method never shows or hides the
     * dialog, so a caller that wants a spinner must manage it itself.
     */
    public static void plazaIndex(final Context context, String msg, final int page,
                                  final HttpRequestCallBack<CDFanerVO> callBack) {
        Log.e("DevLog", "http://forum.example//api/mobile/?version=3&module=forumindex&page=" + page);
        HttpAPI.getAsyncHttpClient(context).get("http://forum.example//api/mobile/?version=3&module=forumindex&page=" + page,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode
                                    + ";responseBody:" + responseBody
                                    + ";errorMsg:" + error.getMessage());
                        try {
                            callBack.onFailure(error.getMessage());
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + response.toString());
                        CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
                        // Only page 1 is cached, as the raw JSON text, and the write happens
                        // before conversion, so the cache is refreshed even when convert throws
                        // below; later pages never overwrite it.
                        if (page == 1) {
                            Log.e("DevLog", "首页刷新是否都缓存？response=" + response.toString());
                            // init(context) runs before getInstance here and at every other
                            // CacheHelper use in this class, so the instance is always reached
                            // after an init call in the same handler.
                            CacheHelper.init(context);
                            CacheHelper.getInstance().setSearchIndex(response.toString());
                        }
                        try {
                            cdfaner = PlazaVariables.convert(context, response,
                                    cdfaner);
                            callBack.onSuccess(cdfaner);
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Loads one page of notices and always shows the dialog, even for an empty msg. noticetype
     * must not be null because equals is called on it; "follower" and "like" add a noticetype
     * filter and any other value requests the unfiltered list.
     */
    public static void getMyNotice(final Context context, String noticetype, int page, String msg,
                                   final HttpRequestCallBack<CDFanerVO> callBack) {
        HttpRequest.createLoadingDialog(context, msg);
        String uri = "http://forum.example/api/mobile/?version=3&module=mynotice";
        if (noticetype.equals("follower")) {
            uri = uri + "&noticetype=follower";
        } else if (noticetype.equals("like")) {
            uri = uri + "&noticetype=like";
        }

        // Example: noticetype "like" and page 3 give "...module=mynotice&noticetype=like&page=3";
        // the page is added at log and request time rather than stored in uri.
        Log.e(TAG,"MY_NOTICE:"+uri+"&page="+page);
        HttpAPI.getAsyncHttpClient(context).get(uri+"&page="+page,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode
                                    + ";responseBody:" + responseBody
                                    + ";errorMsg:" + error.getMessage());
                        try {
                            callBack.onFailure(error.getMessage());
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + response.toString());
                        CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
                        try {
                            // MessageVariables.convertToCdfaner takes its arguments as (context,
                            // VO, response), the reverse of the (context, response, VO) order most
                            // converters in this class use, so swapping converters means
                            // reordering the arguments too.
                            cdfaner = MessageVariables.convertToCdfaner(context, cdfaner,
                                    response);
                            callBack.onSuccess(cdfaner);
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Opens the dialog, then issues a plain GET to setavatar; the three image paths are not part
     * of this request but go to AvatarParamHandler, so any follow-up work with them, and closing
     * the dialog, is driven by that handler.
     */
    public static void updateUserAvatar(final Context context, String msg, final String smallPath,
                                        final String middlePath, final String bigPath,
                                        final HttpRequestCallBack<CDFanerVO> callBack) {
        HttpRequest.createLoadingDialog(context, msg);
        HttpAPI.getAsyncHttpClient(context).get("http://forum.example/api/mobile/?version=3&module=setavatar",
                new AvatarParamHandler(ENCODING, callBack, context, smallPath, middlePath, bigPath));
    }

    /**
     * Runs a keyword search. The one-argument URLEncoder.encode uses the platform default charset
     * and turns spaces into "+", so "a b" is sent as "a+b"; a null keywords throws in the log line
     * before anything is sent or the dialog opens.
     */
    public static void searchResult(final Context context, String msg, String keywords,
                                    final HttpRequestCallBack<CDFanerVO> callBack) {
        Log.e("DevLog", "http://forum.example/api/mobile/?version=3&module=search&srchtxt=" + URLEncoder.encode(keywords));
        HttpRequest.createLoadingDialog(context, msg);
        // SearchParamHandler receives the callback, context and encoding; converting the reply and
        // closing the dialog happen in that class.
        HttpAPI.getAsyncHttpClient(context).get(
                "http://forum.example/api/mobile/?version=3&module=search&srchtxt=" + URLEncoder.encode(keywords),
                new SearchParamHandler(ENCODING, callBack, context));
    }

    /**
     * Looks up users by name, URL-encoding the name the same way searchResult encodes keywords,
     * and delivers the SearchResultVariables conversion.
     */
    public static void searchUser(final Context context, String msg, String username,
                                  final HttpRequestCallBack<CDFanerVO> callBack) {
        HttpRequest.createLoadingDialog(context, msg);
        Log.e(TAG, "http://forum.example/api/mobile/?version=3&module=searchuser&username=" + URLEncoder.encode(username));
        HttpAPI.getAsyncHttpClient(context).get(
                "http://forum.example/api/mobile/?version=3&module=searchuser&username=" + URLEncoder.encode(username),
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode
                                    + ";responseBody:" + responseBody
                                    + ";errorMsg:" + error.getMessage());
                        try {
                            // A throwable without a message is replaced by a fixed load-failed
                            // text, so the caller's onFailure here always receives a non-empty
                            // string.
                            if (StringUtils.isEmpty(error.getMessage())) {
                                callBack.onFailure("数据加载失败！");
                            } else {
                                callBack.onFailure(error.getMessage());
                            }
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + response.toString());
                        CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
                        try {
                            cdfaner = SearchResultVariables.convert(context,
                                    response, cdfaner);
                            callBack.onSuccess(cdfaner);
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Posts the base profile form. profilesubmit and formhash always go into the body, while
     * gender and sightml are added only when non-null, so a null leaves that field out of the body
     * rather than sending an empty value.
     */
    public static void updateUserinfo(final Context context, String msg, String formhash,
                                      String gender, String sightml, final HttpRequestCallBack<CDFanerVO> callBack) {
        HttpRequest.createLoadingDialog(context, msg);
        RequestParams params = new RequestParams();
        params.add("profilesubmit", "true");
        params.put("formhash", formhash);
        if (gender != null) {
            params.put("gender", gender);
        }
        if (sightml != null) {
            params.put("sightml", sightml);
        }

        HttpAPI.getAsyncHttpClient(context).post("http://forum.example/api/mobile/?version=3&module=userinfo&op=base", params,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode
                                    + ";responseBody:" + responseBody
                                    + ";errorMsg:" + error.getMessage());
                        try {
                            if (StringUtils.isEmpty(error.getMessage())) {
                                callBack.onFailure("修改资料失败！");
                            } else {
                                callBack.onFailure(error.getMessage());
                            }
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + response.toString());
                        CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
                        try {
                            // CDFanerVO.convert is the generic converter used by the write
                            // endpoints in this class, as opposed to the endpoint-specific
                            // Variables classes used for lists.
                            cdfaner = CDFanerVO.convert(context, response,
                                    cdfaner);
                            callBack.onSuccess(cdfaner);
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Loads one page of the accounts uid follows. The dialog opens only for a non-empty msg; uid
     * is appended as given, so a null uid is sent as the text "null".
     */
    public static void getMyFollowing(final Context context, int page,
                                      String msg, String uid, final HttpRequestCallBack<CDFanerVO> callBack) {
        if (!"".equals(msg) && msg != null) {
            HttpRequest.createLoadingDialog(context, msg);
        }
        Log.e(TAG, "http://forum.example/api/mobile/?version=3&module=myfollowing" + "&uid=" + uid + "&page="
                + page);
        HttpAPI.getAsyncHttpClient(context).get(
                "http://forum.example/api/mobile/?version=3&module=myfollowing" + "&uid=" + uid + "&page=" + page,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode
                                    + ";responseBody:" + responseBody
                                    + ";errorMsg:" + error.getMessage());
                        try {
                            callBack.onFailure(error.getMessage());
                        } catch (Exception e) {
                        }

                        hideLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + response.toString());
                        CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
                        try {
                            // FollowVariables.convert is shared with getMyFollower, so both lists
                            // come back in the same VO shape.
                            cdfaner = FollowVariables.convert(context, response,
                                    cdfaner);
                            callBack.onSuccess(cdfaner);
                        } catch (Exception e) {
                        }

                        hideLoadingDialog();

                    }
                });
    }

    /**
     * Same request shape and converter as getMyFollowing but for the myfollower module, and it
     * always opens the dialog regardless of msg.
     */
    public static void getMyFollower(final Context context, int page,
                                     String msg, String uid, final HttpRequestCallBack<CDFanerVO> callBack) {
        HttpRequest.createLoadingDialog(context, msg);
        Log.e(TAG, "http://forum.example/api/mobile/?version=3&module=myfollower" + "&uid=" + uid + "&page="
                + page);
        HttpAPI.getAsyncHttpClient(context).get(
                "http://forum.example/api/mobile/?version=3&module=myfollower" + "&uid=" + uid + "&page=" + page,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode
                                    + ";responseBody:" + responseBody
                                    + ";errorMsg:" + error.getMessage());
                        try {
                            callBack.onFailure(error.getMessage());
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + response.toString());
                        CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
                        try {
                            cdfaner = FollowVariables.convert(context, response,
                                    cdfaner);
                            callBack.onSuccess(cdfaner);
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Follows the user fuid. No dialog is opened here and msg is unused; hash and fuid go
     * unencoded into the query, and FollowResultHandler handles the reply.
     */
    public static void addFollow(final Context context,
                                 String hash, String fuid, String msg,
                                 final HttpRequestCallBack<CDFanerVO> callBack) {
        Log.e(TAG, "http://forum.example/api/mobile/?version=3&module=addfollow" + "&hash=" + hash + "&fuid="
                + fuid);
        HttpAPI.getAsyncHttpClient(context).get(
                "http://forum.example/api/mobile/?version=3&module=addfollow" + "&hash=" + hash + "&fuid="
                        + fuid,
                new FollowResultHandler(ENCODING, callBack, context));

    }

    /**
     * Unfollows fuid. Unlike addFollow it opens the dialog and sends only fuid, with no hash
     * parameter, and converts the reply with the generic CDFanerVO.convert.
     */
    public static void delFollow(final Context context, String fuid, String msg,
                                 final HttpRequestCallBack<CDFanerVO> callBack) {
        HttpRequest.createLoadingDialog(context, msg);
        HttpAPI.getAsyncHttpClient(context).get(
                "http://forum.example/api/mobile/?version=3&module=delfollow" + "&fuid=" + fuid,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode
                                    + ";responseBody:" + responseBody
                                    + ";errorMsg:" + error.getMessage());
                        try {
                            callBack.onFailure(error.getMessage());
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + response.toString());
                        CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
                        try {
                            cdfaner = CDFanerVO.convert(context, response,
                                    cdfaner);
                            callBack.onSuccess(cdfaner);
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Loads one page of private-message conversations and always opens the dialog; the list is
     * built by PrivateMessageVariables.convertToCdfaner, which like the notice converter takes the
     * VO before the response.
     */
    public static void getMyPm(final Context context, int page,
                               String msg, final HttpRequestCallBack<CDFanerVO> callBack) {
        HttpRequest.createLoadingDialog(context, msg);
        HttpAPI.getAsyncHttpClient(context).get(
                "http://forum.example/api/mobile/?version=3&module=mypm" + "&page=" + page,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode
                                    + ";responseBody:" + responseBody
                                    + ";errorMsg:" + error.getMessage());
                        try {
                            callBack.onFailure(error.getMessage());
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + response.toString());
                        CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
                        try {
                            cdfaner = PrivateMessageVariables.convertToCdfaner(context, cdfaner,
                                    response);
                            callBack.onSuccess(cdfaner);
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Fetches the board data for the square screen. The dialog opens only when msg has text, and
     * the reply is parsed by the same SquareVariables converter as the offline path of
     * getSquareList.
     */
    public static void getBoard(final Context context, String msg,
                                final HttpRequestCallBack<CDFanerVO> callBack) {
        if (msg != null && !"".equals(msg)) {
            HttpRequest.createLoadingDialog(context, msg);
        }
        // This handler is built without HttpRequest.ENCODING, so the response body is decoded with
        // the handler's own default charset.
        HttpAPI.getAsyncHttpClient(context).get("http://forum.example/api/mobile/?version=3&module=getboard",
                new JsonHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode
                                    + ";responseBody:" + responseBody
                                    + ";errorMsg:" + error.getMessage());
                        try {
                            callBack.onFailure(error.getMessage());
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + response.toString());
                        CDFanerVO<Variables> squareInfo = new CDFanerVO<Variables>();
                        // Unguarded log: the full response is written under TAG on every success,
                        // regardless of DEBUG.
                        Log.e(TAG, "response:" + response.toString());
                        try {
                            squareInfo = SquareVariables
                                    .convert2SquareInfo(context, response,
                                            squareInfo);
                            callBack.onSuccess(squareInfo);
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Fetches the following list used for picking message recipients; it always opens the dialog
     * and converts with PmUserVariables.
     */
    public static void getFollowers(final Context context, String msg,
                                    final HttpRequestCallBack<CDFanerVO> callBack) {

        HttpRequest.createLoadingDialog(context, msg);
        Log.v(TAG, "http://forum.example/api/mobile/?version=3&module=following");
        // Built without HttpRequest.ENCODING, like getBoard, so the handler's default charset
        // decodes the body.
        HttpAPI.getAsyncHttpClient(context).get("http://forum.example/api/mobile/?version=3&module=following",
                new JsonHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode
                                    + ";responseBody:" + responseBody
                                    + ";errorMsg:" + error.getMessage());
                        try {
                            callBack.onFailure(error.getMessage());
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + response.toString());
                        CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
                        try {
                            cdfaner = PmUserVariables.convert(context, response, cdfaner);
                            callBack.onSuccess(cdfaner);
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Sends a private message whose fields come from map; handlekey and pmsubmit are fixed in the
     * query string, and the map entries become the form body.
     */
    public static void sendPm(final Context context, String msg,
                              Map<String, String> map, final HttpRequestCallBack<CDFanerVO> callBack) {
        HttpRequest.createLoadingDialog(context, msg);
        // RequestParams(map) takes one form field per map entry; the caller owns the key names, so
        // they must match what the sendpm endpoint reads.
        RequestParams params = new RequestParams(map);
        HttpAPI.getAsyncHttpClient(context).post("http://forum.example/api/mobile/?version=3&module=sendpm&handlekey=pmsend&pmsubmit=true", params,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode
                                    + ";responseBody:" + responseBody
                                    + ";errorMsg:" + error.getMessage());
                        try {
                            callBack.onFailure(error.getMessage());
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + response.toString());
                        CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
                        try {
                            cdfaner = CDFanerVO.convert(context, response,
                                    cdfaner);
                            callBack.onSuccess(cdfaner);
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Loads one page of a thread's posts; tid, page and ppp are sent as given. The dialog opens
     * only for a non-empty msg, and the reply goes through
     * ThreadDetailVariables.convertResponseToDetail.
     */
    public static void getThreadDetail(final Context context, String msg,
                                       int page, String tid, int ppp, final HttpRequestCallBack<CDFanerVO> callBack) {
        String tempUrl = "http://forum.example/api/mobile/?version=3&module=viewthread" + "&tid=" + tid
                + "&page=" + page + "&ppp=" + ppp;
        Log.e("DevLog", "tempUrl=" + tempUrl);
        if (!"".equals(msg) && msg != null) {
            HttpRequest.createLoadingDialog(context, msg);
        }
        HttpAPI.getAsyncHttpClient(context).get(tempUrl,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode
                                    + ";responseBody:" + responseBody
                                    + ";errorMsg:" + error.getMessage());
                        try {
                            callBack.onFailure(error.getMessage());
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + response.toString());
                        CDFanerVO<Variables> threadDetail = new CDFanerVO<Variables>();
                        try {
                            // Conversion and callback share one try block, so a converter failure
                            // drops the success silently and only the dialog closes.
                            threadDetail = ThreadDetailVariables
                                    .convertResponseToDetail(context, response,
                                            threadDetail);
                            callBack.onSuccess(threadDetail);
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Sends the same viewthread request and uses the same converter as getThreadDetail; the only
     * difference is that the dialog opens unconditionally, even for an empty msg.
     */
    public static void getDetail(final Context context, String msg,
                                 int page, String tid, int ppp, final HttpRequestCallBack<CDFanerVO> callBack) {
        String tempUrl = "http://forum.example/api/mobile/?version=3&module=viewthread" + "&tid=" + tid
                + "&page=" + page + "&ppp=" + ppp;
        Log.e("DevLog", "tempUrl=" + tempUrl);
        HttpRequest.createLoadingDialog(context, msg);
        HttpAPI.getAsyncHttpClient(context).get(tempUrl,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode
                                    + ";responseBody:" + responseBody
                                    + ";errorMsg:" + error.getMessage());
                        try {
                            callBack.onFailure(error.getMessage());
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + response.toString());
                        CDFanerVO<Variables> threadDetail = new CDFanerVO<Variables>();
                        try {
                            threadDetail = ThreadDetailVariables
                                    .convertResponseToDetail(context, response,
                                            threadDetail);
                            callBack.onSuccess(threadDetail);
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Likes thread tid. msg is unused and no dialog is opened; tid goes unencoded into the query,
     * and PlainResponseHandler receives the callback, context and encoding to handle the reply.
     */
    public static void like(final Context context, String msg, String tid,
                            final HttpRequestCallBack<CDFanerVO> callBack) {
        String url = "http://forum.example/api/mobile/?version=3&module=like" + "&tid=" + tid;
        Log.e(TAG, url);
        HttpAPI.getAsyncHttpClient(context).get(url,
                new PlainResponseHandler(ENCODING, callBack, context));
    }

    /**
     * Posts a reply to thread tid: formhash, fid and tid go into the query, the reply fields from
     * map into the form body. The dialog opens unconditionally.
     */
    public static void reply(final Context context, String msg,
                             String formhash, String fid, String tid,
                             Map<String, String> map, final HttpRequestCallBack<CDFanerVO> callBack) {
        HttpRequest.createLoadingDialog(context, msg);

        // The submodule, replysubmit and handlekey values are fixed parts of the query; only
        // formhash, fid and tid vary per call.
        String url = "http://forum.example/api/mobile/?version=6&module=sendreply"
                + "&submodule=checkpost&replysubmit=yes&handlekey=fastpost&formhash="
                + formhash + "&fid=" + fid + "&tid=" + tid;
        RequestParams params = new RequestParams(map);
        Log.e("DevLog", "reply_params=" + params.toString());
        HttpAPI.getAsyncHttpClient(context).post(url, params,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        // The dialog is hidden before the callback runs, the reverse of most
                        // handlers here; because createLoadingDialog and hideLoadingDialog share
                        // one static field, a dialog the callback opens now survives, whereas a
                        // hide after the callback would dismiss it at once.
                        hideLoadingDialog();
                        try {
                            callBack.onFailure(error.getMessage());
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        Log.e(TAG, "--回复成功返回结果response.toString()--"
                                + response.toString());
                        // Same hide-first order as the failure branch, for the same reason.
                        hideLoadingDialog();

                        CDFanerVO<Variables> fastReplyInfo = new CDFanerVO<Variables>();
                        try {
                            // FastReplyVariables.convert builds the reply result that the callback
                            // receives.
                            fastReplyInfo = FastReplyVariables.convert(context, response, fastReplyInfo);
                            if (!TextUtils.isEmpty(fastReplyInfo.getVariables().getHongbao())) {
                                fastReplyInfo.getVariables().getHongbao().equals("0");
                            }
                            callBack.onSuccess(fastReplyInfo);
                        } catch (Exception e) {
                        }
                    }

                });
    }

    /**
     * Posts a new thread whose fields come from map. The context overload of post tags the request
     * with the context in the loopj client, which is what per-context cancellation works from; msg
     * and map are also passed on to NewThreadResponseHandler.
     */
    public static void newThread(final Context context, String msg,
                                 Map<String, String> map, final HttpRequestCallBack<CDFanerVO> callBack) {
        HttpRequest.createLoadingDialog(context, msg);
        RequestParams params = new RequestParams(map);
        Log.e("DevLog", "post_params=" + params.toString());

        HttpAPI.getAsyncHttpClient(context)
                .post(context,

                        "http://forum.example/api/mobile/?version=6&module=newthread&submodule=checkpost&topicsubmit=yes",
                        params,
                        new NewThreadResponseHandler(ENCODING, callBack, context, msg, map));

    }

    /**
     * Logs in with username and password in the form body and four third-party login fields
     * URL-encoded in the query. URLEncoder.encode throws on null, so loginFrom,
     * thirdLoginNickName, openid and thirdLoginMsg must all be non-null, empty strings included.
     * No dialog is shown or hidden here.
     */
    public static void doLogin(final Context context, String msg,
                               String username, String password, boolean needQuestion, String questionid,
                               String answer, String loginFrom, String thirdLoginNickName, String openid,
                               String thirdLoginMsg, final HttpRequestCallBack<CDFanerVO> callBack) {

        String url = "http://forum.example/api/mobile/?version=3&module=login&loginsubmit=yes&loginfield=auto&submodule=checkpost&lssubmit=yes&mobiletype=1"
                + "&from=" + URLEncoder.encode(loginFrom) +
                "&nickname=" + URLEncoder.encode(thirdLoginNickName) +
                "&openid=" + URLEncoder.encode(openid) +
                "&msg=" + URLEncoder.encode(thirdLoginMsg);
        // Credentials go in the POST body rather than the query string; the query carries only the
        // fixed login flags and the encoded third-party fields.
        RequestParams params = new RequestParams();
        params.put("username", username);
        params.put("password", password);
        HttpAPI.getAsyncHttpClient(context).post(url, params,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode
                                    + ";responseBody:" + responseBody
                                    + ";errorMsg:" + error.getMessage());
                        try {
                            // Failures are shown to the user as a toast, using the login_error
                            // resource when the throwable has no message, and are not passed to
                            // callBack, so the caller's onFailure never fires from this method.
                            if (TextUtils.isEmpty(error.getMessage())) {
                                Utils.showToast(context, R.string.login_error);
                            } else {
                                Utils.showToast(context, error.getMessage());

                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);

                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + response.toString());
                        if (DEBUG)
                            Log.e(TAG, "response:" + response.toString());

                        CDFanerVO<Variables> loginInfo = new CDFanerVO<Variables>();

                        try {
                            // convertLoginReturnToLoginInfo fills the VO; the DEBUG log after it
                            // would dereference getVariables().getUserinfo(), but it never runs
                            // while DEBUG is false.
                            loginInfo = LoginVariables
                                    .convertLoginReturnToLoginInfo(context,
                                            response, loginInfo);
                            if (DEBUG)
                                Log.v("logininfo", loginInfo.getVariables()
                                        .getUserinfo().toString());
                            callBack.onSuccess(loginInfo);
                        } catch (Exception e) {
                        }
                    }

                });
    }

    /**
     * Fetches the floor position of post pid in thread ptid and hands the raw JSON to the caller's
     * own JsonHttpResponseHandler, so the caller parses it. The dialog opens unconditionally.
     */
    public static void getTidPage(final Context context, String msg, String ptid, String pid,
                                  final JsonHttpResponseHandler handler) {
        HttpRequest.createLoadingDialog(context, msg);
        String url = "http://forum.example/api/mobile/?version=3&module=getpostfloor" + "&ptid=" + ptid +
                "&pid=" + pid;
        Log.d(TAG, "url:" + url);

        HttpAPI.getAsyncHttpClient(context).get(url, new JsonHttpResponseHandler(HttpRequest.ENCODING) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                if (DEBUG)
                    Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + error.getMessage());
                try {
                    // Failures become a toast with a fixed fetch-failed text as fallback;
                    // handler.onFailure is never called, so the caller only hears about success.
                    if (TextUtils.isEmpty(error.getMessage())) {
                        Utils.showToast(context, "获取帖子信息失败");
                    } else {
                        Utils.showToast(context, error.getMessage());
                    }
                } catch (Exception e) {
                }
                hideLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                // Unguarded debug log of the full response on every success.
                Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
                try {
                    // Only onSuccess(JSONObject) is forwarded; the caller's handler never sees the
                    // status code or headers.
                    handler.onSuccess(response);
                } catch (Exception e) {
                }
                hideLoadingDialog();
            }
        });
    }

    /**
     * Loads one page of a single conversation with touid, using subop=view on the mypm module, and
     * always opens the dialog; failures become a toast rather than a callback.
     */
    public static void getPrivateMsgList(final Context context, String msg, String touid, final int page,
                                         final HttpRequestCallBack<CDFanerVO> callBack) {
        HttpRequest.createLoadingDialog(context, msg);
        String url = "http://forum.example/api/mobile/?version=3&module=mypm" + "&subop=view&touid=" + touid
                + "&page=" + page;
        Log.d(TAG, "url:" + url);
        HttpAPI.getAsyncHttpClient(context).get(url, new JsonHttpResponseHandler(HttpRequest.ENCODING) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                if (DEBUG)
                    Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + error.getMessage());
                try {
                    if (TextUtils.isEmpty(error.getMessage())) {
                        Utils.showToast(context, "获取私信失败");
                    } else {
                        Utils.showToast(context, error.getMessage());
                    }
                } catch (Exception e) {
                }
                hideLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<Variables>();
                try {
                    // MessageVariables.convert, not the convertToCdfaner variant used by
                    // getMyNotice, builds this VO, with the response before the VO in the argument
                    // list.
                    cdFanerVO = MessageVariables.convert(context, response, cdFanerVO);
                    callBack.onSuccess(cdFanerVO);
                } catch (Exception e) {
                }
                hideLoadingDialog();
            }
        });
    }

    /**
     * Sends the same getpostfloor request as getTidPage but converts the reply with
     * PostPageVariables and delivers a VO through callBack. The dialog opens only for a non-empty
     * msg, and failures go to a toast.
     */
    public static void getPostPage(final Context context, String msg, String ptid, String pid,
                                   final HttpRequestCallBack<CDFanerVO> callBack) {
        if (!"".equals(msg) && msg != null) {
            HttpRequest.createLoadingDialog(context, msg);
        }
        String url = "http://forum.example/api/mobile/?version=3&module=getpostfloor" + "&ptid=" + ptid + "&pid="
                + pid;
        HttpAPI.getAsyncHttpClient(context).get(url, new JsonHttpResponseHandler(HttpRequest.ENCODING) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                if (DEBUG)
                    Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + error.getMessage());
                try {
                    if (TextUtils.isEmpty(error.getMessage())) {
                        Utils.showToast(context, "获取帖子信息失败");
                    } else {
                        Utils.showToast(context, error.getMessage());
                    }
                } catch (Exception e) {
                }
                hideLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                if (DEBUG)
                    Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<Variables>();
                try {
                    cdFanerVO = PostPageVariables.convert(context, response, cdFanerVO);
                    callBack.onSuccess(cdFanerVO);
                } catch (Exception e) {
                }
                hideLoadingDialog();
            }
        });
    }

    /**
     * Sends a private message built from four explicit fields to the same sendpm endpoint as
     * sendPm, instead of taking a map. The dialog opens unconditionally.
     */
    public static void sendPrivateMessage(final Context context, String msg, String formhash, String message, String pmid, String touid,
                                          final HttpRequestCallBack<CDFanerVO> callBack) {
        HttpRequest.createLoadingDialog(context, msg);
        RequestParams params = new RequestParams();
        params.put("formhash", formhash);
        params.put("message", message);
        params.put("pmid", pmid);
        params.put("touid", touid);

        HttpAPI.getAsyncHttpClient(context).post("http://forum.example/api/mobile/?version=3&module=sendpm&handlekey=pmsend&pmsubmit=true", params,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + error.getMessage());
                        try {
                            // On failure a toast appears only when the throwable carries a
                            // message; with no message nothing is shown, and callBack.onFailure is
                            // not called either way.
                            if (!StringUtils.isEmpty(error.getMessage())) {
                                Utils.showToast(context, error.getMessage());
                            }
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
                        CDFanerVO<Variables> cdFanerVO = new CDFanerVO<Variables>();
                        try {
                            // The reply is converted with PostPageVariables, the same converter
                            // used by getPostPage.
                            cdFanerVO = PostPageVariables.convert(context, response, cdFanerVO);
                            callBack.onSuccess(cdFanerVO);
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }
                }
        );
    }

    /**
     * Posts to the force_update endpoint with no body. Both overrides only log behind DEBUG, so
     * while DEBUG is false the reply has no visible effect.
     */
    public static void getUpdateStatus(final Context context, final HttpRequestCallBack<CDFanerVO> callBack) {
        HttpAPI.getAsyncHttpClient(context).post("http://forum.example/api/mobile/?force_update",
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        if (DEBUG)
                            Log.e("UpdateLog", "response:" + response.toString());
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        if (DEBUG)
                            Log.e("UpdateLog", "onFailure=" + content);
                    }
                });
    }

    /**
     * Loads the full board list for uid, always opening the dialog, and stores the raw reply in
     * CacheHelper before conversion.
     */
    public static void getBoardList(final Context context, String msg, final String uid, final HttpRequestCallBack<CDFanerVO> callBack) {
        HttpRequest.createLoadingDialog(context, msg);
        Log.e(TAG, "---论坛版块接口--->" + "http://forum.example//api/mobile/?version=6&module=forumlist");
        HttpAPI.getAsyncHttpClient(context).get("http://forum.example//api/mobile/?version=6&module=forumlist",
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode
                                    + ";responseBody:" + responseBody
                                    + ";errorMsg:" + error.getMessage());
                        try {
                            callBack.onFailure(error.getMessage());
                        } catch (Exception e) {
                        }

                        hideLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + response.toString());
                        Log.e(TAG, "---获取所有的版块-->   " + response.toString());

                        // The raw JSON and its fetch time are stored per uid, and the store
                        // happens before conversion, so the cache reflects the latest reply even
                        // if BoardVariables.convert throws below.
                        CacheHelper.init(context);
                        CacheHelper.getInstance().setBoardList(
                                response.toString(), uid);
                        // setBoardListTime is written right after setBoardList, so the stored time
                        // always describes the list just saved.
                        CacheHelper.getInstance().setBoardListTime(uid);

                        CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
                        try {
                            cdfaner = BoardVariables.convert(context, response,
                                    cdfaner);
                            callBack.onSuccess(cdfaner);
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();

                    }
                });
    }

    /**
     * Loads the extra board list for uid. It mirrors getBoardList but writes into the separate
     * setMoreBoard and setMoreBoardTime slots, so the two lists never overwrite each other.
     */
    public static void moreBoard(final Context context, String msg,
                                 final String uid, final HttpRequestCallBack<CDFanerVO> callBack) {
        HttpRequest.createLoadingDialog(context, msg);
        Log.e(TAG, "---论坛更多版块接口--->" + "http://forum.example/api/mobile/?version=6&module=forums_more");
        HttpAPI.getAsyncHttpClient(context).get("http://forum.example/api/mobile/?version=6&module=forums_more",
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode
                                    + ";responseBody:" + responseBody
                                    + ";errorMsg:" + error.getMessage());
                        try {
                            callBack.onFailure(error.getMessage());
                        } catch (Exception e) {
                        }

                        hideLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + response.toString());
                        Log.e(TAG, "---获取所有的版块-->   " + response.toString());
                        // Cache write before conversion, keyed by uid, as in getBoardList.
                        CacheHelper.init(context);
                        CacheHelper.getInstance().setMoreBoard(
                                response.toString(), uid);
                        CacheHelper.getInstance().setMoreBoardTime(uid);

                        CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
                        try {
                            cdfaner = BoardVariables.convert(context, response,
                                    cdfaner);
                            callBack.onSuccess(cdfaner);
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();

                    }
                });
    }

    /**
     * Follows the board fid, sent under the key id together with formhash, and always opens the
     * dialog. A fixed follow-failed text replaces an empty error message.
     */
    public static void boardFollow(final Context context, String msg, String fid, String formhash,
                                   final HttpRequestCallBack<CDFanerVO> callBack) {
        HttpRequest.createLoadingDialog(context, msg);
        String url = "http://forum.example//api/mobile/?version=3&module=favforum" + "&id=" + fid + "&formhash="
                + formhash;
        Log.v(TAG, url);
        HttpAPI.getAsyncHttpClient(context).get(url,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode
                                    + ";responseBody:" + responseBody
                                    + ";errorMsg:" + error.getMessage());
                        try {
                            if (StringUtils.isEmpty(error.getMessage())) {
                                callBack.onFailure("关注版块失败");
                            } else {
                                callBack.onFailure(error.getMessage());
                            }
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);

                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
                        CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
                        try {
                            cdfaner = CDFanerVO.convert(context, response, cdfaner);
                            callBack.onSuccess(cdfaner);
                        } catch (Exception e) {
                        }
                        // A BoardEvent is posted after every successful HTTP reply, even when
                        // conversion or the callback threw, so EventBus subscribers refresh their
                        // board lists; the failure branch posts nothing.
                        EventBus.getDefault().post(new BoardEvent());
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Unfollows boards with the fields from map as the POST body. No dialog is opened or hidden; a
     * successful reply is delivered and then announced with a BoardEvent.
     */
    public static void boardFollowDelete(final Context context, Map<String, String> map,
                                         final HttpRequestCallBack<CDFanerVO> callBack) {
        String url = "http://forum.example/api/mobile/?version=6&module=unfavforum";
        RequestParams params = new RequestParams(map);
        Log.e("DevLog", "url=" + url);
        Log.e("DevLog", "params=" + params.toString());

        HttpAPI.getAsyncHttpClient(context).post(url, params,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode
                                    + ";responseBody:" + responseBody
                                    + ";errorMsg:" + error.getMessage());
                        try {
                            if (StringUtils.isEmpty(error.getMessage())) {
                                callBack.onFailure("取消关注失败");
                            } else {
                                callBack.onFailure(error.getMessage());
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);

                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + response.toString());
                        CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
                        try {
                            cdfaner = CDFanerVO.convert(context, response,
                                    cdfaner);
                            callBack.onSuccess(cdfaner);
                        } catch (Exception e) {
                        }
                        // Same BoardEvent broadcast as in boardFollow, so subscribers react to
                        // both follow and unfollow.
                        EventBus.getDefault().post(new BoardEvent());
                    }
                });
    }

    /**
     * Favourites thread id with formhash in the query. msg is unused and no dialog is shown or
     * hidden; a fixed favourite-failed text replaces an empty error message.
     */
    public static void fav(final Context context, String msg, String id, String formhash,
                           final HttpRequestCallBack<CDFanerVO> callBack) {
        String url = "http://forum.example//api/mobile/?version=3&module=favthread" + "&id=" + id + "&formhash=" + formhash;
        Log.e(TAG, "url=" + url);
        HttpAPI.getAsyncHttpClient(context).get(url,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode
                                    + ";responseBody:" + responseBody
                                    + ";errorMsg:" + error.getMessage());
                        try {
                            if (StringUtils.isEmpty(error.getMessage())) {
                                callBack.onFailure("收藏失败");
                            } else {
                                callBack.onFailure(error.getMessage());
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);

                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + response.toString());
                        CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
                        try {
                            cdfaner = CDFanerVO.convert(context, response,
                                    cdfaner);
                            callBack.onSuccess(cdfaner);
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Loads one page of favourited threads and always opens the dialog. A second getFav overload
     * further down takes a what and uid and uses the home module instead of myfavthread.
     */
    public static void getFav(final Context context, String msg, int page,
                              final HttpRequestCallBack<CDFanerVO> callBack) {
        HttpRequest.createLoadingDialog(context, msg);
        String url = "http://forum.example//api/mobile/?version=3&module=myfavthread" + "&page=" + page;
        Log.e(TAG, "url=" + url);
        HttpAPI.getAsyncHttpClient(context).get(url,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode
                                    + ";responseBody:" + responseBody
                                    + ";errorMsg:" + error.getMessage());
                        try {
                            callBack.onFailure(error.getMessage());
                        } catch (Exception e) {
                        }

                        hideLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + response.toString());
                        // Also calls the superclass's single-argument onSuccess with the same
                        // response, on top of the two-argument super call above.
                        super.onSuccess(response);

                        CDFanerVO<Variables> squareInfo = new CDFanerVO<Variables>();
                        try {
                            // FavPostVariables.convert builds the list; the same converter serves
                            // the other getFav overload.
                            squareInfo = FavPostVariables.convert(context,
                                    response, squareInfo);
                            callBack.onSuccess(squareInfo);
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();

                    }
                });
    }

    /**
     * Removes the favourite favid with formhash in the query, always opening the dialog; a fixed
     * cancel-failed text replaces an empty error message.
     */
    public static void cancelFav(final Context context, String msg, String favid,
                                 String formhash, final HttpRequestCallBack<CDFanerVO> callBack) {
        HttpRequest.createLoadingDialog(context, msg);
        String url = "http://forum.example/api/mobile/?version=3&module=delfav" + "&favid=" + favid
                + "&formhash=" + formhash;
        Log.e(TAG, "url=" + url);
        HttpAPI.getAsyncHttpClient(context).get(url,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode
                                    + ";responseBody:" + responseBody
                                    + ";errorMsg:" + error.getMessage());
                        try {
                            if (StringUtils.isEmpty(error.getMessage())) {
                                callBack.onFailure("取消收藏失败");
                            } else {
                                callBack.onFailure(error.getMessage());
                            }
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + response.toString());
                        CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
                        try {
                            cdfaner = CDFanerVO.convert(context, response,
                                    cdfaner);
                            callBack.onSuccess(cdfaner);
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Loads one page of activities. other is appended to the URL unchanged, so it must already
     * start with "&" and be encoded, for example "&type=2"; a null other is sent as the text
     * "null".
     */
    public static void huodongList(final Context context, String msg, int page,
                                   String other, final HttpRequestCallBack<CDFanerVO> callBack) {

        if (!"".equals(msg) && msg != null) {
            HttpRequest.createLoadingDialog(context, msg);
        }
        String url = "http://forum.example//api/mobile/?version=4&module=activitylist" + "&page=" + page + other;
        Log.e("DevLog", "dd=" + url);
        HttpAPI.getAsyncHttpClient(context).get(url,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode
                                    + ";responseBody:" + responseBody
                                    + ";errorMsg:" + error.getMessage());
                        try {
                            callBack.onFailure(error.getMessage());
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + response.toString());

                        Log.e("", "--活动列表返回的结果response.toString()---"
                                + response.toString());

                        CDFanerVO<Variables> squareInfo = new CDFanerVO<Variables>();

                        try {
                            // HdVariables.convert2SquareInfo builds the activity list VO from the
                            // reply.
                            squareInfo = HdVariables.convert2SquareInfo(context,
                                    response, squareInfo);
                            callBack.onSuccess(squareInfo);
                        } catch (Exception e) {
                        }

                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Applies to activity tid: fid, formhash, tid and pid go in the query, the applicant's phone,
     * message, real name and gender in the form body. The dialog opens unconditionally.
     */
    public static void huodongApply(final Context context, String msg, String fid,
                                    String pid, String tid, String telphone, String name, int gender,
                                    String message, String formhash, final HttpRequestCallBack<CDFanerVO> callBack) {

        HttpRequest.createLoadingDialog(context, msg);
        String url = "http://forum.example//api/mobile/?version=6&module=activityapplies" + "&fid=" + fid + "&formhash="
                + formhash + "&tid=" + tid + "&pid=" + pid;
        RequestParams params = new RequestParams();
        params.put("mobile", telphone);
        params.put("message", message);
        params.put("realname", name);
        // gender arrives as an int and is sent as its decimal text, for example 1 becomes "1".
        params.put("gender", String.valueOf(gender));
        Log.e("DevLog", "url=" + url);
        Log.e("DevLog", "params=" + params.toString());
        HttpAPI.getAsyncHttpClient(context).post(url, params,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode
                                    + ";responseBody:" + responseBody
                                    + ";errorMsg:" + error.getMessage());
                        try {
                            callBack.onFailure(error.getMessage());
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + response.toString());
                        CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
                        try {
                            cdfaner = CDFanerVO.convert(context, response,
                                    cdfaner);
                            callBack.onSuccess(cdfaner);
                        } catch (Exception e) {
                        }

                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Delegates to HttpAPI.removeCookie, which manages the cookies of the shared client used by
     * every request here.
     */
    public static void removeCookie() {
        HttpAPI.removeCookie();
    }

    /**
     * Delegates to HttpAPI.cancelRequest for this context; requests sent with the context-taking
     * post overloads are the ones tagged with a context in the loopj client.
     */
    public static void cancelRequest(Context context) {
        HttpAPI.cancelRequest(context);
    }


    /**
     * Changes the password with the old and new values in the POST body, never in the query, and
     * always opens the dialog.
     */
    public static void editPwd(final Context context, String msg, String oldPwd, String newPwd,
                               final HttpRequestCallBack<CDFanerVO> callBack) {
        HttpRequest.createLoadingDialog(context, msg);
        String url = "http://forum.example//api/mobile/?version=3&module=password";
        RequestParams params = new RequestParams();
        params.put("oldpassword", oldPwd);
        params.put("newpassword", newPwd);
        HttpAPI.getAsyncHttpClient(context).post(url, params, new JsonHttpResponseHandler(HttpRequest.ENCODING) {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                if (DEBUG)
                    Log.d(TAG, "statusCode:" + statusCode + ";responseBody:"
                            + responseBody + ";errorMsg:" + error.getMessage());
                try {
                    // A fixed change-failed text replaces an empty error message, so the caller
                    // always receives some text.
                    if (StringUtils.isEmpty(error.getMessage())) {
                        callBack.onFailure("修改密码失败");
                    } else {
                        callBack.onFailure(error.getMessage());
                    }
                } catch (Exception e) {
                }
                hideLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                if (DEBUG)
                    Log.d(TAG, "statusCode:" + statusCode + ";response:"
                            + response.toString());
                CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
                try {
                    cdfaner = CDFanerVO.convert(context, response, cdfaner);
                    callBack.onSuccess(cdfaner);
                } catch (Exception e) {
                }

                hideLoadingDialog();
            }
        });
    }

    /**
     * Creates an activity from the fields in map, posted with the context overload like newThread;
     * msg and map are also given to CreateHDResponseHandler along with the callback.
     */
    public static void createHD(final Context context, String msg,
                                Map<String, String> map, final HttpRequestCallBack<CDFanerVO> callBack) {
        HttpRequest.createLoadingDialog(context, msg);
        RequestParams params = new RequestParams(map);

        Log.e("DevLog", "post_params=" + params.toString());
        HttpAPI.getAsyncHttpClient(context)
                .post(context,

                        "http://forum.example//api/mobile/?version=6&module=newactivity",
                        params,
                        new CreateHDResponseHandler(ENCODING, callBack, context, msg, map));

    }

    /**
     * Applies operation to the activity applications listed in applyid. Each id becomes its own
     * repeated applyidarray[] query parameter; an empty array adds none and a null array throws
     * before any request is sent, after the dialog has opened.
     */
    public static void manageMember(final Context context, String msg, String tid,
                                    String formhash, String operation, String[] applyid,
                                    final HttpRequestCallBack<CDFanerVO> callBack) {
        HttpRequest.createLoadingDialog(context, msg);
        StringBuilder applyidarray = new StringBuilder();
        // Example: applyid {"5","9"} yields "&applyidarray[]=5&applyidarray[]=9" appended after
        // the operation parameter; the ids are not URL-encoded.
        for (int i = 0; i < applyid.length; i++) {
            applyidarray.append("&applyidarray[]=" + applyid[i]);
        }
        String url = "http://forum.example//api/mobile/?version=3&module=activitymanage" + "&tid=" + tid + "&formhash="
                + formhash + "&operation=" + operation
                + applyidarray.toString();
        Log.e("DevLog", "url=" + url);
        HttpAPI.getAsyncHttpClient(context).get(url,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode
                                    + ";responseBody:" + responseBody
                                    + ";errorMsg:" + error.getMessage());
                        try {
                            callBack.onFailure(error.getMessage());
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + response.toString());
                        CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
                        try {
                            cdfaner = CDFanerVO.convert(context, response,
                                    cdfaner);
                            callBack.onSuccess(cdfaner);
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Loads one page of the home module's what list. uid is added only when non-null, so a null
     * uid requests the list without a uid parameter. The dialog opens unconditionally.
     */
    public static void getInfo(final Context context, String msg, String what,
                               String uid, int page, final HttpRequestCallBack<CDFanerVO> callBack) {
        HttpRequest.createLoadingDialog(context, msg);
        String url = "";
        if (uid != null) {
            url = "http://forum.example//api/mobile/?version=4&module=home&do=" + what + "&page=" + page + "&uid="
                    + uid;
        } else {
            url = "http://forum.example//api/mobile/?version=4&module=home&do=" + what + "&page=" + page;
        }

        Log.e("DevLog", "url=" + url);
        HttpAPI.getAsyncHttpClient(context).get(url,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode
                                    + ";responseBody:" + responseBody
                                    + ";errorMsg:" + error.getMessage());
                        try {
                            callBack.onFailure(error.getMessage());
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + response.toString());

                        CDFanerVO<Variables> cdFanerVO = new CDFanerVO<Variables>();

                        // MyListVariables.convert runs outside any try block, and its result goes
                        // straight to callBack before the dialog is hidden.
                        cdFanerVO = MyListVariables.convert(context, response,
                                cdFanerVO);
                        callBack.onSuccess(cdFanerVO);

                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Same URL rules as getInfo, with the dialog only for a non-empty msg; the reply is built by
     * MyRepliesVariables.
     */
    public static void getReply(final Context context, String msg,
                                String what, String uid, int page,
                                final HttpRequestCallBack<CDFanerVO> callBack) {
        if (!"".equals(msg) && msg != null) {
            HttpRequest.createLoadingDialog(context, msg);
        }
        String url = "";
        if (uid != null) {
            url = "http://forum.example//api/mobile/?version=4&module=home&do=" + what + "&page=" + page + "&uid="
                    + uid;
        } else {
            url = "http://forum.example//api/mobile/?version=4&module=home&do=" + what + "&page=" + page;
        }
        Log.e("DevLog", "url=" + url);
        HttpAPI.getAsyncHttpClient(context).get(url,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode
                                    + ";responseBody:" + responseBody
                                    + ";errorMsg:" + error.getMessage());
                        try {
                            callBack.onFailure(error.getMessage());
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + response.toString());

                        CDFanerVO<Variables> cdFanerVO = new CDFanerVO<Variables>();

                        // Converter call and callback run outside any try block, directly followed
                        // by hideLoadingDialog.
                        cdFanerVO = MyRepliesVariables.convert(context, response,
                                cdFanerVO);
                        callBack.onSuccess(cdFanerVO);

                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Same URL rules as getInfo, dialog only for a non-empty msg; the reply is built by
     * MyPostVariables.
     */
    public static void getMypost(final Context context, String msg,
                                 String what, String uid, int page,
                                 final HttpRequestCallBack<CDFanerVO> callBack) {
        if (!"".equals(msg) && msg != null) {
            HttpRequest.createLoadingDialog(context, msg);
        }
        String url = "";
        if (uid != null) {
            url = "http://forum.example//api/mobile/?version=4&module=home&do=" + what + "&page=" + page + "&uid="
                    + uid;
        } else {
            url = "http://forum.example//api/mobile/?version=4&module=home&do=" + what + "&page=" + page;
        }
        Log.e("DevLog", "url=" + url);
        HttpAPI.getAsyncHttpClient(context).get(url,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode
                                    + ";responseBody:" + responseBody
                                    + ";errorMsg:" + error.getMessage());
                        try {
                            callBack.onFailure(error.getMessage());
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + response.toString());
                        Log.v("res", response.toString());
                        CDFanerVO<Variables> cdFanerVO = new CDFanerVO<Variables>();

                        // MyPostVariables.convert fills the VO, which is handed to callBack before
                        // the dialog closes.
                        cdFanerVO = MyPostVariables.convert(context, response,
                                cdFanerVO);
                        callBack.onSuccess(cdFanerVO);
                        hideLoadingDialog();

                    }
                });
    }

    /**
     * Same URL rules as getInfo, dialog only for a non-empty msg; the reply is built by
     * MyLikeVariables.
     */
    public static void getMylike(final Context context, String msg,
                                 String what, String uid, int page,
                                 final HttpRequestCallBack<CDFanerVO> callBack) {

        if (!"".equals(msg) && msg != null) {
            HttpRequest.createLoadingDialog(context, msg);
        }
        String url = "";
        if (uid != null) {
            url = "http://forum.example//api/mobile/?version=4&module=home&do=" + what + "&page=" + page + "&uid="
                    + uid;
        } else {
            url = "http://forum.example//api/mobile/?version=4&module=home&do=" + what + "&page=" + page;
        }
        Log.e("DevLog", "url=" + url);
        HttpAPI.getAsyncHttpClient(context).get(url,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode
                                    + ";responseBody:" + responseBody
                                    + ";errorMsg:" + error.getMessage());
                        try {
                            callBack.onFailure(error.getMessage());
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + response.toString());
                        CDFanerVO<Variables> cdFanerVO = new CDFanerVO<Variables>();

                        // MyLikeVariables.convert fills the VO, which is handed to callBack before
                        // the dialog closes.
                        cdFanerVO = MyLikeVariables.convert(context, response,
                                cdFanerVO);
                        callBack.onSuccess(cdFanerVO);
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Same URL rules as getInfo, dialog only for a non-empty msg; the reply is built by
     * MyJoinVariables.
     */
    public static void getMyjoin(final Context context, String msg,
                                 String what, String uid, int page,
                                 final HttpRequestCallBack<CDFanerVO> callBack) {

        if (!"".equals(msg) && msg != null) {
            HttpRequest.createLoadingDialog(context, msg);
        }

        String url = "";
        if (uid != null) {
            url = "http://forum.example//api/mobile/?version=4&module=home&do=" + what + "&page=" + page + "&uid="
                    + uid;
        } else {
            url = "http://forum.example//api/mobile/?version=4&module=home&do=" + what + "&page=" + page;
        }
        Log.e("DevLog", "url=" + url);
        HttpAPI.getAsyncHttpClient(context).get(url,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode
                                    + ";responseBody:" + responseBody
                                    + ";errorMsg:" + error.getMessage());
                        try {
                            callBack.onFailure(error.getMessage());
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + response.toString());
                        CDFanerVO<Variables> cdFanerVO = new CDFanerVO<Variables>();

                        // MyJoinVariables.convert fills the VO, which is handed to callBack before
                        // the dialog closes.
                        cdFanerVO = MyJoinVariables.convert(context, response,
                                cdFanerVO);
                        callBack.onSuccess(cdFanerVO);
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Same URL rules as getInfo, dialog only for a non-empty msg; the reply is built by
     * MyPublicVariables.
     */
    public static void getMyPublic(final Context context, String msg,
                                   String what, String uid, int page,
                                   final HttpRequestCallBack<CDFanerVO> callBack) {
        if (!"".equals(msg) && msg != null) {
            HttpRequest.createLoadingDialog(context, msg);
        }
        String url = "";
        if (uid != null) {
            url = "http://forum.example//api/mobile/?version=4&module=home&do=" + what + "&page=" + page + "&uid="
                    + uid;
        } else {
            url = "http://forum.example//api/mobile/?version=4&module=home&do=" + what + "&page=" + page;
        }
        Log.e("DevLog", "url=" + url);
        HttpAPI.getAsyncHttpClient(context).get(url,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode
                                    + ";responseBody:" + responseBody
                                    + ";errorMsg:" + error.getMessage());
                        try {
                            callBack.onFailure(error.getMessage());
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + response.toString());
                        CDFanerVO<Variables> cdFanerVO = new CDFanerVO<Variables>();

                        // MyPublicVariables.convert fills the VO, which is handed to callBack
                        // before the dialog closes.
                        cdFanerVO = MyPublicVariables.convert(context, response,
                                cdFanerVO);
                        callBack.onSuccess(cdFanerVO);
                        hideLoadingDialog();
                    }
                });

    }

    /**
     * Overload of getFav that reads the favourites list through the home module with do set to
     * what and an optional uid, but parses the reply with the same FavPostVariables converter as
     * the paged myfavthread version.
     */
    public static void getFav(final Context context, String msg, String what, String uid, int page, final HttpRequestCallBack<CDFanerVO> callBack) {
        if (!"".equals(msg) && msg != null) {
            HttpRequest.createLoadingDialog(context, msg);
        }
        String url = "";
        if (uid != null) {
            url = "http://forum.example//api/mobile/?version=4&module=home&do=" + what + "&page=" + page + "&uid=" + uid;
        } else {
            url = "http://forum.example//api/mobile/?version=4&module=home&do=" + what + "&page=" + page;
        }
        Log.e("DevLog", "url=" + url);
        HttpAPI.getAsyncHttpClient(context).get(url, new JsonHttpResponseHandler(HttpRequest.ENCODING) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                if (DEBUG)
                    Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + error.getMessage());
                try {
                    callBack.onFailure(error.getMessage());
                } catch (Exception e) {
                }
                hideLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                if (DEBUG)
                    Log.d(TAG, "statusCode:" + statusCode + ";response:"
                            + response.toString());
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<Variables>();

                // FavPostVariables.convert fills the VO, which is handed to callBack before the
                // dialog closes.
                cdFanerVO = FavPostVariables.convert(context, response,
                        cdFanerVO);
                callBack.onSuccess(cdFanerVO);
                hideLoadingDialog();

            }
        });

    }

    /**
     * Submits real name, ID number, email and mobile. Each value is sent twice: URL-encoded in the
     * query, with null turned into an empty string first, and unencoded in the form body alongside
     * profilesubmit and formhash.
     */
    public static void renovateUserInfo(final Context context, String msg,
                                        String realname, String idcard, String email, String mobile, String formhash,
                                        final HttpRequestCallBack<CDFanerVO> callBack) {
        HttpRequest.createLoadingDialog(context, msg);
        // The null-to-"" guards exist because URLEncoder.encode throws on null; with them a null
        // field yields an empty query value such as "&email=".
        String url = "http://forum.example//api/mobile/?version=3&module=userinfo&op=base" + "&realname=" + URLEncoder.encode(realname == null ? "" : realname)
                + "&idcard=" + URLEncoder.encode(idcard == null ? "" : idcard) + "&email=" + URLEncoder.encode(email == null ? "" : email)
                + "&mobile=" + URLEncoder.encode(mobile == null ? "" : mobile);
        // The same four values go into the body as given, so a null here reaches RequestParams.put
        // as null instead of the empty string used in the query.
        RequestParams params = new RequestParams();
        params.put("realname", realname);
        params.put("idcard", idcard);
        params.put("email", email);
        params.put("mobile", mobile);
        params.put("profilesubmit", "true");
        params.put("formhash", formhash);

        HttpAPI.getAsyncHttpClient(context).post(url, params, new JsonHttpResponseHandler(HttpRequest.ENCODING) {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                if (DEBUG)
                    Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + error.getMessage());
                try {
                    if (StringUtils.isEmpty(error.getMessage())) {
                        callBack.onFailure("完善信息失败！");
                    } else {
                        callBack.onFailure(error.getMessage());
                    }
                } catch (Exception e) {
                }
                hideLoadingDialog();

            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                if (DEBUG)
                    Log.d(TAG, "statusCode:" + statusCode + ";response:"
                            + response.toString());
                CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
                try {
                    cdfaner = CDFanerVO.convert(context, response,
                            cdfaner);
                    callBack.onSuccess(cdfaner);
                } catch (Exception e) {
                }
                hideLoadingDialog();
            }
        });

    }

    /**
     * Resolves a list of user ids to nicknames by posting uids as a single form field, and always
     * opens the dialog; UidToNickVariables builds the result.
     */
    public static void getUserNameByIds(final Context context, String uids,
                                        String msg,
                                        final HttpRequestCallBack<CDFanerVO> callBack) {
        HttpRequest.createLoadingDialog(context, msg);
        RequestParams params = new RequestParams();
        // uids is sent as one value, so the caller decides how several ids are joined into that
        // string.
        params.add("uids", uids);

        HttpAPI.getAsyncHttpClient(context).post("http://forum.example//api/mobile/?version=1&module=getunsbyuids", params,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";responseBody:"
                                    + responseBody + ";errorMsg:"
                                    + error.getMessage());
                        try {
                            if (StringUtils.isEmpty(error.getMessage())) {
                                callBack.onFailure("获取信息失败！");
                            } else {
                                callBack.onFailure(error.getMessage());
                            }
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();

                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + response.toString());
                        CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
                        try {
                            cdfaner = UidToNickVariables.convert(context,
                                    response, cdfaner);

                            callBack.onSuccess(cdfaner);
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }
                });

    }

    /**
     * Resolves nicknames for uids within group groupid, posting both as form fields. The dialog
     * opens only for a non-empty msg; the reply shares UidToNickVariables with getUserNameByIds.
     */
    public static void getUserNameByGid(final Context context,
                                        String groupid, String uids, String msg,
                                        final HttpRequestCallBack<CDFanerVO> callBack) {
        if (msg != null && !"".equals(msg)) {
            HttpRequest.createLoadingDialog(context, msg);
        }
        RequestParams params = new RequestParams();
        params.add("groupid", groupid);
        params.add("uids", uids);

        HttpAPI.getAsyncHttpClient(context).post("http://forum.example/api/mobile/?version=3&module=getimnickname",
                params, new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";responseBody:"
                                    + responseBody + ";errorMsg:"
                                    + error.getMessage());
                        try {
                            if (StringUtils.isEmpty(error.getMessage())) {
                                callBack.onFailure("获取信息失败！");
                            } else {
                                callBack.onFailure(error.getMessage());
                            }
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();

                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + response.toString());
                        CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
                        try {
                            cdfaner = UidToNickVariables.convert(context,
                                    response, cdfaner);

                            callBack.onSuccess(cdfaner);
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }
                });

    }

    /**
     * Sets the caller's nickname in group groupid, posting both as form fields, and always opens
     * the dialog; the reply goes through the generic CDFanerVO.convert.
     */
    public static void changeNickName(final Context context, String groupid,
                                      String nickname, String msg,
                                      final HttpRequestCallBack<CDFanerVO> callBack) {
        HttpRequest.createLoadingDialog(context, msg);

        RequestParams params = new RequestParams();
        params.add("groupid", groupid);
        params.add("nickname", nickname);

        HttpAPI.getAsyncHttpClient(context).post("http://forum.example/api/mobile/?version=3&module=setimnickname", params,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";responseBody:"
                                    + responseBody + ";errorMsg:"
                                    + error.getMessage());
                        try {
                            if (StringUtils.isEmpty(error.getMessage())) {
                                callBack.onFailure("获取信息失败！");
                            } else {
                                callBack.onFailure(error.getMessage());
                            }
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();

                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + response.toString());
                        CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
                        try {
                            cdfaner = CDFanerVO.convert(context, response, cdfaner);
                            callBack.onSuccess(cdfaner);
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }
                });

    }

    /**
     * Fetches the invite string with an empty POST body. It never opens the dialog but still calls
     * hideLoadingDialog on both outcomes, so it closes any dialog another request left open.
     */
    public static void getInviteStr(final Context context, String msg,
                                    final AbstractHttpRequestCallBack<CDFanerVO> callBack) {

        RequestParams params = new RequestParams();
        Log.e(TAG,
                "http://forum.example//api/mobile/?version=3&module=getinvitestr");
        HttpAPI.getAsyncHttpClient(context).post(
                "http://forum.example//api/mobile/?version=3&module=getinvitestr", params,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode
                                    + ";responseBody:" + responseBody
                                    + ";errorMsg:" + error.getMessage());
                        try {
                            if (StringUtils.isEmpty(error.getMessage())) {
                                callBack.onFailure("获取信息失败！");
                            } else {
                                callBack.onFailure(error.getMessage());
                            }
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();

                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + response.toString());

                        Log.e(TAG, "--获取邀请的字符创  response.toString()--"
                                + response.toString());
                        CDFanerVO<Variables> inviteString = new CDFanerVO<Variables>();
                        try {

                            // InviteStringVariables.convertInviteString fills the VO; a throw
                            // skips the callback silently.
                            inviteString = InviteStringVariables
                                    .convertInviteString(context, response,
                                            inviteString);

                            callBack.onSuccess(inviteString);
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }
                });

    }

    /**
     * Fetches the followed boards with an empty params object on a GET, without opening the dialog
     * but still hiding it on both outcomes.
     */
    public static void myFocus(final Context context, String msg,
                               final AbstractHttpRequestCallBack<CDFanerVO> callBack) {

        RequestParams params = new RequestParams();
        Log.e(TAG,
                "http://forum.example//api/mobile/?version=3&module=myfavforum");
        HttpAPI.getAsyncHttpClient(context).get(
                "http://forum.example//api/mobile/?version=3&module=myfavforum", params,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode
                                    + ";responseBody:" + responseBody
                                    + ";errorMsg:" + error.getMessage());
                        try {
                            if (StringUtils.isEmpty(error.getMessage())) {
                                callBack.onFailure("获取信息失败！");
                            } else {
                                callBack.onFailure(error.getMessage());
                            }
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();

                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + response.toString());

                        CDFanerVO<Variables> favVariables = new CDFanerVO<Variables>();
                        try {

                            // FavVariables.convert builds the followed-board list.
                            favVariables = FavVariables
                                    .convert(context, response, favVariables);

                            callBack.onSuccess(favVariables);
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }
                });

    }

    /**
     * Loads the tip records of the given type, adding uid only when it is non-null and non-empty.
     * The dialog opens unconditionally.
     */
    public static void getMyDaShang(final Context context, String msg,
                                     String type, String uid,
                                     final AbstractHttpRequestCallBack<CDFanerVO> callBack) {
        HttpRequest.createLoadingDialog(context, msg);
        String tempUrl = "http://forum.example/api/mobile/?version=3&module=getdashang" + "&type=" + type;
        if (!"".equals(uid) && uid != null) {
            tempUrl += "&uid=" + uid;
        }
        Log.e(TAG, "tempUrl=" + tempUrl);

        HttpAPI.getAsyncHttpClient(context).get(tempUrl,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    // This handler overrides the header-taking onSuccess overload and the failure
                    // overload that receives a parsed JSONObject error body, instead of the
                    // (statusCode, response) and String-body overloads used by most methods here.
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
                        Log.e(TAG, "我的打赏:" + response.toString());
                        CDFanerVO<Variables> cdFanerVO = new CDFanerVO<Variables>();

                        cdFanerVO = MyDaShangVariables.convert(context,
                                response, cdFanerVO);
                        callBack.onSuccess(cdFanerVO);
                        hideLoadingDialog();
                    }

                    // callBack receives only the throwable's message; the parsed error body is
                    // logged under DEBUG and otherwise dropped.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + errorResponse);
                        try {
                            callBack.onFailure(throwable.getMessage());
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Sends a tip to thread tid: tid, yyb, formhash and content are posted as form fields with the
     * context overload, and the dialog opens unconditionally.
     */
    public static void daShang(final Context context, String msg,
                               String tid, String yyb, String content, String formhash,
                               final AbstractHttpRequestCallBack<CDFanerVO> callBack) {
        HttpRequest.createLoadingDialog(context, msg);
        String tempUrl = "http://forum.example/api/mobile/?version=3&module=adddashang";
        Log.e(TAG, "tempUrl=" + tempUrl);
        RequestParams params = new RequestParams();
        params.add("tid", tid);
        params.add("yyb", yyb);
        params.add("formhash", formhash);
        params.add("content", content);
        Log.e(TAG, params.toString());
        HttpAPI.getAsyncHttpClient(context).post(context, tempUrl, params,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + response.toString());
                        CDFanerVO<Variables> cdFanerVO = new CDFanerVO<Variables>();

                        // The reply is parsed with MyDaShangVariables, the same converter as
                        // getMyDaShang.
                        cdFanerVO = MyDaShangVariables.convert(context,
                                response, cdFanerVO);
                        callBack.onSuccess(cdFanerVO);
                        hideLoadingDialog();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + errorResponse);
                        try {
                            callBack.onFailure(throwable.getMessage());
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Loads the full check-in history. The dialog opens only for a non-empty msg, and the reply is
     * built by LocationMarkVariables.
     */
    public static void getHistoryLocationMark(final Context context, String msg,
                                             final AbstractHttpRequestCallBack<CDFanerVO> callback) {
        String tempUrl = "http://forum.example/api/mobile/?version=1&module=checkin_checkinlistall";
        Log.e("", "tempUrl=" + tempUrl);
        if (!"".equals(msg) && msg != null) {
            HttpRequest.createLoadingDialog(context, msg);
        }
        HttpAPI.getAsyncHttpClient(context).get(tempUrl,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Log.e(TAG, "历史签到:" + response.toString());
                        CDFanerVO<Variables> cdFanerVO = new CDFanerVO<Variables>();

                        cdFanerVO = LocationMarkVariables.convert(context,
                                response, cdFanerVO);
                        callback.onSuccess(cdFanerVO);
                        hideLoadingDialog();
                    }


                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";errorResponse:" + errorResponse);

                        // Unlike most failure branches, this one has no try block; an empty
                        // message is replaced by a fixed fetch-failed text before the callback.
                        if (StringUtils.isEmpty(throwable.getMessage())) {
                            callback.onFailure("获取失败！");
                        } else {
                            callback.onFailure(throwable.getMessage());
                        }
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Loads one page of system messages; type is sent under the key tab, and the dialog opens only
     * for a non-empty msg.
     */
    public static void getSystemMsg(final Context context, String msg, String type, int page,
                                    final AbstractHttpRequestCallBack<CDFanerVO> callback) {

        // Example: type "sys" and page 1 give "...module=yymsglist&tab=sys&page=1"; type is not
        // encoded.
        String tempUrl = "http://forum.example/api/mobile/?version=1&module=yymsglist" + "&tab=" + type + "&page=" + page;
        Log.e("", "tempUrl=" + tempUrl);
        if (!"".equals(msg) && msg != null) {
            HttpRequest.createLoadingDialog(context, msg);
        }

        HttpAPI.getAsyncHttpClient(context).get(tempUrl,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Log.e(TAG, "系统消息:" + response.toString());
                        CDFanerVO<Variables> cdFanerVO = new CDFanerVO<Variables>();

                        cdFanerVO = SystemMsgVariables.convert(context,
                                response, cdFanerVO);
                        callback.onSuccess(cdFanerVO);
                        hideLoadingDialog();
                    }


                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";errorResponse:" + errorResponse);

                        if (StringUtils.isEmpty(throwable.getMessage())) {
                            callback.onFailure("获取失败！");
                        } else {
                            callback.onFailure(throwable.getMessage());
                        }
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Fetches the unread system-message count. The dialog opens only for a non-empty msg, and only
     * a successful reply reaches callback.
     */
    public static void getSysMsgNotRead(final Context context, String msg,
                                        final AbstractHttpRequestCallBack<CDFanerVO> callback) {
        String tempUrl = "http://forum.example/api/mobile/?version=1&module=yymsgnotreadcount";
        Log.e("", "tempUrl=" + tempUrl);
        if (!"".equals(msg) && msg != null) {
            HttpRequest.createLoadingDialog(context, msg);
        }

        HttpAPI.getAsyncHttpClient(context).get(tempUrl,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Log.e(TAG, "消息未读数量:" + response.toString());
                        CDFanerVO<Variables> cdFanerVO = new CDFanerVO<Variables>();

                        cdFanerVO = SysMsgNotReadModelVariables.convert(context, response, cdFanerVO);
                        callback.onSuccess(cdFanerVO);
                        hideLoadingDialog();
                    }


                    // This failure override does nothing beyond the superclass call, so neither
                    // callback nor hideLoadingDialog runs here.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);

                    }
                });
    }

    /**
     * Loads today's check-ins; the dialog opens only for a non-empty msg, and the reply is built
     * by TodayMarkModelVariables.
     */
    public static void getTodayLocationMark(final Context context, String msg,
                                           final AbstractHttpRequestCallBack<CDFanerVO> callback) {
        String tempUrl = "http://forum.example/api/mobile/?version=1&module=checkin_checkinlisttoday";
        Log.e("", "tempUrl=" + tempUrl);
        if (!"".equals(msg) && msg != null) {
            HttpRequest.createLoadingDialog(context, msg);
        }

        HttpAPI.getAsyncHttpClient(context).get(tempUrl,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Log.e(TAG, "今天签到:" + response.toString());
                        CDFanerVO<Variables> cdFanerVO = new CDFanerVO<Variables>();
                        cdFanerVO = TodayMarkModelVariables.convert(context, response, cdFanerVO);
                        callback.onSuccess(cdFanerVO);
                        hideLoadingDialog();
                    }


                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";errorResponse:" + errorResponse);

                        if (StringUtils.isEmpty(throwable.getMessage())) {
                            callback.onFailure("获取失败！");
                        } else {
                            callback.onFailure(throwable.getMessage());
                        }
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Loads the list of background themes; the dialog opens only for a non-empty msg, and the
     * reply is built by ThemeVariable.
     */
    public static void getThemeList(final Context context, String msg,
                                    final AbstractHttpRequestCallBack<CDFanerVO> callback) {
        String tempUrl = "http://forum.example/api/mobile/?version=3&module=getbglist";
        Log.e("", "tempUrl=" + tempUrl);
        if (!"".equals(msg) && msg != null) {
            HttpRequest.createLoadingDialog(context, msg);
        }
        HttpAPI.getAsyncHttpClient(context).get(tempUrl,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Log.e(TAG, "主题:" + response.toString());
                        CDFanerVO<Variables> cdFanerVO = new CDFanerVO<Variables>();
                        cdFanerVO = ThemeVariable.convert(context, response, cdFanerVO);
                        callback.onSuccess(cdFanerVO);
                        hideLoadingDialog();
                    }


                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";errorResponse:" + errorResponse);

                        if (StringUtils.isEmpty(throwable.getMessage())) {
                            callback.onFailure("获取失败！");
                        } else {
                            callback.onFailure(throwable.getMessage());
                        }
                        hideLoadingDialog();
                    }
                });
    }


    /**
     * Posts a check-in built from map with the context overload. It does not open the dialog but
     * hides it on both outcomes, and parses the reply with the same LocationMarkVariables
     * converter as the history list.
     */
    public static void saveLocationMark(final Context context, String msg,
                                        Map<String, String> map, final AbstractHttpRequestCallBack<CDFanerVO> callBack) {
        String tempUrl = "http://forum.example/api/mobile/?version=1&module=checkin_checkin";
        Log.e(TAG, "tempUrl=" + tempUrl);
        // Each map entry becomes one form field; the caller supplies all field names.
        RequestParams params = new RequestParams(map);
        Log.e(TAG, "--params--" + params.toString());
        HttpAPI.getAsyncHttpClient(context).post(context, tempUrl, params,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + response.toString());
                        CDFanerVO<Variables> cdFanerVO = new CDFanerVO<Variables>();

                        cdFanerVO = LocationMarkVariables.convert(context,
                                response, cdFanerVO);
                        callBack.onSuccess(cdFanerVO);
                        hideLoadingDialog();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + errorResponse);
                        try {
                            callBack.onFailure(throwable.getMessage());
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Selects a background by posting filename under the key file with the context overload; no
     * dialog is opened, and the reply goes through CDFanerVO.convert.
     */
    public static void saveTheme(final Context context, String filename, final AbstractHttpRequestCallBack<CDFanerVO> callBack) {
        String tempUrl = "http://forum.example/api/mobile/?version=3&module=setbg";
        Log.e(TAG, "tempUrl=" + tempUrl);
        RequestParams params = new RequestParams();
        params.add("file", filename);
        Log.e(TAG, "--params--" + params.toString());
        HttpAPI.getAsyncHttpClient(context).post(context, tempUrl, params,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
                        CDFanerVO<Variables> cdFanerVO = new CDFanerVO<Variables>();
                        cdFanerVO = CDFanerVO.convert(context, response, cdFanerVO);
                        callBack.onSuccess(cdFanerVO);
                        hideLoadingDialog();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:"
                                    + errorResponse);
                        try {
                            callBack.onFailure(throwable.getMessage());
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }
                });
    }

    /*
    搜索结果
     */
    public static void searchAllResult(final Context context, String msg,
                                       String type, String keywords, String formhash, int page,
                                       final HttpRequestCallBack<CDFanerVO> callBack) {

        // Runs a combined search: type and formhash are sent as given and keywords is URL-encoded
        // with the platform default charset, so a null keywords throws before the dialog or
        // request.
        String url = "http://forum.example/api/mobile/?version=1&module=newsearch"
                + "&type=" + type
                + "&srchtxt=" + URLEncoder.encode(keywords)
                + "&formhash=" + formhash + "&page=" + page;
        Log.e("DevLog", url);
        // The dialog opens only when msg has text; the handlers below close it either way.
        if (msg != null && !"".equals(msg)) {
            HttpRequest.createLoadingDialog(context, msg);
        }
        HttpAPI.getAsyncHttpClient(context).get(url,
                new JsonHttpResponseHandler(HttpRequest.ENCODING) {

                    @Override
                    public void onSuccess(int statusCode, JSONObject json) {
                        super.onSuccess(statusCode, json);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";response:" + json.toString());
                        Log.e("", "--综合搜索结果   2 ---" + json.toString());
                        CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
                        try {
                            // SearchAllResultVariables.convert builds the result; a throw skips
                            // the callback but still closes the dialog.
                            cdfaner = SearchAllResultVariables.convert(context, json, cdfaner);
                            callBack.onSuccess(cdfaner);
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (DEBUG)
                            Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + error.getMessage());
                        try {
                            if (StringUtils.isEmpty(error.getMessage())) {
                                callBack.onFailure("数据加载失败！");
                            } else {
                                callBack.onFailure(error.getMessage());
                            }
                        } catch (Exception e) {
                        }
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Fetches the special-thread type for tid, leaving out the tid parameter when tid is null. No
     * dialog is opened here, though both outcomes call hideLoadingDialog.
     */
    public static void getType(final Context context, String tid, final HttpRequestCallBack<CDFanerVO> callBack) {
        Log.e(TAG, "---url---" + "http://forum.example/api/mobile/?version=1&module=get_thread_special" + (tid == null ? "" : ("&tid=" + tid)));

        HttpAPI.getAsyncHttpClient(context).get("http://forum.example/api/mobile/?version=1&module=get_thread_special" + (tid == null ? "" : ("&tid=" + tid)), new JsonHttpResponseHandler(HttpRequest.ENCODING) {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                if (DEBUG)
                    Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + error.getMessage());
                try {
                    callBack.onFailure(error.getMessage());
                } catch (Exception e) {
                }
                hideLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                if (DEBUG)
                    Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
                Log.e(TAG, "---请求数据成功---");
                Log.e(TAG, response.toString());
                CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
                try {
                    // TypeVariables.convert builds the VO handed to the callback.
                    cdfaner = TypeVariables.convert(context, response, cdfaner);
                    callBack.onSuccess(cdfaner);
                } catch (Exception e) {
                }
                hideLoadingDialog();
            }
        });
    }

    /**
     * Loads the yyy_setting configuration; the dialog opens only for a non-empty msg, and the
     * reply is parsed with ADVariables, the same converter used by Yyy and getAD.
     */
    public static void getYyySetting(final Context context, String msg, final HttpRequestCallBack<CDFanerVO> callBack) {
        if (msg != null && !"".equals(msg)) {
            HttpRequest.createLoadingDialog(context, msg);
        }
        String url = "http://forum.example/api/mobile/?version=1&module=yyy_setting";
        HttpAPI.getAsyncHttpClient(context).get(url, new JsonHttpResponseHandler(HttpRequest.ENCODING) {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                if (DEBUG)
                    Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
                Log.e(TAG, "---请求数据成功---" + response.toString());
                CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
                try {
                    cdfaner = ADVariables.convert(context, response, cdfaner);
                    callBack.onSuccess(cdfaner);
                } catch (Exception e) {
                }
                hideLoadingDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                if (DEBUG)
                    Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + error.getMessage());
                try {
                    callBack.onFailure(error.getMessage());
                } catch (Exception e) {
                }
                hideLoadingDialog();
            }
        });
    }

    /**
     * Calls the yyy module with no parameters and no dialog handling at all, parsing the reply
     * with ADVariables.
     */
    public static void Yyy(final Context context, final HttpRequestCallBack<CDFanerVO> callBack) {

        String url = "http://forum.example/api/mobile/?version=1&module=yyy";
        HttpAPI.getAsyncHttpClient(context).get(url, new JsonHttpResponseHandler(HttpRequest.ENCODING) {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                if (DEBUG)
                    Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
                CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
                Log.e("", "--response.toString()--" + response.toString());
                try {

                    // Conversion and callback share one try block, so a converter failure is
                    // swallowed and nothing reaches the caller.
                    cdfaner = ADVariables.convert(context, response, cdfaner);

                    callBack.onSuccess(cdfaner);
                } catch (Exception e) {
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                if (DEBUG)
                    Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + error.getMessage());
                try {
                    callBack.onFailure(error.getMessage());
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Fetches thread info for tid from the threadinfo module and parses it with the same converter
     * as getThreadDetail. No dialog is shown or hidden.
     */
    public static void getThreadInfo(final Context context, String tid, final HttpRequestCallBack<CDFanerVO> callBack) {
        String url = "http://forum.example/api/mobile/?version=6&module=threadinfo" + "&tid=" + tid;
        Log.e("test", url);

        HttpAPI.getAsyncHttpClient(context).get(url, new JsonHttpResponseHandler(HttpRequest.ENCODING) {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                if (DEBUG)
                    Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());

                CDFanerVO<Variables> threadDetail = new CDFanerVO<Variables>();
                try {
                    threadDetail = ThreadDetailVariables.convertResponseToDetail(context, response, threadDetail);
                    callBack.onSuccess(threadDetail);
                } catch (Exception e) {
                    // Unlike the other handlers, a conversion or callback exception here is
                    // printed with its stack trace instead of being dropped silently.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                if (DEBUG)
                    Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + error.getMessage());
                try {
                    callBack.onFailure(error.getMessage());
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * Loads advert data from the ad module; no dialog is opened, but both outcomes call
     * hideLoadingDialog.
     */
    public static void getAD(final Context context, final HttpRequestCallBack<CDFanerVO> callBack) {
        HttpAPI.getAsyncHttpClient(context).get("http://forum.example/api/mobile/?version=1&module=ad", new JsonHttpResponseHandler(HttpRequest.ENCODING) {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                if (DEBUG)
                    Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + error.getMessage());
                try {
                    callBack.onFailure(error.getMessage());
                } catch (Exception e) {
                }
                hideLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                if (DEBUG)
                    Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
                Log.e(TAG, "---请求数据成功---");
                CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
                try {
                    cdfaner = ADVariables.convert(context, response, cdfaner);

                    callBack.onSuccess(cdfaner);
                } catch (Exception e) {
                }
                hideLoadingDialog();
            }
        });
    }


    /**
     * Shows the shared loading dialog, creating it on first use and reusing it afterwards; every
     * call inflates a fresh layout and sets it as the dialog's content. A dialog created earlier
     * stays bound to the context it was built with until hideLoadingDialog nulls the field.
     */
    public static void createLoadingDialog(Context context, String msg) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // A new view tree is inflated on every call, so the dialog's content is replaced each time
        // it is shown.
        View v = mInflater.inflate(R.layout.loading_dialog, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字

        // The Dialog is built only when none exists; while one is still referenced, a second call
        // reuses it, so overlapping requests share one dialog and the first hide closes it for all
        // of them.
        if (null == loadingDialog) {// 创建自定义样式dialog
            loadingDialog = new Dialog(context, R.style.loading_dialog);
        }
        loadingDialog.setCancelable(false);
        // 不可以用“返回键”取消
        loadingDialog.setCanceledOnTouchOutside(true);
        // 点击外围可取消
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        // show can throw if the context's window is no longer valid, for example a finishing
        // Activity; the exception is swallowed so the request still goes out.
        try {
            if (null != loadingDialog) {
                loadingDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds and shows a fresh red-packet dialog each call, with title, msg and the yyb total
     * placed in its text views. It is not stored in loadingDialog, so hideLoadingDialog never
     * closes it.
     */
    public static void createHBDialog(final Context context, final String msg, String title, final String url, final String yyb) {


        LayoutInflater mInflater = LayoutInflater.from(context);
        View v = mInflater.inflate(R.layout.hb_dialog, null);// 得到加载view
        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_view);// 加载布局
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
        TextView yyy_hongbao_title = (TextView) v.findViewById(R.id.yyy_hongbao_title);
        TextView yyy_storeurl = (TextView) v.findViewById(R.id.yyy_storeurl);
        TextView yyy_total = (TextView) v.findViewById(R.id.yyy_total);
        yyy_hongbao_title.setText(title);
        tipTextView.setText(msg);// 设置加载信息
        yyy_total.setText("眼遇币总数:" + yyb);
        // A new Dialog on every call with the hd_dialog style; nothing outside this method keeps a
        // reference to it.
        Dialog hbDialog = new Dialog(context, R.style.hd_dialog);
        hbDialog.setCancelable(false);
        hbDialog.setCanceledOnTouchOutside(true);
        // The content is sized to 300 by 400 dp, converted to pixels by DesityUtils.dip2px for the
        // current screen density.
        hbDialog.setContentView(layout, new RelativeLayout.LayoutParams(DesityUtils.dip2px(context, 300.0F), DesityUtils.dip2px(context, 400.0F)));
        // Tapping the store link opens GiftWebView with a fixed title and the given url as intent
        // extras; the dialog itself stays open.
        yyy_storeurl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // context.startActivity is called without FLAG_ACTIVITY_NEW_TASK, so context needs
                // to be an Activity for this launch to succeed.
                Intent t = new Intent(context, GiftWebView.class);
                Log.e("", "----url---" + url);
                t.putExtra("title", "礼物商城");
                t.putExtra("url", url);
                context.startActivity(t);
            }
        });
        // As in createLoadingDialog, a failed show is swallowed rather than raised.
        try {
            if (null != hbDialog) {
                hbDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Dismisses the shared loading dialog if it is showing and always clears the field afterwards,
     * so the next createLoadingDialog builds a new Dialog.
     */
    public static void hideLoadingDialog() {
        // A dialog that exists but is not showing is left in place and reused by the next
        // createLoadingDialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                // If dismiss throws, for example because the window is already gone, the method
                // returns, but the finally block below still runs first.
                return;
            } finally {
                // The reference is cleared whether or not dismiss succeeded, so a stale dialog is
                // never reused after a hide attempt.
                loadingDialog = null;
            }
        }
    }

}
