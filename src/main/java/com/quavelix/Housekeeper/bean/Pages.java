package com.quavelix.Housekeeper.bean;

import java.util.List;

import org.json.JSONException;

/** A news page (skeleton; the service area fills it). */
public class Pages {
    private String title;
    private String jumpUrl;

    public static List<Pages> parseGetPaging(String response) throws JSONException {
        return null;
    }

    public String getTitle() {
        return title;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
