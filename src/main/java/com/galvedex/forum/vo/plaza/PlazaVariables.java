/*
 * Parses the plaza index into three lists of Plaza items and a list of board categories. It does
 * not read these keys itself. Each value is wrapped under a key that BoardVariables understands,
 * run through BoardVariables.convert by asBoard, and the result is taken back. Catalogue entries
 * are copied from BoardModel into BoardCat.
 */
package com.galvedex.forum.vo.plaza;

import android.content.Context;

import com.galvedex.forum.adapter.BottomBoardAdapter.BoardCat;
import com.galvedex.forum.httpclient.JsonToVariables;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;
import com.galvedex.forum.vo.board.BoardModel;
import com.galvedex.forum.vo.board.BoardVariables;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The plaza index (forumindex): keywords, slideshow, featured threads and board categories. The
 * block items and categories are read by BoardVariables' parser, with the keys of its carousel
 * ads and catlist. plazaKeywordsPic is never null.
 */
public class PlazaVariables extends Variables {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until the JSON has plaza_keywords, and null again if the carousel parse returns null.
	 */
	private ArrayList<Plaza> plazaKeywords;
	/**
	 * Like plazaKeywords: null when plaza_ad is absent.
	 */
	private ArrayList<Plaza> plazaAd;
	/**
	 * Starts empty and is replaced only by a non-null parsed list, so readers may iterate it
	 * without a null check.
	 */
	private ArrayList<Plaza> plazaKeywordsPic = new ArrayList<Plaza>();
	/**
	 * Null until catlist parses; once set, it holds one entry per category.
	 */
	private List<BoardCat> boards;

	public ArrayList<Plaza> getPlazaKeywords() {
		return plazaKeywords;
	}

	public void setPlazaKeywords(ArrayList<Plaza> plazaKeywords) {
		this.plazaKeywords = plazaKeywords;
	}

	public ArrayList<Plaza> getPlazaAd() {
		return plazaAd;
	}

	public void setPlazaAd(ArrayList<Plaza> plazaAd) {
		this.plazaAd = plazaAd;
	}

	public ArrayList<Plaza> getPlazaKeywordsPic() {
		return plazaKeywordsPic;
	}

	public void setPlazaKeywordsPic(ArrayList<Plaza> plazaKeywordsPic) {
		this.plazaKeywordsPic = plazaKeywordsPic;
	}

	public List<BoardCat> getBoards() {
		return boards;
	}

	public void setBoards(List<BoardCat> boards) {
		this.boards = boards;
	}

	public static CDFanerVO<Variables> convert(Context context, JSONObject json, CDFanerVO<Variables> cdfaner) {
		return CDFanerVO.convertJsonToCDFanerVO(context, json, cdfaner, new JsonToVariables<Variables>() {

			@Override
			public Variables getVariableInstance() {
				return new PlazaVariables();
			}

			@Override
			public Variables convert(Variables variables, JSONObject variablesJson) {
				PlazaVariables plaza = (PlazaVariables) variables;
				// One try covers all four sections in order. If the plaza_ad parse throws,
				// plaza_keywords stays set while the picture keywords and boards keep their
				// defaults.
				try {
					if (hasAndNotNull(variablesJson, "plaza_keywords")) {
						// The same carousel key is used for all three Plaza lists, so all three
						// reach BoardVariables as carousel ads.
						plaza.setPlazaKeywords(asBoard("dahebbs_carousel_ad", variablesJson.get("plaza_keywords")).getTopAdList());
					}
					if (hasAndNotNull(variablesJson, "plaza_ad")) {
						plaza.setPlazaAd(asBoard("dahebbs_carousel_ad", variablesJson.get("plaza_ad")).getTopAdList());
					}
					if (hasAndNotNull(variablesJson, "plaza_keywords_pic")) {
						ArrayList<Plaza> list = asBoard("dahebbs_carousel_ad", variablesJson.get("plaza_keywords_pic")).getTopAdList();
						if (list != null) {
							plaza.setPlazaKeywordsPic(list);
						}
					}
					if (hasAndNotNull(variablesJson, "catlist")) {
						ArrayList<BoardModel> models = asBoard("catlist", variablesJson.get("catlist")).getBoardList();
						if (models != null) {
							List<BoardCat> boards = new ArrayList<BoardCat>();
							for (BoardModel model : models) {
								// A category whose BoardModel has no subforums keeps BoardCat's
								// default items rather than getting null.
								BoardCat cat = new BoardCat();
								cat.setName(model.getName());
								if (model.getSubForum() != null) {
									cat.setItems(model.getSubForum());
								}
								boards.add(cat);
							}
							plaza.setBoards(boards);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return variables;
			}
		});
	}

	/**
	 * Runs BoardVariables' parser over {key: value} alone (no context: no broadcast, no logout).
	 */
	private static BoardVariables asBoard(String key, Object value) throws Exception {
		// Builds {"Variables": {key: value}}, the shape BoardVariables.convert reads, and passes a
		// null holder so a new one is made for each call.
		JSONObject variables = new JSONObject().put(key, value);
		return (BoardVariables) BoardVariables.convert(null, new JSONObject().put("Variables", variables), null)
				.getVariables();
	}
}
