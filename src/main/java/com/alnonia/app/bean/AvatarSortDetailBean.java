/*
 * One avatar category entry holding id, ti, col and the pictures that AvatarSortBean.init fills
 * with absolute URLs; it exposes getters only.
 */
package com.alnonia.app.bean;

import java.util.List;

public class AvatarSortDetailBean {

    private int id;
    private String ti;
    private int col;
    private List<PictureDetailBean> imgs;

    public int getId() {
        return id;
    }

    public String getTi() {
        return ti;
    }

    public int getCol() {
        return col;
    }

    public List<PictureDetailBean> getImgs() {
        return imgs;
    }

}
