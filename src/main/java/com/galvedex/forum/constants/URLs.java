/*
 * Every server address the app calls, as compile-time strings. Most are DOMAIN plus a mobile API
 * path whose query already fixes a version and a module, so callers add their own parameters with
 * "&". THREAD_INFO ends in "tid=", so the id goes straight after it. Plugin pages instead pass an
 * id to plugin.php. Some pairs resolve to the same address, such as VIEW_THREAD and THREAD_DETAIL,
 * or MY_PM and MSG_PRIVATE_MY. A few constants rebuild the host from DOMAIN_PREFIX and
 * DOMAIN_ADDR, and others point at outside hosts, so changing DOMAIN alone does not move every
 * address.
 */
package com.galvedex.forum.constants;

/**
 * URL
 */
public class URLs {

	/**
	 * 域名
	 */
	public static final String DOMAIN_PREFIX = "app";
	/**
	 * DOMAIN, THUMB_URL, DOMAINAVA, DUIBA and both upload addresses all join DOMAIN_PREFIX, some
	 * joining text and this value, so a host change here reaches all of them. The outside-host
	 * constants further down are not affected.
	 */
	public static final String DOMAIN_ADDR = "forum.example";
	/**
	 * 协议
	 */
	public static final String DOMAIN_PROTOCOL = "http://";
	/**
	 * 域名
	 */
	public static final String DOMAIN = DOMAIN_PROTOCOL + DOMAIN_PREFIX + "."+ DOMAIN_ADDR + "/";
	
	/**
	 * Writes the scheme literally instead of using DOMAIN_PROTOCOL, so changing that constant does
	 * not reach this one. Its query already holds zc and q, so further image parameters must be
	 * joined with "&", not "?".
	 */
	public static final String THUMB_URL = "http://" + DOMAIN_PREFIX + "."+ DOMAIN_ADDR + "/thumb/thumb.php?zc=1&q=80";
	
	/**
	 * Produces the same text as DOMAIN but is built separately, so the two must be edited together
	 * if the host pattern changes.
	 */
	public static final String DOMAINAVA = "http://"+DOMAIN_PREFIX+"." + DOMAIN_ADDR + "/";

	/**
	 * Also writes its scheme literally and adds its own path after the host's trailing slash, so
	 * DOMAIN_PROTOCOL has no effect on it.
	 */
	public static final String DUIBA = "http://"+DOMAIN_PREFIX+"." + DOMAIN_ADDR + "//api/duiba/view.php";
	/**
	 * Drawable资源Url前缀
	 */
	public static final String DRAWABLE = "drawable://";

	/**
	 * 获取系统信息
	 */
	public static final String GET_SYSTEM_MESSAGE = DOMAIN
			+ "api/mobile/?version=1&module=yymsglist";
	/**
	 * 系统信息未读消息数
	 */
	public static final String SYSTEM_MESSAGE_NOT_READ_COUNT = DOMAIN
			+ "api/mobile/?version=1&module=yymsgnotreadcount";
	/**
	 * YYY and YYY_SETTING differ only in module name and both use API version 1, while most
	 * endpoints here use version 3.
	 */
	public static final String YYY = DOMAIN + "api/mobile/?version=1&module=yyy";
	public static final String YYY_SETTING = DOMAIN
			+ "api/mobile/?version=1&module=yyy_setting";

	/**
	 * 版块详情
	 */
	public static final String BOARD_LIST = DOMAIN
			+ "/api/mobile/?version=3&module=forumindex";

	/**
	 * 版块详情
	 */
	public static final String ALL_BOARD_LIST = DOMAIN
			+ "/api/mobile/?version=6&module=forumlist";

	/**
	 * 论坛关注
	 */
	public static final String BOARD_FOLLOW = DOMAIN
			+ "/api/mobile/?version=3&module=favforum";

