package com.alnonia.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.alnonia.app.activity.AvatarSortActivity;
import com.alnonia.app.activity.InfoFragment;
import com.alnonia.app.activity.WallPaperAlbumActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.GenericRequest;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Field;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Test helpers: runs the main looper until the app's background work shows. */
public final class Screens {

    private Screens() {
    }

    /** Runs the main looper, 10 ms of its clock at a time, until condition holds or 10 s pass. */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Runs the main looper for a while, long enough for a request that was made to be answered. */
    public static void settle() throws Exception {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Whether view has finished loading url through Glide. */
    public static boolean shows(ImageView view, String url) throws Exception {
        if (view == null || !(view.getTag() instanceof GenericRequest) || !((GenericRequest<?, ?, ?, ?>) view.getTag()).isComplete()) {
            return false;
        }
        Field model = GenericRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        return url.equals(String.valueOf(model.get(view.getTag())));
    }

    /** Waits for the first page of the album that the wallpaper tab shows, and returns its list. */
    public static RecyclerView shownAlbumList() throws Exception {
        until(() -> shownAlbum() != null && shownAlbum().getAdapter().getItemCount() > 2);
        return shownAlbum();
    }

    /** The list of the album page that the wallpaper tab shows, or null before it has one. */
    public static RecyclerView shownAlbum() {
        RecyclerView shown = null;
        for (Fragment page : WallPaperAlbumActivity.getInstance().getChildFragmentManager().getFragments()) {
            if (page.getUserVisibleHint() && page.getView() != null) {
                shown = page.getView().findViewById(R.id.recyclerView);
            }
        }
        return shown;
    }

    /**
     * Makes each of the app's requests fail as a timed-out one does, and returns the errors that no
     * consumer took: each of them would end the app.
     */
    public static List<Throwable> failRequests() {
        List<Throwable> unhandled = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(unhandled::add);
        RxJavaPlugins.setOnObservableAssembly(observable -> observable.getClass().getSimpleName().equals("BodyObservable")
                ? Observable.error(new SocketTimeoutException()) : observable);
        return unhandled;
    }

    /**
     * Each test starts the app afresh: the tab fragments are shared instances, Glide's engine would
     * keep the loads whose answers the last test's main looper dropped, and join new ones to them,
     * and a test may have left RxJava's hooks set.
     */
    public static void resetApp() throws Exception {
        RxJavaPlugins.reset();
        WallPaperAlbumActivity.currentInstance = null;
        AvatarSortActivity.instance = null;
        InfoFragment.instance = null;
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        glide.set(null, null);
    }
}
