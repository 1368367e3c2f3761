package com.alnonia.app.api;

import com.alnonia.app.bean.AvatarAlbumBean;
import com.alnonia.app.bean.AvatarSortBean;
import com.alnonia.app.bean.PictureSetBean;
import com.alnonia.app.bean.WallPaperAlbumBean;
import com.alnonia.app.bean.WallPaperListBean;

import io.reactivex.k;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Url;

/**
 * All paths except fetchUrl are relative, so they resolve against the Retrofit instance the
 * interface was created from. Page 3 of getPictureSet requests "set-3.json".
 */
public interface PictureApi {

    @GET("set-{page}.json")
    k<PictureSetBean> getPictureSet(@Path("page") int page);

    /**
     * This shares its file pattern with getWallPaperList. Only the base URL and the parsed type
     * differ.
     */
    @GET("li-{id}-{page}.json")
    k<AvatarAlbumBean> getAvatarAlbum(@Path("id") int id,@Path("page") int page);

    @GET
    k<ResponseBody> fetchUrl(@Url String url);

    @GET("lc-{page}.json")
    k<AvatarSortBean> getAvatarSort(@Path("page") int page);

    @GET("li-{id}-{page}.json")
    k<WallPaperListBean> getWallPaperList(@Path("id") int id, @Path("page") int page);

    @GET("lc-{page}.json")
    k<WallPaperAlbumBean> getWallPaperAlbum(@Path("page") int page);
}
