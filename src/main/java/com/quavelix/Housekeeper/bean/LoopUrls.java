/*
 * Parses a JSON object whose "Items" array holds entries with a "PictureUrl" key into a list of
 * LoopUrls, one per entry, in array order.
 */
package com.quavelix.Housekeeper.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoopUrls {
	private String pictureUrl;

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}
	
	public static List<LoopUrls> parseUrls(String strJson) throws JSONException {
		List<LoopUrls> list_loopUrls = new ArrayList<LoopUrls>();
		JSONObject jso = new JSONObject(strJson);
		// "Items" is read as text and reparsed, so a missing key yields an empty string and a
		// JSONException.
		JSONArray jsa = new JSONArray(jso.optString("Items"));
		for(int i=0; i<jsa.length(); i++){
			LoopUrls loopUrls =new LoopUrls();
			// An absent "PictureUrl" gives an empty string rather than null.
			loopUrls.setPictureUrl(((JSONObject)jsa.get(i)).optString("PictureUrl"));
			list_loopUrls.add(loopUrls);
		}
		return list_loopUrls;
	}
}
