/*
 * Wallpaper list page response whose init step gives each picture absolute full, preview and
 * thumbnail URLs.
 */
package com.alnonia.app.bean;

import java.util.List;

public class WallPaperListBean extends BaseRequestListBean {

    private List<PictureDetailBean> data;


    public List<PictureDetailBean> getData() {
        return data;
    }


    /**
     * Needs a non-null bean, while null data is skipped; each base URL is bu plus the item's in,
     * with pp or tp then appended.
     */
    public static final void init(WallPaperListBean bean){
       List<PictureDetailBean> data = bean.getData();
       if(data!=null){

           for(PictureDetailBean detail:data){
               String relativePath = detail.getIn();
               String base_url = bean.getBu()+relativePath;
               detail.setBase_url(base_url);
               detail.setPreview_property(base_url + bean.getPp());
               detail.setThumb_property(base_url + bean.getTp());
           }

       }

    }

}
