/*
 * Holds one decoded server response, with charset, version, a Message, a Notice and a Variables
 * subtype, and fills it from JSON. convertJsonToCDFanerVO reads the top-level Version, Charset and
 * Message keys, then the common Variables fields and the nested newmessage, newmessage2 and notice
 * objects. It then hands the Variables JSON to a JsonToVariables hook for subtype fields and
 * broadcasts an "update_msg" intent. Any exception while reading is printed, and the partly filled
 * object is still returned. convert is the plain case: its hook makes a bare Variables and adds
 * nothing.
 */
package com.galvedex.forum.vo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galvedex.forum.httpclient.JsonToVariables;
import com.galvedex.forum.util.Utils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * T is the Variables subtype that a caller's JsonToVariables hook fills; the converter itself
 * works with CDFanerVO<Variables>.
 */
public class CDFanerVO<T extends Variables> implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private static final String TAG = "CDFanerVO";
	
	/**
	 * A compile-time false, so the decode log is off.
	 */
	private static final boolean DEBUG = false;
	
	protected String charset;
	
	protected Message message;
	
	protected T variables;
	
	protected String version;
	
	/**
	 * Filled from Variables.notice and holds the same Notice object that Variables holds.
	 */
	protected Notice notice;

	public CDFanerVO() {
		
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	public T getVariables() {
		return variables;
	}

	public void setVariables(T variables) {
		this.variables = variables;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Notice getNotice() {
		return notice;
	}

	public void setNotice(Notice notice) {
		this.notice = notice;
	}

	@Override
	public String toString() {
		// notice is left out of this text.
		return "CDFanerVO [charset=" + charset + ", message=" + message
				+ ", variables=" + variables + ", version=" + version + "]";
	}
	
	/**
	 * A null cdFanerVO is replaced by a new one. Its variables, if null, come from
	 * implementsVO.getVariableInstance(). Existing variables are kept and updated in place, so
	 * reusing an object keeps any field the new JSON omits. The same object is returned even when
	 * jsonObject is null or parsing fails.
	 */
	@SuppressWarnings("all")
	public static CDFanerVO<Variables> convertJsonToCDFanerVO(Context context, JSONObject jsonObject, CDFanerVO<Variables> cdFanerVO, JsonToVariables<Variables> implementsVO) {
		if(DEBUG) Log.d(TAG, "decode json:" + jsonObject);
		if(cdFanerVO == null) {
			cdFanerVO = new CDFanerVO<Variables>();
		}
		
		// implementsVO must be non-null when variables is missing or when the JSON has a Variables
		// object, because it is called in both cases.
		if(cdFanerVO.getVariables() == null) {
			cdFanerVO.setVariables(implementsVO.getVariableInstance());
		}
		
		// With a null jsonObject, only the variables instance is set.
		if(jsonObject!=null){
			try {
				if(hasAndNotNull(jsonObject, "Version")) {
					cdFanerVO.setVersion(jsonObject.getString("Version"));
				}
				
				if(hasAndNotNull(jsonObject, "Charset")) {
					cdFanerVO.setCharset(jsonObject.getString("Charset"));
				}
				
				if(hasAndNotNull(jsonObject, "Message")
						&& !jsonObject.isNull("Message")) {
					// A new Message replaces any earlier one whenever the key is present.
					Message message = new Message();
					JSONObject jsonObjectMessage = jsonObject.getJSONObject("Message");
					
					if(hasAndNotNull(jsonObjectMessage, "messageval")) {
						message.setMessageval(jsonObjectMessage.getString("messageval"));
						if(message.getMessageval() != null
								&& (message.getMessageval().contains("not_loggedin") ||
										message.getMessageval().contains("replyperm_login_nopermission")) || message.getMessageval().contains("login_before_enter_home")
										|| message.getMessageval().contains("to_login")) {
							
						}																																									
					}
					
					if(hasAndNotNull(jsonObjectMessage, "messagestr")) {
						message.setMessagestr(jsonObjectMessage.getString("messagestr"));
					}
					
					cdFanerVO.setMessage(message);
				}
				
				if(hasAndNotNull(jsonObject, "Variables")
						&& !jsonObject.isNull("Variables")) {
					// Writes go onto the existing instance, so a key missing here leaves that
					// field as an earlier parse set it.
					Variables variables = cdFanerVO.getVariables();
					JSONObject jsonObjectVariables = jsonObject.getJSONObject("Variables");

					if(hasAndNotNull(jsonObjectVariables, "appversion")) {
						variables.setAppversion(jsonObjectVariables.getString("appversion"));
					}
					
					if(hasAndNotNull(jsonObjectVariables, "message")) {
						variables.setMessage(jsonObjectVariables.getString("message"));
					}
					
					if(hasAndNotNull(jsonObjectVariables, "result")) {
						variables.setResult(jsonObjectVariables.getString("result"));
					}
					
					if(hasAndNotNull(jsonObjectVariables, "appversion")) {
						variables.setAppversion(jsonObjectVariables.getString("appversion"));
					}
					
					if(hasAndNotNull(jsonObjectVariables, "appversion")) {
						variables.setAppversion(jsonObjectVariables.getString("appversion"));
					}
					
					if(hasAndNotNull(jsonObjectVariables, "androidversion")) {
						variables.setAndroidversion(jsonObjectVariables.getString("androidversion"));
					}
					if(hasAndNotNull(jsonObjectVariables, "android_apk")) {
						variables.setAndroidApk(jsonObjectVariables.getString("android_apk"));
					}
					if(hasAndNotNull(jsonObjectVariables, "cookiepre")) {
						variables.setCookiepre(jsonObjectVariables.getString("cookiepre"));
					}
					
					if(hasAndNotNull(jsonObjectVariables, "auth")) {
						variables.setAuth(jsonObjectVariables.getString("auth"));
					}
					
					if(hasAndNotNull(jsonObjectVariables, "saltkey")) {
						variables.setSaltkey(jsonObjectVariables.getString("saltkey"));
					}
					
					if(hasAndNotNull(jsonObjectVariables, "member_uid")) {
						variables.setMemberUid(jsonObjectVariables.getString("member_uid"));
					}
					
					if(hasAndNotNull(jsonObjectVariables, "favid")
							&& !jsonObjectVariables.isNull("favid")) {
						variables.setFavid(jsonObjectVariables.getString("favid"));
					}
					
			        // A member_uid of "0" clears the stored login only when the context is an
			        // Activity; with any other context nothing is cleared. The check uses whatever
			        // member_uid the instance holds, which may come from an earlier parse if this
			        // JSON omits the key.
			        if("0".equals(variables.getMemberUid()) && context instanceof Activity) {
			        	Utils.clearLoginInfo((Activity)context);
					}
					
					if(hasAndNotNull(jsonObjectVariables, "member_username")) {
						variables.setMemberUsername(jsonObjectVariables.getString("member_username"));
					}
					
					if(hasAndNotNull(jsonObjectVariables, "groupid")) {
						variables.setGroupid(jsonObjectVariables.getString("groupid"));
					}
					
					if(hasAndNotNull(jsonObjectVariables, "formhash")) {
						variables.setFormhash(jsonObjectVariables.getString("formhash"));
					}
					
					if(hasAndNotNull(jsonObjectVariables, "ismoderator")) {
						variables.setIsmoderator(jsonObjectVariables.getString("ismoderator"));
					}
					
					if(hasAndNotNull(jsonObjectVariables, "readaccess")) {
						variables.setReadaccess(jsonObjectVariables.getString("readaccess"));
					}
					
					if(hasAndNotNull(jsonObjectVariables, "hash")) {
						variables.setHash(jsonObjectVariables.getString("hash"));
					}

					if(hasAndNotNull(jsonObjectVariables, "newmessage")
							&& !jsonObjectVariables.isNull("newmessage")) {
						// A missing or null count key leaves that setter uncalled on this fresh
						// NewMessage.
						NewMessage newMessage = new NewMessage();
						JSONObject jsonObjectNewmessage = jsonObjectVariables.getJSONObject("newmessage");
						
						if(hasAndNotNull(jsonObjectNewmessage, "allcount")) {
							// getInt accepts a number or a numeric string, so "3" gives 3, but
							// "abc" throws JSONException. The outer catch then ends parsing, which
							// leaves later fields unset and skips the broadcast.
							newMessage.setAllcount(jsonObjectNewmessage.getInt("allcount"));
						}
						
						if(hasAndNotNull(jsonObjectNewmessage, "atcount")) {
							newMessage.setAtcount(jsonObjectNewmessage.getInt("atcount"));
						}
						
						if(hasAndNotNull(jsonObjectNewmessage, "postcount")) {
							newMessage.setPostcount(jsonObjectNewmessage.getInt("postcount"));
						}
						
						if(hasAndNotNull(jsonObjectNewmessage, "pmcount")) {
							newMessage.setPmcount(jsonObjectNewmessage.getInt("pmcount"));
						}
						
						if(hasAndNotNull(jsonObjectNewmessage, "othercount")) {
							newMessage.setOthercount(jsonObjectNewmessage.getInt("othercount"));
						}
						
						variables.setNewMessage(newMessage);
					}
					
					if(hasAndNotNull(jsonObjectVariables, "newmessage2") && !jsonObjectVariables.isNull("newmessage2")) {
						NewMessage2 newMessage2 = new NewMessage2();
						JSONObject jsonObjectNewmessage = jsonObjectVariables.getJSONObject("newmessage2");
						
						if(hasAndNotNull(jsonObjectNewmessage, "allcount")) {
							newMessage2.setAllcount(jsonObjectNewmessage.getInt("allcount"));
						}
						
						if(hasAndNotNull(jsonObjectNewmessage, "notice")) {
							newMessage2.setNotice(jsonObjectNewmessage.getInt("notice"));
						}
						
						if(hasAndNotNull(jsonObjectNewmessage, "pmcount")) {
							newMessage2.setPmcount(jsonObjectNewmessage.getInt("pmcount"));
						}
						
						variables.setNewmewssage2(newMessage2);
					}
					
					if(hasAndNotNull(jsonObjectVariables, "notice")
							&& !jsonObjectVariables.isNull("notice")) {
						Notice notice = new Notice();
						JSONObject jsonObjectNotice = jsonObjectVariables.getJSONObject("notice");
						
						if(hasAndNotNull(jsonObjectNotice, "newprompt")) {
							notice.setNewprompt(jsonObjectNotice.getInt("newprompt"));
						}
						
						if(hasAndNotNull(jsonObjectNotice, "newpm")) {
							notice.setNewpm(jsonObjectNotice.getInt("newpm"));
						}
						
						if(hasAndNotNull(jsonObjectNotice, "newmypost")) {
							notice.setNewmypost(jsonObjectNotice.getInt("newmypost"));
						}
						
						if(hasAndNotNull(jsonObjectNotice, "newpush")) {
							notice.setNewpush(jsonObjectNotice.getInt("newpush"));
						}
						
						if(hasAndNotNull(jsonObjectNotice, "newreply")) {
							notice.setNewReply(jsonObjectNotice.getInt("newreply"));
						}
						
						if(hasAndNotNull(jsonObjectNotice, "newfollow")) {
							notice.setNew_follow(jsonObjectNotice.getInt("newfollow"));
						}
						
						if(hasAndNotNull(jsonObjectNotice, "newlike")) {
							notice.setNew_like(jsonObjectNotice.getInt("newlike"));
						}
						
						// The same Notice is stored on the wrapper and on variables, so a change
						// through one shows through the other.
						cdFanerVO.setNotice(notice);
						variables.setNotice(notice);
					}
					
					if(hasAndNotNull(jsonObjectVariables, "hongbao")
							&& !jsonObjectVariables.isNull("hongbao")) {
						variables.setHongbao(jsonObjectVariables.getString("hongbao"));
					}
					
					if(hasAndNotNull(jsonObjectVariables, "hongbaostr")
							&& !jsonObjectVariables.isNull("hongbaostr")) {
						variables.setHongbaostr(jsonObjectVariables.getString("hongbaostr"));
					}
					
					if(hasAndNotNull(jsonObjectVariables, "num")
							&& !jsonObjectVariables.isNull("num")) {
						variables.setNum(jsonObjectVariables.getString("num"));
					}
					
					if(hasAndNotNull(jsonObjectVariables, "today_use_num")
							&& !jsonObjectVariables.isNull("today_use_num")) {
						variables.setToday_use_num(jsonObjectVariables.getString("today_use_num"));
					}
					
					if(hasAndNotNull(jsonObjectVariables, "hongbaotitle")
							&& !jsonObjectVariables.isNull("hongbaotitle")) {
						variables.setHongbaotitle(jsonObjectVariables.getString("hongbaotitle"));
					}
					
					if(hasAndNotNull(jsonObjectVariables, "yyb")
							&& !jsonObjectVariables.isNull("yyb")) {
						variables.setYyb(jsonObjectVariables.getString("yyb"));
					}
					
					if(hasAndNotNull(jsonObjectVariables, "storeurl")
							&& !jsonObjectVariables.isNull("storeurl")) {
						variables.setStoreurl(jsonObjectVariables.getString("storeurl"));
					}
					
					if(hasAndNotNull(jsonObjectVariables, "pid")
							&& !jsonObjectVariables.isNull("pid")) {
						variables.setPid(jsonObjectVariables.getString("pid"));
					}
					
					// The hook runs after the common fields. Its return value is ignored, so it
					// must change variables in place.
					implementsVO.convert(variables, jsonObjectVariables);
					
					// Sent on every parse that reaches here with a non-null context. newmessage2
					// may be null when neither this JSON nor an earlier parse supplied it.
					if(context != null) {
						
						Intent intent = new Intent("update_msg");
						intent.putExtra("newmessage2", variables.getNewmewssage2());
						context.sendBroadcast(intent);
					}
					
					cdFanerVO.setVariables(variables);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cdFanerVO;
	}
	
    /**
     * True only when the key exists and its value is not JSON null, so {"a": null} gives false for
     * "a" and that field keeps its earlier value.
     */
    public static boolean hasAndNotNull(JSONObject jsonObject, String key) {
    	if(jsonObject.has(key) && !jsonObject.isNull(key)) {
    		return true;
    	}
    	return false;
    }
    
    /**
     * Uses a hook that returns variables unchanged and creates a plain Variables, so only the
     * common fields are filled.
     */
    public static CDFanerVO<Variables> convert(Context context, JSONObject jsonObject, CDFanerVO<Variables> cdfaner) {
    	return convertJsonToCDFanerVO(context, jsonObject, cdfaner, new JsonToVariables<Variables>(){

			@Override
				public Variables convert(Variables variables, JSONObject jsonObject) {
					return variables;
				}

				@Override
				public Variables getVariableInstance() {
					return new Variables();
				}
        	
        });
    }
}
