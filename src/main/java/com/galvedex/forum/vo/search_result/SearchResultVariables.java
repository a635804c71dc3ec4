package com.galvedex.forum.vo.search_result;

import android.content.Context;

import com.galvedex.forum.httpclient.JsonToVariables;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A page of thread results (search, searchresult) or user results (searchuser), with the total
 * count; items are read like those of newsearch. Both lists are never null.
 */
public class SearchResultVariables extends Variables {

	private static final long serialVersionUID = 1L;

	private int count;
	private ArrayList<ThreadModel> threadList = new ArrayList<ThreadModel>();
	private ArrayList<UserModel> userList = new ArrayList<UserModel>();

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ArrayList<ThreadModel> getThreadList() {
		return threadList;
	}

	public void setThreadList(ArrayList<ThreadModel> threadList) {
		this.threadList = threadList;
	}

	public ArrayList<UserModel> getUserList() {
		return userList;
	}

	public void setUserList(ArrayList<UserModel> userList) {
		this.userList = userList;
	}

	public static CDFanerVO<Variables> convert(Context context, JSONObject json, CDFanerVO<Variables> cdfaner) {
		return CDFanerVO.convertJsonToCDFanerVO(context, json, cdfaner, new JsonToVariables<Variables>() {

			@Override
			public Variables getVariableInstance() {
				return new SearchResultVariables();
			}

			@Override
			public Variables convert(Variables obj, JSONObject variablesJson) {
				try {
					if (hasAndNotNull(variablesJson, "count"))
						((SearchResultVariables) obj).setCount(variablesJson.getInt("count"));
					if (hasAndNotNull(variablesJson, "threadlist"))
						((SearchResultVariables) obj).setThreadList(
								SearchAllResultVariables.convertThreads(variablesJson.getJSONArray("threadlist")));
					if (hasAndNotNull(variablesJson, "userlist"))
						((SearchResultVariables) obj).setUserList(
								SearchAllResultVariables.convertUsers(variablesJson.getJSONArray("userlist")));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return obj;
			}
		});
	}
}
