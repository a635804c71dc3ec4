/*
 * Parses a forum thread-detail response into one model object and carries the result: the thread's
 * own fields, every floor's posts, an optional activity with its sign-up lists, suggested threads
 * and pictures, reward data and the list of users who liked it. convertResponseToDetail passes a
 * JsonToVariables callback to CDFanerVO.convertJsonToCDFanerVO. The callback's getVariableInstance
 * supplies a fresh ThreadDetailVariables, and its convert fills that object section by section
 * through the setters. Each key is checked with hasAndNotNull before it is read, so keys the
 * response lacks leave their fields at their defaults: null, or "0" for isLike and isFav. A single
 * try/catch wraps every section, so an exception ends parsing there and the object comes back
 * holding only the sections read before it.
 */
package com.galvedex.forum.vo.threaddetail;

import android.content.Context;

import com.galvedex.forum.httpclient.JsonToVariables;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;
import com.galvedex.forum.vo.my.MyVariables;
import com.galvedex.forum.vo.search_result.UserModel;
import com.galvedex.forum.vo.square.ForumVOAttachment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Text model
 */
public class ThreadDetailVariables extends Variables {

	/**
	 * Fixed version id for Java serialization, which this model takes part in through Variables;
	 * serialized copies stay readable only while this value is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	
	//Post title
	private String subject;
	//sub post id
	private String pid;
	//Text id
	private String tid;
	//Reply number
	private String replay_num;
	//Like or not
	private String isLike = "0";
	//Collection or not
	private String isFav = "0";
	//Post author id
	private String authorid;
	//Post author
	private String author;
	//Belongs to Post section
	private String fname;
	//Post section id
	private String fid;
	//Every floor posts
	private ArrayList<Post> postList;
	//Text information
	private Thread thread;
	// Activities
	private ThreadActivity activity;
	//Bottom recommended topic
	private ArrayList<SuggesteThread> suggesteThread;
	//Recommended topic pictures
	private ArrayList<SuggestePic> suggestePic;

	// Reward information
	private DaShangResult daShangResult;
	//Content custom information
	private ArrayList<String> cacheCustominfoPostno = null;
	//List of like
	private ArrayList<UserModel> likePerson;
	
	/**
	 * Starts as "0" and is replaced only when the response has a "like" key that hasAndNotNull
	 * accepts; the raw string is kept as sent and is never turned into a boolean.
	 */
	public String getIsLike() {
		return isLike;
	}
	public void setIsLike(String isLike) {
		this.isLike = isLike;
	}
	/**
	 * Filled from the top-level "replay_num" key as text. It is null when that key is absent, so
	 * code that parses it as a number has to handle null first.
	 */
	public String getReplay_num() {
		return replay_num;
	}
	public void setReplay_num(String replay_num) {
		this.replay_num = replay_num;
	}
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	
	/**
	 * Overrides the base accessor, so code holding a Variables reference reads and writes this
	 * class's own pid field. convert never sets it, so it stays null unless a caller sets it.
	 */
	@Override
	public String getPid() {
		return pid;
	}
	@Override
	public void setPid(String pid) {
		this.pid = pid;
	}
	
	public String getAuthorid() {
		return authorid;
	}
	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	/**
	 * Filled from the top-level "isfav" key. The Thread object has its own isFav, read from
	 * "thread.isfav", and the two are parsed and stored separately.
	 */
	public String getIsFav() {
		return isFav;
	}
	public void setIsFav(String isFav) {
		this.isFav = isFav;
	}
	public String getFname() {
		return fname;
	}
	public void setFname(String fname) {
		this.fname = fname;
	}
	
	
	
