/*
 * Carries one reply's code, flag, message and data, set through its setters.
 */
package com.quavelix.Housekeeper.bean;

import java.io.Serializable;

/**
 * A server reply: its code (1 is success), success flag, message and data.
 */
public class Result<T> implements Serializable {
    private int code;
    private boolean success;
    private String message;
    private T data;

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSuceed() {
        // Reads only the code, not the success flag; ServiceCenter.reply sets code 1 from the flag
        // so that this check works for plain replies.
        return code == 1;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
