/*
 * Serializable bean holding one alarm record: the device imei, the alarm text, the creation time,
 * a success flag with a message, and six integer status values. It has no parsing or logic of its
 * own, so callers fill and read it only through the accessors.
 */
package com.quavelix.Housekeeper.bean;

import java.io.Serializable;

public class Warning implements Serializable {
    private String imei;
    private String alarmContent;
    private String createTime;
    /**
     * This is a boxed Boolean, so it is null until setSuccess is called. Unboxing getSuccess()
     * into a boolean before then throws NullPointerException.
     */
    private Boolean isSuccess;
    private String strMsg;
    /**
     * The six status fields are primitives and read 0 until set, so an unset status cannot be told
     * apart from a status of 0.
     */
    private int status_DDBJ;
    private int status_ZDBJ;
    private int status_WLGJ;
    private int status_DDLGJ;
    private int status_QTGJ;
    private int status_GG;

    public String getAlarmContent() {
        return alarmContent;
    }

    public void setAlarmContent(String alarmContent) {
        this.alarmContent = alarmContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public Boolean getSuccess() {
        return isSuccess;
    }

    public void setSuccess(Boolean success) {
        isSuccess = success;
    }

    public String getStrMsg() {
        return strMsg;
    }

    public void setStrMsg(String strMsg) {
        this.strMsg = strMsg;
    }

    public int getStatus_DDBJ() {
        return status_DDBJ;
    }

    public void setStatus_DDBJ(int status_DDBJ) {
        this.status_DDBJ = status_DDBJ;
    }

    public int getStatus_ZDBJ() {
        return status_ZDBJ;
    }

    public void setStatus_ZDBJ(int status_ZDBJ) {
        this.status_ZDBJ = status_ZDBJ;
    }

    public int getStatus_WLGJ() {
        return status_WLGJ;
    }

    public void setStatus_WLGJ(int status_WLGJ) {
        this.status_WLGJ = status_WLGJ;
    }

    public int getStatus_DDLGJ() {
        return status_DDLGJ;
    }

    public void setStatus_DDLGJ(int status_DDLGJ) {
        this.status_DDLGJ = status_DDLGJ;
    }

    public int getStatus_QTGJ() {
        return status_QTGJ;
    }

    public void setStatus_QTGJ(int status_QTGJ) {
        this.status_QTGJ = status_QTGJ;
    }

    public int getStatus_GG() {
        return status_GG;
    }

    public void setStatus_GG(int status_GG) {
        this.status_GG = status_GG;
    }
}