	/**
	 * 搜索,进入关注页面接口（获取关注列表）
	 */
	public static final String BOARD_FOLLOW_LIST = DOMAIN
			+ "/api/mobile/?version=3&module=favforums";

	/**
	 * 删除关注
	 */
	public static final String BOARD_FOLLOW_DELETE = DOMAIN
			+ "/api/mobile/?version=3&module=delfav";

	/**
	 * 帖子列表
	 */
	public static final String THREAD_LIST = DOMAIN
			+ "/api/mobile/?version=4&module=forumdisplay";
	/**
	 * 更多版块
	 */
	public static final String MORE_BOARD = DOMAIN
			+ "api/mobile/?version=6&module=forums_more";
	/**
	 * 帖子详情
	 */
	public static final String VIEW_THREAD = DOMAIN
			+ "api/mobile/?version=3&module=viewthread";

	/**
	 * 帖子详情
	 */
	public static final String THREAD_DETAIL = DOMAIN
			+ "api/mobile/?version=3&module=viewthread";

	/**
	 * 帖子页信息
	 */
	public static final String GET_POST_PAGE = DOMAIN
			+ "api/mobile/?version=3&module=getpostfloor";

	/**
	 * 用户信息
	 */
	public static final String USERINFO = DOMAIN
			+ "api/mobile/?version=3&module=userinfo";
	
	/**
	 * 修改用户信息
	 */
	public static final String UPDATEUSERINFO = DOMAIN
			+ "/api/mobile/?version=3&module=userinfo";
	
	/**
	 * 切换专题大全页面
	 */
	public static final String ZHUANTIDAQUAN = DOMAIN
			+ "plugin.php?id=sso:special";
	/**
	 * Uses API version 4. The other activity endpoints use version 3 (JOIN_ACTIVITY,
	 * MANAGER_MEMBER) and version 6 (HUODONG_APPLY, NEWACTIVITY), so the version is chosen per
	 * endpoint and cannot be shared.
	 */
	public static final String HUODONG_LIST = DOMAIN
			+ "/api/mobile/?version=4&module=activitylist";
	/**
	 * 获取帖子列表信息
	 */
	public static final String GET_BOARD = DOMAIN
			+ "api/mobile/?version=3&module=getboard";

	/**
	 * 动态关注版块信息
	 */
	public static final String FOCUSBOARD = DOMAIN
			+ "/api/mobile/?version=3&module=myfavforum";

	/**
	 * 登录URL
	 */
	public static final String LOGIN_URL = DOMAIN
			+ "api/mobile/?version=3&module=login&loginsubmit=yes&loginfield=auto&submodule=checkpost&lssubmit=yes&mobiletype=1";

	/**
	 * 登出URL
	 */
	public static final String LOGOUT_URL = DOMAIN
			+ "member.php?mod=logging&action=logout";

	/**
	 * 注册URL
	 */
	public static final String REGISTER_URL = DOMAIN
			+ "api/mobile/index.php?version=3&module=hxregister&mod=registeryy_yanyu&mobiletype=1";

	/**
	 * 个人主页
	 */
	public static final String PERSONAL_PAGE = DOMAIN
			+ "api/mobile/?version=3&module=user";
	/**
	 * 新发送私信获取好友列表
	 */
	public static final String MY_PM_USER_TO_USER = DOMAIN
			+ "api/mobile/?version=3&module=mypm&subop=view";
	/**
	 * 我的私信
	 */
	public static final String MY_PM = DOMAIN + "api/mobile/?version=3&module=mypm";

	/**
	 * 我的好友
	 */
	public static final String MY_FRIENDS = DOMAIN
			+ "api/mobile/?version=3&module=friend";

