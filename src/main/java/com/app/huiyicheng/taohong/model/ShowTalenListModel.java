/*
 * Serializable page of ShowTalentImageModel groups, together with the current page and the total
 * page count, both kept as strings.
 */
package com.app.huiyicheng.taohong.model;

import java.io.Serializable;
import java.util.List;

public class ShowTalenListModel implements Serializable {

	private static final long serialVersionUID = 6438754682343L;

	//演示图片
	private List <ShowTalentImageModel> talent;

	
	/**
	 * Spelled currentpage, unlike totalPage; each accessor follows its own field's spelling, so
	 * getCurrentpage pairs with getTotalPage.
	 */
	private String currentpage;
	
	private String totalPage;
	
	
	public List<ShowTalentImageModel> getTalent() {
		return talent;
	}

	public void setTalent(List<ShowTalentImageModel> talent) {
		this.talent = talent;
	}

	
	public String getCurrentpage() {
		return currentpage;
	}

	public void setCurrentpage(String currentpage) {
		this.currentpage = currentpage;
	}

	public String getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}
	
	

	
}
