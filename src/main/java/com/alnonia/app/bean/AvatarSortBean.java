/*
 * Avatar category page response holding categories that each carry a picture list; init fills
 * every picture's absolute URLs from the shared bu, pp and tp.
 */
package com.alnonia.app.bean;

import java.util.List;

public class AvatarSortBean extends BaseRequestListBean{

    private List<AvatarSortDetailBean> data;
    private int col;

    public List<AvatarSortDetailBean> getData() {
        return data;
    }

    public int getCol() {
        return col;
    }


    /**
     * Unlike the album init, the bean must be non-null because its data is read at once;
     * categories with null imgs are skipped, and each URL is bu plus the picture's in, with pp or
     * tp appended.
     */
    public static final void init(AvatarSortBean bean){

        List<AvatarSortDetailBean> data = bean.data;
        if(data!=null){

            String bean_baseurl = bean.getBu();
            for(AvatarSortDetailBean detail:data){

                List<PictureDetailBean> imgs = detail.getImgs();
                if(imgs!=null){

                    for(PictureDetailBean picture:imgs){
                        String relativePath = picture.getIn();
                        String base_url = bean_baseurl+relativePath;
                        picture.setBase_url(base_url);
                        picture.setPreview_property(base_url+ bean.getPp());
                        picture.setThumb_property(base_url + bean.getTp());
                    }
                }

            }

        }

    }


}
