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

import java.lang.reflect.Field;
import java.time.Duration;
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
        if (!(view.getTag() instanceof GenericRequest) || !((GenericRequest<?, ?, ?, ?>) view.getTag()).isComplete()) {
            return false;
        }
        Field model = GenericRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        return url.equals(String.valueOf(model.get(view.getTag())));
    }

    /** Waits for the first page of the album that the wallpaper tab shows, and returns its list. */
    public static RecyclerView shownAlbumList() throws Exception {
        final Fragment[] shown = new Fragment[1];
        until(() -> {
            for (Fragment page : WallPaperAlbumActivity.getInstance().getChildFragmentManager().getFragments()) {
                if (page.getUserVisibleHint() && page.getView() != null) {
                    shown[0] = page;
                }
            }
            return shown[0] != null && ((RecyclerView) shown[0].getView().findViewById(R.id.recyclerView))
                    .getAdapter().getItemCount() > 2;
        });
        return shown[0].getView().findViewById(R.id.recyclerView);
    }

    /**
     * Each test starts the app afresh: the tab fragments are shared instances, and Glide's engine
     * would keep the loads whose answers the last test's main looper dropped, and join new ones to them.
     */
    public static void resetApp() throws Exception {
        WallPaperAlbumActivity.currentInstance = null;
        AvatarSortActivity.instance = null;
        InfoFragment.instance = null;
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        glide.set(null, null);
    }
}
