/*
 * Turns one news-paging reply into a list of title and address pairs, read through the getters.
 */
package com.quavelix.Housekeeper.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A news page of the service tab: its title and the address it opens. */
public class Pages {
    private String title;
    private String jumpUrl;

    /**
     * The news of one ElectricNews/GetPaging answer ({Items: [{Title, JumpUrl}], Total}); null
     * when the answer holds no "Items" list.
     */
    public static List<Pages> parseGetPaging(String response) throws JSONException {
        // optJSONArray gives null both when "Items" is absent and when it is not an array, and in
        // both cases the method returns null; an empty array gives an empty list.
        JSONArray items = new JSONObject(response).optJSONArray("Items");
        if (items == null) {
            return null;
        }
        List<Pages> pages = new ArrayList<Pages>();
        for (int i = 0; i < items.length(); i++) {
            // getJSONObject throws a JSONException if an element is not an object, which ends the
            // whole parse; missing Title or JumpUrl becomes "".
            JSONObject item = items.getJSONObject(i);
            Pages page = new Pages();
            page.title = item.optString("Title");
            page.jumpUrl = item.optString("JumpUrl");
            pages.add(page);
        }
        return pages;
    }

    public String getTitle() {
        return title;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
