/*
 * Holds four lazily built Retrofit instances, one per content base URL, each wired with a Gson
 * converter and an RxJava2 call adapter so PictureApi methods can return parsed beans as
 * Observables. Each getter builds its instance on the first call and returns that same instance
 * afterwards.
 */
package com.alnonia.app.api;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClients {

    /**
     * Each field stays null until its getter first runs, and the getters are the only code that
     * assigns them.
     */
    private static Retrofit qqSetJsonInstance;
    private static Retrofit qqSetImageInstance;
    private static Retrofit avatarJsonInstance;
    private static Retrofit imageJsonInstance;

    public static Retrofit getQqSetJsonRetrofit() {
        if (qqSetJsonInstance == null) {
            // The base URL ends with a slash so relative paths such as set-{page}.json resolve
            // inside the qqset directory; for page 3 the request goes to qqset/set-3.json under
            // this host.
            qqSetJsonInstance = new Retrofit.Builder()
                    .baseUrl("http://json.picture-cdn.example/content/json/qqset/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();

        }
        return qqSetJsonInstance;
    }

    public static Retrofit getQqSetImageRetrofit() {

        if (qqSetImageInstance == null) {
            // The setup matches the JSON client but targets the image host, so relative paths
            // resolve under its qqset image directory.
            qqSetImageInstance = new Retrofit.Builder()
                    .baseUrl("http://img.picture-cdn.example/content/img/qqset/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }

        return qqSetImageInstance;
    }

    public static Retrofit avatarJsonRetrofit() {

        if (avatarJsonInstance == null) {
            avatarJsonInstance = new Retrofit.Builder()
                    .baseUrl("http://img.picture-cdn.example/content/json/avatars/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }

        return avatarJsonInstance;
    }

    public static Retrofit getImageJsonRetrofit() {

        if (imageJsonInstance == null) {
            imageJsonInstance = new Retrofit.Builder()
                    .baseUrl("http://static.picture-host.example/content/json/images/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }

        return imageJsonInstance;
    }

}
