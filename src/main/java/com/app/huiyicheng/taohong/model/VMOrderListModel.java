/*
 * Holds one page of orders together with the page count, which arrives as text.
 */
package com.app.huiyicheng.taohong.model;

import java.util.List;

/**
 * One page of orders.
 */
public class VMOrderListModel {

	private List<OrderModel> order;
	private String totalPage;

	public List<OrderModel> getOrder() {
		return order;
	}

	public String getTotalPage() {
		return totalPage;
	}
}
