/*
 * One wallpaper album entry that exposes id, ti and col through getters only.
 */
package com.alnonia.app.bean;

public class WallPaperAlbumDetailBean {

    private int id;
    private String ti;
    private int col;

    public int getId() {
        return id;
    }

    public String getTi() {
        return ti;
    }

    public int getCol() {
        return col;
    }
}
