package com.quavelix.Housekeeper.bean;

import java.io.Serializable;

/** The member's name and phone (skeleton; the member area fills it). */
public class MemberDetail implements Serializable {
    private String userName;
    private String userPhone;

    public String getUserName() {
        return userName;
    }

    public String getUserPhone() {
        return userPhone;
    }
}