	/**
	 * A plugin page picked by an id in plugin.php rather than by an API module, like ZHUANTIDAQUAN
	 * and QIANDAO. Callers therefore get a page, not the mobile API's response.
	 */
	public static final String CONVENIENT = DOMAIN
			+ "plugin.php?id=sso:bmfw";
	/**
	 * Another plugin page, reached the same way as CONVENIENT through the plugin id.
	 */
	public static final String LIWUSHANGCHENG = DOMAIN
			+ "plugin.php?id=sso:store";
	/**
	 * 签到
	 */
	public static final String QIANDAO = DOMAIN
			+ "plugin.php?id=k_misign:sign&from=1";
	
	/**
	 * Outside host, not built from DOMAIN, so DOMAIN_PREFIX, DOMAIN_ADDR and DOMAIN_PROTOCOL leave
	 * it untouched.
	 */
	public static final String WEIZHANG = "http://m.weizhang8.cn/";
	
	/**
	 * Outside host whose query ends with an empty data parameter, so the caller's value is
	 * appended straight onto this string.
	 */
	public static final String GUAHAO = "http://www.169000.net/guahaocommonindex.gl?source=13&data=";
	
	/**
	 * Outside host with a fixed page and no query, used as written.
	 */
	public static final String EXPRESS_DELIVERY = "http://m.kuaidi100.com/index_all.html";
	
	/**
	 * A plugin page with mobile=2 fixed in the query, built on DOMAIN like the other plugin pages.
	 */
	public static final String THIRDLOGIN = DOMAIN + "plugin.php?id=sso:bindmobile&mobile=2";
	
	/**
	 * Version 1 lookup by uids; GETUSERNAMEBYGID below uses version 3 and a different module, so
	 * the two are not interchangeable.
	 */
	public static final String GETUSERNAMEBYUIDS = DOMAIN + "/api/mobile/?version=1&module=getunsbyuids";
	
	/**
	 * Looks names up by gid through its own module on API version 3.
	 */
	public static final String GETUSERNAMEBYGID = DOMAIN + "api/mobile/?version=3&module=getimnickname";
	/**
	 * AD
	 */
	public static final String AD = DOMAIN + "api/mobile/?version=1&module=ad";
	/**
	 * Uses API version 1, like AD just above it.
	 */
	public static final String FID_TYPE = DOMAIN
			+ "api/mobile/?version=1&module=get_thread_special";
	/**
	 * 删除关注
	 */
	public static final String DEL_FOLLOW = DOMAIN
			+ "api/mobile/?version=3&module=delfollow";

	/**
	 * 添加关注
	 */
	public static final String ADD_FOLLOW = DOMAIN
			+ "api/mobile/?version=3&module=addfollow";

	/**
	 * 搜索用户 热门用户，普通用户
	 */
	public static final String SEARCH_USER = DOMAIN
			+ "api/mobile/?version=3&module=searchuser";

	/**
	 * 强制更新检查
	 */

	public static final String UPDATE_AUTO = DOMAIN
			+ "api/mobile/?force_update";

	/**
	 * 点赞
	 */
	public static final String LIKE = DOMAIN
			+ "api/mobile/?version=3&module=like";

	/**
	 * 发帖
	 */
	public static final String NEW_THREAD = DOMAIN
			+ "api/mobile/?version=6&module=newthread&submodule=checkpost&topicsubmit=yes";

	/**
	 * 上传图片
	 */
	public static final String POST_IMAGE = DOMAIN
			+ "api/mobile/?version=3&module=forumupload&type=image&simple=1";
	/**
	 * 关注中的帖子
	 */
	public static final String FOLLOWING = DOMAIN
			+ "api/mobile/?version=3&module=following";

	/**
	 * 粉丝中的帖子
	 */
	public static final String MY_FOLLOWER = DOMAIN
			+ "api/mobile/?version=3&module=myfollower";

	/**
	 * 赞中的帖子
	 */
	public static final String MY_LIKE = DOMAIN
			+ "api/mobile/?version=3&module=mylike";

	/**
	 * 移除收藏
	 */
	public static final String CANCELFAV = DOMAIN + "api/mobile/?version=3&module=delfav";

