/*
 * Keeps the member's name and phone from one server reply; parseDetail is the only place the
 * fields are filled.
 */
package com.quavelix.Housekeeper.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/** The member's name and phone, as User/GetDetail answers them; handed to ChangeUser as "md". */
public class MemberDetail implements Serializable {
    private String userName;
    private String userPhone;

    public String getUserName() {
        return userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    /** Throws only when the reply is not a JSON object; missing keys give empty strings. */
    public static MemberDetail parseDetail(String response) throws JSONException {
        // The JSONObject constructor throws a JSONException when the text is not a JSON object;
        // optString then fills absent keys with "" rather than null.
        JSONObject jso = new JSONObject(response);
        MemberDetail md = new MemberDetail();
        md.userName = jso.optString("UserName");
        md.userPhone = jso.optString("UserPhone");
        return md;
    }
}
