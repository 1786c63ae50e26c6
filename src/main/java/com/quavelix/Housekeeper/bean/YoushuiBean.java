/*
 * Serializable bean for one device status snapshot, where every field is a raw string taken from a
 * JSON key with a Chinese label. parse reads an array of such snapshots from the reply, maps each
 * one through fromJson and keeps only the last as the Result's data. Both methods catch and log
 * any exception instead of throwing it, so a Result or a bean may come back null or only partly
 * filled.
 */
package com.quavelix.Housekeeper.bean;

import com.quavelix.Housekeeper.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class YoushuiBean implements Serializable {
    /**
     * Each field is filled from one key in fromJson. It stays null if that key, or any key read
     * before it, is missing.
     */
    private String shebeihao;

    private String yonghuming;

    private String clgaizi;

    private String clguozai;

    private String qzbzgz;

    private String qzbz1yx;

    private String qzbz1bj;

    private String qzbz2yx;

    private String qzbz2bj;

    private String jrbyx;

    private String jrbbj;

    private String czdjyx;

    private String czdjbj;

    private String jbdjyx;

    private String jbdjbj;

    private String pyf;

    private String pygl;

    private String ytzl;

    private String yt;

    private String zt;

    private String time;

    public String getShebeihao() {
        return shebeihao;
    }

    public void setShebeihao(String shebeihao) {
        this.shebeihao = shebeihao;
    }

    public String getYonghuming() {
        return yonghuming;
    }

    public void setYonghuming(String yonghuming) {
        this.yonghuming = yonghuming;
    }

    public String getClgaizi() {
        return clgaizi;
    }

    public void setClgaizi(String clgaizi) {
        this.clgaizi = clgaizi;
    }

    public String getClguozai() {
        return clguozai;
    }

    public void setClguozai(String clguozai) {
        this.clguozai = clguozai;
    }

    public String getQzbzgz() {
        return qzbzgz;
    }

    public void setQzbzgz(String qzbzgz) {
        this.qzbzgz = qzbzgz;
    }

    public String getQzbz1yx() {
        return qzbz1yx;
    }

    public void setQzbz1yx(String qzbz1yx) {
        this.qzbz1yx = qzbz1yx;
    }

    public String getQzbz1bj() {
        return qzbz1bj;
    }

    public void setQzbz1bj(String qzbz1bj) {
        this.qzbz1bj = qzbz1bj;
    }

    public String getQzbz2yx() {
        return qzbz2yx;
    }

    public void setQzbz2yx(String qzbz2yx) {
        this.qzbz2yx = qzbz2yx;
    }

    public String getQzbz2bj() {
        return qzbz2bj;
    }

    public void setQzbz2bj(String qzbz2bj) {
        this.qzbz2bj = qzbz2bj;
    }

    public String getJrbyx() {
        return jrbyx;
    }

    public void setJrbyx(String jrbyx) {
        this.jrbyx = jrbyx;
    }

    public String getJrbbj() {
        return jrbbj;
    }

    public void setJrbbj(String jrbbj) {
        this.jrbbj = jrbbj;
    }

    public String getCzdjyx() {
        return czdjyx;
    }

    public void setCzdjyx(String czdjyx) {
        this.czdjyx = czdjyx;
    }

    public String getCzdjbj() {
        return czdjbj;
    }

    public void setCzdjbj(String czdjbj) {
        this.czdjbj = czdjbj;
    }

    public String getJbdjyx() {
        return jbdjyx;
    }

    public void setJbdjyx(String jbdjyx) {
        this.jbdjyx = jbdjyx;
    }

    public String getJbdjbj() {
        return jbdjbj;
    }

    public void setJbdjbj(String jbdjbj) {
        this.jbdjbj = jbdjbj;
    }

    public String getPyf() {
        return pyf;
    }

    public void setPyf(String pyf) {
        this.pyf = pyf;
    }

    public String getPygl() {
        return pygl;
    }

    public void setPygl(String pygl) {
        this.pygl = pygl;
    }

    public String getYtzl() {
        return ytzl;
    }

    public void setYtzl(String ytzl) {
        this.ytzl = ytzl;
    }

    public String getYt() {
        return yt;
    }

    public void setYt(String yt) {
        this.yt = yt;
    }

    public String getZt() {
        return zt;
    }

    public void setZt(String zt) {
        this.zt = zt;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Returns null only if the response is not a JSON object. Otherwise it returns a Result with
     * code 1, even when the array is missing, empty, or fails partway through.
     */
    public static Result<YoushuiBean> parse(String response){
        Result<YoushuiBean> result = null;
        try {
            JSONObject obj = new JSONObject(response);
            result = new Result<YoushuiBean>();

            result.setCode(1);

            // The key must match exactly, including the trailing colon. optJSONArray returns null
            // when the key is absent or its value is not an array, and then data stays null.
            JSONArray array = obj.optJSONArray("设备运行状态:");
            if (array!=null){
                new ArrayList<YoushuiBean>();
                // only the last entry ends up as the result's data
                for (int i=0;i<array.length();i++){
                    // A non-object element throws here and jumps to the catch, so data keeps the
                    // last element parsed before it.
                    JSONObject arrItem = array.getJSONObject(i);
                    result.setData(fromJson(arrItem));
                }
            }
        } catch (Exception e) {
            Logger.e("", "", e);
        }

        return result;
    }

    /**
     * getString throws when a key is missing, and the setters run in a fixed order. A failure
     * therefore leaves every field from that key onward null, and the half-filled item is still
     * returned rather than null.
     */
    private static YoushuiBean fromJson(JSONObject obj) {
        YoushuiBean item = null;
        try {
            item = new YoushuiBean();
            // Example: a record lacking "油桶" gives a bean with shebeihao through ytzl set, while
            // yt, zt and time stay null.
            item.setShebeihao(obj.getString("设备号"));
            item.setYonghuming(obj.getString("用户名"));
            item.setClgaizi(obj.getString("粗滤盖子"));
            item.setClguozai(obj.getString("粗滤过载"));
            item.setQzbzgz(obj.getString("前置泵站盖子"));
            item.setQzbz1yx(obj.getString("前置泵1运行"));
            item.setQzbz1bj(obj.getString("前置泵1报警"));
            item.setQzbz2yx(obj.getString("前置泵2运行"));
            item.setQzbz2bj(obj.getString("前置泵2报警"));
            item.setJrbyx(obj.getString("加热棒运行"));
            item.setJrbbj(obj.getString("加热棒报警"));
            item.setCzdjyx(obj.getString("除渣电机运行"));
            item.setCzdjbj(obj.getString("除渣电机报警"));
            item.setJbdjyx(obj.getString("搅拌电机运行"));
            item.setJbdjbj(obj.getString("搅拌电机报警"));
            item.setPyf(obj.getString("排油阀"));
            item.setPygl(obj.getString("排油管路"));
            item.setYtzl(obj.getString("油桶重量"));
            item.setYt(obj.getString("油桶"));
            item.setZt(obj.getString("渣桶"));
            item.setTime(obj.getString("采集时间"));
        } catch (Exception e) {
            // The log call passes an empty tag and message, so only the exception shows which key
            // failed.
            Logger.e("", "", e);
        }

        return item;
    }
}
