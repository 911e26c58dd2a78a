/*
 * Holds one post for a list row. The author, text, time, pictures and occupation types are
 * read-only. The comment count, praise count and praise mark have setters, so these three can be
 * changed on the held object without loading the post again.
 */
package com.app.huiyicheng.taohong.model;

import java.io.Serializable;
import java.util.List;

/**
 * A dynamic (post) as a list row; the id is numeric here.
 */
public class DynamicModel implements Serializable {

	/**
	 * An int, unlike the String ids of the comment and reply models.
	 */
	private int id;
	private String head_portrait_url;
	private String user_name;
	private String mobile;
	private String content;
	private String create_time;
	private List<PicturesModel> pictures;
	/**
	 * The counts are text, so changing one means parsing it, adjusting it and writing it back; for
	 * example, "4" becomes "5".
	 */
	private String comment_count;
	private String point_praise_count;
	private String point_praise;
	private List<RoleModel> occupation_type;

	public int getId() {
		return id;
	}

	public String getHead_portrait_url() {
		return head_portrait_url;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public List<PicturesModel> getPictures() {
		return pictures;
	}

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public String getPoint_praise_count() {
		return point_praise_count;
	}

	public void setPoint_praise_count(String point_praise_count) {
		this.point_praise_count = point_praise_count;
	}

	public String getPoint_praise() {
		return point_praise;
	}

	public void setPoint_praise(String point_praise) {
		this.point_praise = point_praise;
	}

	public List<RoleModel> getOccupation_type() {
		return occupation_type;
	}
}