	/**
	 * Null when the response has no "dashang" object. When that object exists but has no "list",
	 * the result holds only the total.
	 */
	public DaShangResult getDaShangResult() {
		return daShangResult;
	}
	public void setDaShangResult(DaShangResult daShangResult) {
		this.daShangResult = daShangResult;
	}
	/**
	 * Built from the "suggestedreading" array. It is null when the key is absent and an empty list
	 * when the array is empty, so callers need to check for both.
	 */
	public ArrayList<SuggesteThread> getSuggesteThread() {
		return suggesteThread;
	}
	public void setSuggesteThread(ArrayList<SuggesteThread> suggesteThread) {
		this.suggesteThread = suggesteThread;
	}
	public ArrayList<SuggestePic> getSuggestePic() {
		return suggestePic;
	}
	public void setSuggestePic(ArrayList<SuggestePic> suggestePic) {
		this.suggestePic = suggestePic;
	}

	/**
	 * Stays null by default and is set only when "cache_custominfo_postno" is present. Each entry
	 * is kept as the string form of the array element.
	 */
	public ArrayList<String> getCacheCustominfoPostno() {
		return cacheCustominfoPostno;
	}
	public void setCacheCustominfoPostno(ArrayList<String> cacheCustominfoPostno) {
		this.cacheCustominfoPostno = cacheCustominfoPostno;
	}
	/**
	 * One Post per element of "postlist", in array order. Null when the key is absent, rather than
	 * an empty list.
	 */
	public ArrayList<Post> getPostList() {
		return postList;
	}
	public void setPostList(ArrayList<Post> postList) {
		this.postList = postList;
	}
	/**
	 * Thread here resolves to the model type in this package, which has setSubject and setViews,
	 * not to java.lang.Thread, because a type in the same package takes precedence over the
	 * implicit java.lang import.
	 */
	public Thread getThread() {
		return thread;
	}
	public void setThread(Thread thread) {
		this.thread = thread;
	}
	
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	/**
	 * Set only when "special_activity" is present. Otherwise null, which is how callers can tell a
	 * thread without an activity.
	 */
	public ThreadActivity getActivity() {
		return activity;
	}
	public void setActivity(ThreadActivity activity) {
		this.activity = activity;
	}
	/**
	 * Built from "like_list", with uid, username and followmutual read for each user. Null when
	 * the key is absent.
	 */
	public ArrayList<UserModel> getLikePerson() {
		return likePerson;
	}
	public void setLikePerson(ArrayList<UserModel> likePerson) {
		this.likePerson = likePerson;
	}
	/**
	 * Convert network return data into CDFanerVO <Variables>
	 */
	public static CDFanerVO<Variables> convertResponseToDetail(Context context,final JSONObject data,CDFanerVO<Variables> threadDetail){

		// Delegates the envelope handling to CDFanerVO.convertJsonToCDFanerVO and supplies only
		// the thread-specific parts: which Variables subtype to create and how to fill it from the
		// variables JSON.
		return CDFanerVO.convertJsonToCDFanerVO(context, data, threadDetail, new JsonToVariables<Variables>(){

			@Override
			public Variables getVariableInstance() {
				// Returns a new, empty instance on every call, so no parsed state is shared
				// between responses.
				return new ThreadDetailVariables();
			}

			@Override
			public Variables convert(Variables variables, JSONObject variablesJson) {
				//Activities
				try {
					// The activity section comes first, and all sections share one try block. If
					// anything here throws, for example getInt on a non-numeric "number", then
					// tid, postlist and every later section stay unset.
					if(hasAndNotNull(variablesJson, "special_activity") && !variablesJson.isNull("special_activity")){
						ThreadActivity activity = new ThreadActivity();
						JSONObject jObject = variablesJson.getJSONObject("special_activity");
						// getInt and getLong coerce numeric strings such as "12" to numbers but
						// throw JSONException for non-numeric text, and that ends the whole parse.
						if(hasAndNotNull(jObject, "activityclose"))
							activity.setActivityclose(jObject.getInt("activityclose"));
						if(hasAndNotNull(jObject, "class"))
							activity.setStrClass(jObject.getString("class"));
						if(hasAndNotNull(jObject, "applied"))
							activity.setApplied(jObject.getLong("applied"));
						if(hasAndNotNull(jObject, "starttimefrom"))
							activity.setStarttimefrom(jObject.getString("starttimefrom"));
						if(hasAndNotNull(jObject, "aboutmembers"))
							activity.setAboutmembers(jObject.getInt("aboutmembers"));
						if(hasAndNotNull(jObject, "number"))
							activity.setNumber(jObject.getInt("number"));
						if(hasAndNotNull(jObject, "starttimeto"))
							activity.setStarttimeto(jObject.getString("starttimeto"));
						if(hasAndNotNull(jObject, "place"))
							activity.setPlace(jObject.getString("place"));
						if(hasAndNotNull(jObject, "allapplynum"))
							activity.setAllapplynum(jObject.getLong("allapplynum"));
						if(hasAndNotNull(jObject, "expiration"))
							activity.setExpiration(jObject.getString("expiration"));
						if(hasAndNotNull(jObject, "thumb"))
							activity.setThumb(jObject.getString("thumb"));
						if(hasAndNotNull(jObject, "coverurl"))
							activity.setCoverurl(jObject.getString("coverurl"));
						// Rejected sign-ups are stored through setDelete, and only each entry's
						// uid is read. Array order is kept, and every element must be a JSON
						// object or getJSONObject throws.
						if(hasAndNotNull(jObject, "applylistreject")){
							List<HdApply> delete = new ArrayList<HdApply>();
							JSONArray jsDelete = jObject.getJSONArray("applylistreject");
							for (int j = 0; j < jsDelete.length(); j++) {
								JSONObject temp = jsDelete.getJSONObject(j);
								HdApply ds = new HdApply();
								if(hasAndNotNull(temp, "uid"))
									ds.setUid(temp.getString("uid"));
								delete.add(ds);
							}
							activity.setDelete(delete);
						}
						// Pending sign-ups. Each entry takes its uid, username, dateline, applyid
						// and message from the top level of the entry.
						if(hasAndNotNull(jObject,"applylist")){
							List<HdApply> applyList = new ArrayList<HdApply>();
							JSONArray jsApplylist = jObject.getJSONArray("applylist");
							for (int i = 0; i < jsApplylist.length(); i++) {
								JSONObject temp = jsApplylist.getJSONObject(i);
								HdApply apply = new HdApply();
								if(hasAndNotNull(temp, "uid"))
									apply.setUid(temp.getString("uid"));
								if(hasAndNotNull(temp, "username"))
									apply.setUsername(temp.getString("username"));
								if(hasAndNotNull(temp,"dateline"))
									apply.setDateline(temp.getString("dateline"));
								if(hasAndNotNull(temp, "applyid"))
									apply.setApplyid(temp.getString("applyid"));
								if(hasAndNotNull(temp, "message"))
									apply.setMessage(temp.getString("message"));
								// The personal details are two levels deep, in
								// ufielddata.userfield. Each level is checked before it is read,
								// so an entry without them still gets added with realname, mobile,
								// qq and gender left unset.
								if(hasAndNotNull(temp, "ufielddata")){
									JSONObject ufielddata = temp.getJSONObject("ufielddata");
									if(hasAndNotNull(ufielddata, "userfield")){
										JSONObject userfield = ufielddata.getJSONObject("userfield");
										if(hasAndNotNull(userfield, "realname"))
											apply.setRealname(userfield.getString("realname"));
										if(hasAndNotNull(userfield, "mobile"))
											apply.setMobile(userfield.getString("mobile"));
										if(hasAndNotNull(userfield, "qq"))
											apply.setQq(userfield.getString("qq"));
										if(hasAndNotNull(userfield, "gender"))
											apply.setGender(userfield.getString("gender"));
									}
								}
								applyList.add(apply);
							}
							activity.setApplylist(applyList);
						}
						// Verified sign-ups use the same entry shape as applylist and are parsed
						// the same way, but are stored through setApplyverifylist.
						if(hasAndNotNull(jObject, "applylistverified")){
							List<HdApply> applyVerify = new ArrayList<HdApply>();
							JSONArray jsVerify = jObject.getJSONArray("applylistverified");
							for (int i = 0; i < jsVerify.length(); i++) {
								JSONObject temp = jsVerify.getJSONObject(i);
								HdApply apply = new HdApply();
								if(hasAndNotNull(temp, "uid"))
									apply.setUid(temp.getString("uid"));
								if(hasAndNotNull(temp, "username"))
									apply.setUsername(temp.getString("username"));
								if(hasAndNotNull(temp, "dateline"))
									apply.setDateline(temp.getString("dateline"));
								if(hasAndNotNull(temp, "applyid"))
									apply.setApplyid(temp.getString("applyid"));
								if(hasAndNotNull(temp, "message"))
									apply.setMessage(temp.getString("message"));
								if(hasAndNotNull(temp, "ufielddata")){
									JSONObject ufielddata = temp.getJSONObject("ufielddata");
									if(hasAndNotNull(ufielddata, "userfield")){
										JSONObject userfield = ufielddata.getJSONObject("userfield");
										if(hasAndNotNull(userfield, "realname"))
											apply.setRealname(userfield.getString("realname"));
										if(hasAndNotNull(userfield, "mobile"))
											apply.setMobile(userfield.getString("mobile"));
										if(hasAndNotNull(userfield, "qq"))
											apply.setQq(userfield.getString("qq"));
										if(hasAndNotNull(userfield, "gender"))
											apply.setGender(userfield.getString("gender"));
									}
								}
								applyVerify.add(apply);
							}
							activity.setApplyverifylist( applyVerify);
						}
						((ThreadDetailVariables)variables).setActivity(activity);
					}

					// Top-level scalar fields, each copied as a string only when its key is
					// present. These run after the activity section, so a failure there leaves
					// them unset.
					if(hasAndNotNull(variablesJson, "tid"))
						((ThreadDetailVariables)variables).setTid(variablesJson.getString("tid"));
					if(hasAndNotNull(variablesJson, "fid"))
						((ThreadDetailVariables)variables).setFid(variablesJson.getString("fid"));
					if(hasAndNotNull(variablesJson, "isfav"))
						((ThreadDetailVariables)variables).setIsFav(variablesJson.getString("isfav"));
					if(hasAndNotNull(variablesJson, "like"))
						((ThreadDetailVariables)variables).setIsLike(variablesJson.getString("like"));
					if(hasAndNotNull(variablesJson, "fname"))
						((ThreadDetailVariables)variables).setFname(variablesJson.getString("fname"));
					if(hasAndNotNull(variablesJson, "subject"))
						((ThreadDetailVariables)variables).setSubject(variablesJson.getString("subject"));
					if(hasAndNotNull(variablesJson, "replay_num"))
						((ThreadDetailVariables)variables).setReplay_num(variablesJson.getString("replay_num"));
					//cache_custominfo_postno
					if(hasAndNotNull(variablesJson, "cache_custominfo_postno") && !variablesJson.isNull("cache_custominfo_postno")){
						// getString(i) returns the text form of each element, so numeric entries
						// are stored as strings, for example 3 becomes "3".
						JSONArray cacheCustominfoPostno = variablesJson.getJSONArray("cache_custominfo_postno");
						ArrayList<String> cacheCustominfoPostnoList = new ArrayList<String>();
						for (int i = 0; i < cacheCustominfoPostno.length(); i++) {
							cacheCustominfoPostnoList.add(cacheCustominfoPostno.getString(i));
						}
						((ThreadDetailVariables)variables).setCacheCustominfoPostno(cacheCustominfoPostnoList);
					}
					//postlist
					if(hasAndNotNull(variablesJson,"postlist") && !variablesJson.isNull("postlist")){
						// Each element becomes one Post. Elements are read with getJSONObject, so
						// a non-object element throws and leaves postList unset for the whole
						// response.
						JSONArray jsonArray =  variablesJson.getJSONArray("postlist");
						ArrayList<Post> postList = new ArrayList<Post>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jo= jsonArray.getJSONObject(i);
							Post post  = new Post();
							// Every post key is checked on its own, so a key the response lacks
							// leaves that Post field at its default instead of failing the post.
							if(hasAndNotNull(jo,"adminid"))
								post.setAdminid(jo.getString("adminid"));
							if(hasAndNotNull(jo,"anonymous"))
								post.setAnonymous(jo.getString("anonymous"));
							if(hasAndNotNull(jo,"attachment"))
								post.setAttachment(jo.getString("attachment"));
							if(hasAndNotNull(jo,"author"))
								post.setAuthor(jo.getString("author"));
							if(hasAndNotNull(jo,"authorid"))
								post.setAuthorid(jo.getString("authorid"));
							if(hasAndNotNull(jo,"dateline"))
								post.setDateline(jo.getString("dateline"));
							if(hasAndNotNull(jo,"dbdateline"))
								post.setDbdateline(jo.getString("dbdateline"));
							if(hasAndNotNull(jo,"email"))
								post.setEmail(jo.getString("email"));
							if(hasAndNotNull(jo,"first"))
								post.setFirst(jo.getString("first"));
							if(hasAndNotNull(jo,"groupid"))
								post.setGroupid(jo.getString("groupid"));
							if(hasAndNotNull(jo,"memberstatus"))
								post.setMemberstatus(jo.getString("memberstatus"));
							if(hasAndNotNull(jo,"message"))
								post.setMessage(jo.getString("message"));
							if(hasAndNotNull(jo,"number"))
								post.setNumber(jo.getString("number"));
							if(hasAndNotNull(jo,"pid"))
								post.setPid(jo.getString("pid"));
							if(hasAndNotNull(jo,"status"))
								post.setStatus(jo.getString("status"));
							if(hasAndNotNull(jo,"tid"))
								post.setTid(jo.getString("tid"));
							// The response key is "useip", and its value is stored through
							// setUserip.
							if(hasAndNotNull(jo,"useip"))
								post.setUserip(jo.getString("useip"));
							if(hasAndNotNull(jo,"username"))
								post.setUsername(jo.getString("username"));
							if(hasAndNotNull(jo,"voice"))
								post.setVoice(jo.getString("voice"));
							if(hasAndNotNull(jo,"voice_length"))
								post.setVoiceLength(jo.getString("voice_length"));
							// Medals are matched by substring in a fixed order: "275" is tested
							// first, then "274", then "273". A medals string holding "273,275"
							// therefore yields OFFICIAL, and one holding none of the three yields
							// NOVIP.
							if(hasAndNotNull(jo,"medals")){
								String medals = jo.getString("medals");
								MyVariables.VIPTYPE vipType = MyVariables.VIPTYPE.NOVIP;
								if(medals.contains("275")){
									vipType = MyVariables.VIPTYPE.OFFICIAL;
								}else if(medals.contains("274")){
									vipType = MyVariables.VIPTYPE.COMPANY;
								}else if(medals.contains("273")){
									vipType = MyVariables.VIPTYPE.PERSONAL;
								}
								post.setMedals(vipType);
							}else{
								// With no medals key, the post gets NOVIP explicitly, so every
								// parsed Post has a VIP type and never null.
								post.setMedals(MyVariables.VIPTYPE.NOVIP);
							}
							// Image entries are kept as strings in array order. Without the key,
							// the post's image list keeps its default.
							if(hasAndNotNull(jo,"imagelist") && !jo.isNull("imagelist")){
								//There may be multiple array pictures
								ArrayList<String> images = new ArrayList<String>();
								JSONArray imagesJson = jo.getJSONArray("imagelist");
								for (int j = 0;j < imagesJson.length(); j++) {
									images.add(imagesJson.getString(j));
								}
								post.setImageList(images);
							}
							// Only the location object itself needs to be present. optString with
							// a null default lets each of its six fields be absent on its own
							// without throwing.
							if(hasAndNotNull(jo, "location") && !jo.isNull("location")){
								JSONObject locJsonObject = jo.getJSONObject("location");
								LocInfo loc = new LocInfo();
								// A key missing from the location object leaves its field null.
								loc.setUid(locJsonObject.optString("uid", null));
								loc.setPid(locJsonObject.optString("pid", null));
								loc.setTid(locJsonObject.optString("tid", null));
								loc.setMapx(locJsonObject.optString("mapx", null));
								loc.setMapy(locJsonObject.optString("mapy", null));
								loc.setLocation(locJsonObject.optString("location", null));
								post.setLocInfo(loc);
							}
							// Attachments arrive as a JSON object keyed by some id rather than as
							// an array. The loop keeps only the values, so the keys themselves are
							// dropped and list order follows the key iteration order.
							if(hasAndNotNull(jo, "attachments") && !jo.isNull("attachments")){
								JSONObject attachmentsJsonObject = jo.getJSONObject("attachments");
								ArrayList<ForumVOAttachment> attachementsList = new ArrayList<ForumVOAttachment>();

								//process each item in attachment
								Iterator<String> keys = attachmentsJsonObject.keys();
								while(keys.hasNext()) {
									String key = keys.next();
									// getJSONObject throws if any attachment value is not an
									// object, and that aborts the whole parse, not just this post.
									JSONObject itemAttachmentJSON = attachmentsJsonObject.getJSONObject(key);

									// All attachment fields, including width, height and filesize,
									// are stored as strings; numeric values are turned into their
									// text form by getString.
									ForumVOAttachment itemAttachment = new ForumVOAttachment();
									if(hasAndNotNull(itemAttachmentJSON, "aid")){
										itemAttachment.setAid(itemAttachmentJSON.getString("aid"));
									}
									if(hasAndNotNull(itemAttachmentJSON, "attachment")){
										itemAttachment.setAttachement(itemAttachmentJSON.getString("attachment"));
									}
									if(hasAndNotNull(itemAttachmentJSON, "dateline")){
										itemAttachment.setDateline(itemAttachmentJSON.getString("dateline"));
									}
									if(hasAndNotNull(itemAttachmentJSON, "description")){
										itemAttachment.setDescription(itemAttachmentJSON.getString("description"));
									}
									if(hasAndNotNull(itemAttachmentJSON, "display_order")){
										itemAttachment.setDisplayOrder(itemAttachmentJSON.getString("display_order"));
									}
									if(hasAndNotNull(itemAttachmentJSON, "filename")){
										itemAttachment.setFilename(itemAttachmentJSON.getString("filename"));
									}
									if(hasAndNotNull(itemAttachmentJSON, "filesize")){
										itemAttachment.setFilesize(itemAttachmentJSON.getString("filesize"));
									}
									if(hasAndNotNull(itemAttachmentJSON, "height")){
										itemAttachment.setHeight(itemAttachmentJSON.getString("height"));
									}
									if(hasAndNotNull(itemAttachmentJSON, "isimage")){
										itemAttachment.setIsimage(itemAttachmentJSON.getString("isimage"));
									}
									if(hasAndNotNull(itemAttachmentJSON, "picid")){
										itemAttachment.setPicid(itemAttachmentJSON.getString("picid"));
									}
									if(hasAndNotNull(itemAttachmentJSON, "pid")){
										itemAttachment.setPid(itemAttachmentJSON.getString("pid"));
									}
									if(hasAndNotNull(itemAttachmentJSON, "price")){
										itemAttachment.setPrice(itemAttachmentJSON.getString("price"));
									}
									if(hasAndNotNull(itemAttachmentJSON, "readperm")){
										itemAttachment.setReadperm(itemAttachmentJSON.getString("readperm"));
									}
									if(hasAndNotNull(itemAttachmentJSON, "remote")){
										itemAttachment.setRemote(itemAttachmentJSON.getString("remote"));
									}
									if(hasAndNotNull(itemAttachmentJSON, "thumb")){
										itemAttachment.setThumb(itemAttachmentJSON.getString("thumb"));
									}
									if(hasAndNotNull(itemAttachmentJSON, "tid")){
										itemAttachment.setTid(itemAttachmentJSON.getString("tid"));
									}
									if(hasAndNotNull(itemAttachmentJSON, "uid")){
										itemAttachment.setUid(itemAttachmentJSON.getString("uid"));
									}
									if(hasAndNotNull(itemAttachmentJSON, "url")){
										itemAttachment.setUrl(itemAttachmentJSON.getString("url"));
									}
									if(hasAndNotNull(itemAttachmentJSON, "width")){
										itemAttachment.setWidth(itemAttachmentJSON.getString("width"));
									}
									attachementsList.add(itemAttachment);
								}
								post.setAttachements(attachementsList);
							}
							// A post is added even when most of its keys were missing, so list
							// positions always match the positions in the "postlist" array.
							postList.add(post);
						}
						((ThreadDetailVariables)variables).setPostList(postList);
					}
					//处理like_list
					if(hasAndNotNull(variablesJson, "like_list")){
						// Unlike most other array sections, this one is read without an extra
						// isNull check. Whatever hasAndNotNull accepts goes straight to
						// getJSONArray, which throws if the value is not an array.
						JSONArray jsArray = variablesJson.getJSONArray("like_list");
						ArrayList<UserModel> likeList = new ArrayList<UserModel>();
						for (int i = 0; i < jsArray.length(); i++) {
							JSONObject jo = jsArray.getJSONObject(i);
							UserModel likePerson = new UserModel();
							if(hasAndNotNull(jo, "uid")){
								likePerson.setUid(jo.getString("uid"));
							}
							if(hasAndNotNull(jo, "username")){
								likePerson.setUsername(jo.getString("username"));
							}
							if(hasAndNotNull(jo, "followmutual")){
								likePerson.setFollowmutual(jo.getString("followmutual"));
							}
							likeList.add(likePerson);
						}
						((ThreadDetailVariables)variables).setLikePerson(likeList);
					}

					//Text message
					if(hasAndNotNull(variablesJson, "thread" )&& !variablesJson.isNull("thread") ){
						// The thread header is parsed into its own object, separate from the
						// top-level subject, tid and isfav copied above. Both sets of values can
						// exist at the same time.
						Thread thread = new Thread();
						JSONObject threadJson = variablesJson.getJSONObject("thread");
						if(hasAndNotNull(threadJson, "attachment"))
							thread.setAttachment(threadJson.getString("attachment"));
						if(hasAndNotNull(threadJson, "author"))
							thread.setAuthor(threadJson.getString("author"));
						if(hasAndNotNull(threadJson, "summary"))
							thread.setSummary(threadJson.getString("summary"));
						if(hasAndNotNull(threadJson, "authorid"))
							thread.setAuthorid(threadJson.getString("authorid"));
						if(hasAndNotNull(threadJson, "like"))
							thread.setLike(threadJson.getString("like"));
						if(hasAndNotNull(threadJson, "price"))
							thread.setPrice(threadJson.getString("price"));
						if(hasAndNotNull(threadJson, "recommend_add"))
							thread.setRecommendAdd(threadJson.getString("recommend_add"));
						if(hasAndNotNull(threadJson, "replies"))
							thread.setReplies(threadJson.getString("replies"));
						if(hasAndNotNull(threadJson, "subject"))
							thread.setSubject(threadJson.getString("subject"));
						if(hasAndNotNull(threadJson, "tid"))
							thread.setTid(threadJson.getString("tid"));
						if(hasAndNotNull(threadJson, "views"))
							thread.setViews(threadJson.getString("views"));
						// This is the thread object's own "isfav" and is separate from the
						// top-level "isfav" stored by setIsFav.
						if(hasAndNotNull(threadJson, "isfav"))
							thread.setIsFav(threadJson.getString("isfav"));
						
						((ThreadDetailVariables)variables).setThread(thread);
					}

					// Each suggested thread reads pic, title and url from the entry, and tid, fid
					// and special from its nested "fields" object. A malformed "fields" value here
					// is not caught locally, so it ends the whole parse.
					if(hasAndNotNull(variablesJson, "suggestedreading") && !variablesJson.isNull("suggestedreading")){
						ArrayList<SuggesteThread> st = new ArrayList<SuggesteThread>();
						JSONArray jsonArray = variablesJson.getJSONArray("suggestedreading");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject single = jsonArray.getJSONObject(i);
							SuggesteThread singlest = new SuggesteThread();
							if(hasAndNotNull(single, "pic"))
								singlest.setPic(single.getString("pic"));
							if(hasAndNotNull(single, "title"))
								singlest.setTitle(single.getString("title"));
							if(hasAndNotNull(single, "fields")){
								JSONObject fields = single.getJSONObject("fields");
								if(hasAndNotNull(fields,"tid"))
									singlest.setTid(fields.getString("tid"));
								if(hasAndNotNull(fields,"fid"))
									singlest.setFid(fields.getString("fid"));
								if(hasAndNotNull(fields,"special"))
									singlest.setSpecial(fields.getString("special"));
							}
							if(hasAndNotNull(single, "url"))
								singlest.setUrl(single.getString("url"));
							st.add(singlest);
						}
						((ThreadDetailVariables)variables).setSuggesteThread(st);
					}
					
					
					if(hasAndNotNull(variablesJson, "suggestedpic") && !variablesJson.isNull("suggestedpic")){
						ArrayList<SuggestePic> st = new ArrayList<SuggestePic>();
						JSONArray jsonArray = variablesJson.getJSONArray("suggestedpic");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject single = jsonArray.getJSONObject(i);
							SuggestePic singlest = new SuggestePic();
							if(hasAndNotNull(single, "pic")){
								singlest.setPic(single.getString("pic"));
							}
							if(hasAndNotNull(single, "title"))
								singlest.setTitle(single.getString("title"));
							// This inner try guards only the nested "fields" lookup. A bad value
							// skips tid, fid and special for this picture, and the entry is still
							// read for url and added to the list.
							try{
								if(hasAndNotNull(single, "fields")){
									JSONObject fields = single.getJSONObject("fields");
									if(hasAndNotNull(fields,"tid"))
										singlest.setTid(fields.getString("tid"));
									if(hasAndNotNull(fields,"fid"))
										singlest.setFid(fields.getString("fid"));
									if(hasAndNotNull(fields,"special"))
										singlest.setSpecial(fields.getString("special"));
								}
							}catch (Exception e) {
								e.printStackTrace();
							}

							if(hasAndNotNull(single, "url"))
								singlest.setUrl(single.getString("url"));
							st.add(singlest);
						}
						((ThreadDetailVariables)variables).setSuggestePic(st);
					}

					// The reward total is kept as a string. Each list entry maps fromusername to
					// userName and fromuid to fromuid.
					if(hasAndNotNull(variablesJson,"dashang") && !variablesJson.isNull("dashang")){
						DaShangResult daShangResult = new DaShangResult();
						JSONObject dashangJson = variablesJson.getJSONObject("dashang");
						if(hasAndNotNull(dashangJson,"total")){
							daShangResult.setTotal(dashangJson.getString("total"));
						}
						if(hasAndNotNull(dashangJson, "list")){
							ArrayList<DaShangModel> dashangList = new ArrayList<DaShangModel>();
							JSONArray dashangListJson = dashangJson.getJSONArray("list");
							for (int i = 0; i < dashangListJson.length(); i++) {
								JSONObject single = dashangListJson.getJSONObject(i);
								DaShangModel model = new DaShangModel();
								if(hasAndNotNull(single, "fromusername")){
									model.setUserName(single.getString("fromusername"));
								}
								if(hasAndNotNull(single, "fromuid")){
									model.setFromuid(single.getString("fromuid"));
								}
								// The "yyb" value is stored as the coin count and "content" as the
								// reason, both as raw strings.
								if(hasAndNotNull(single, "yyb")){
									model.setCoinNum(single.getString("yyb"));
								}
								if(hasAndNotNull(single, "content")){
									model.setReason(single.getString("content"));
								}
								dashangList.add(model);
							}
							daShangResult.setDaShangList(dashangList);
						}
						((ThreadDetailVariables)variables).setDaShangResult(daShangResult);
					}
				} catch (Exception e) {
					// Any exception thrown from any section lands here and is only printed. The
					// method still returns normally, with whatever sections were already set.
					e.printStackTrace();
				}
				// Returns the object that was passed in, filled in place, even after a failure, so
				// callers get partial data rather than null.
				return variables;
			}});
	}
}