	/**
	 * 添加关注或取消关注
	 */
	public static final String FOCUS_OR_CANCEL_FOCUS = DOMAIN
			+ "api/mobile/?version=6&module=unfavforum";

	/**
	 * 修改用户头像
	 */
	public static final String GET_USER_AVATAR_PARAM = DOMAIN
			+ "api/mobile/?version=3&module=setavatar";

	/**
	 * 修改用户头像接口
	 */
	public static final String ALTER_USER_AVATAR = DOMAIN
			+ "uc_server/index.php?m=user&inajax=1&a=rectavatarcd&avatartype=virtual";

	/**
	 * 打赏
	 */

	public static final String DASHANG = DOMAIN
			+ "api/mobile/?version=3&module=adddashang";

	/**
	 * 获取该条文章打赏者列表
	 */
	public static final String GETDASHANG = DOMAIN
			+ "api/mobile/?version=3&module=getdashang";

	/**
	 * 邀请码相关信息
	 */
	public static final String GETINVITESTR = DOMAIN
			+ "/api/mobile/?version=3&module=getinvitestr";

	/**
	 * 下载页
	 */
	public static final String DOWNLOAD_URL = DOMAIN + "m/index.html";

	/**
	 * 新浪 关联登录
	 */
	public static final String SINA_LOGIN = DOMAIN
			+ "xwb.php?m=xwbAuth.login";
	/**
	 * 腾讯 关联登录
	 */
	public static final String TENCENT_LOGIN = DOMAIN
			+ "connect.php?mod=login&op=init&referer=Mobile_iOS&statfrom=login&oauth_style=mobile";


	/**
	 * 分享地址
	 */
	public static final String SHARE_DOWNLOAD_URL = DOMAIN
			+ "m";
	/**
	 * 我收藏的帖子
	 */
	public static final String GETFAV = DOMAIN
			+ "/api/mobile/?version=3&module=myfavthread";
	/**
	 * 收藏帖子
	 */
	public static final String FAV = DOMAIN
			+ "/api/mobile/?version=3&module=favthread";

	/**
	 * 检索
	 */
	public static final String SEARCH = DOMAIN
			+ "api/mobile/?version=3&module=search";

	/**
	 * 检索结果
	 */
	public static final String SEARCH_RESULT = DOMAIN
			+ "api/mobile/?version=3&module=searchresult";

	/**
	 * 检索
	 */
	public static final String SEARCH_ALL = DOMAIN
			+ "api/mobile/?version=1&module=newsearch";

	/**
	 * 语音
	 */
	public static final String UPLOAD_VOICE = "http://"+DOMAIN_PREFIX+"audio."+ DOMAIN_ADDR
			+ "/amr.php";
	/**
	 * 视频
	 */
	public static final String UPLOAD_VIDEO = "http://"+DOMAIN_PREFIX+"audio."+ DOMAIN_ADDR
			+ "/video.php";

	/**
	 * 系统信息(关注、粉丝、点赞、回复)
	 */
	public static final String MSG_NOTICE = DOMAIN
			+ "api/mobile/?version=3&module=myother";

	/**
	 * 发私信
	 */
	public static final String SEND_PM = DOMAIN
			+ "api/mobile/?version=3&module=sendpm&handlekey=pmsend&pmsubmit=true";

	/**
	 * @我的
	 */
	public static final String MSG_AT_MY = DOMAIN
			+ "api/mobile/?version=3&module=myat";

	/**
	 * 评论我的
	 */
	public static final String MSG_COMMENT_MY = DOMAIN
			+ "api/mobile/?version=3&module=mypost";

	/**
	 * 私信
	 */
	public static final String MSG_PRIVATE_MY = DOMAIN
			+ "api/mobile/?version=3&module=mypm";

	/**
	 * 我关注的人
	 */
	public static final String MY_FOLLOWING = DOMAIN
			+ "api/mobile/?version=3&module=myfollowing";

