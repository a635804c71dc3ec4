/*
 * Shared string keys and fixed values used across the app, for dates, picture and ad entries, call
 * markers on messages, account removal, formhash, the app-link scheme and the square-order
 * preferences.
 */
package com.galvedex.forum.constants;

/**
 * 常量
 * 
 * 
 */
public class Constant {

	/**
	 * 开始日期
	 */
	public static final String START_DATE = "startdate";

	/**
	 * 结束日期
	 */
	public static final String END_DATE = "enddate";

	/**
	 * 图片Url
	 */
	public static final String PIC_URL = "pic_url";

	/**
	 * 新的活动
	 */
	public static final String WHATS_NEW = "whats_new";

	/**
	 * 公共参数formhash标识
	 */
	public static final String FORMHASH = "formhash";

	/**
	 * 新的活动已阅读
	 */
	public static final String WHATS_NEW_READED = "whats_new_readed";
	
	
	/**
	 * Only the scheme name, without a colon or slashes.
	 */
	public static final String APPLINK_SCHEME = "yanyu";

	/**
	 * 广告index标识
	 */
	public static final String AD = "ad";


	/**
	 * message参数标识是语音Id
	 */
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	/**
	 * message参数标识是视频Id
	 */
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
	/**
	 * account_remove
	 */
	public static final String ACCOUNT_REMOVED = "account_removed";

	public static final String SHOW_FID = "1321";

	
	public static final String HD_FID = "1322";

	
	public static final String DEFAULT = "1006";
	
	public static final int BOARD_CACHE = 172800000;

	/**
	 * Paired with SQUARE_ORDER_POSITION below, which keeps the position alongside the order.
	 */
	public static final String SQUARE_ORDER = "square_order";

	public static final String SQUARE_ORDER_POSITION = "square_order_position";
	public static final String ID = "id";

}
