/*
 * Parses the index ad response: convert2AdInfo gives CDFanerVO a factory for an AdVariables and a
 * callback that turns forum_recommend into ForumRecommend items through
 * SquareVariables.convertForumRecommend.
 */
package com.galvedex.forum.vo.indexad;

import android.content.Context;

import com.galvedex.forum.httpclient.JsonToVariables;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;
import com.galvedex.forum.vo.square.ForumRecommend;
import com.galvedex.forum.vo.square.SquareVariables;

import java.util.List;

import org.json.JSONObject;

/**
 * The index ad (indexad): slideshow items with their start and end dates.
 */
public class AdVariables extends Variables {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until parsed, and stays null when the response has no forum_recommend key or reading it
	 * throws.
	 */
	private List<ForumRecommend> forumRecommendList;

	public List<ForumRecommend> getForumRecommendList() {
		return forumRecommendList;
	}

	public void setForumRecommendList(List<ForumRecommend> forumRecommendList) {
		this.forumRecommendList = forumRecommendList;
	}

	public static CDFanerVO<Variables> convert2AdInfo(Context context, JSONObject json,
			CDFanerVO<Variables> cdfaner) {
		return CDFanerVO.convertJsonToCDFanerVO(context, json, cdfaner, new JsonToVariables<Variables>() {

			@Override
			public Variables getVariableInstance() {
				return new AdVariables();
			}

			@Override
			public Variables convert(Variables variables, JSONObject variablesJson) {
				try {
					if (hasAndNotNull(variablesJson, "forum_recommend")) {
						((AdVariables) variables).setForumRecommendList(
								SquareVariables.convertForumRecommend(variablesJson.getJSONArray("forum_recommend")));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return variables;
			}
		});
	}
}