	/**
	 * 我的关注
	 */
	public static final String MY_FOLLOW = DOMAIN
			+ "api/mobile/?version=3&module=myfollow";

	/**
	 * 提醒我的
	 */
	public static final String MY_NOTICE = DOMAIN
			+ "api/mobile/?version=3&module=mynotice";

	/**
	 * 帖子话题
	 */
	public static final String MY_TOPIC = DOMAIN
			+ "api/mobile/?version=3&module=mytopic";

	/**
	 * 专题
	 */
	public static final String PLAZA_INDEX = DOMAIN
			+ "api/mobile/?version=3&module=plaza";

	/**
	 * 广场
	 */
	public static final String SQUARE_INDEX = DOMAIN
			+ "api/mobile/?version=3&module=topicnew";

	/**
	 * 获取个人中心信息
	 */
	public static final String MY_HOME = DOMAIN
			+ "api/mobile/?version=4&module=home";
	/**
	 * 获取用户登记的位置信息
	 */
	public static final String GET_HISTORY_LOCATION_MARK = DOMAIN
			+ "api/mobile/?version=1&module=checkin_checkinlistall";

	/**
	 * 获取今日签到位置信息
	 */
	public static final String GET_TODAY_LOCATION_MARK = DOMAIN
			+ "api/mobile/?version=1&module=checkin_checkinlisttoday";

	/**
	 * 保存用户签到位置
	 */
	public static final String SAVE_LOCATION_MARK = DOMAIN
			+ "api/mobile/?version=1&module=checkin_checkin";

	/**
	 * 我的主页
	 */
	public static final String MYINFO = DOMAIN + "/api/mobile/?version=4&module=home";

	/**
	 * 储存悦读主题设置
	 */
	public static final String SAVE_THEME_SETTING = DOMAIN
			+ "api/mobile/?version=3&module=setbg";

	/**
	 * 主题列表
	 */
	public static final String THEMELIST = DOMAIN
			+ "api/mobile/?version=3&module=getbglist";

	/**
	 * 快速回复
	 */
	public static final String FAST_REPLY = DOMAIN
			+ "api/mobile/?version=6&module=sendreply&submodule=checkpost&replysubmit=yes&handlekey=fastpost";

	/**
	 * 修改昵称
	 */

	public static final String CHANGE_NICK_NAME = DOMAIN
			+ "api/mobile/?version=3&module=setimnickname";
	/**
	 * 报名接口
	 */

	public static final String JOIN_ACTIVITY = DOMAIN
			+ "api/mobile/?version=3&module=activityjoin";
	/**
	 * 活动成员
	 */

	public static final String MANAGER_MEMBER = DOMAIN
			+ "/api/mobile/?version=3&module=activitymanage";
	/**
	 * Uses version 6, while the neighbouring MANAGER_MEMBER uses version 3, even though both deal
	 * with activity members.
	 */
	public static final String HUODONG_APPLY = DOMAIN
			+ "/api/mobile/?version=6&module=activityapplies";
	/**
	 * 修改登录密码接口
	 */
	public static final String EDITPWD = DOMAIN
			+ "/api/mobile/?version=3&module=password";
	/**
	 * 找回密码码接口
	 */
	public static final String FORGETPWD = DOMAIN
			+ "/api/mobile/?version=3&module=find_password";

	/**
	 * 创建活动接口
	 */
	public static final String NEWACTIVITY = DOMAIN
			+ "/api/mobile/?version=6&module=newactivity";

	/**
	 * 获取帖子详细信息接口
	 */
	public static final String THREAD_INFO = DOMAIN
			+ "api/mobile/?version=6&module=threadinfo&tid=";
	
	/**
	 * 首页广告
	 */
	public static final String INDEX_AD = DOMAIN
			+ "api/mobile/?version=3&module=indexad";
	
}
