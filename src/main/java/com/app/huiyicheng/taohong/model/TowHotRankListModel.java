package com.app.huiyicheng.taohong.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The popularity ranking laid out two users a row; an odd last user stands alone.
 */
public class TowHotRankListModel {

	private List<TowHotRankModel> towHotRankModels = new ArrayList<>();

	public List<TowHotRankModel> getTowHotRankModels() {
		return towHotRankModels;
	}

	public void setTowHotRankModels(List<BaseUserModel> userModels) {
		towHotRankModels = new ArrayList<>();
		if (userModels == null) {
			return;
		}
		for (int i = 0; i < userModels.size(); i += 2) {
			TowHotRankModel model = new TowHotRankModel();
			model.setBaseUserModel1(userModels.get(i));
			model.setBaseUserModel2(i + 1 < userModels.size() ? userModels.get(i + 1) : null);
			towHotRankModels.add(model);
		}
	}
}
