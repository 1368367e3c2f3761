/*
 * Checks the static init methods of three list beans after Gson parses a page. Each picture's
 * base, preview and thumb addresses must be the page's bu prefix plus the picture's in name, with
 * pp or tp appended for the last two. Init is also run on a null bean, on pages without a data
 * list and on a sort entry without imgs.
 */
package com.alnonia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alnonia.app.bean.AvatarAlbumBean;
import com.alnonia.app.bean.AvatarSortBean;
import com.alnonia.app.bean.PictureDetailBean;
import com.alnonia.app.bean.WallPaperListBean;
import com.google.gson.Gson;

import org.junit.Test;

/** The list beans' init: each picture's addresses joined from bu, in, pp and tp. */
public class BeansTest {

    /**
     * Gson's default lenient reader accepts these unquoted names and single-quoted values.
     */
    private static final String PAGE = "{bu:'h/',pp:'_p',tp:'_t',data:[{id:1,in:'a.png'},{id:2,in:'b.png'}]}";

    /**
     * For example, in "b.png" must give "h/b.png", "h/b.png_p" and "h/b.png_t".
     */
    private static void assertJoined(String in, PictureDetailBean picture) {
        assertEquals("h/" + in, picture.getBase_url());
        assertEquals("h/" + in + "_p", picture.getPreview_property());
        assertEquals("h/" + in + "_t", picture.getThumb_property());
    }

    @Test
    public void initJoinsEachPictureAndSkipsMissingLists() {
        Gson gson = new Gson();
        WallPaperListBean wallpapers = gson.fromJson(PAGE, WallPaperListBean.class);
        WallPaperListBean.init(wallpapers);
        assertJoined("b.png", wallpapers.getData().get(1));

        AvatarAlbumBean album = gson.fromJson(PAGE, AvatarAlbumBean.class);
        AvatarAlbumBean.init(album);
        assertJoined("a.png", album.getData().get(0));
        // These calls assert nothing: they pass only if init returns without throwing for a null
        // bean or a page with no data list.
        AvatarAlbumBean.init(null);
        AvatarAlbumBean.init(gson.fromJson("{bu:'h/'}", AvatarAlbumBean.class));
        WallPaperListBean.init(gson.fromJson("{bu:'h/'}", WallPaperListBean.class));

        AvatarSortBean sorts = gson.fromJson("{bu:'h/',pp:'_p',tp:'_t',data:[{id:5},{id:6,imgs:[{in:'c.png'}]}]}",
                AvatarSortBean.class);
        AvatarSortBean.init(sorts);
        // The sort with id 5 came without imgs, and init must leave that list null rather than
        // fill it.
        assertNull(sorts.getData().get(0).getImgs());
        assertJoined("c.png", sorts.getData().get(1).getImgs().get(0));
        AvatarSortBean.init(gson.fromJson("{bu:'h/'}", AvatarSortBean.class));
    }
}
