package com.galvedex.forum.selectpic;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图流程共用的设置
 */
public class PublicWay {
	/** 选图界面，离开帖子详情时一并关闭 */
	public static List<Activity> activityList = new ArrayList<Activity>();
	/** 最多可选图片数 */
	public static int num = 9;
}
