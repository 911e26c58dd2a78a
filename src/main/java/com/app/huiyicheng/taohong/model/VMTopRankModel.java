/*
 * Holds one page of the popularity ranking in list order, together with the page count as text.
 */
package com.app.huiyicheng.taohong.model;

import java.util.List;

/**
 * One page of the popularity ranking.
 */
public class VMTopRankModel {

	private String totalPage;
	private List<BaseUserModel> popularity_ranking;

	public String getTotalPage() {
		return totalPage;
	}

	public List<BaseUserModel> getPopularity_ranking() {
		return popularity_ranking;
	}
}
