package com.alnonia.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.alnonia.app.activity.AvatarSortActivity;
import com.alnonia.app.activity.InfoFragment;
import com.alnonia.app.activity.WallPaperAlbumActivity;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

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

    /** Whether view shows the picture that the server sends for url (colours as RGB 565 keeps them). */
    public static boolean shows(ImageView view, String url) throws Exception {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        int sent;
        try (InputStream in = new URL(url).openStream()) {
            sent = ImageIO.read(in).getRGB(0, 0);
        }
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((pixel >> shift & 0xFF) - (sent >> shift & 0xFF)) > 8) {
                return false;
            }
        }
        return true;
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

    /** The tab fragments are shared instances: each test starts the app afresh. */
    public static void resetTabs() {
        WallPaperAlbumActivity.currentInstance = null;
        AvatarSortActivity.instance = null;
        InfoFragment.instance = null;
    }
}
