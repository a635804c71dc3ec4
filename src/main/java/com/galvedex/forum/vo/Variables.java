/*
 * Holds the fields shared by every parsed response's variables section, plus the static helper
 * hasAndNotNull that the subclass parsers use to test a JSON key before reading it. Values are
 * plain strings or nested value objects (Userinfo, NewMessage, NewMessage2, Notice), each set and
 * read through a getter/setter pair. Subclasses such as ADVariables and BoardVariables add their
 * own fields and fill them from JSON alongside these shared ones. The class is Serializable, so a
 * whole instance can be passed as one object.
 */
package com.galvedex.forum.vo;

import com.galvedex.forum.vo.my.Userinfo;

import java.io.Serializable;

import org.json.JSONObject;

public class Variables implements Serializable{
	/**
	 * Kept fixed so Java serialization can still read stored instances after compatible field
	 * changes; each subclass declares its own value.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every scalar field here is a String, including counts and flags such as num, today_use_num
	 * and ismoderator, so callers parse them where a number or boolean is needed; the fields are
	 * protected so subclasses share them.
	 */
	protected String appversion;

	// 授权
	protected String auth;

	protected String cookiepre;

	protected String formhash;

	protected String groupid;

	protected String hash;

	protected String ismoderator;

	protected String memberUid;

	protected String memberUsername;

	protected String readaccess;

	protected String saltkey;

	protected String message;

	protected String result;

	protected String pid;

	protected String storeurl;

	protected String hongbaotitle;

	protected String yyb;

	protected String hongbaostr;

	protected String num;
	protected String today_use_num;
	protected String hongbao;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getStoreurl() {
		return storeurl;
	}

	public void setStoreurl(String storeurl) {
		this.storeurl = storeurl;
	}

	public String getHongbaotitle() {
		return hongbaotitle;
	}

	public void setHongbaotitle(String hongbaotitle) {
		this.hongbaotitle = hongbaotitle;
	}

	public String getYyb() {
		return yyb;
	}

	public void setYyb(String yyb) {
		this.yyb = yyb;
	}

	public String getHongbaostr() {
		return hongbaostr;
	}

	public void setHongbaostr(String hongbaostr) {
		this.hongbaostr = hongbaostr;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getToday_use_num() {
		return today_use_num;
	}

	public void setToday_use_num(String today_use_num) {
		this.today_use_num = today_use_num;
	}

	public String getHongbao() {
		return hongbao;
	}

	public void setHongbao(String hongbao) {
		this.hongbao = hongbao;
	}

	public String getAuth() {
		return auth;
	}

    protected String androidApk;

    public Userinfo getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(Userinfo userinfo) {
		this.userinfo = userinfo;
	}


	/**
	 * Created eagerly, so getUserinfo returns a non-null object until setUserinfo(null) is called,
	 * and each Variables gets its own Userinfo.
	 */
	protected Userinfo userinfo=new Userinfo();
	
	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getCookiepre() {
		return cookiepre;
	}

	public void setCookiepre(String cookiepre) {
		this.cookiepre = cookiepre;
	}

	public String getFormhash() {
		return formhash;
	}

	public void setFormhash(String formhash) {
		this.formhash = formhash;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getIsmoderator() {
		return ismoderator;
	}

	public void setIsmoderator(String ismoderator) {
		this.ismoderator = ismoderator;
	}

	public String getMemberUid() {
		return memberUid;
	}

	public void setMemberUid(String memberUid) {
		this.memberUid = memberUid;
	}

	public String getMemberUsername() {
		return memberUsername;
	}

	public void setMemberUsername(String memberUsername) {
		this.memberUsername = memberUsername;
	}

	/**
	 * getNewMewssage/setNewMessage and getNewmewssage/setNewmewssage are two accessor pairs over
	 * the same newmewssage field, so a value set through either pair is seen by both getters.
	 */
	public NewMessage getNewMewssage() {
		return newmewssage;
	}

	public void setNewMessage(NewMessage newmewssage) {
		this.newmewssage = newmewssage;
	}

	public String getReadaccess() {
		return readaccess;
	}

	public void setReadaccess(String readaccess) {
		this.readaccess = readaccess;
	}

	public String getSaltkey() {
		return saltkey;
	}

	public void setSaltkey(String saltkey) {
		this.saltkey = saltkey;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
	/**
	 * Builds a one-line debug string, where string concatenation prints unset fields as "null". It
	 * covers appversion, androidversion, androidApk, the session and member fields, newmewssage,
	 * message and result; pid, userinfo, notice, favid, newmewssage2 and the hongbao fields are
	 * left out.
	 */
	@Override
	public String toString() {
		return "Variables [appversion=" + appversion
				+ ", androidversion=" + androidversion + ", androidApk=" + androidApk
				+ ", auth=" + auth + ", cookiepre=" + cookiepre
				+ ", formhash=" + formhash + ", groupid=" + groupid + ", hash="
				+ hash + ", ismoderator=" + ismoderator + ", memberUid="
				+ memberUid + ", memberUsername=" + memberUsername
				+ ", newmewssage=" + newmewssage + ", readaccess=" + readaccess
				+ ", saltkey=" + saltkey + ", message=" + message + ", result="
				+ result + "]";
	}

	public String getAppversion() {
		return appversion;
	}

	public void setAppversion(String appversion) {
		this.appversion = appversion;
	}

	public NewMessage getNewmewssage() {
		return newmewssage;
	}

	public void setNewmewssage(NewMessage newmewssage) {
		this.newmewssage = newmewssage;
	}

	public NewMessage2 getNewmewssage2() {
		return newmewssage2;
	}

	public void setNewmewssage2(NewMessage2 newmewssage2) {
		this.newmewssage2 = newmewssage2;
	}

	public String getAndroidversion() {
		return androidversion;
	}

	public void setAndroidversion(String androidversion) {
		this.androidversion = androidversion;
	}

	public String getAndroidApk() {
		return androidApk;
	}

	public void setAndroidApk(String androidApk) {
		this.androidApk = androidApk;
	}

	protected NewMessage newmewssage;

	protected NewMessage2 newmewssage2;

	protected String androidversion;

	protected Notice notice;
	
	public Notice getNotice() {
		return notice;
	}

	public void setNotice(Notice notice) {
		this.notice = notice;
	}
	
    public String getFavid() {
		return favid;
	}

	public void setFavid(String favid) {
		this.favid = favid;
	}

	protected String favid;

	/**
	 * True if the key exists, is not JSON null and is not an empty string.
	 */
	public static boolean hasAndNotNull(JSONObject jo,String key){
		// jo must not be null, because has is called on it outside the try.
		if(jo.has(key)&&!jo.isNull(key)){
			try {
				// Only a stored empty String counts as empty, since get returns the stored object:
				// {"k":""} gives false, {"k":0} and {"k":" "} give true, and {"k":null} or a
				// missing key give false.
				if(jo.get(key).equals("")){
					return false;
				}
			} catch (Exception e) {
				// Should get throw, the trace is printed and control falls through to return true,
				// so the key still counts as present.
				e.printStackTrace();
			}
			return true;
		}else{
			return false;
		}
	}
}
