/*
 * Wallpaper album list response whose entries carry no picture paths, so no URL step applies here.
 */
package com.alnonia.app.bean;

import java.util.List;

/**
 * 壁纸专辑列表
 */

public class WallPaperAlbumBean extends BaseRequestListBean{

    List<WallPaperAlbumDetailBean> data;

    public List<WallPaperAlbumDetailBean> getData() {
        return data;
    }
}
