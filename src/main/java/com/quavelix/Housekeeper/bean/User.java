/*
 * Holds a user's account data as a serializable bean and builds it from a JSON server reply. parse
 * reads the outer object's IsSuccess and Msg into a Result. It then parses the ExtraData string as
 * a second JSON object and passes it to fromJson for the user fields. Failures are logged rather
 * than thrown, so callers must check for a null or partly filled Result.
 */
package com.quavelix.Housekeeper.bean;

import com.quavelix.Housekeeper.log.Logger;

import java.io.Serializable;

import org.json.JSONObject;

public class User implements Serializable {
    private int agentID;
    private String databaseid;
    private int userid;
    private String userpwd;
    private String type;
    private String account;
    private String userState;

    public int getAgentID() {
        return agentID;
    }

    public void setAgentID(int agentID) {
        this.agentID = agentID;
    }

    public String getDatabaseid() {
        return databaseid;
    }

    public void setDatabaseid(String databaseid) {
        this.databaseid = databaseid;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getUserpwd() {
        return userpwd;
    }

    public void setUserpwd(String userpwd) {
        this.userpwd = userpwd;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserState() {
        return userState;
    }

    public void setUserState(String userState) {
        this.userState = userState;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Returns null only when the response itself is not a JSON object, because the Result is
     * created right after that first parse succeeds.
     */
    public static Result<User> parse(String response){
        Result<User> result = null;
        try {
            JSONObject obj = new JSONObject(response);
            result = new Result<User>();
            User user = new User();

            result.setSuccess(obj.optBoolean("IsSuccess"));
            String extraData = obj.optString("ExtraData");

            result.setMessage(obj.optString("Msg"));

            // ExtraData arrives as JSON text inside a string, so it needs its own parse. If that
            // text is not an object, the constructor throws, and the Result keeps its success flag
            // and message but has no data.
            JSONObject exObj = new JSONObject(extraData);
            user.setAccount(exObj.optString("Account"));

            result.setData(fromJson(exObj));
        } catch (Exception e) {
            Logger.e("", "", e);
        }

        return result;
    }
    /**
     * Only UserId, AgentID and Account are read. optInt turns a missing or non-numeric value into
     * 0 instead of throwing, so the catch is reached only if construction fails.
     */
    private static User fromJson(JSONObject obj) {
        User item = null;
        try {
            item = new User();
            item.setUserid(obj.optInt("UserId"));
            item.setAgentID(obj.optInt("AgentID"));
            item.setAccount(obj.optString("Account"));
        } catch (Exception e) {
            Logger.e("", "", e);
        }

        return item;
    }
}
