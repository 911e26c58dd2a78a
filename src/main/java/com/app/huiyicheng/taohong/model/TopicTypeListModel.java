/*
 * Serializable wrapper around a list of TopicTypeModel entries, with plain accessors and no
 * declared serialVersionUID.
 */
package com.app.huiyicheng.taohong.model;

import java.io.Serializable;
import java.util.List;

public class TopicTypeListModel implements Serializable {
	private List <TopicTypeModel> topic_type;

	public List<TopicTypeModel> getTopic_type() {
		return topic_type;
	}

	public void setTopic_type(List<TopicTypeModel> topic_type) {
		this.topic_type = topic_type;
	}
	
}
