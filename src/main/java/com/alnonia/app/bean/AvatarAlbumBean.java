/*
 * Avatar album page response whose init step turns each item's relative path into absolute full,
 * preview and thumbnail URLs.
 */
package com.alnonia.app.bean;

import java.util.List;

public class AvatarAlbumBean extends BaseRequestListBean{

    List<PictureDetailBean> data;

    public List<PictureDetailBean> getData() {
        return data;
    }

    /**
     * Does nothing for a null bean or null data; with bu "B", in "x.jpg" and pp "_p", an item gets
     * base "Bx.jpg" and preview "Bx.jpg_p".
     */
    public static void init(AvatarAlbumBean bean){

        if(bean!=null){
            List<PictureDetailBean> data = bean.getData();
            if(data!=null){
                for(PictureDetailBean item:data){
                    String relativePath = item.getIn();
                    String base_url = bean.getBu()+relativePath;
                    item.setBase_url(base_url);
                    item.setPreview_property(base_url+bean.getPp());
                    item.setThumb_property(base_url+bean.getTp());
                }
            }
        }

    }
}
