/*
 * Retrofit endpoint declarations for the picture JSON listings, each returning an RxJava
 * Observable of a parsed bean, plus a raw body fetch. The same relative paths appear twice with
 * different bean types, so the base URL of the Retrofit instance that creates the service decides
 * what a call reads.
 */
package com.alnonia.app.api;

import com.alnonia.app.bean.AvatarAlbumBean;
import com.alnonia.app.bean.AvatarSortBean;
import com.alnonia.app.bean.PictureSetBean;
import com.alnonia.app.bean.WallPaperAlbumBean;
import com.alnonia.app.bean.WallPaperListBean;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface PictureApi {

    @GET("set-{page}.json")
    Observable<PictureSetBean> getPictureSet(@Path("page") int page);

    @GET("li-{id}-{page}.json")
    Observable<AvatarAlbumBean> getAvatarAlbum(@Path("id") int id,@Path("page") int page);

    @GET
    Observable<ResponseBody> fetchUrl(@Url String url);

    @GET("lc-{page}.json")
    Observable<AvatarSortBean> getAvatarSort(@Path("page") int page);

    @GET("li-{id}-{page}.json")
    Observable<WallPaperListBean> getWallPaperList(@Path("id") int id, @Path("page") int page);

    @GET("lc-{page}.json")
    Observable<WallPaperAlbumBean> getWallPaperAlbum(@Path("page") int page);
}
