/*
 * Loads page 1 of the picture sets twice: once through the typed getPictureSet call, and once by
 * fetching the bean's own page URL and parsing the raw body with Gson. After initSetUrl, both
 * results must carry the same joined card and avatar addresses.
 */
package com.alnonia.app;

import static org.junit.Assert.assertEquals;

import com.alnonia.app.api.PictureApi;
import com.alnonia.app.api.RetrofitClients;
import com.alnonia.app.bean.PictureSetBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;

/** The picture sets, through both of the app's ways of asking for a page of them. */
public class PictureSetTest {

    @Test
    public void setsGetCardAndAvatarAddressesJoinedFromTheirPage() throws Exception {
        PictureApi api = RetrofitClients.getQqSetJsonRetrofit().create(PictureApi.class);
        PictureSetBean fromApi = api.getPictureSet(1).blockingFirst();
        PictureSetBean fromUrl = new Gson().fromJson(
                api.fetchUrl(PictureSetBean.getUrl(1)).blockingFirst().string(), PictureSetBean.class);
        for (PictureSetBean sets : new PictureSetBean[]{fromApi, fromUrl}) {
            PictureSetBean.initSetUrl(sets);
            assertEquals(2, sets.getData().size());
            // The set is turned back into a JSON tree so that its fields are read by their
            // serialized names.
            JsonObject set = new Gson().toJsonTree(sets.getData().get(1)).getAsJsonObject();
            String card = WallpaperTest.IMG + "set/card4.png";
            String avatar = WallpaperTest.IMG + "set/avatar4.png";
            // The card base address already carries the preview query, the same as the preview
            // address, and suffix holds that query alone.
            assertEquals(card + "?size=preview", set.get("cardBaseUrl").getAsString());
            assertEquals(card + "?size=preview", set.get("cardPreviewUrl").getAsString());
            assertEquals(card + "?size=thumb", set.get("cardThumbnailUrl").getAsString());
            // The avatar base stays the bare address; only the thumbnail adds the avatar size
            // query.
            assertEquals(avatar, set.get("avatarBaseUrl").getAsString());
            assertEquals(avatar + "?size=avatar", set.get("avatarThumbnailUrl").getAsString());
            assertEquals("?size=preview", set.get("suffix").getAsString());
        }
    }
}
