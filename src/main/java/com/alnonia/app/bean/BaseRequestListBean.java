/*
 * Shared header fields of the paged list responses: the server prefix and suffixes that the
 * subclasses' init methods combine with item paths, plus the integer fields cp, mp and len.
 */
package com.alnonia.app.bean;

/**
 * 大图配置信息
 */

public class BaseRequestListBean{

    private String bu;//服务器地址
    private String pp;//预览用
    private String tp;//缩略图
    private int cp;
    private int mp;
    private int len;


    public int getLen() {
        return len;
    }

    public int getCp() {
        return cp;
    }

    public String getTp() {
        return tp;
    }

    public String getPp() {
        return pp;
    }

    public String getBu() {
        return bu;
    }

    public int getMp() {
        return mp;
    }
}
