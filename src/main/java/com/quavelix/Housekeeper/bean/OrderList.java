/*
 * Holds one order entry as a code and value pair. The static parseList reads a top-level JSON
 * array and builds one OrderList per element, in array order. An empty array gives an empty list.
 * A missing key gives an empty string.
 */
package com.quavelix.Housekeeper.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得订单的数据存放到这里
 * 
 *
 */
public class OrderList implements Serializable {
	private String orderCode;

	private String orderValue;

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getOrderValue() {
		return orderValue;
	}

	public void setOrderValue(String orderValue) {
		this.orderValue = orderValue;
	}
	
	
	// 解析订单数据
	public static List<OrderList> parseList(String jsonstr) throws JSONException {
		List<OrderList> orderLists = new ArrayList<OrderList>();
		JSONArray jsa = new JSONArray(jsonstr);

		for (int i = 0; i < jsa.length(); i++) {
			OrderList ol = new OrderList();
			// Each element must be a JSON object, or the cast throws ClassCastException, which the
			// throws clause does not cover.
			JSONObject jso = (JSONObject) jsa.get(i);
			ol.setOrderCode(jso.optString("OrderCode"));
			ol.setOrderValue(jso.optString("OrderValue"));
			orderLists.add(ol);
		}
		return orderLists;
	}
}
